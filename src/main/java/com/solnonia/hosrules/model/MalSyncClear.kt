/*
 * MalSyncClear is one MalfunctionClear type, numbered 2, sharing MalSync's 'E'.
 */
package com.solnonia.hosrules.model

object MalSyncClear : MalfunctionClear("MalSyncClear", 2, 'E')
