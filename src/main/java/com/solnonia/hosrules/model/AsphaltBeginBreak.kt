/*
 * AsphaltBeginBreak is one Internal event type, numbered 11 and 20; AsphaltEndBreak takes 21.
 */
package com.solnonia.hosrules.model

object AsphaltBeginBreak : Internal(11, 20, "AsphaltBeginBreakRemark")
