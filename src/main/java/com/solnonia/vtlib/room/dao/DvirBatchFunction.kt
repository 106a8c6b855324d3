/*
 * Runs a batch write of the given Dvir list on a SQLite connection: classId 0 updates them and
 * returns the affected count boxed as an Integer, and any other value inserts them and returns the
 * new row ids.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.SQLiteConnection

import com.solnonia.vtlib.model.impl.Dvir

import kotlin.jvm.functions.Function1

class DvirBatchFunction(val dao: DvirDao_Impl, val dvirs: List<Dvir?>?, val classId: Int) : Function1<Any?, Any?> {
    override fun invoke(driver: Any?): Any? {
        // The untyped argument must be a SQLiteConnection, or this cast throws ClassCastException
        // before any write.
        val driver = driver as SQLiteConnection

        return when (classId) {
            0 -> Integer.valueOf(
                dao.__updateAdapterOfDvir.handleMultiple(
                    driver,
                    dvirs
                )
            )
            else -> dao.__insertAdapterOfDvir.insertAndReturnIdsList(
                driver,
                dvirs
            )
        }
    }
}
