/*
 * MalRecordClear is one MalfunctionClear type, numbered 2, sharing MalRecord's 'R'.
 */
package com.solnonia.hosrules.model

object MalRecordClear : MalfunctionClear("MalRecordClear", 2, 'R')
