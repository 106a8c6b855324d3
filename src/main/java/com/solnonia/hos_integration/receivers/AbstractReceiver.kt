/*
 * Provides the base for handlers of partner broadcast requests and the code that sends their
 * replies. Building a handler with no session, or with an unidentified driver, at once broadcasts
 * a HOS_NO_AUTHENTICATED_USER failure. Callers then run go() on the handler. Every reply uses the
 * request action plus "_RESULT" and copies the request's counter and request code. It is sent as a
 * separate explicit broadcast to each receiver whose filter matches.
 */
package com.solnonia.hos_integration.receivers

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.AssetType
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.extensions.TAG
import timber.log.Timber

/**
 * Handles one partner request; T is the type of the description a success reply carries.
 */
abstract class AbstractReceiver<T>(val context: Context, val requestIntent: Intent, private val session: UserSession?) {

    /** The session the request is for; a handler runs only with one. */
    val userSession: UserSession
        get() = checkNotNull(session) { "No Authenticated User" }

    /**
     * Runs the request and is expected to answer with sendSuccess or sendFailure.
     */
    abstract fun go()

    /**
     * This runs at construction, so the failure goes out before go() is called. userSession throws
     * in the same case.
     */
    init {
        if (!isDriverLoggedIn) {
            sendFailure(ResultCode.HOS_NO_AUTHENTICATED_USER, "No Authenticated User")
        }
    }

    /**
     * Reads through userSession, so it throws when there is no session.
     */
    val rHosAlg: RHosAlg
        get() = userSession.hosAlgUpdateManager.rHosAlg

    /**
     * This is -1 when the request carries no REQUEST_CODE.
     */
    val requestCode: Int
        get() = requestIntent.getIntExtra("REQUEST_CODE", -1)

    /**
     * A request action "X" gives "X_RESULT". A null action yields "null_RESULT" by Kotlin string
     * concatenation.
     */
    val resultAction: String
        get() = requestIntent.action + "_RESULT"

    val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    val isDriverLoggedIn: Boolean
        get() = session != null && !session.isUnidentifiedDriver

    /**
     * Maps by constant name, so valueOf throws IllegalArgumentException when the integration enum
     * has no constant of that name.
     */
    fun assetTypeToIntegration(localAssetType: com.solnonia.hos.model.impl.AssetType): AssetType {
        return AssetType.valueOf(localAssetType.name)
    }

    /**
     * Uses a fresh intent for the result action and leaves HOS_USER_ID unset.
     */
    fun sendFailure(resultCode: ResultCode, desc: String) {
        sendFailure(context, Intent(resultAction), requestIntent, resultCode, desc)
    }


    /**
     * A null description stays null, and any other value is sent as its toString().
     */
    fun sendSuccess(desc: T) {
        sendSuccess(context, Intent(resultAction), requestIntent, desc?.toString())
    }

    /**
     * The caller fills the intent with its own extras. The description is sent as an empty string.
     */
    fun sendSuccess(resultIntent: Intent) {

        Timber.tag(TAG)
        // Reading userSession here throws when there is no session.
        Timber.i("SENDING BACK: $resultAction \nUSER SESSION name: ${userSession.username}\n" +
                "CO-DRIVER SESSIONS: ${userSession.coDrivers.joinToString(", ") { it.username }}" +
                "\nEXTRAS: ${resultIntent.extras}\n")

        sendSuccess(context, resultIntent, requestIntent, "")

    }

    companion object {
        /**
         * Used when the caller supplies the request code, action and counter itself rather than
         * reading them from a request intent.
         */
        fun sendFailure(context: Context, requestCode: Int, action: String, resultCode: ResultCode, internalCounter: Long, desc: String?) {
            val resultIntent = Intent(action + "_RESULT")
            resultIntent.putExtra("com.solnonia.intent.INTERNAL_COUNTER", internalCounter)
            resultIntent.putExtra("REQUEST_CODE", requestCode)
            resultIntent.putExtra("RESULT_CODE", resultCode.code)
            resultIntent.putExtra("RESULT_DESC", desc)
            // When no receiver matches, nothing is sent.
            val resolveInfoList = context.packageManager.queryBroadcastReceivers(resultIntent, 0)
            for (info in resolveInfoList) {
                // The same intent is reused, and its component is overwritten for each match
                // before it is sent.
                resultIntent.component = ComponentName(info.activityInfo.packageName, info.activityInfo.name)
                context.sendBroadcast(resultIntent)
            }
        }

        fun sendSuccess(context: Context, resultIntent: Intent, requestIntent: Intent, desc: String?) {
            val userId = requestIntent.getStringExtra("HOS_USER_ID")
            // A missing counter becomes 0 here, while the failure path below uses -1.
            val internalCounter = requestIntent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", 0L)
            val requestCode = requestIntent.getIntExtra("REQUEST_CODE", -1)
            resultIntent.putExtra("com.solnonia.intent.INTERNAL_COUNTER", internalCounter)
            resultIntent.putExtra("REQUEST_CODE", requestCode)
            // A missing user id is sent as an empty string.
            resultIntent.putExtra("HOS_USER_ID", userId ?: "")
            resultIntent.putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS.code)
            resultIntent.putExtra("RESULT_DESC", desc)
            val resolveInfoList = context.packageManager.queryBroadcastReceivers(resultIntent, 0)
            for (info in resolveInfoList) {
                resultIntent.component = ComponentName(info.activityInfo.packageName, info.activityInfo.name)
                context.sendBroadcast(resultIntent)
            }
        }

        fun sendFailure(context: Context, intent: Intent, requestIntent: Intent, resultCode: ResultCode, desc: String) {
            // A missing counter becomes -1, and a missing request code also becomes -1.
            val internalCounter = requestIntent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1)
            val requestCode = requestIntent.getIntExtra("REQUEST_CODE", -1)
            intent.putExtra("com.solnonia.intent.INTERNAL_COUNTER", internalCounter)
            intent.putExtra("REQUEST_CODE", requestCode)
            intent.putExtra("RESULT_CODE", resultCode.code)
            intent.putExtra("RESULT_DESC", desc)
            val resolveInfoList = context.packageManager.queryBroadcastReceivers(intent, 0)
            for (info in resolveInfoList) {
                intent.component = ComponentName(info.activityInfo.packageName, info.activityInfo.name)
                context.sendBroadcast(intent)
            }
        }
    }
}
