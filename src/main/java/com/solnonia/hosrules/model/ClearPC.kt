/*
 * ClearPC is one PC value, numbered 3 and 0, the same numbers ClearYM uses.
 */
package com.solnonia.hosrules.model

object ClearPC : PC(3, 0, "ClearPC")
