/*
 * Reads and writes name/value field rows that live in a separate child table, linked to a parent
 * row through a foreign-key column. getFields turns the matching rows into a map. The two add
 * methods append ContentProviderOperations to a caller-owned list, which is later applied as one
 * batch. Insert operations point back to the parent's insert by its position in that list, so they
 * must come after it. Update operations delete all of the parent's field rows before inserting the
 * current ones.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import com.solnonia.hos.model.IFields

object FieldsDbHelper {

    fun getFields(resolver: ContentResolver, uri: Uri, fieldForeignId: String, foreignId: Long): Map<String, String> {
        // The projection order of name then value is what the getString(0) and getString(1) calls
        // below rely on.
        val cursor = resolver.query(uri, arrayOf("name", "value"), "$fieldForeignId=?", arrayOf(foreignId.toString()), null)
        val result = hashMapOf<String, String>()

        // If the query returns a null cursor, the result is an empty map.
        cursor?.let {
            // On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
            // runs.
            cursor.moveToFirst()

            while(!cursor.isAfterLast) {
                val name = cursor.getString(0)
                // A row with a null value is left out, so its name is absent from the map. When
                // two rows share a name, the later row overwrites the earlier one.
                if (!cursor.isNull(1)) {
                    val value = cursor.getString(1)
                    result.put(name, value)
                }
                cursor.moveToNext()
            }

            cursor.close()
        }

        return result
    }

    fun addDependentInsertOperations(operations: MutableList<ContentProviderOperationWithModel>, resolver: ContentResolver, fieldUri: Uri,
                                     foreignKeyId: String, iFields: IFields, index: Int) {
        iFields.fields.forEach {
            val name = it.key
            val value = it.value

            val fieldValues = ContentValues()
            fieldValues.put("name", name)

            if (value == null) {
                fieldValues.putNull("value")
            } else {
                fieldValues.put("value", value)
            }

            // The back reference fills foreignKeyId with the id from the batch result at position
            // index. For example, if the parent insert is at position 3, every field row gets the
            // row id produced by result 3.
            val op = ContentProviderOperation.newInsert(fieldUri).withValues(fieldValues).withValueBackReference(foreignKeyId, index).build()
            val opWithId = ContentProviderOperationWithModel(null, op)

            operations.add(opWithId)
        }
    }

    fun addDependentUpdateOperations(operations: MutableList<ContentProviderOperationWithModel>, resolver: ContentResolver,
                                     fieldUri: Uri, foreignKeyId: String, iFields: IFields) {
        // Remove the current fields, and insert the new fields
        val deleteCurrentFields = ContentProviderOperation.newDelete(fieldUri).withSelection("$foreignKeyId=?", arrayOf(iFields.id.toString())).build()
        operations.add(ContentProviderOperationWithModel(null, deleteCurrentFields))

        iFields.fields.forEach {
            val name = it.key
            val value = it.value

            // The foreign key is set directly from iFields.id rather than by back reference,
            // because the parent row already exists.
            val insertField = ContentProviderOperation.newInsert(fieldUri).withValue("name", name).withValue("value", value)
                    .withValue(foreignKeyId, iFields.id).build()
            operations.add(ContentProviderOperationWithModel(null, insertField))
        }
    }
}
