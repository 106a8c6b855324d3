package com.solnonia.vtlib.form.perform

import androidx.collection.LongSparseArray
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.DaggerApplicationComponent.ApplicationComponentImpl
import com.solnonia.vtlib.form.model.DvirReviewStatus
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.util.DvirUtil

/**
 * Cache of the forms, areas and points of a [Dvir], indexed by their ids.
 */
class DvirCache(dvir: Dvir, val appComponent: ApplicationComponent) {

    /**
     * This cast requires appComponent to be the generated ApplicationComponentImpl. Any other
     * implementation throws ClassCastException.
     */
    val dvirUtil: DvirUtil =
        (appComponent as ApplicationComponentImpl).dvirUtil
    /**
     * Assigned by setupDvirObjects, which init calls, so it is set before any other member can
     * read it.
     */
    lateinit var dvir: Dvir

    val listeners = HashSet<DvirCacheListener>()

    var dvirPointFilterString: String = ""
    val dvirForms = LongSparseArray<DvirForm>()
    val dvirAreas = LongSparseArray<DvirArea>()
    val dvirPoints = LongSparseArray<DvirPoint>()
    val dvirPointsIncomplete = LongSparseArray<DvirPoint>()
    var orderByAlphabetic = false

    init {
        // set up all the areas and points across the forms
        setupDvirObjects(dvir)
    }

    /**
     * Returns a list of all the DvirAreas for a Dvir for all its forms
     */
    val allDvirAreas: ArrayList<DvirArea>
        get() {
            // Built from dvir itself rather than the dvirAreas map, in form order and then area
            // order.
            val forms = dvir.dvirForms
            val allAreas: MutableList<DvirArea> = ArrayList()
            for (form in forms) {
                allAreas.addAll(form.areas)
            }
            return ArrayList(allAreas)
        }

    /**
     * Returns a list of all the dvirPoints for a dvirForm
     */
    fun getAllDvirPoints(dvirFormId: Long?): List<DvirPoint> {
        val allAreas: MutableList<DvirPoint> = ArrayList()
        // A null or unknown form id gives an empty list.
        val form = dvir.dvirForms.firstOrNull { it.id == dvirFormId }

        form?.areas?.let { areas ->
            areas.forEach { area ->
                allAreas.addAll(area.dvirPoints)
            }

        }

        return allAreas
    }

    /**
     * Returns the [DvirArea] with the given id.
     *
     * @param dvirAreaId ID of the area to retrieve.
     * @return [DvirArea] with the given id or null.
     */
    fun getDvirArea(dvirAreaId: Long): DvirArea? {
        return dvirAreas.get(dvirAreaId)
    }

    /**
     *
     * @return A list of failed dvir points across ALL areas in the DVIR.
     */
    val failedDvirPoints: ArrayList<DvirPoint> get() {
        val pointList = dvirPoints
        val failedList = ArrayList<DvirPoint>()
        // Copies every point across all forms, then keeps those whose value is DEFECTIVE.
        for (i in 0 until pointList.size()) {
            failedList.add(pointList.valueAt(i))
        }

        return ArrayList(failedList.filter { it.value === TriStateValue.DEFECTIVE })
    }

    /**
     * Returns a list of missed or incomplete dvir points from all the areas in a dvir
     */
    val missedDvirPoints: ArrayList<DvirPoint> get() {
        val pointList = dvirPoints
        val missedList = ArrayList<DvirPoint>()
        for (i in 0 until pointList.size()) {
            missedList.add(pointList.valueAt(i))
        }

        return ArrayList(missedList.filter { it.isIncomplete(appComponent) })
    }

    /**
     * Save the comment to the DVIR point depending on the review status
     *
     * @param comment: the comment to be saved to the point
     * @param dvirPoint: the point on which the comment is being saved
     */
    fun saveDvirComment(comment: String, dvirPoint: DvirPoint) {
        // A combined review writes both the mechanic and reviewer comments. With no review, only
        // the plain comment is set.
        when (dvir.dvirReviewStatus) {
            DvirReviewStatus.MECHANIC_AND_DRIVER_REVIEW -> {
                dvirPoint.mechanicComment = comment
                dvirPoint.reviewerComment = comment
            }

            DvirReviewStatus.MECHANIC_REVIEW -> {
                dvirPoint.mechanicComment = comment
            }

            DvirReviewStatus.DRIVER_REVIEW -> {
                dvirPoint.reviewerComment = comment
            }

            DvirReviewStatus.NONE -> {
                dvirPoint.comment = comment
            }
        }
    }

    /**
     * Sets up the cache of Dvir Areas and Points
     */
    fun setupDvirObjects(dvir: Dvir) {
        this.dvir = dvir
        // put replaces an entry with the same id, so a later form, area or point with a repeated
        // id wins.
        for (form in dvir.dvirForms) {
            dvirForms.put(form.id, form)
            for (area in form.areas) {
                dvirAreas.put(area.id, area)
                // The count of points not incomplete is stored on the area. Example: 5 points with
                // 2 incomplete gives 3.
                var completedPointsCount = 0
                for (point in area.dvirPoints) {
                    dvirPoints.put(point.id, point)
                    // Completeness is evaluated once, at setup. The cached count and the
                    // incomplete map reflect that moment.
                    if (point.isIncomplete(appComponent)) {
                        dvirPointsIncomplete.put(point.id, point)
                    } else {
                        completedPointsCount++
                    }
                }
                area.completedPointsCount = completedPointsCount
            }
        }
    }

    /**
     * Update all the data cached by the DvirCache and call the listeners.
     */
    fun updateDvirObject(dvir: Dvir) {
        // The DVIR is handed to dvirUtil first. The maps are then rebuilt, and listeners are
        // notified only after the rebuild.
        dvirUtil.updateDvir(dvir)
        dvirForms.clear()
        dvirAreas.clear()
        dvirPoints.clear()
        dvirPointsIncomplete.clear()
        setupDvirObjects(dvir)
        // A listener must not add itself to or remove itself from this HashSet during the
        // callback, since the set is being iterated.
        listeners.forEach {
            it.onDvirCacheUpdate()
        }
    }

    interface DvirCacheListener {
        fun onDvirCacheUpdate()
    }

    companion object {
        /**
         * JvmField exposes this single shared slot to Java as a plain static field.
         */
        @JvmField
        var instance: DvirCache? = null
    }
}
