/*
 * Declares an abstract base that pairs database lifecycle callbacks (configure, create, open,
 * upgrade and downgrade, the last four able to throw IOException) with view-layout and
 * mask-geometry hooks, all tagged by a mutable request id. Subclasses implement every abstract
 * hook, while onConfigure defaults to doing nothing. A static helper deletes a database file
 * unless its name names an in-memory database or is blank once trimmed.
 */
package com.priratia.wqlib

import android.database.sqlite.SQLiteDatabase
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log
import android.view.View
import androidx.sqlite.db.SupportSQLiteDatabase
import java.io.File
import java.io.IOException

abstract class RequestType {
    /**
     * Public JVM field that stays 0 under the no-argument constructor and can be reassigned later.
     */
    @JvmField var requestId: Int = 0

    open fun onConfigure(database: SupportSQLiteDatabase) {}

    abstract fun containMaskWithinBounds(maskRect: RectF, offsetMaskRect: RectF, boundsRect: RectF)

    abstract fun getCoverageIndex(index: Int): Int

    abstract fun getMaskRect(parentSize: Float, maskSize: Float, startPadding: Float, endPadding: Float): RectF

    abstract fun getParentBottom(): Int

    abstract fun getParentLeft(): Int

    abstract fun getParentRight(): Int

    abstract fun getParentStart(): Int

    abstract fun getParentTop(): Int

    abstract fun layoutDecoratedWithMargins(child: View, head: Int, tail: Int)

    abstract fun moveMaskOnEdgeOutsideBounds(boundsRect: RectF, maskRect: RectF, cornerRect: RectF)

    abstract fun offsetChild(child: View, boundsRect: Rect, halfItemSize: Float, offsetCenter: Float)

    @Throws(IOException::class)
    abstract fun onCreate(database: SupportSQLiteDatabase)

    @Throws(IOException::class)
    abstract fun onDowngrade(database: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int)

    @Throws(IOException::class)
    abstract fun onOpen(database: SupportSQLiteDatabase)

    @Throws(IOException::class)
    abstract fun onUpgrade(database: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int)

    constructor()

    constructor(requestId: Int) {
        this.requestId = requestId
    }

    companion object {
        @JvmStatic
        fun deleteDatabaseFile(fileName: String) {
            // An in-memory database has no file on disk, so there is nothing to delete; the match
            // ignores case.
            if (fileName.equals(":memory:", ignoreCase = true)) {
                return
            }
            // Trim characters at or below space from both ends to detect a blank name
            var start = 0
            var end = fileName.length - 1
            var startFound = false
            while (start <= end) {
                // Until the first non-blank character is found, start moves forward; after that,
                // end moves backward. For "  a.db ", start stops at 2 and end at 5, giving "a.db".
                val char = fileName[if (startFound) end else start]
                val shouldTrim = char.code <= ' '.code
                if (startFound) {
                    if (!shouldTrim) {
                        break
                    }
                    end -= 1
                } else if (shouldTrim) {
                    start += 1
                } else {
                    startFound = true
                }
            }
            // For an all-blank name such as "   ", start reaches 3 while end stays 2, so the
            // substring is empty.
            val trimmedName = fileName.substring(start, end + 1)
            if (trimmedName.isEmpty()) {
                return
            }
            // Logging and deletion both use the untrimmed name, so any surrounding whitespace
            // stays part of the path.
            Log.w("SupportSQLite", "deleting the database file: $fileName")
            try {
                SQLiteDatabase.deleteDatabase(File(fileName))
            } catch (e: Exception) {
                // Failures are only logged, so the caller never sees an exception from the
                // deletion.
                Log.w("SupportSQLite", "delete failed: ", e)
            }
        }
    }
}
