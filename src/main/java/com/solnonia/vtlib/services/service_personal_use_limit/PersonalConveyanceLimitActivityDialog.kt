/*
 * Shows a personal conveyance limit dialog with a single OK button that cannot be dismissed by
 * touching outside. The ARG_LIMIT_REACHED extra chooses between the limit-reached message and the
 * reset message.
 */
package com.solnonia.vtlib.services.service_personal_use_limit

import android.os.Bundle
import android.view.View
import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtDialogActivity

class PersonalConveyanceLimitActivityDialog: VtDialogActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the extra is missing, it defaults to true, so the limit-reached message is shown.
        val isLimitReached = intent.getBooleanExtra("ARG_LIMIT_REACHED", true)
        val message = if (isLimitReached) {
            appContext.getString(R.string.personal_conveyance_limit_dialog_msg)
        } else {
            appContext.getString(R.string.pc_limit_reset_msg)
        }
        val title = appContext.getString(R.string.personal_conveyance_limit_dialog_title)

        setDialogTitle(title)
        setFinishOnTouchOutside(false)
        setMessage(message)
        setPositiveButton(View.VISIBLE, appContext.getString(R.string.ok))
        setNegativeButton(View.GONE, appContext.getString(R.string.no))
    }
}
