package com.solnonia.hosrules.time

/**
 * A local date and time that does not exist in a zone (it falls in a daylight-saving gap).
 */
class IllegalInstantException(message: String? = null) : IllegalArgumentException(message)
