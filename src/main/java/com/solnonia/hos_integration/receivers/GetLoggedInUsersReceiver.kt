/*
 * Replies with a JSON list of logged-in accounts. It loads every stored logged-in user and keeps
 * only the VtAccount instances. It maps each one to its id and account name, then serializes the
 * list with Gson. The reply action is the request action plus "_RESULT".
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtAccount
import com.solnonia.vtlib.room.dao.LoggedInUserDao

class GetLoggedInUsersReceiver(
    context: Context,
    intent: Intent,
    session: UserSession,
    private val gson: Gson,
    private val loggedInUserDao: LoggedInUserDao
) : AbstractReceiver<String?>(context, intent, session) {

    /**
     * Gson reads these private fields reflectively, so the JSON keys are userClientId and
     * userEmail.
     */
    class LoggedInUserModel(
        private val userClientId: Long,
        private val userEmail: String
    )
    
    override fun go() {
        /**
         * Entries that are not VtAccount are dropped.
         */
        val loggedInUsers = loggedInUserDao.getAll().filterIsInstance<VtAccount>()
        val loggedInUsersModels = ArrayList<LoggedInUserModel>()
        loggedInUsers.forEach { loggedInUser ->
            loggedInUsersModels.add(
                LoggedInUserModel(
                    userEmail = loggedInUser.accountName,
                    userClientId = loggedInUser.id
                )
            )
        }
        
        /**
         * Unlike the equipment reply, this one carries no RESULT_CODE or REQUEST_CODE. A null
         * action produces "null_RESULT".
         */
        val intent = Intent(requestIntent.action+"_RESULT")
        intent.putExtra("HOS_EXTRA_LOGGED_IN_USERS_JSON", gson.toJson(loggedInUsersModels))
        sendSuccess(intent)
    }
}
