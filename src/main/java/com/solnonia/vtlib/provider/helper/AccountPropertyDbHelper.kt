/*
 * Maps account property rows to AccountProperty models and back, and adds lookups against the
 * local provider table. Rows are read by name or by a batch of server models, and the base
 * helper's cursor readers (getOneCloseCursor, getListCloseCursor) turn query results into models.
 * Deleting a row also sends a non-fatal report to Firebase Crashlytics that names the property.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.provider.VtContract

import java.util.Locale

/**
 * Helper class for handling the AccountProperty table in the local provider.
 */
class AccountPropertyDbHelper(context: Context) : AbstractDbHelper<AccountProperty>(
    context,
    VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI,
    VtContract.DbAccountProperty.AVAILABLE_COLUMNS
) {

    /**
     * Reads name and value from the row, then lets the base class fill the shared columns on the
     * same model.
     */
    override fun cursorToModel(cursor: Cursor): AccountProperty {
        return AccountProperty().apply {
            this.name = cursor.getString(cursor.getColumnIndex("name"))
            this.value =
                cursor.getStringOrNull("value")
            super.setupModel(cursor, this)
        }
    }

    override fun modelToValues(model: AccountProperty): ContentValues =
        setupValues(model).apply {
            put("name", model.name)
            put("value", model.value)
        }

    /**
     * Matches case-insensitively by lowering both sides, so "MaxSpeed" and "maxspeed" find the
     * same row.
     */
    fun getByName(accountPropertiesName: String): AccountProperty? {
        val selection = String.format(
            "lower(%s) = ?",
            "name"
        )
        val globalLimiterName = accountPropertiesName.lowercase(Locale.ROOT)
        return getOneCloseCursor(
            contentResolver.query(
                VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI,
                null,
                selection,
                arrayOf(globalLimiterName),
                null
            )
        )
    }

    /**
     * The row is loaded before deleting so its name can go into the report; a missing row gives an
     * empty name and the delete still runs.
     */
    override fun delete(id: Long): Int {
        val model = get(id)
        val message = "Deleting Account Property '${model?.name.orEmpty()}' on SQLite db"

        FirebaseCrashlytics.getInstance().recordException(VtReportErrorException(message, null))

        return super.delete(id)
    }

    /**
     * Finds local rows whose serverId or name matches any of the given models, one query per
     * chunk. Results from separate chunks are appended as returned, without removing repeats.
     */
    fun getByServerIdsOrName(serverModels: Collection<AccountProperty>): List<AccountProperty> {
        if (serverModels.isEmpty()) {
            return emptyList()
        }
        val localModels = ArrayList<AccountProperty>(serverModels.size)
        // Each chunk binds two parameters per model, keeping the query below SQLite's parameter limit.
        val sqlSelectLimit = 495
        // For example, 1000 models give chunks of 495, 495 and 10.
        serverModels.chunked(sqlSelectLimit).forEach { serverModelsChunk ->
            val selectionBuilder = StringBuilder("serverId in (?")
            val selectionBuilderRight = StringBuilder("name in (?")
            for (i in 1 until serverModelsChunk.size) {
                selectionBuilder.append(",?")
                selectionBuilderRight.append(",?")
            }
            selectionBuilder.append(")")
            selectionBuilderRight.append(")")

            // Server ids fill the first half of the arguments and names the second half, matching
            // the two placeholder lists. A chunk of 3 gives "serverId in (?,?,?) OR name in
            // (?,?,?)" with [s1,s2,s3,n1,n2,n3].
            val selectionArgs = Array(serverModelsChunk.size * 2) { "" }
            serverModelsChunk.forEachIndexed { index, model ->
                selectionArgs[index] = model.serverId.toString()
                selectionArgs[index + serverModelsChunk.size] = model.name
            }
            val accountProperties = getListCloseCursor(
                contentResolver.query(
                    uri,
                    null,
                    "$selectionBuilder OR $selectionBuilderRight",
                    selectionArgs,
                    null
                )
            )
            localModels.addAll(accountProperties)
        }
        return localModels
    }
}
