/*
 * MalRecord is one Malfunction type, numbered 1 with 'R'; MalRecordClear shares the 'R' with 2.
 */
package com.solnonia.hosrules.model

object MalRecord : Malfunction("MalRecord", 1, 'R')
