/*
 * Persists DVIR forms, their areas and, for template forms, their media, on top of the generic
 * model DAO. Insert writes the form row first and then its children. Update writes the children
 * and then the form row. Each save reconciles the form's areas against those stored under its id:
 * matched areas are updated, unmatched ones inserted as DIRTY, and stored areas the form no longer
 * carries are deleted. A link row to the DVIR is written when the form's dvirServerId resolves to
 * a stored DVIR.
 */
package com.solnonia.vtlib.room.dao

import androidx.collection.LongSparseArray
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.DvirToDvirForm
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.util.extensions.getTAG

import timber.log.Timber

@Dao
abstract class DvirFormDao(val appDatabase: AppDatabase) : AbstractModelDao<DvirForm>(appDatabase, DvirForm::class.java, 1) {

	/**
	 * Both child DAOs are fetched once at construction and shared by every method below.
	 */
	val dvirAreaDao: DvirAreaDao = appDatabase.dvirAreaDao()
	val dvirFormMediaDao: DvirFormMediaDao = appDatabase.dvirFormMediaDao()

	@Query("SELECT * FROM DvirForm")
	abstract fun getAllDvirFormsLiveDataQuery(): LiveData<List<DvirForm>>

	@Query("SELECT * FROM DvirForm WHERE isTemplate IS 1")
	abstract fun getAllDvirFormTemplatesQuery(): List<DvirForm>

	/**
	 * SQLite LIKE compares ASCII letters case-insensitively, and the name is matched whole unless
	 * it contains % or _; only the first matching template is returned.
	 */
	@Query("SELECT * FROM DvirForm WHERE name LIKE  :formName AND isTemplate IS 1 LIMIT 1")
	abstract fun getFormTemplateByNameQuery(formName: String): DvirForm?

	@Query("SELECT equipmentId FROM DvirForm WHERE DvirForm._id IS :dvirFormId LIMIT 1")
	abstract fun getEquipmentId(dvirFormId: Long): Long

	@Query("SELECT * FROM DvirForm WHERE dvirId IS :dvirId")
	abstract fun getDvirFormFromDvirQuery(dvirId: Long): List<DvirForm>

	@Query("UPDATE DvirForm SET restState = :restState WHERE DvirForm.dvirId IS :dvirId")
	abstract fun updateAllRestStateFromDvir(dvirId: Long, restState: String)

	override fun loadRelations(obj: DvirForm) {
		obj.areas = dvirAreaDao.getAllFromDvirFormId(obj.id)

		// Templates own media rows, while other forms copy templateId from the same-named
		// template's serverId. templateId is left unchanged when there is no template or no
		// serverId.
		if (obj.isTemplate) {
			obj.media = dvirFormMediaDao.getAllByForeignKeyId(obj.id)
		} else {
			val formTemplate = getFormTemplateByNameQuery(obj.name)
			if (formTemplate != null) {
				loadRelations(formTemplate)
			}

			if (formTemplate?.serverId != null) {
				obj.templateId = formTemplate.serverId!!
			}
		}
	}

	fun dependentDvirAreaOperations(form: DvirForm) {
		// Stored areas are keyed by id, and each one the form still carries is removed from the
		// map, so whatever remains at the end is deleted.
		val existingAreas = dvirAreaDao.getAllFromDvirFormId(form.id)
		val existingAreasMap = LongSparseArray<DvirArea>(existingAreas.size)
		existingAreas.forEach {
			existingAreasMap.put(it.id, it)
		}

		form.areas.forEach { area ->
			area.dvirFormId = form.id

			var areaWithRelations: DvirArea? = null

			// An area with no local id but with a serverId is matched to a stored row, first by
			// serverId and then by name within this form, so a re-sent server copy is updated
			// rather than inserted again.
			if (area.id == 0L && area.serverId != null) {
				areaWithRelations = if (area.serverId != null) {
					dvirAreaDao.getByServerId(area.serverId!!)
				} else {
					null
				}

				if (areaWithRelations == null) {
					areaWithRelations = dvirAreaDao.getByName(area.dvirFormId, area.name)
				}

				areaWithRelations?.let { dvirAreaDao.loadRelations(it) }

				if (areaWithRelations != null) {
					area.id = areaWithRelations.id
				}
			}

			// Existing item
			if (area.id > 0) {
				dvirAreaDao.update(area)
				// Taking the id out of the map keeps this area out of the final delete pass.
				existingAreasMap.remove(area.id)
			} else {
				// New item
				area.restState = RestState.DIRTY
				dvirAreaDao.insert(area)
			}
		}

		// Link to Dvir (if one exists)
		val formWithRelations = if (form.id > 0) get(form.id) else null
		// A null or non-positive dvirServerId skips the lookup, so no link is written.
		val dvir = if ((form.dvirServerId ?: 0L) > 0) appDatabase.dvirDao().getByServerId(form.dvirServerId!!) else null

		if (formWithRelations != null && form.dvirServerId != null && dvir != null) {
			val dvirToDvirForm =
				DvirToDvirForm().apply {
					dvirId = dvir.id
					dvirFormId = form.id
				}

			Timber.tag(this.getTAG()).d("Linking dvirId=${dvirToDvirForm.dvirId}, dvirFormId=${dvirToDvirForm.dvirFormId}")
			appDatabase.dvirToDvirFormDao().insertWithReplaceOnConflict(dvirToDvirForm)
		}

		// Areas no longer on the form are removed
		for (index in 0 until existingAreasMap.size()) {
			// keyAt walks the leftover ids, which are stored areas no longer present on the form.
			dvirAreaDao.delete(existingAreasMap.keyAt(index))
		}
	}

	@Suppress("UnnecessaryVariable")
	override fun insert(obj: DvirForm): Long {
		// The row is saved before the media so the returned id can be used as their foreign key.
		val id = super.insert(obj)
		if (obj.isTemplate) {
			dvirFormMediaDao.saveAll(obj.media, id)
		}

		dependentDvirAreaOperations(obj)

		return id
	}

	override fun update(obj: DvirForm): Int {
		if (obj.isTemplate) {
			dvirFormMediaDao.saveAll(obj.media, obj.id)
		}

		dependentDvirAreaOperations(obj)

		return _update(obj)
	}

	/**
	 * Each form goes through the single-object insert so its media and areas are saved too; ids
	 * come back in input order.
	 */
	override fun insert(objects: List<DvirForm>): List<Long> {
		val ids = mutableListOf<Long>()
		objects.forEach { obj ->
			ids.add(insert(obj))
		}
		return ids
	}

	/**
	 * Children are handled form by form, then all form rows are written in one _update call, whose
	 * count is returned.
	 */
	override fun update(objects: List<DvirForm>): Int {
		objects.forEach { obj ->
			if (obj.isTemplate) {
				dvirFormMediaDao.saveAll(obj.media, obj.id)
			}

			dependentDvirAreaOperations(obj)
		}
		return _update(objects)
	}
}
