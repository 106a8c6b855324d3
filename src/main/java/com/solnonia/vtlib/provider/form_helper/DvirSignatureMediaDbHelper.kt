/*
 * Maps DVIR signature rows to DvirSignature objects and back, and removes a signature's file along
 * with its row. It also queues the write operations for the signatures attached to a Dvir. Each
 * signature row points at its Dvir through modelReferenceId. When the Dvir is new, a new signature
 * takes that id from the Dvir's operation in the same batch by back reference.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.provider.VtContract.DbDvirSignature
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.util.EnumUtils

class DvirSignatureMediaDbHelper(context: Context): AbstractDbHelper<DvirSignature>(
    context,
    DbDvirSignature.DVIR_SIGNATURE_CONTENT_URI,
    DbDvirSignature.AVAILABLE_COLUMNS
) {

    /**
     * A NULL signatureType column, or text that EnumUtils.getEnum resolves to null, yields DRIVER,
     * so every loaded signature has a type.
     */
    override fun cursorToModel(cursor: Cursor): DvirSignature {
        return DvirSignature().apply {
            setupModel(cursor, this)
            absolutePath = cursor.getString(cursor.getColumnIndex("absolutePath"))
            val modelReferenceIdIndex = cursor.getColumnIndex("modelReferenceId")
            modelReferenceId = cursor.getLong(modelReferenceIdIndex)
            val signatureTypeColumnIndex = cursor.getColumnIndex("signatureType")
            val signatureType = if (!cursor.isNull(signatureTypeColumnIndex)) {
                EnumUtils.getEnum(
                    DvirSignatureType::class.java,
                    cursor.getString(signatureTypeColumnIndex),
                    null
                )
            } else {
                null
            }
            this.signatureType = signatureType ?: DvirSignatureType.DRIVER
        }
    }

    override fun modelToValues(model: DvirSignature): ContentValues {
        return setupValues(model).apply {
            put("absolutePath", model.absolutePath)
            put("modelReferenceId", model.modelReferenceId)
            // Stores the enum constant's name, which is the same text that cursorToModel parses
            // back.
            put("signatureType", model.signatureType.name)
        }
    }

    /**
     * Deletes the entry in the database and the file at the path represented by the absolute path field on the model.
     */
    override fun delete(id: Long): Int {
        // The stored row is loaded first to get the file path. The file is removed before the row,
        // and an id with no row skips the file step and goes straight to super.delete.
        val existing = get(id)
        existing?.let {
            Media.deleteMediaFile(it.absolutePath)
        }
        return super.delete(id)
    }

    /**
     * Get all signatures based on DVIR ID.  modelReferenceId refers to the DVIR.
     */
    fun getAllByDvirId(dvirId: Long): List<DvirSignature> {
        // Selects by modelReferenceId, so every signature type of the Dvir comes back in one list,
        // with no ordering requested.
        val c = contentResolver.query(uri,
            null,
            "modelReferenceId = ?",
            arrayOf(dvirId.toString()),
            null)
        return getListCloseCursor(c)
    }

    fun addOperationsWithBackReferenceForDvir(
        operations: MutableList<ContentProviderOperationWithModel>,
        dvir: Dvir,
        backReferenceIndex: Int
    ) {
        // The driver, mechanic and reviewing driver signatures are each queued when present and
        // skipped when null. All of them use the same dvir.id and backReferenceIndex.
        dvir.signature?.let { signature ->
            addOperationsWithBackReferenceForDvir(operations, signature, dvir.id, backReferenceIndex)
        }
        dvir.mechanicSignature?.let { signature ->
            addOperationsWithBackReferenceForDvir(operations, signature, dvir.id, backReferenceIndex)
        }
        dvir.reviewingDriverSignature?.let { signature ->
            addOperationsWithBackReferenceForDvir(operations, signature, dvir.id, backReferenceIndex)
        }
    }

    private fun addOperationsWithBackReferenceForDvir(
        ops: MutableList<ContentProviderOperationWithModel>,
        signature: DvirSignature,
        modelId: Long,
        backReferenceIndex: Int
    ) {
        // Ties the signature to the Dvir before either branch, so an update also rewrites
        // modelReferenceId.
        signature.modelReferenceId = modelId
        // A positive id means the row exists and is updated. An id of 0 or below means a new row
        // is inserted.
        if (signature.id > 0) {
            addUpdateOperations(ops, signature)
        } else {
            val builder = ContentProviderOperation.newInsert(uri)
                .withValues(modelToValues(signature))
            // The column is taken from the operation at backReferenceIndex only when dvir.id is 0,
            // that is, when the Dvir itself is new. For example, a new Dvir inserted at index 2
            // gives its new row id to each new signature.
            if (signature.modelReferenceId == 0L) {
                builder.withValueBackReference("modelReferenceId", backReferenceIndex)
            }
            val op = builder.build()
            ops.add(ContentProviderOperationWithModel(signature, op))
        }
    }
}
