/*
 * MalTransferClear is one MalfunctionClear type, numbered 2, sharing MalTransfer's 'S'.
 */
package com.solnonia.hosrules.model

object MalTransferClear : MalfunctionClear("MalTransferClear", 2, 'S')
