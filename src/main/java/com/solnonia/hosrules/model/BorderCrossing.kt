/*
 * BorderCrossing is one shared Internal event type, numbered 11 and 40.
 */
package com.solnonia.hosrules.model

object BorderCrossing : Internal(11, 40, "BorderCrossingRemark")
