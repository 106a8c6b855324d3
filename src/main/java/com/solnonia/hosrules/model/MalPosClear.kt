/*
 * MalPosClear is one MalfunctionClear type, numbered 2, sharing MalPos's 'L'.
 */
package com.solnonia.hosrules.model

object MalPosClear : MalfunctionClear("MalPosClear", 2, 'L')
