package com.solnonia.hos_integration.util

import com.solnonia.hos_integration.dialogs.LoginTaskActivityDialog

/**
 * A login task run through AsyncTaskManager. It reports to the LoginTaskActivityDialog only while
 * attached; between detach and the next attach it has no dialog to report to.
 */
abstract class VtAsyncTask {
    protected var dialog: LoginTaskActivityDialog? = null
        private set

    fun attach(dialog: LoginTaskActivityDialog) {
        this.dialog = dialog
    }

    fun detach() {
        dialog = null
    }
}
