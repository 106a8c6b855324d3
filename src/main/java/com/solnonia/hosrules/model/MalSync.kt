/*
 * MalSync is one Malfunction type, numbered 1 with 'E'; MalSyncClear shares the 'E' with 2.
 */
package com.solnonia.hosrules.model

object MalSync : Malfunction("MalSync", 1, 'E')
