/*
 * Maps User models to rows of the user table. Flags are stored as 1 or 0, the feature set as a
 * comma-joined string, and permissions as a string through Converters. It adds lookups by full
 * name and by server id. getAllServerIds is overridden so that it reports only the id it is given.
 */
package com.solnonia.vtlib.provider.helper

import com.solnonia.vtlib.room.converters.Converters
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.provider.VtContract.DbUser.Companion.AVAILABLE_COLUMNS
import com.solnonia.vtlib.provider.VtContract.DbUser.Companion.USER_CONTENT_URI
import com.solnonia.vtlib.util.extensions.TAG
import timber.log.Timber

class UserDbHelper(context: Context) : AbstractDbHelper<User>(context, USER_CONTENT_URI, AVAILABLE_COLUMNS) {

    override fun cursorToModel(cursor: Cursor): User {
        val model = User()
        setupModel(cursor, model)

        // The true argument passed to getBoolean is the fallback for active.
        model.active = getBoolean(cursor, "active", true)
        // A null alias becomes "".
        model.alias = cursor.getString(cursor.getColumnIndex("alias")) ?: ""
        model.deletedAt = getRDateTimeOrNull(cursor, "deletedAt")
        // Email, first name and last name are trimmed on read. These columns must hold a value,
        // because calling trim on a null from getString throws.
        model.email = cursor.getString(cursor.getColumnIndex("email")).trim()
        model.enabledFeatures = getSet(cursor, "enabledFeatures", VtFeature::class.java).toMutableSet()
        model.firstName = cursor.getString(cursor.getColumnIndex("firstName")).trim()
        model.lastName = cursor.getString(cursor.getColumnIndex("lastName")).trim()
        model.homeTerminalId = cursor.getLong(cursor.getColumnIndex("homeTerminalId"))
        model.suffix = (getStringOrNull(cursor, "suffix") ?: "").trim()

        val permissionsString = cursor.getString(cursor.getColumnIndex("permissions"))
        // A permissions string that fails to parse is logged as a warning instead of failing the
        // whole conversion.
        try {
            val perms = Converters.userPermissionsFromString(permissionsString)
            model.addAllPermission(perms)
        } catch (ex: Exception) {
            Timber.tag(model.TAG).w(ex, "Error parsing permissions")
        }

        return model
    }

    override fun modelToValues(model: User): ContentValues {
        val values = setupValues(model)

        values.put("active", if (model.active) 1 else 0)
        values.put("alias", model.alias)
        putNull(values, "deletedAt", model.deletedAt)
        values.put("email", model.email)
        // A set such as {A, B} is stored as "A,B", which getSet reads back into a set.
        values.put("enabledFeatures", model.enabledFeatures.joinToString(","))
        values.put("firstName", model.firstName)
        values.put("homeTerminalId", model.homeTerminalId)
        values.put("lastName", model.lastName)
        putNull(values, "suffix", model.suffix)
        values.put("permissions", Converters.userPermissionsToString(model.permissions))
        return values
    }

    override fun getAllServerIds(userServerId: Long, batchSize: Int, callback: Function1<Set<Long>, Unit>) {
        // The callback runs once with a one-element set, and batchSize is not used. For example,
        // an id of 42 gives {42}.
        callback.invoke(hashSetOf(userServerId))
    }

    fun getUserByFullName(fullName: String): User? {
        // Matches firstName, a space and lastName exactly, so "Ann Lee" matches first name "Ann"
        // with last name "Lee". Rows in the DELETING state, rows that are not active, and rows
        // with a deletedAt value are all excluded.
        val cursor = contentResolver.query(uri, null, "restState!=? AND firstName || ' ' || lastName==? AND active==? AND deletedAt IS NULL", arrayOf("DELETING", fullName, "1"), null)
        return getOneCloseCursor(cursor)
    }

    fun getEnabledFeaturesByUserServerId(userServerId: Long): Set<VtFeature> {
        val c = contentResolver.query(uri, arrayOf("enabledFeatures"), "serverId=?", arrayOf(userServerId.toString()), null)
        // Only the first row is read. A null cursor or no matching row gives an empty set, and
        // both branches close the cursor.
        return if (c != null && c.moveToFirst()) {
            val tmp = getSet(c, "enabledFeatures", VtFeature::class.java).toMutableSet()
            c.close()
            tmp
        } else {
            c?.close()
            return linkedSetOf()
        }
    }
}
