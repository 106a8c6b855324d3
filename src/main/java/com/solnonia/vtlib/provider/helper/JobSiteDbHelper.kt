/*
 * Maps JobSite models to and from rows of the job-site table through AbstractDbHelper. Each job
 * site's custom fields are kept in the job-site field table through FieldsDbHelper. Reading a row
 * runs a second query on the field table, keyed by the row's id. Writing appends the field
 * operations to the same operation list, after the job site's own operations, so both are applied
 * in one batch.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.provider.VtContract.DbJobSite.Companion.AVAILABLE_COLUMNS
import com.solnonia.vtlib.provider.VtContract.DbJobSite.Companion.JOBSITE_CONTENT_URI
import com.solnonia.vtlib.provider.VtContract.DbJobSite.Companion.JOBSITE_FIELD_CONTENT_URI

class JobSiteDbHelper(context: Context) : AbstractDbHelper<JobSite>(context, JOBSITE_CONTENT_URI, AVAILABLE_COLUMNS) {

    override fun cursorToModel(cursor: Cursor): JobSite {
        val model = JobSite()
        // setupModel runs first so that model.id is filled before the field lookup further down
        // uses it.
        setupModel(cursor, model)

        model.fullAddress = cursor.getString(cursor.getColumnIndex("fullAddress"))
        model.name = cursor.getString(cursor.getColumnIndex("name"))
        model.note = cursor.getString(cursor.getColumnIndex("note"))
        model.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"))
        model.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"))
        // The address parts may be null in the row; orEmpty stores them on the model as "".
        model.city = getStringOrNull(cursor, "city").orEmpty()
        model.country = getStringOrNull(cursor, "country").orEmpty()
        model.postalCode = getStringOrNull(cursor, "postalCode").orEmpty()
        model.state = getStringOrNull(cursor, "state").orEmpty()
        model.street = getStringOrNull(cursor, "street").orEmpty()

        // This is one extra query for every job-site row converted.
        model.fields.putAll(FieldsDbHelper.getFields(contentResolver, JOBSITE_FIELD_CONTENT_URI, "jobSiteId", model.id))

        return model
    }

    override fun modelToValues(model: JobSite): ContentValues {
        val values = setupValues(model)
        values.put("fullAddress", model.fullAddress)
        values.put("latitude", model.latitude)
        values.put("longitude", model.longitude)
        values.put("name", model.name)
        values.put("note", model.note)
        values.put("city", model.city)
        values.put("country", model.country)
        values.put("postalCode", model.postalCode)
        values.put("state", model.state)
        values.put("street", model.street)
        return values
    }

    override fun addUpdateOperations(operations: MutableList<ContentProviderOperationWithModel>, model: JobSite,
                                     isIncremental: Boolean, modify: Boolean) {
        // The parent operations are added first, so the field delete and inserts follow them in
        // the batch.
        super.addUpdateOperations(operations, model, isIncremental, modify)
        FieldsDbHelper.addDependentUpdateOperations(operations, contentResolver, JOBSITE_FIELD_CONTENT_URI, "jobSiteId", model)
    }

    override fun addInsertOperations(operations: MutableList<ContentProviderOperationWithModel>, model: JobSite) {
        super.addInsertOperations(operations, model)
        // The index is the position of the last operation that super.addInsertOperations appended.
        // For example, starting from an empty list with one appended operation, index is 0, and
        // every field insert takes its jobSiteId from result 0.
        val index = operations.size - 1
        FieldsDbHelper.addDependentInsertOperations(operations, contentResolver, JOBSITE_FIELD_CONTENT_URI, "jobSiteId", model, index)
    }
}
