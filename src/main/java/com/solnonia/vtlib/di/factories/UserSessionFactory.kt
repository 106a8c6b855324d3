/*
 * Builds a UserSession for one account by combining the shared dependencies held by this factory
 * with values derived from that account. The one-argument create looks up the Android account by
 * name and hands off to the two-argument form. That form reads the unidentified-driver flag and
 * the server user id from the Android account, builds a per-user preference layer keyed by that
 * id, and then constructs the session. If the session constructor throws, the server user id is
 * recorded as a Crashlytics custom key before the exception is rethrown, so the crash report shows
 * which user failed.
 */
package com.solnonia.vtlib.di.factories

import android.accounts.Account
import android.content.Context
import android.content.res.Resources

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.exceptions.ObjectNotFoundException
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtAccount
import com.solnonia.vtlib.preferences.UserPreferenceDataStore
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DriverDailyDao
import com.solnonia.vtlib.room.dao.DvirDao
import com.solnonia.vtlib.room.dao.UserPreferenceDao
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Every session made by one factory instance shares these constructor values; only the
 * account-derived values differ between calls to create.
 */
class UserSessionFactory(
    val accountGeneral: AccountGeneral,
    val userPreferenceDao: UserPreferenceDao,
    val acctPropUtil: AccountPropertyUtil,
    val res: Resources,
    val hosAlgUpdateManagerFactory: HosAlgUpdateManagerFactory,
    val context: Context,
    val devicePreferences: VtDevicePreferences,
    val driverDailyDao: DriverDailyDao,
    val dvirDao: DvirDao,
    val equipmentUtil: EquipmentUtil,
    val eventFactory: EventFactory,
    val syncHelper: SyncHelper,
    val userUtils: UserUtils,
    val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    val applicationScope: CoroutineScope,
) {
    fun create(account: VtAccount): UserSession {
        // A null lookup result throws ObjectNotFoundException, so this overload never builds a
        // session without a backing Android account.
        val androidAccount = accountGeneral.getAccountByName(account.accountName)
            ?: throw ObjectNotFoundException("$TAG androidAccount)")
        return create(account, androidAccount)
    }

    fun create(account: VtAccount, androidAccount: Account): UserSession {
        // The flag is looked up once and passed to both UserPreferenceUtil and UserSession, so the
        // preferences and the session cannot disagree about it.
        val unidentifiedDriverAccount = accountGeneral.isUnidentifiedDriverAccount(androidAccount)
        val userServerId = accountGeneral.getUserServerIdFromAccount(androidAccount)
        // The data store is scoped by userServerId, so sessions for different server users read
        // and write their own preferences through the one shared DAO.
        val prefUtil = UserPreferenceUtil(
            acctPropUtils = acctPropUtil,
            isUnidentifiedDriver = unidentifiedDriverAccount,
            prefsDataStore = UserPreferenceDataStore(
                userServerId = userServerId,
                userPreferenceDao = userPreferenceDao,
            ),
            res = res,
        )

        return try {
            UserSession(
                accountGeneral = accountGeneral,
                androidAccount = androidAccount,
                hosAlgUpdateManagerFactory = hosAlgUpdateManagerFactory,
                isUnidentifiedDriver = unidentifiedDriverAccount,
                userPrefs = prefUtil,
                vtAccount = account,
                accountPropertyUtil = acctPropUtil,
                context = context,
                devicePrefs = devicePreferences,
                driverDailyDao = driverDailyDao,
                dvirDao = dvirDao,
                equipmentUtil = equipmentUtil,
                eventFactory = eventFactory,
                syncHelper = syncHelper,
                userUtils = userUtils,
                vbusChangedEvents = vbusChangedEvents,
                vbusConnectionChangedEvents = vbusConnectionChangedEvents,
                applicationScope = applicationScope,
            )
        } catch (ex: Exception) {
            // Only a failure in the UserSession constructor reaches this point, because the
            // preference setup runs outside the try. The key is set on the shared Crashlytics
            // instance and the original exception is rethrown unchanged, so callers still see the
            // failure.
            FirebaseCrashlytics.getInstance().setCustomKey("create_user_session", userServerId)
            throw ex
        }
    }
}
