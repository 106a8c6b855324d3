package com.solnonia.vtlib.activities.send_email_activity

/**
 * Extra keys of a DVIR e-mail: SendEmailActivityDialog with AttachmentType.DVIR passes its extras
 * to SendEmailViewModel.sendEmailViaDvirSender, which reads the vehicle name and the DVIR date
 * (a joda LocalDate) under these keys.
 */
class SendEmailDvirActivity {
    companion object {
        const val EXTRA_VEHICLE_NAME = "EXTRA_VEHICLE_NAME"
        const val EXTRA_DVIR_DATE = "EXTRA_DVIR_DATE"
    }
}
