/*
 * AsphaltEndBreak is one Internal event type, numbered 11 and 21, after AsphaltBeginBreak's 20.
 */
package com.solnonia.hosrules.model

object AsphaltEndBreak : Internal(11, 21, "AsphaltEndBreakRemark")
