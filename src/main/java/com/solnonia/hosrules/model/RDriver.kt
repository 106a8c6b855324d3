package com.solnonia.hosrules.model

/**
 * A driver taking part in the calculation, such as a co-driver.
 */
interface RDriver {
    val username: String
}
