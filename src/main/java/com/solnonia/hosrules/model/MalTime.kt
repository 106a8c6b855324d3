/*
 * MalTime is one Malfunction type, numbered 1 with 'T'; MalTimeClear shares the 'T' with 2.
 */
package com.solnonia.hosrules.model

object MalTime : Malfunction("MalTime", 1, 'T')
