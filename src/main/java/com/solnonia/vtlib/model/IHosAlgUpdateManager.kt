/*
 * Holds the current hours-of-service algorithm, an optional pending Future for it, and a
 * SharedFlow that emits update models to observers. Callers trigger recalculation when
 * preferences, driver dailies or driver histories change. The flow lets many collectors see each
 * update without polling rHosAlg.
 */
package com.solnonia.vtlib.model

import com.solnonia.hos.manager.AbstractHosAlgUpdateManager.RhosAlgUpdateModel
import com.solnonia.hos.manager.HosAlgFactory
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverHistory
import java.util.concurrent.Future
import kotlinx.coroutines.flow.SharedFlow

interface IHosAlgUpdateManager {
    val hosAlgFactory: HosAlgFactory
    val rHosAlg: RHosAlg
    val rHosAlgSharedFlow: SharedFlow<RhosAlgUpdateModel>
    /**
     * Null when no asynchronous computation of the algorithm is pending.
     */
    val futureRHosAlg: Future<RHosAlg>?
    fun initializeHosAlg()
    fun dispose()
    fun recalcAfterPreferenceChanges(timeStamp: RDateTime)
    fun recalcAfterDriverDailyChanges(modelChanges: ModelChanges<*>?, isForEditing: Boolean)
    fun recalcAfterDriverHistoryChanges(modelChanges: ModelChanges<*>?)
    fun lookupDriverHistories(): List<DriverHistory>
    fun launchOncePerMinuteTask()
}
