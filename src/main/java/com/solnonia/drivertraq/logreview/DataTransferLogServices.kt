package com.solnonia.drivertraq.logreview

import android.content.Context
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.model.impl.UserSession

/**
 * One roadside data-transfer request for the connected ELD device: whose logs, which days and the
 * inspector's comment.
 */
class DataTransferLogServices(
    val userSession: UserSession,
    val logDates: ArrayList<RLocalDate>,
    val rHosAlg: RHosAlg,
    val context: Context,
    val comment: String?
)
