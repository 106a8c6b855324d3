package com.solnonia.vtlib.provider.helper

import android.content.ContentResolver
import android.content.Context

/**
 * Provider access to DriverHistory, handed to the syncs, dialogs and services that take it. The
 * rows themselves are read and written through DriverHistoryDao.
 */
class DriverHistoryDbHelper(context: Context) {
    val contentResolver: ContentResolver = context.contentResolver
}
