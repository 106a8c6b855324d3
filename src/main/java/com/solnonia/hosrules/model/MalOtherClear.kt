/*
 * MalOtherClear is one MalfunctionClear type, numbered 2, sharing MalOther's 'O'.
 */
package com.solnonia.hosrules.model

object MalOtherClear : MalfunctionClear("MalOtherClear", 2, 'O')
