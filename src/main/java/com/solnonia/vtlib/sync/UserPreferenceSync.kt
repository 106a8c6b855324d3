/*
 * Syncs one user's preference rows and then refreshes in-memory session state when preferences
 * change. Server preferences are matched to stored rows by key, for the user of the first server
 * model, using a hand-built IN query run on the Room database. Changes for a user other than the
 * account's are ignored. After changes are applied, under ApplicationState.accountAccessLock, the
 * matching session's preferences are reinitialized and its daily data recomputed. The selected
 * vehicle is cleared if the vehicle preference no longer points at it.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import androidx.room.util.appendPlaceholders
import androidx.room.util.performBlocking
import com.solnonia.evvivan.R
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.api.IRestfulApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.room.dao.UserServerIdQuery
import com.solnonia.vtlib.room.dao.ReadWriteDao
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl
import com.solnonia.vtlib.room.dao.UserPreferenceDao
import com.solnonia.vtlib.room.dao.UserPreferenceDao_Impl
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.VtApplication.Companion.getApplicationState

class UserPreferenceSync(
  context: Context,
  accountGeneral: AccountGeneral,
  accountPropertyUtil: AccountPropertyUtil,
  objectType: ServerObjectType,
  apiRequest: IRestfulApiRequest<UserPreference>,
  dao: ReadWriteDao<UserPreference>,
  requestMetricDao: RequestMetricDao_Impl
) : AbstractDaoSync<UserPreference, ReadWriteDao<UserPreference>>(
  context,
  accountGeneral,
  accountPropertyUtil,
  objectType,
  apiRequest,
  dao,
  requestMetricDao
) {

  /**
   * Example: server keys [a, b] with only a stored gives the pairs (a, stored a) and (b, null). An
   * empty server list yields an empty result.
   */
  override suspend fun getMatchingLocalModels(serverModels: List<UserPreference>): List<ServerToLocalModel<UserPreference, UserPreference>> {
    val userPrefDao = dao as UserPreferenceDao
    // The whole batch is matched against this one user's rows, so it relies on every model in the
    // batch sharing the same userServerId. An empty list falls back to -1.
    val userServerId: Long = serverModels.firstOrNull()?.userServerId ?: -1L
    val prefKeys = serverModels.map { it.key }

    // Load the stored preferences of this user whose keys are among the server keys
    val userPrefDaoImpl = userPrefDao as UserPreferenceDao_Impl
    // The IN list gets one "?" placeholder per key. UserServerIdQuery binds the user id and the
    // key list into the query.
    val sqlBuilder = StringBuilder("\n        SELECT * FROM UserPreference \n        WHERE userServerId = ? \n        AND `key` IN (")
    appendPlaceholders(sqlBuilder, prefKeys.size)
    val sql = sqlBuilder.append(")").append("\n").append("    ").toString()
    val localModels = performBlocking(
      userPrefDaoImpl.__db, true, false,
      UserServerIdQuery(sql, userServerId, ArrayList(prefKeys), userPrefDaoImpl)
    ) as List<UserPreference>
    // If stored rows share a key, the last one wins.
    val localModelsMap = localModels.associateBy { it.key }

    // Output keeps the server order. A null local side means no stored row has that key.
    return serverModels.map { ServerToLocalModel(it, localModelsMap[it.key]) }
  }

  override fun shouldIgnoreChange(model: UserPreference, account: Account): Boolean {
    // Skipped when the preference's user differs from the user id stored on the account.
    return accountGeneral.getUserServerIdFromAccount(account) != model.userServerId
  }

  override fun getFullSyncDataRetentionDate(account: Account): RDateTime {
    return RDateTime(0)
  }

  /**
   * Runs only when the change set has updates, and does nothing more when no foreground session
   * exists, even if a cached logged-in session matches.
   */
  override suspend fun onApplyChanges(account: Account, changes: ModelChanges<UserPreference>) {
    super.onApplyChanges(account, changes)

    val vt = VtApplication.instance
    val appState = getApplicationState(appContext)

    if (changes.updateList.isNotEmpty()) {
      synchronized(ApplicationState.accountAccessLock) {
        val session = appState.optionalForegroundSession

        if (session != null) {
          // Only the first update's user is used to choose the session.
          val userServerId = changes.updateList[0].userServerId
          var sessionToUse: UserSession? = null

          // The foreground session is preferred. Otherwise the first logged-in cached session with
          // that user id is used.
          if (session.userPrefs?.userServerId == userServerId) {
            sessionToUse = appState.foregroundSession
          } else {
            for (loggedInSession in appState.loggedInSessionsCache) {
              if (userServerId == loggedInSession.userPrefs.userServerId) {
                sessionToUse = loggedInSession
                break
              }
            }
          }

          if (sessionToUse != null) {
            // The exemption flag is read before reinitialize so that a change from exempt to not
            // exempt can be detected and the short-haul exception removed.
            val isExemptDriver = sessionToUse.userPrefs.isExemptDriver
            sessionToUse.userPrefs.reinitialize()

            if (isExemptDriver && !sessionToUse.userPrefs.isExemptDriver) {
              appState.removeShortHaulException(sessionToUse)
            }

            appState.driverDailyUtil.updateDailyForTodayWithNewSettings(sessionToUse)
          }

          for (prefUpdate in changes.updateList) {
            val pref = prefUpdate

            if (pref.key == appState.appContext.getString(R.string.key_prefs_vehicle_asset_id)) {
              val selectedVehicle = appState.selectedVehicle

              // Example: the selected vehicle id is 5 and the preference longVal is 7, so the
              // selection is cleared. It is also cleared when no vehicle is selected. The loop
              // stops after the first clear.
              if (selectedVehicle == null || pref.longVal != selectedVehicle.id) {
                appState.applySelectedVehicle(null)
                break
              }
            }
          }
          return
        }
      }
    }
  }
}
