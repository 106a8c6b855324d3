/*
 * Runs one write for a single Dvir on a SQLite connection, chosen by classId: 0 updates, 1 and 2
 * insert through two different insert adapters and return the new row id, and any other value
 * deletes.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.SQLiteConnection

import com.solnonia.vtlib.model.impl.Dvir

import kotlin.jvm.functions.Function1

class DvirWriteFunction(val dao: DvirDao_Impl, val dvir: Dvir, val classId: Int) : Function1<Any?, Any?> {
    override fun invoke(driver: Any?): Any {
        val driver = driver as SQLiteConnection
        return when (classId) {
            0 -> dao.__updateAdapterOfDvir.handle(driver, dvir)

            1 -> dao.__insertAdapterOfDvir_1.insertAndReturnId(driver, dvir)
            2 -> dao.__insertAdapterOfDvir.insertAndReturnId(driver, dvir)
            else -> dao.__deleteAdapterOfDvir.handle(driver, dvir)
        }
    }
}
