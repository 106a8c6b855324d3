/*
 * MalOther is one Malfunction type, numbered 1 with 'O'; MalOtherClear shares the 'O' with 2.
 */
package com.solnonia.hosrules.model

object MalOther : Malfunction("MalOther", 1, 'O')
