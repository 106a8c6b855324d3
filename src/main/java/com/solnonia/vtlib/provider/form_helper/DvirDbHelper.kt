/*
 * Converts Dvir records to and from content provider rows, and builds batches of
 * ContentProviderOperations that keep a DVIR, its forms, the DVIR-to-form link rows and its
 * signature media in step. Reading a row pulls forms and signatures through the two injected
 * helpers. Writing appends the DVIR's own operation first, then dependent operations that point
 * back to that operation's batch index, so a DVIR without an id can still be linked once the batch
 * runs. Deleting also removes the DVIR's English and Canadian French PDF files from disk, and the
 * queries skip rows whose restState is "DELETING".
 */
package com.solnonia.vtlib.provider.form_helper

import com.solnonia.hosrules.time.millis
import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import androidx.collection.LongSparseArray
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirCondition
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.provider.helper.toOperationArrayList
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.VtFileUtils
import java.util.EnumSet

class DvirDbHelper(
    private val context: Context,
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val dvirSignatureMediaDbHelper: DvirSignatureMediaDbHelper,
    private val accountGeneral: AccountGeneral
) : AbstractDbHelper<Dvir>(
    context,
    VtContract.DbDvir.DVIR_CONTENT_URI,
    VtContract.DbDvir.AVAILABLE_COLUMNS
) {

    /**
     * The form and signature lookups below are keyed by dvir.id, so they rely on the id that
     * setupModel leaves on dvir before they run.
     */
    override fun cursorToModel(cursor: Cursor): Dvir {
        val dvir = Dvir()
        setupModel(cursor, dvir)

        dvir.userServerId = cursor.getLong(cursor.getColumnIndex("userServerId"))
        dvir.accountServerId = cursor.getLong(cursor.getColumnIndex("accountServerId"))

        val allowedSignatures = getSet(cursor, "allowedSignatures", DvirSignatureType::class.java)

        // Fall back to a driver signature when none are stored
        dvir.allowedSignatures = if (allowedSignatures.isEmpty())
            // EnumSet.copyOf throws when given an empty collection that is not an EnumSet, so the
            // empty case has to be settled before the copy.
            EnumSet.of(DvirSignatureType.DRIVER)
        else
            EnumSet.copyOf(allowedSignatures)

        dvir.generalComments = getStringOrNull(cursor, "generalComments")

        var index = cursor.getColumnIndex("condition")
        // A stored null is kept as null rather than passed to the enum lookup.
        dvir.condition = if (cursor.isNull(index))
            null
        else
            EnumUtils.getEnum(DvirCondition::class.java, cursor.getString(index), null)

        dvir.dvirForms = dvirFormDbHelper.getDvirFormFromDvir(dvir.id).toMutableList()

        val signatures = dvirSignatureMediaDbHelper.getAllByDvirId(dvir.id)
        // If more than one stored signature has the same type, the one returned last overwrites
        // the others.
        signatures.forEach {
            when (it.signatureType) {
                DvirSignatureType.DRIVER -> dvir.signature = it
                DvirSignatureType.MECHANIC -> dvir.mechanicSignature = it
                DvirSignatureType.REVIEWER -> dvir.reviewingDriverSignature = it
            }
        }

        dvir.certifyMessage = cursor.getString(cursor.getColumnIndex("certifyMessage"))
        dvir.location = cursor.getString(cursor.getColumnIndex("location"))
        dvir.odometerKm = cursor.getDouble(cursor.getColumnIndex("odometerKm"))
        dvir.inspectionType = EnumUtils.getEnum(
            InspectionType::class.java,
            cursor.getString(cursor.getColumnIndex("inspectionType")),
            InspectionType.PRE_TRIP
        )
        // Unlike the other enum columns, inspectorType has no fallback, so a null or unrecognized
        // value throws here.
        dvir.inspectorType =
            InspectorType.valueOf(cursor.getString(cursor.getColumnIndex("inspectorType"))!!)

        dvir.startTime = RDateTime(cursor.getLong(cursor.getColumnIndex("startTime")))
        dvir.status = EnumUtils.getEnum(
            DvirStatus::class.java,
            cursor.getString(cursor.getColumnIndex("status")),
            DvirStatus.NOT_STARTED
        )
        dvir.endTime = getRDateTimeOrNull(cursor, "endTime")

        dvir.driverDate = getRDateTimeOrNull(cursor, "driverDate")
        // A missing driver name reads back as an empty string, while the mechanic and reviewer
        // names stay null.
        dvir.driverName = getStringOrNull(cursor, "driverName") ?: ""
        dvir.mechanicComment = getStringOrNull(cursor, "mechanicComment")
        dvir.mechanicDate = getRDateTimeOrNull(cursor, "mechanicDate")
        dvir.mechanicName = getStringOrNull(cursor, "mechanicName")
        dvir.reviewerComment = getStringOrNull(cursor, "reviewerComment")
        dvir.reviewerDate = getRDateTimeOrNull(cursor, "reviewerDate")
        dvir.reviewerName = getStringOrNull(cursor, "reviewerName")

        return dvir
    }

    override fun modelToValues(model: Dvir): ContentValues {
        val values = setupValues(model)
        // EnumSet iterates in declaration order, so equal sets always produce the same
        // comma-separated string.
        values.put("allowedSignatures", model.allowedSignatures.joinToString(separator = ","))
        values.put("certifyMessage", model.certifyMessage)
        putNull(values, "endTime", model.endTime)
        putNull(values, "generalComments", model.generalComments)
        putNull(values, "inspectionType", model.inspectionType)
        putNull(values, "inspectorType", model.inspectorType)
        values.put("location", model.location)
        values.put("odometerKm", model.odometerKm)
        values.put("startTime", model.startTime.millis)
        putNull(values, "status", model.status)
        values.put("userServerId", model.userServerId)
        values.put("accountServerId", model.accountServerId)

        // The condition is stored by its enum name, and an absent condition writes an explicit SQL
        // null.
        if (model.condition != null) {
            values.put("condition", model.condition!!.name)
        } else {
            values.putNull("condition")
        }

        putNull(values, "driverDate", model.driverDate)
        putNull(values, "driverName", model.driverName)
        putNull(values, "mechanicComment", model.mechanicComment)
        putNull(values, "mechanicDate", model.mechanicDate)
        putNull(values, "mechanicName", model.mechanicName)
        putNull(values, "reviewerComment", model.reviewerComment)
        putNull(values, "reviewerDate", model.reviewerDate)
        putNull(values, "reviewerName", model.reviewerName)

        return values
    }

    override fun addInsertOperations(
        operations: MutableList<ContentProviderOperationWithModel>, model: Dvir
    ) {
        // After super returns, the DVIR operation is taken to be the last entry, so its index
        // (size - 1) becomes the back-reference for forms and signatures.
        super.addInsertOperations(operations, model)
        addDependentOperations(operations, model, operations.size - 1)
    }

    override fun addUpdateOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: Dvir,
        isDeleting: Boolean,
        isLocalChange: Boolean
    ) {
        super.addUpdateOperations(operations, model, isDeleting, isLocalChange)
        addDependentOperations(operations, model, operations.size - 1)
    }

    override fun addDeleteOperations(
        operations: MutableList<ContentProviderOperationWithModel>, model: Dvir
    ) {
        // The files are removed at once, while the row delete only takes effect when the batch is
        // applied.
        deleteAssociatedPdfFile(model)
        super.addDeleteOperations(operations, model)
    }

    /**
     * Loads the DVIR so its forms and link rows can be queued for deletion, appends the DVIR row
     * delete last, and applies all of it in one batch. The return value is the count of that last
     * result, or 0 if it has none. If no DVIR exists for the id, the batch holds only the row
     * delete.
     */
    override fun delete(id: Long): Int {
        val dvir = get(id)
        val deleteDvirFormOperations = deleteDependentDvirForms(dvir)

        val op = ContentProviderOperation.newDelete(uri)
            .withSelection("_id = ?", arrayOf(id.toString()))
            .build()
        deleteDvirFormOperations.add(ContentProviderOperationWithModel(null, op))

        val ops = deleteDvirFormOperations.toOperationArrayList()
        val results = contentResolver.applyBatch(VtContract.CONTENT_AUTHORITY, ops)
        return results.last().count ?: 0
    }

    private fun deleteDependentDvirForms(dvir: Dvir?): ArrayList<ContentProviderOperationWithModel> {
        // With no DVIR there is nothing to cascade and no file to remove.
        if (dvir == null) return ArrayList()

        val deleteDvirFormOperations = deleteDependentRelationship(dvir)
        deleteAssociatedPdfFile(dvir)

        return deleteDvirFormOperations
    }

    /**
     * Queues one delete for all link rows of this DVIR, then each attached form's own delete
     * operations through the form helper, in the order the forms appear on the model.
     */
    private fun deleteDependentRelationship(dvir: Dvir?): ArrayList<ContentProviderOperationWithModel> {
        val operations = ArrayList<ContentProviderOperationWithModel>()

        dvir?.let {
            // Delete DVIR relationship
            val where = arrayOf(it.id.toString())

            val op = ContentProviderOperation.newDelete(VtContract.DbDvirToDvirForm.DVIR_TO_DVIR_FORM_CONTENT_URI)
                .withSelection("dvirId =?", where)
                .build()

            operations.add(ContentProviderOperationWithModel(it, op))

            // Delete each dvir form of the dvir
            it.dvirForms.forEach { dvirForm ->
                dvirFormDbHelper.addDeleteOperations(operations, dvirForm)
            }
        }

        return operations
    }

    private fun addDependentOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        dvir: Dvir,
        dvirBackReference: Int
    ) {
        // Forms are queued before signatures; both refer back to the same DVIR index.
        addDependentDvirFormOperations(operations, dvir, dvirBackReference)
        dvirSignatureMediaDbHelper.addOperationsWithBackReferenceForDvir(
            operations,
            dvir,
            dvirBackReference
        )
    }

    /**
     * Syncs the model's forms against the forms currently linked in the database. Each form still
     * on the model is removed from oldDvirFormMap, and whatever is left over was detached and gets
     * deleted. Example: the database links forms 5 and 7, and the model holds 7 plus a new form;
     * form 7 is updated, the new form is inserted and linked, and form 5 is deleted along with its
     * (dvirId, 5) link row.
     */
    private fun addDependentDvirFormOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        dvir: Dvir,
        dvirBackReference: Int
    ) {
        val oldDvirForms = dvirFormDbHelper.getDvirFormFromDvir(dvir.id)
        val oldDvirFormMap =
            LongSparseArray<DvirForm>(oldDvirForms.size).apply { oldDvirForms.forEach { put(it.id, it) } }

        dvir.dvirForms.forEach { dvirForm ->
            if (dvirForm.id == 0L && (dvirForm.serverId ?: 0L) > 0) {
                dvirFormDbHelper.getByServerId(dvirForm.serverId)?.let { dbDvirForm ->
                    dvirForm.id = dbDvirForm.id
                }
            }

            // Forms inherit the DVIR's restState and status on every save.
            dvirForm.restState = dvir.restState
            dvirForm.status = dvir.status

            if (dvirForm.id == 0L) {
                // Both the form and the link row are new, so the link takes the form's id from the
                // form insert's batch index.
                val dvirFormBackReference = dvirFormDbHelper.addInsertOperationsResultBackReference(operations, dvirForm)
                insertDvirToDvirFormRelationshipWithReference(operations, dvir.id, dvirBackReference, dvirFormBackReference)
            } else {
                oldDvirFormMap.remove(dvirForm.id)
                dvirFormDbHelper.addUpdateOperations(operations, dvirForm)
                // An existing form under a new DVIR still needs a link row, whose dvirId comes
                // from the DVIR insert's back-reference.
                if (dvir.id == 0L)
                    insertDvirToDvirFormRelationship(operations, dvirBackReference, dvirForm.id)
            }
        }

        // Forms no longer attached to the dvir are removed
        for (i in 0 until oldDvirFormMap.size()) {
            val dvirFormId = oldDvirFormMap.keyAt(i)
            val deleteOp = AbstractDbHelper.getDeleteOperation(dvirFormDbHelper.uri, dvirFormId)

            operations.add(ContentProviderOperationWithModel(null, deleteOp))
            deleteDvirToDvirFormRelationship(operations, dvir.id, dvirFormId)
        }
    }

    private fun deleteDvirToDvirFormRelationship(
        operations: MutableList<ContentProviderOperationWithModel>,
        dvirId: Long,
        dvirFormId: Long
    ) {
        // The selection matches both ids, so other DVIRs linked to the same form keep their links.
        val where = arrayOf(dvirId.toString(), dvirFormId.toString())

        val deleteDvirToDvirFormOperation = ContentProviderOperation
            .newDelete(VtContract.DbDvirToDvirForm.DVIR_TO_DVIR_FORM_CONTENT_URI)
            .withSelection(
                "dvirId = ? AND dvirFormId = ?",
                where
            )
            .build()
        operations.add(ContentProviderOperationWithModel(null, deleteDvirToDvirFormOperation))
    }

    private fun insertDvirToDvirFormRelationship(
        operations: MutableList<ContentProviderOperationWithModel>,
        dvirBackReference: Int,
        dvirFormId: Long
    ) {
        val insertDvirToDvirFormOperation = ContentProviderOperation
            .newInsert(VtContract.DbDvirToDvirForm.DVIR_TO_DVIR_FORM_CONTENT_URI)
            .withValueBackReference("dvirId", dvirBackReference)
            .withValue("dvirFormId", dvirFormId)
            .build()
        operations.add(ContentProviderOperationWithModel(null, insertDvirToDvirFormOperation))
    }


    /**
     * The form id always comes from a back-reference. The DVIR id is written directly when it is
     * known, and otherwise taken from the DVIR insert's index.
     */
    private fun insertDvirToDvirFormRelationshipWithReference(
        operations: MutableList<ContentProviderOperationWithModel>,
        dvirId: Long,
        dvirBackReference: Int,
        dvirFormBackReference: Int
    ) {
        val builder = ContentProviderOperation
            .newInsert(VtContract.DbDvirToDvirForm.DVIR_TO_DVIR_FORM_CONTENT_URI)
            .withValueBackReference("dvirFormId", dvirFormBackReference)

        if (dvirId == 0L) {
            builder.withValueBackReference("dvirId", dvirBackReference)
        } else {
            builder.withValue("dvirId", dvirId)
        }

        operations.add(ContentProviderOperationWithModel(null, builder.build()))
    }

    /**
     * Returns the user's DVIRs with startTime in [start, end) that have at least one form on one
     * of the given equipment ids, newest first. DISTINCT keeps a DVIR that has several matching
     * forms to one row.
     */
    fun getAllByEquipmentsWithinRange(
        assetIds: List<Long>,
        userId: Long,
        start: RDateTime,
        end: RDateTime
    ): List<Dvir> {
        val where = "SELECT DISTINCT dvir.* FROM Dvir dvir INNER JOIN DvirToDvirForm dvirToDvirForm ON dvirToDvirForm.dvirId == dvir._id INNER JOIN DvirForm dvirForm ON dvirForm._id == dvirToDvirForm.dvirFormId WHERE " +
                "dvir.restState !=? AND dvir.startTime >=? AND dvir.startTime <? AND dvir.userServerId ==? AND dvirForm.equipmentId in (" + TextUtils.join(",", assetIds) + ")"
        val whereArgs = arrayOf("DELETING", start.millis.toString(), end.millis.toString(), userId.toString())

        return getListCloseCursor(contentResolver.query(VtContract.DbDvir.DVIR_JOIN_DVIR_FORM_CONTENT_URI, null, where, whereArgs, "startTime DESC"))
    }

    /**
     * Returns the user's DVIRs with status "CERTIFIED" and startTime in [start, end), oldest
     * first, leaving out rows marked "DELETING".
     */
    fun getAllCertifiedDvir(userId: Long, start: RDateTime, end: RDateTime): List<Dvir> {
        val where =
            arrayOf(userId.toString(), "DELETING", start.millis.toString(), end.millis.toString(), "CERTIFIED")
        return getListCloseCursor(
            contentResolver.query(
                VtContract.DbDvir.DVIR_CONTENT_URI,
                null,
                "userServerId =? AND restState !=? AND startTime >=? AND startTime <? AND status=?",
                where,
                "startTime ASC"
            )
        )
    }

    private fun deleteAssociatedPdfFile(dvir: Dvir) {
        // Without an account for the DVIR's user, the file paths can't be resolved, so no file is
        // touched.
        val account = accountGeneral.getAccountByUserServerId(dvir.userServerId) ?: return

        val dvirEnglishFile = VtFileUtils.getDvirFile(
            context, dvir, account.name, VtLanguage.ENGLISH
        )

        val dvirFrenchFile = VtFileUtils.getDvirFile(
            context, dvir, account.name, VtLanguage.CANADA_FRENCH
        )

        // Each language file is removed only if it exists, and the result of delete is not
        // checked.
        if (dvirFrenchFile.exists()) {
            dvirFrenchFile.delete()
        }

        if (dvirEnglishFile.exists()) {
            dvirEnglishFile.delete()
        }
    }

}
