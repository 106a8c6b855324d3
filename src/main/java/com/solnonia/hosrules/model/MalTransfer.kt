/*
 * MalTransfer is one Malfunction type, numbered 1 with 'S'; MalTransferClear shares the 'S' with
 * 2.
 */
package com.solnonia.hosrules.model

object MalTransfer : Malfunction("MalTransfer", 1, 'S')
