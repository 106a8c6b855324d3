/*
 * Answers a request for the signed-in driver's profile. It reads the user record, picks a carrier
 * and reads the stored preferences, then puts them as extras on a reply intent whose action is the
 * request action plus "_RESULT" and passes that to sendSuccess. A missing user or carrier does not
 * fail the request: those fields go out as empty strings.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.solnonia.hosrules.time.KotlinxTimeZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.UserUtils

class DriverProfileReceiver(
    context: Context,
    intent: Intent,
    session: UserSession?,
    private val acctPropUtil: AccountPropertyUtil,
    private val userUtil: UserUtils
) : AbstractReceiver<String?>(context, intent, session) {
    override fun go() {
        // Null when no user matches the stored server id, so the first and last name extras below
        // fall back to empty strings.
        val user: User? = userUtil.getUserByServerId(userPrefs.userServerId)

        val carrierInformationList = acctPropUtil.carrierInformationList

        // Selected carrier from the name-sorted list, else the first carrier of the unsorted list
        val carrierInfo =
            carrierInformationList.sortedBy { it.carrierName }
                .firstOrNull { it.id == userPrefs.carrierId }
                ?: carrierInformationList.getOrNull(0)

        // An empty carrier list leaves carrierInfo null, so both the carrier name and the DOT
        // number are sent as empty strings.
        val carrierName = carrierInfo?.carrierName ?: ""
        val carrierDotNumber = carrierInfo?.carrierDotNumber ?: ""

        val responseIntent = Intent("${requestIntent.action}_RESULT")
        responseIntent.putExtra("HOS_EXTRA_DP_USERNAME", userSession.vtAccount.accountName)
        responseIntent.putExtra("HOS_EXTRA_DP_FIRST_NAME", user?.firstName ?: "")
        responseIntent.putExtra("HOS_EXTRA_DP_LAST_NAME", user?.lastName ?: "")
        responseIntent.putExtra("HOS_EXTRA_DP_DRIVER_ID", userPrefs.userServerId)
        responseIntent.putExtra("HOS_EXTRA_DP_CARRIER_NAME", carrierName)
        responseIntent.putExtra("HOS_EXTRA_DP_CARRIER_DOT_NUMBER", carrierDotNumber)
        responseIntent.putExtra("HOS_EXTRA_DP_DRIVING_RULE", userPrefs.cycle.name)
        // The cast requires the home terminal zone to be a KotlinxTimeZone; any other
        // implementation throws ClassCastException here.
        responseIntent.putExtra("HOS_EXTRA_DP_HOME_TERMINAL_TIMEZONE", (userPrefs.homeTerminalTimeZone as KotlinxTimeZone).inner.id)
        // The offset is taken at the moment of the request, so it reflects whatever
        // daylight-saving rule is in effect then.
        responseIntent.putExtra("HOS_EXTRA_DP_HOME_TERMINAL_TIMEZONE_OFFSET", (userPrefs.homeTerminalTimeZone as KotlinxTimeZone).getOffset(RDateTime.now()))

        sendSuccess(responseIntent)
    }
}
