/*
 * Stores and reads per-user preferences through the content resolver, each row keyed by the pair
 * of key and userServerId and holding a type tag plus the value as text. Reads turn cursor rows
 * into UserPreference objects. The typed setters turn each value into a string and pass it to one
 * private writer, which skips unchanged values, updates the row, and falls back to an insert when
 * no row matched. Written rows are marked DIRTY in restState. Bulk reads split the key list into
 * batches so each query stays within a bounded number of bound arguments.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteConstraintException

import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.exceptions.VtSqlException
import com.solnonia.vtlib.model.IUserPreference
import com.solnonia.vtlib.model.impl.PrefType
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.extensions.TAG

import timber.log.Timber

class UserPreferenceDbHelper(context: Context) : AbstractDbHelper<IUserPreference>(
    context,
    VtContract.DbUserPreference.USER_PREFERENCE_CONTENT_URI,
    VtContract.DbUserPreference.AVAILABLE_COLUMNS
) {

    /**
     * Fills the shared base columns first, then the preference columns. A null stringVal becomes
     * an empty string, and a prefType text that names no PrefType constant makes valueOf throw
     * IllegalArgumentException.
     */
    override fun cursorToModel(cursor: Cursor): IUserPreference {
        val model = UserPreference()
        setupModel(cursor, model)
        model.key = cursor.getString(cursor.getColumnIndex("key"))
        model.userServerId = cursor.getLong(cursor.getColumnIndex("userServerId"))
        model.prefType =
            PrefType.valueOf(cursor.getString(cursor.getColumnIndex("prefType")))
        model.stringVal = getStringOrNull(cursor, "stringVal") ?: ""

        return model
    }

    /**
     * Accepts any IModel and casts it, so a model of another type throws ClassCastException. The
     * JvmName keeps its JVM signature apart from the typed override.
     */
    @JvmName("modelToValuesOfModel") fun modelToValues(model: IModel): ContentValues = modelToValues(model as IUserPreference)

    override fun modelToValues(model: IUserPreference): ContentValues {
        val values = setupValues(model)
        values.put("key", model.key)
        values.put("userServerId", model.userServerId)
        values.put("prefType", model.prefType.name)
        values.put("stringVal", model.stringVal)
        return values
    }

    /**
     * Used as helper[userServerId, key]. Both values are bound as selection arguments, and the
     * result is null when no row matches.
     */
    operator fun get(userServerId: Long, key: String): IUserPreference? {
        val cursor = contentResolver.query(VtContract.DbUserPreference.USER_PREFERENCE_CONTENT_URI,
                null,
                "key=? and userServerId=?",
                arrayOf(key, userServerId.toString()),
                null)
        return getOneCloseCursor(cursor)
    }

    /**
     * Returns false without writing when the stored row already has the same type and text, e.g. a
     * stored BOOL_PREF "true" set again to true. Otherwise it returns true, except on the
     * constraint-conflict path, where it returns whether the retried update touched any row.
     */
    private operator fun set(userServerId: Long, key: String, type: PrefType, value: String?): Boolean {
        val fusedId = get(userServerId, key)
        if (fusedId != null && fusedId.prefType == type && fusedId.stringVal == value) {
            return false // unchanged
        } else {
            val values = ContentValues()
            values.put("userServerId", userServerId)
            values.put("key", key)
            values.put("prefType", type.name)
            values.put("stringVal", value)
            values.put("restState", "DIRTY")

            val rows = contentResolver.update(VtContract.DbUserPreference.USER_PREFERENCE_CONTENT_URI,
                    values,
                    "key=? and userServerId=?",
                    arrayOf(key, userServerId.toString()))
            // Zero updated rows means no row exists yet, so the same values are inserted with
            // lastChangedDate set to 0. A constraint failure here means another writer inserted
            // the row between the update and the insert.
            if (rows == 0) {
                try {
                    values.put("lastChangedDate", 0L)
                    contentResolver.insert(VtContract.DbUserPreference.USER_PREFERENCE_CONTENT_URI, values)
                } catch (e: VtSqlException) {
                    // Revert to an update and hope for the best
                    if (e.cause is SQLiteConstraintException) {
                        Timber.tag(this.TAG).e(e, "Race condition reached for UserPreference.")
                        return contentResolver.update(VtContract.DbUserPreference.USER_PREFERENCE_CONTENT_URI,
                                values,
                                "key=? and userServerId=?",
                                arrayOf(key, userServerId.toString())) > 0
                    } else {
                        throw e
                    }
                }
            }
            return true
        }
    }

    operator fun set(userServerId: Long, key: String, value: String): Boolean =
        set(userServerId, key, PrefType.STRING_PREF, value)

    operator fun set(userServerId: Long, key: String, value: Boolean): Boolean =
        set(userServerId, key, PrefType.BOOL_PREF, value.toString())

    operator fun set(userServerId: Long, key: String, value: Int): Boolean =
        set(userServerId, key, PrefType.INT_PREF, value.toString())

    operator fun set(userServerId: Long, key: String, value: Long): Boolean =
        set(userServerId, key, PrefType.LONG_PREF, value.toString())

    fun getPreferencesForKeys(userServerId: Long?, keys: List<String>): List<IUserPreference> {
        return if (userServerId != null && keys.isNotEmpty()) {
            val result = mutableListOf<IUserPreference>()
            // 495 keys plus the userServerId give 496 bound arguments per query. For example, 1000
            // keys run as three queries of 495, 495 and 10 keys, and the results are added in
            // chunk order.
            val chunks = keys.chunked(495)

            chunks.forEach { chunk ->
                val whereStatement = StringBuilder("key in (?")
                for (i in 1 until chunk.size) {
                    whereStatement.append(",?")
                }
                whereStatement.append(") AND userServerId = ?")

                // The first chunk.size slots receive the keys in order and the last slot receives
                // userServerId, matching the placeholder order built above.
                val whereArgs = Array(chunk.size + 1) { "" }
                chunk.foldIndexed(whereArgs) { index, args, id ->
                    run {
                        args[index] = id
                        args
                    }
                }
                whereArgs[chunk.size] = userServerId.toString()

                result.addAll(
                    getListCloseCursor(
                        contentResolver.query(uri,
                                null,
                                whereStatement.toString(),
                                whereArgs,
                                null)
                    )
                )
            }

            result
        } else {
            listOf()
        }
    }
}
