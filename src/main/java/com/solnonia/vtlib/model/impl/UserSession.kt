/*
 * Bundles what one signed-in account needs: its Android account, stored preferences, account row,
 * daily-log and certified DVIR caches, and an HOS algorithm manager. Kotlin runs initializers in
 * declaration order, so construction first sets the default time zone for identified drivers, then
 * builds the caches, then picks the unidentified or regular HOS manager and initializes its
 * algorithm. Each cache and the manager receive this session before construction ends. Permissions
 * and visibility sets are read from AccountGeneral on every access. Sessions sort foreground
 * first, then by account name ignoring case, and dispose releases the HOS manager.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import android.accounts.Account
import android.content.Context
import com.solnonia.hos.manager.DriverDailyCache
import com.solnonia.hos.manager.DriverHosAlgUpdateManager
import com.solnonia.hos.manager.UnidentifiedDriverHosAlgUpdateManager
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.KotlinxTimeZone
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.di.factories.HosAlgUpdateManagerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.form.perform.CertifiedDvirCache
import com.solnonia.vtlib.model.IDriverDailyCache
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IVtAccount
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DriverDailyDao
import com.solnonia.vtlib.room.dao.DvirDao
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import java.util.Collections
import java.util.HashSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class UserSession(
    private val accountGeneral: AccountGeneral,
    val androidAccount: Account,
    hosAlgUpdateManagerFactory: HosAlgUpdateManagerFactory,
    val isUnidentifiedDriver: Boolean,
    userPrefs: UserPreferenceUtil,
    vtAccount: VtAccount,
    accountPropertyUtil: AccountPropertyUtil,
    context: Context,
    devicePrefs: VtDevicePreferences,
    driverDailyDao: DriverDailyDao,
    dvirDao: DvirDao,
    equipmentUtil: EquipmentUtil,
    eventFactory: EventFactory,
    syncHelper: SyncHelper,
    userUtils: UserUtils,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    applicationScope: CoroutineScope
) : Comparable<UserSession> {
    val userPrefs: IUserPreferenceUtil = userPrefs
    val vtAccount: IVtAccount = vtAccount

    /**
     * Only setHasClearedUnidentifiedDiagnostic can change this, and only to true; the two flags
     * below can be written from outside.
     */
    var isHasClearedUnidentifiedDiagnostic = false
        private set
    var isHasClearedDataTransferDiagnostic = false
    var isHasClearedPowerComplianceDiagnostic = false
    private var activeDriverStartTime: RDateTime? = null

    /**
     * Mutable backing store; coDrivers hands out a read-only view that tracks later changes to
     * this set.
     */
    private val coDriversBk = HashSet<UserSession>()
    val coDrivers: Set<UserSession>
        get() = Collections.unmodifiableSet(coDriversBk)
    /**
     * Read from AccountGeneral on each access, not stored in the session.
     */
    val visibilitySetIds: LongArray
        get() = accountGeneral.getVisibilitySetIds(androidAccount)

    /**
     * Starts at RDateTime.EPOCH until a caller sets it.
     */
    var lastSyncDiagnostic: RDateTime = RDateTime.EPOCH

    /**
     * Runs before the caches below are built, because Kotlin runs initializers in declaration
     * order; an unidentified-driver session leaves the default zone untouched.
     */
    init {
        // A driver's home terminal time zone becomes the default time zone
        if (!isUnidentifiedDriver) {
            // The cast throws ClassCastException unless the home terminal zone is a
            // KotlinxTimeZone.
            RTimeZone.defaultTimeZoneId = (userPrefs.homeTerminalTimeZone as KotlinxTimeZone).inner.id
        }
    }

    /**
     * Receives this session while hosAlgUpdateManager is still unassigned, so reading that field
     * during the cache's construction would find it not yet set.
     */
    val driverDailyCache: IDriverDailyCache = DriverDailyCache(
        context,
        accountPropertyUtil,
        this,
        devicePrefs,
        driverDailyDao,
        equipmentUtil,
        eventFactory,
        syncHelper,
        userUtils,
        vbusChangedEvents,
        vbusConnectionChangedEvents,
        applicationScope
    )
    val certifiedDvirCache = CertifiedDvirCache(this, dvirDao, applicationScope)
    /**
     * Both branches pass the same factory dependencies; only the class differs with
     * isUnidentifiedDriver. apply calls initializeHosAlg on the chosen manager before it is stored
     * in the field.
     */
    val hosAlgUpdateManager: IHosAlgUpdateManager = if (isUnidentifiedDriver) {
        UnidentifiedDriverHosAlgUpdateManager(
            hosAlgUpdateManagerFactory.context,
            hosAlgUpdateManagerFactory.integrationPointsPublisher,
            hosAlgUpdateManagerFactory.activityInitializerFactory,
            hosAlgUpdateManagerFactory.eventFactory,
            this,
            hosAlgUpdateManagerFactory.vtDevicePrefs,
            hosAlgUpdateManagerFactory.driverCalcDao,
            hosAlgUpdateManagerFactory.driverHistoryDao,
            hosAlgUpdateManagerFactory.driverStatusSender,
            hosAlgUpdateManagerFactory.syncHelper,
            hosAlgUpdateManagerFactory.acctPropUtil,
            hosAlgUpdateManagerFactory.appUtils,
            hosAlgUpdateManagerFactory.driverDailyUtil,
            hosAlgUpdateManagerFactory.userUtils,
            hosAlgUpdateManagerFactory.applicationScope,
            hosAlgUpdateManagerFactory.vehicleUpdatedEvents,
            hosAlgUpdateManagerFactory.vbusChangedEvents,
            hosAlgUpdateManagerFactory.vbusConnectionChangedEvent,
        )
    } else {
        DriverHosAlgUpdateManager(
            hosAlgUpdateManagerFactory.context,
            hosAlgUpdateManagerFactory.integrationPointsPublisher,
            hosAlgUpdateManagerFactory.activityInitializerFactory,
            hosAlgUpdateManagerFactory.eventFactory,
            this,
            hosAlgUpdateManagerFactory.vtDevicePrefs,
            hosAlgUpdateManagerFactory.driverCalcDao,
            hosAlgUpdateManagerFactory.driverHistoryDao,
            hosAlgUpdateManagerFactory.driverStatusSender,
            hosAlgUpdateManagerFactory.syncHelper,
            hosAlgUpdateManagerFactory.acctPropUtil,
            hosAlgUpdateManagerFactory.appUtils,
            hosAlgUpdateManagerFactory.driverDailyUtil,
            hosAlgUpdateManagerFactory.userUtils,
            hosAlgUpdateManagerFactory.applicationScope,
            hosAlgUpdateManagerFactory.vehicleUpdatedEvents,
            hosAlgUpdateManagerFactory.vbusChangedEvents,
            hosAlgUpdateManagerFactory.vbusConnectionChangedEvent,
        )
    }.apply { initializeHosAlg() }

    /**
     * Disposes the HOS manager built during construction.
     */
    fun dispose() {
        hosAlgUpdateManager.dispose()
    }

    /**
     * Returns -1 when only this session is foreground and 1 when only the other is; otherwise
     * names compare ignoring case, e.g. "alice" against "Bob" gives a negative number, so alice
     * sorts first.
     */
    override fun compareTo(other: UserSession): Int {
        return when {
            vtAccount.isForegroundAccount && !other.vtAccount.isForegroundAccount -> -1
            !vtAccount.isForegroundAccount && other.vtAccount.isForegroundAccount -> 1
            else -> vtAccount.accountName.compareTo(other.vtAccount.accountName, true)
        }
    }

    /**
     * Taken from stored preferences, not from the account row.
     */
    fun getUserServerId(): Long = userPrefs.userServerId

    val rHosAlg: RHosAlg
        get() = hosAlgUpdateManager.rHosAlg

    val username: String
        get() = vtAccount.accountName

    fun isBackgroundAccount(): Boolean = vtAccount.isBackgroundAccount

    /**
     * Queries AccountGeneral on every read, so permission changes show without rebuilding the
     * session.
     */
    val isDriver: Boolean
        get() = accountGeneral.getUserPermissions(androidAccount).contains(UserPermission.PERM_IS_DRIVER)

    val isForeground: Boolean
        get() = vtAccount.isForegroundAccount

    val isMechanic: Boolean
        get() = accountGeneral.getUserPermissions(androidAccount).contains(UserPermission.PERM_IS_MECHANIC)

    fun setActiveDriverStartTime(activeDriverStartTime: KotlinxDateTime) {
        this.activeDriverStartTime = activeDriverStartTime
    }

    /**
     * Sets the background flag only; the foreground flag is left as it is.
     */
    fun setBackgroundAccount() {
        vtAccount.isBackgroundAccount = true
    }

    /**
     * Replaces the whole set and drops this session by identity, e.g. {A, B, this} stores {A, B};
     * an empty argument leaves the set empty.
     */
    fun setCoDrivers(coDrivers: HashSet<UserSession>) {
        coDriversBk.clear()
        if (coDrivers.isNotEmpty()) {
            for (coDriver in coDrivers.filter { it !== this }) {
                coDriversBk.add(coDriver)
            }
        }
    }

    /**
     * Delegates to setPrimary, which sets the account's foreground flag to the given value.
     */
    fun setForeground(foreground: Boolean) {
        vtAccount.setPrimary(foreground)
    }

    fun setHasClearedUnidentifiedDiagnostic() {
        isHasClearedUnidentifiedDiagnostic = true
    }
}
