package com.solnonia.hosrules.model

/**
 * Equal by username, so a set holds one entry per user.
 */
data class RUser(override val username: String) : RDriver
