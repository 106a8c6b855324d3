/*
 * Hosts the document list screen, titled for either fuel receipts or general documents according
 * to the ARG_IS_FUEL_RECEIPT extra, which is passed on to the fragment it creates.
 */
package com.solnonia.drivertraq.driver_documents

import android.os.Bundle

import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtActivity

class DriverDocumentListActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent
        val isFuelReceipt = intent.getBooleanExtra("ARG_IS_FUEL_RECEIPT", false)
        setTitle(
            resources.getString(
                if (isFuelReceipt) R.string.title_activity_fuel_receipt else R.string.document_activity_title
            )
        )

        val fm = supportFragmentManager
        var fragment = fm.findFragmentById(android.R.id.content)

        // The fragment is created only when the content container is empty, so one restored after
        // recreation is kept rather than duplicated.
        if (fragment == null) {
            fragment = DriverDocumentListFragment()
            val args = Bundle()
            args.putBoolean("ARG_IS_FUEL_RECEIPT", isFuelReceipt)
            fragment.arguments = args
            fm.beginTransaction().add(android.R.id.content, fragment).commit()
        }
    }
}
