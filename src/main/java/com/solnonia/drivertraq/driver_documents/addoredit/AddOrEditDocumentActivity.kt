/*
 * Hosts AddOrEditDocumentFragment as the whole content view and turns the launching intent's
 * extras into fragment arguments. Without a document id the fragment creates a new document from
 * the optional media Uri. With an id it modifies that document. The fuel-receipt flag is passed
 * through in both cases.
 */
package com.solnonia.drivertraq.driver_documents.addoredit

import android.net.Uri
import android.os.Bundle
import com.solnonia.vtlib.util.VtActivity

class AddOrEditDocumentActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val mediaUri: Uri? = intent.getParcelableExtra(EXTRAS_MEDIA_URI)
        // -1 marks a missing id, so a stored id of -1 would open as a new document.
        val driverDailyDocumentId: Long = intent.getLongExtra(EXTRAS_DAILY_DOCUMENT_ID, -1)
        val isFuelReceipt: Boolean = intent.getBooleanExtra(EXTRAS_IS_FUEL_RECEIPT, false)
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding again would stack a second copy.
        if (null == supportFragmentManager.findFragmentById(android.R.id.content)) {

            val addOrEditFragment = AddOrEditDocumentFragment()
            // Keeps the same fragment instance across configuration changes.
            addOrEditFragment.retainInstance = true
            val args = Bundle()

            if (driverDailyDocumentId == -1L) { // new document
                // These argument keys are literals and must match the keys the fragment reads.
                args.putSerializable("ARG_ACTION_TYPE", AddOrEditDocumentFragment.ActionType.CREATE_NEW)
                args.putParcelable("ARG_MEDIA_URI", mediaUri)
            } else { // edit existing
                args.putSerializable("ARG_ACTION_TYPE", AddOrEditDocumentFragment.ActionType.MODIFY_EXITING)
                args.putLong("ARG_DAILY_DOCUMENT_ID", driverDailyDocumentId)
            }

            args.putBoolean("ARG_IS_FUEL_RECEIPT", isFuelReceipt)
            addOrEditFragment.arguments = args

            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, addOrEditFragment)
                .commit()
        }
    }

    companion object {
        /**
         * Extra keys that callers use when building the launching intent.
         */
        const val EXTRAS_DAILY_DOCUMENT_ID = "EXTRA_DAILY_DOCUMENT_ID"
        const val EXTRAS_MEDIA_URI = "EXTRA_MEDIA_URI"
        const val EXTRAS_IS_FUEL_RECEIPT = "EXTRA_IS_FUEL_RECEIPT"
    }
}
