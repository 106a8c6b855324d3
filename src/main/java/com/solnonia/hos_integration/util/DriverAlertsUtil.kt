package com.solnonia.hos_integration.util

import android.content.Context
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.HosButton
import com.solnonia.vtlib.model.impl.UserSession

/**
 * Both collaborators may be null. The positive and negative buttons stay null until assigned.
 */
class DriverAlertsUtil(
    private val context: Context,
    private val userSession: UserSession?,
    private val integrationPointsPublisher: IntegrationPointsPublisher?
) {

    private var hosPositiveButton: HosButton? = null

    private var hosNegativeButton: HosButton? = null


}
