package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase

/**
 * DAO for the Terminal table, with all behaviour taken from AbstractModelDao.
 */
@Dao
abstract class TerminalDao(appDatabase: AppDatabase) :
    AbstractModelDao(
        appDatabase,
        "Terminal",
        VtContract.DbTerminal.TERMINAL_CONTENT_URI,
        VtContract.DbTerminal.AVAILABLE_COLUMNS
    )
