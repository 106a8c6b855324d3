package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.model.impl.Terminal
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase

/**
 * DAO for the Terminal table: the behaviour of AbstractModelDao and the observed list.
 */
@Dao
abstract class TerminalDao(appDatabase: AppDatabase) :
    AbstractModelDao<Terminal>(appDatabase, Terminal::class.java) {

    /** Every terminal, observed as the table changes. */
    @Query("SELECT * FROM Terminal")
    abstract fun observeList(): LiveData<List<Terminal>>
}
