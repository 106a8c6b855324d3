/*
 * Runs as a dialog-style activity that collects recipients for an e-mail, then passes it to
 * SendEmailViewModel. onCreate reads the subject, body, attachment URIs, attachment type and send
 * type from the intent extras. On first creation it pre-fills the recipient from userPrefs. The CC
 * field is shown only for Canadian roadside inspections. When Send is pressed, the comma-separated
 * recipients are validated and some addresses are stored back into userPrefs. The view model then
 * receives everything, including the original intent extras, and the activity finishes.
 */
package com.solnonia.vtlib.activities.send_email_activity

import com.solnonia.vtlib.util.EmailUtil
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.solnonia.evvivan.R
import com.solnonia.hosrules.model.RCountry
import com.solnonia.vtlib.util.VtDialogActivity
import dagger.android.AndroidInjection
import javax.inject.Inject

class SendEmailActivityDialog : VtDialogActivity() {

    /**
     * Decides whether the CC field is shown and which stored address is updated on send.
     */
    enum class SendType {
        Certification,
        RoadsideInspection
    }

    enum class AttachmentType {
        DRIVER_DAILY,
        DVIR
    }

    private val viewModel: SendEmailViewModel by viewModels {
        viewModelFactory
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var attachmentType: AttachmentType
    private lateinit var emailBody: String
    private lateinit var emailSubject: String
    private lateinit var sendType: SendType
    private lateinit var urisToAttach: ArrayList<Uri>

    private lateinit var emailAddressET: TextView
    private lateinit var ccAddressET: EditText

    /**
     * Stays empty when the activity is recreated, so the stored address is only copied into the
     * field on first creation.
     */
    private var emailSendTo = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate and before viewModel is touched, or the lateinit factory
        // would be read unset.
        AndroidInjection.inject(this)
        // A window feature has to be requested before any content is set up, hence before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        viewModel.localeContext = appContext
        // A missing extra casts to null and falls back to DRIVER_DAILY; send type likewise falls
        // back to Certification.
        attachmentType = intent?.getSerializableExtra("EXTRA_ATTACHMENT_TYPE") as AttachmentType? ?: AttachmentType.DRIVER_DAILY
        // Body and subject are required; a missing one throws here and the activity does not
        // start.
        emailBody = intent?.getStringExtra("EXTRA_EMAIL_BODY")!!
        emailSubject = intent?.getStringExtra("EXTRA_EMAIL_SUBJECT")!!
        sendType = intent?.getSerializableExtra("EXTRA_SEND_TYPE") as SendType? ?: SendType.Certification
        urisToAttach = intent?.getParcelableArrayListExtra("EXTRA_URIS_TO_ATTACH") ?: ArrayList()

        if (savedInstanceState == null) {
            emailSendTo = userPrefs.pdfReceiverEmail
        }

        val layoutInflater = dialogActivityLayoutInflater
        val rootView = layoutInflater.inflate(R.layout.dialog_send_email, null)!!
        setCustomView(rootView)

        // Don't finish on touch outside
        setFinishOnTouchOutside(false)

        val titleText = appContext.getString(R.string.send_email_title)
        dialogTitle.text = titleText

        val positiveText = appContext.getString(R.string.send)
        setPositiveButton(titleText = positiveText)

        val negativeText = appContext.getString(R.string.cancel)
        setNegativeButton(titleText = negativeText)

        // We are using a custom layout for the buttons.
        rootView.findViewById<View>(R.id.buttonWrapper).visibility = View.GONE

        emailAddressET = rootView.findViewById(R.id.toAddressEt)
        emailAddressET.text = emailSendTo

        ccAddressET = rootView.findViewById(R.id.ccAddressEt)
        // In every other case the CC field is not filled here, yet its text is still passed to
        // sendEmail.
        if (userPrefs.country == RCountry.Canada && sendType == SendType.RoadsideInspection) {
            rootView.findViewById<View>(R.id.ccAddressWrapper).visibility = View.VISIBLE
            ccAddressET.setText(userPrefs.pdfSenderEmail)
        }
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        when (which) {
            DialogActivityButton.POSITIVE -> {
                val emailAddressStr = emailAddressET.text.toString()
                val emailAddresses = emailAddressStr.split(",").filter { it.isNotBlank() }

                // Input made only of commas or spaces ends up here as an empty list.
                if (emailAddresses.isEmpty()) {
                    emailAddressET.error = appContext.getString(R.string.error_empty_recipient)
                    emailAddressET.requestFocus()
                    return
                }

                // The first address that fails marks the whole field as invalid; the remaining
                // ones are not reported.
                val invalidEmailAddress = emailAddresses.firstOrNull { !EmailUtil.isEmailValid(it) }
                if (invalidEmailAddress != null) {
                    emailAddressET.error = appContext.getString(R.string.error_invalid_recipient)
                    emailAddressET.requestFocus()
                    return
                }
                else {
                    // Stored only on sends where the CC field was shown.
                    if (userPrefs.country == RCountry.Canada && sendType == SendType.RoadsideInspection) {
                        userPrefs.pdfSenderEmail = ccAddressET.text.toString()
                    }

                    if (sendType == SendType.Certification) {
                        userPrefs.pdfReceiverEmail = emailAddressET.text.toString()
                    }

                    // The unfiltered field text is sent, not the validated list, so blank parts
                    // reach sendEmail.
                    val emailAddress = emailAddressET.text.toString()
                    val ccAddress = ccAddressET.text.toString()
                    viewModel.sendEmail(
                        emailAddress,
                        ccAddress,
                        emailSubject,
                        emailBody,
                        urisToAttach,
                        attachmentType,
                        sendType,
                        intent?.extras,
                    )
                    // The dialog closes as soon as sendEmail returns.
                    finish()
                }
            }

            DialogActivityButton.NEGATIVE -> finish()

            else -> {}
        }

        // Skipped on either validation failure, because those branches return early.
        super.onButtonClick(v, which)
    }

    companion object {
        /** Extras the server-side certified-log e-mail reads from the bundle it is given. */
        const val EXTRA_LOG_DATE = "EXTRA_LOG_DATE"
        /**
         * Like EXTRA_LOG_DATE, this reaches sendEmail only inside intent.extras, which is passed
         * whole.
         */
        const val EXTRA_VEHICLE_NAME = "EXTRA_VEHICLE_NAME"
        const val EXTRA_IMMEDIATE = "EXTRA_IMMEDIATE"
    }
}
