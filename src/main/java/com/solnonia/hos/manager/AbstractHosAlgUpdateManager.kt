package com.solnonia.hos.manager

import android.content.Context

import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.util.PendingEditsUtil.PendingRequestsModel
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DriverCalcDao_Impl
import com.solnonia.vtlib.room.dao.DriverHistoryDao
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.UserUtils

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import timber.log.Timber

/**
 * Holds a session's current HOS calculation and recomputes it, one run at a time on its own
 * executor, after history, daily-log or preference changes and once a minute.
 */
abstract class AbstractHosAlgUpdateManager(
    context: Context,
    session: UserSession?,
    acctPropUtil: AccountPropertyUtil,
    appUtils: AppUtils,
    protected val driverDailyUtil: DriverDailyUtil,
    devicePrefs: VtDevicePreferences,
    driverStatusSender: DriverStatusSender,
    eventFactory: EventFactory,
    activityInitializerFactory: ActivityInitializerFactory,
    private val integrationPointsPublisher: IntegrationPointsPublisher,
    driverCalcDao: DriverCalcDao_Impl,
    protected val driverHistoryDao: DriverHistoryDao,
    syncHelper: SyncHelper,
    protected val applicationScope: CoroutineScope,
    protected val userUtils: UserUtils,
    protected val vbusChangedEvents: StateFlow<VbusChangedEvent?>,
    protected val vbusConnectionChangedEvent: StateFlow<VbusConnectionChangedEvent?>
) : IHosAlgUpdateManager {

    /** One emission per finished calculation; a new object each time, so every run is seen. */
    class RhosAlgUpdateModel(val rHosAlg: RHosAlg)

    companion object {
        /** Held while a calculation runs, and by screens that change zone or cycle meanwhile. */
        val hosAlgUpdateMutex = Mutex()

        private const val TAG = "HosAlgUpdateManager"
    }

    private val session: UserSession = requireNotNull(session)

    protected val userServerId: Long get() = session.getUserServerId()

    protected val executorService: ExecutorService = Executors.newSingleThreadExecutor()

    override val hosAlgFactory = HosAlgFactory(driverCalcDao, driverDailyUtil, requireNotNull(session), syncHelper)

    @Volatile
    private var _rHosAlg: RHosAlg? = null

    /** The latest finished calculation; the first read waits for the first one. */
    override val rHosAlg: RHosAlg
        get() = _rHosAlg ?: futureRHosAlg?.get() ?: calculate(RDateTime.now())

    @Volatile
    override var futureRHosAlg: Future<RHosAlg>? = null
        protected set

    /** Replays the latest calculation to a new collector; nothing until the first one finishes. */
    private val _rHosAlgSharedFlow = MutableSharedFlow<RhosAlgUpdateModel>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    override val rHosAlgSharedFlow: SharedFlow<RhosAlgUpdateModel> = _rHosAlgSharedFlow.asSharedFlow()

    /** Earliest change not yet calculated; the next run starts its driver calcs there. */
    @Volatile
    private var firstChangeTs: RDateTime? = null

    private var oncePerMinuteJob: Job? = null

    /** Histories this manager does not recalculate for; none for a driver. */
    protected open val ignoreHistoryChange: (DriverHistory?) -> Boolean = { it == null }

    private var historyChangeHandler: ((DriverHistory?) -> Boolean)? = null

    override fun initializeHosAlg() {
        addDriverHistoryChangedHandler()
        startCalcThread()
        launchOncePerMinuteTask()
    }

    abstract override fun lookupDriverHistories(): List<DriverHistory>

    override fun recalcAfterPreferenceChanges(timeStamp: RDateTime) {
        recalcFrom(timeStamp)
    }

    override fun recalcAfterDriverHistoryChanges(modelChanges: ModelChanges<*>?) {
        val handler = historyChangeHandler ?: return
        val changed = (modelChanges?.createList.orEmpty() + modelChanges?.updateList.orEmpty())
            .filterIsInstance<DriverHistory>()
            .filterNot(handler)
        val deleted = modelChanges != null &&
                (modelChanges.localIdDeleteList.isNotEmpty() || modelChanges.serverIdDeleteList.isNotEmpty())
        if (changed.isEmpty() && !deleted) return
        publishPendingEdits(changed)
        // A deletion leaves no time behind, so the whole history is recalculated from now back.
        recalcFrom(changed.minOfOrNull { it.eventTime } ?: RDateTime.now())
    }

    override fun recalcAfterDriverDailyChanges(modelChanges: ModelChanges<*>?, isForEditing: Boolean) {
        val dailies = (modelChanges?.createList.orEmpty() + modelChanges?.updateList.orEmpty())
            .filterIsInstance<DriverDaily>()
        // The session's daily cache takes the changed and deleted rows (the sync's among them) first
        session.driverDailyCache.update(dailies)
        val cachedBefore = session.driverDailyCache.all.filterIsInstance<DriverDaily>()
        modelChanges?.let {
            session.driverDailyCache.removeByLocalIds(it.localIdDeleteList)
            session.driverDailyCache.removeByServerIds(it.serverIdDeleteList)
        }
        val cachedAfter = session.driverDailyCache.all.filterIsInstance<DriverDaily>().toSet()
        val removed = cachedBefore.filterNot { it in cachedAfter }
        if (dailies.isEmpty() && removed.isEmpty() && !isForEditing) return
        recalcFrom((dailies + removed).minOfOrNull { it.toStartOfDay() } ?: RDateTime.now())
    }

    /**
     * Keeps the clocks current: a recalculation every minute while the manager lives.
     */
    override fun launchOncePerMinuteTask() {
        if (oncePerMinuteJob?.isActive == true) return
        oncePerMinuteJob = applicationScope.launch {
            while (isActive) {
                delay(60_000L)
                recalcFrom(RDateTime.now())
            }
        }
    }

    override fun dispose() {
        oncePerMinuteJob?.cancel()
        executorService.shutdown()
    }

    /** A failed flow collection leaves the last calculation standing; this only logs it. */
    protected fun onStateSaved() {
        Timber.tag(TAG).w("Vehicle update collection ended for user %d", userServerId)
    }

    protected fun addDriverHistoryChangedHandler() {
        historyChangeHandler = ignoreHistoryChange
    }

    protected fun removeDriverHistoryChangeHandler(handler: (DriverHistory?) -> Boolean) {
        if (historyChangeHandler === handler) historyChangeHandler = null
    }

    /** Calculates the whole history again, as on start or after a vehicle change. */
    protected fun startCalcThread() {
        firstChangeTs = null
        submit(RDateTime.now())
    }

    private fun recalcFrom(timeStamp: RDateTime) {
        firstChangeTs = firstChangeTs?.let { minOf(it, timeStamp) } ?: timeStamp
        submit(timeStamp)
    }

    private fun submit(timeStamp: RDateTime) {
        if (executorService.isShutdown) return
        futureRHosAlg = executorService.submit(Callable {
            val from = firstChangeTs ?: timeStamp
            firstChangeTs = null
            calculate(from)
        })
    }

    /** Runs one calculation under the shared mutex and hands it to every listener. */
    private fun calculate(firstChange: RDateTime): RHosAlg = runBlocking {
        hosAlgUpdateMutex.withLock {
            val dailyExceptions = HashMap<String, Set<RHosException>>()
            session.driverDailyCache.all.filterIsInstance<DriverDaily>()
                .forEach { dailyExceptions[it.logDate.toString()] = it.exceptions }
            val alg = hosAlgFactory.makeHosAlg(
                country = session.userPrefs.country,
                dailyExceptions = dailyExceptions,
                historyList = lookupDriverHistories(),
                firstChangeTs = firstChange
            )
            _rHosAlg = alg
            _rHosAlgSharedFlow.tryEmit(RhosAlgUpdateModel(alg))
            publishViolations(alg)
            alg
        }
    }

    /**
     * An edit the office asks the driver to accept arrives as a history in InactiveChangeRequested;
     * partner apps are told how many such requests now wait for this driver.
     */
    private fun publishPendingEdits(changed: List<DriverHistory>) {
        if (session.isUnidentifiedDriver || changed.none { it.recordStatus == RecordStatus.InactiveChangeRequested }) return
        val pending = driverHistoryDao.getChangeRequests(userServerId).size
        integrationPointsPublisher.publishPendingEditsUpdates(PendingRequestsModel(session.username, pending), session.username)
    }

    private fun publishViolations(alg: RHosAlg) {
        if (session.isUnidentifiedDriver) return
        try {
            val violations = ArrayList<RDriverViolation>(alg.getCurrentViolations(RDateTime.now(), session.userPrefs.willPairOffSbPeriods))
            if (violations.isNotEmpty()) {
                integrationPointsPublisher.publishViolationUpdates(session, violations)
            }
        } catch (e: RuntimeException) {
            Timber.tag(TAG).w(e, "Violation update not published")
        }
    }
}
