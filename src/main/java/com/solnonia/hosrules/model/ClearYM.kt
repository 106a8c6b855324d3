/*
 * ClearYM is one YM value, numbered 3 and 0, the same numbers ClearPC uses.
 */
package com.solnonia.hosrules.model

object ClearYM : YM(3, 0, "ClearYM")
