/*
 * MalTimeClear is one MalfunctionClear type, numbered 2, sharing MalTime's 'T'.
 */
package com.solnonia.hosrules.model

object MalTimeClear : MalfunctionClear("MalTimeClear", 2, 'T')
