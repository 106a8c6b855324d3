package com.solnonia.hos.model

import com.solnonia.vtlib.model.impl.Asset

/**
 * A commercial motor vehicle, as the roadside-inspection rows name the vehicle assets they show.
 */
typealias ICMV = Asset
