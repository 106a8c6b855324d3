/*
 * AgriculturalOperations is one SpecialEvents type, numbered 10 and 1; ExcludeDriveTime takes 2.
 */
package com.solnonia.hosrules.model

object AgriculturalOperations : SpecialEvents(10, 1, "AgriculturalOperations")
