package com.solnonia.vtlib.model.impl

/**
 * Held per user as a set in User.enabledFeatures.
 */
enum class VtFeature { ELD, DVIR, LOGBOOK, WORK_ORDER }
