/*
 * Persists DVIRs together with their forms, form links and signature media, and removes each
 * DVIR's exported files when it is deleted. Reads attach the related objects after the row is
 * loaded. Forms come from a join and are expanded through the form DAO, and signatures are
 * assigned by type. Writes need the DVIR id before anything else: inserts set it from the returned
 * row id. Then each signature gets that id as its reference, and the forms are stored and linked
 * inside a database transaction. Only after that is the DVIR row written for updates.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import androidx.room.Query

import com.solnonia.hosrules.time.KotlinxDateTime

import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirToDvirForm
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.util.VtFileUtils
import java.util.EnumSet

@Dao
abstract class DvirDao(appDatabase: AppDatabase) : AbstractModelDao<Dvir>(appDatabase, Dvir::class.java) {
    private val dvirFormDao: DvirFormDao = appDatabase.dvirFormDao()
    private val dvirToDvirFormDao: DvirToDvirFormDao = appDatabase.dvirToDvirFormDao()
    private val dvirSignatureMediaDao: DvirSignatureMediaDao = appDatabase.dvirSignatureMediaDao()

    /**
     * Start times fall in the half-open range from inclusive to to exclusive. DISTINCT keeps a
     * DVIR from appearing once per matching linked form.
     */
    @Query("""
        SELECT DISTINCT a.* FROM Dvir a
        INNER JOIN DvirToDvirForm b ON a._id = b.dvirId
        INNER JOIN DvirForm c ON c._id = b.dvirFormId
        WHERE a.restState != 'DELETING'
        AND a.startTime >= :from
        AND a.startTime < :to
        AND a.userServerId = :userServerId
        AND c.equipmentId IN (:equipmentIds)
    """)
    abstract fun getAllDvirByEquipmentsWithinRange(
        equipmentIds: List<Long>,
        userServerId: Long,
        from: KotlinxDateTime,
        to: KotlinxDateTime
    ): List<Dvir>

    /**
     * Same half-open time rule, with the bounds passed as strings and only CERTIFIED rows
     * returned.
     */
    @Query("""
        SELECT * FROM Dvir 
        WHERE userServerId = :userServerId
        AND restState != 'DELETING'
        AND startTime >= :startTime
        AND startTime < :endTime
        AND status = 'CERTIFIED'
    """)
    abstract fun getAllCertifiedDvirWithinRange(userServerId: Long, startTime: String, endTime: String): List<Dvir>

    /**
     * The English and Canadian French files are removed only when an account exists for the DVIR's
     * user server id. The link rows go before the DVIR row itself.
     */
    override fun delete(obj: Dvir): Int {
        val ctx = VtApplication.instance
        val accountGeneral = ctx.appComponent.accountGeneral

        accountGeneral.getAccountByUserServerId(obj.userServerId)?.let { account ->
            val enFile = VtFileUtils.getDvirFile(ctx, obj, account.name, VtLanguage.ENGLISH)
            val cafFile = VtFileUtils.getDvirFile(ctx, obj, account.name, VtLanguage.CANADA_FRENCH)
            if(cafFile.exists()) cafFile.delete()
            if(enFile.exists()) enFile.delete()
        }


        dvirToDvirFormDao.deleteAllByDvirId(obj.id)
        return _delete(obj)
    }

    /**
     * With several signatures of the same type, the last one returned wins.
     */
    override fun loadRelations(obj: Dvir) {
        val dvirId = obj.id
        // Fall back to a driver signature when none are stored
        if (obj.allowedSignatures.isEmpty()) obj.allowedSignatures = EnumSet.of(DvirSignatureType.DRIVER)
        //load the reference objects + the actual dvir form objects
        obj.dvirForms = dvirFormDao.getDvirFormFromDvirQuery(dvirId).toMutableList()
            .onEach { dvirFormDao.loadRelations(it) }.toMutableList()
        // Signatures are matched to this DVIR by its id used as the foreign key.
        for (signature in dvirSignatureMediaDao.getAllByForeignKeyId(obj.id)) {
            when (signature.signatureType) {
                DvirSignatureType.DRIVER -> {
                    obj.signature = signature
                }
                DvirSignatureType.MECHANIC -> {
                    obj.mechanicSignature = signature
                }
                DvirSignatureType.REVIEWER -> {
                    obj.reviewingDriverSignature = signature
                }
            }
        }
    }

    /**
     * Signatures and forms are written before the DVIR row, and only the form step runs inside the
     * transaction.
     */
    override fun update(obj: Dvir): Int {
        updateOrInsertDvirSignature(obj)
        database.runInTransaction {
            insertOrUpdateDvirForms((listOf(obj)))
        }
        return _update(obj)
    }

    /**
     * The new id is copied onto the object before the signatures and forms are written, so their
     * references point at this row.
     */
    override fun insert(obj: Dvir): Long {
        val id = super.insert(obj)
        obj.id = id
        updateOrInsertDvirSignature(obj)
        database.runInTransaction {
            insertOrUpdateDvirForms((listOf(obj)))
        }
        return id
    }

    override fun update(objects: List<Dvir>): Int {
        for (model in objects) updateOrInsertDvirSignature(model)
        database.runInTransaction {
            insertOrUpdateDvirForms(objects)
        }
        return _update(objects)
    }

    /**
     * Returned ids are paired with the objects by position, so the id list must follow the input
     * order.
     */
    override fun insert(objects: List<Dvir>): List<Long> {
        val model = super.insert(objects)
        var i = 0
        for (dvir in objects) {
            dvir.id = model[i++]
            updateOrInsertDvirSignature(dvir)
        }

        database.runInTransaction {
            insertOrUpdateDvirForms(objects)
        }

        return model
    }

    // Stores the forms of each dvir and links them to it
    private fun insertOrUpdateDvirForms(dvirs: List<Dvir>) {
        dvirs.forEach { dvir ->
            dvir.dvirForms.forEach { form ->
                if (form.id == 0L) {
                    val existingForm = form.serverId?.let { sid -> dvirFormDao.getByServerId(sid) }
                    if (existingForm != null) {
                        form.id = existingForm.id
                    }
                }

                if (form.id > 0L) {
                    dvirFormDao.update(form)
                } else {
                    form.id = dvirFormDao.insert(form)
                }

                val dvirToDvirForm = DvirToDvirForm(
                    dvirId = dvir.id,
                    dvirFormId = form.id
                )
                dvirToDvirFormDao.insert(dvirToDvirForm)
            }
        }
    }

    /**
     * Each of the three signature slots that is set is stamped with the DVIR id and then written
     * with updateOrInsert.
     */
    private fun updateOrInsertDvirSignature(model: Dvir) {
        model.signature?.let {
            it.modelReferenceId = model.id
            dvirSignatureMediaDao.updateOrInsert(it)
        }
        model.mechanicSignature?.let {
            it.modelReferenceId = model.id
            dvirSignatureMediaDao.updateOrInsert(it)
        }
        model.reviewingDriverSignature?.let {
            it.modelReferenceId = model.id
            dvirSignatureMediaDao.updateOrInsert(it)
        }
    }
}
