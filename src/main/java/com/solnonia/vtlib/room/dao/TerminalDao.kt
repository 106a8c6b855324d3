package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.model.impl.Terminal
import androidx.room.Dao
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase

/**
 * DAO for the Terminal table, with all behaviour taken from AbstractModelDao.
 */
@Dao
abstract class TerminalDao(appDatabase: AppDatabase) :
    AbstractModelDao<Terminal>(appDatabase, Terminal::class.java)
