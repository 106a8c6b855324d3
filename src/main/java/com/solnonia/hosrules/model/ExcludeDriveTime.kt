/*
 * ExcludeDriveTime is one SpecialEvents type, numbered 10 and 2; AgriculturalOperations takes 1.
 */
package com.solnonia.hosrules.model

object ExcludeDriveTime : SpecialEvents(10, 2, "ExcludeDriveTime")
