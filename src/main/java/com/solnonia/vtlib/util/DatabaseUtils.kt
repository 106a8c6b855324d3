package com.solnonia.vtlib.util

import android.content.Context
import com.solnonia.vtlib.room.AppDatabase

/**
 * Wipes the app's database; the last step of [AppUtils.clearAppData].
 */
class DatabaseUtils(
    private val context: Context,
    private val appDatabase: AppDatabase
) {
    fun clearAppData() {
        appDatabase.clearAllTables()
    }
}
