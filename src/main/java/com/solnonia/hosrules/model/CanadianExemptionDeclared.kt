/*
 * CanadianExemptionDeclared is one Internal event type, 11 and 69, and its name has no Remark
 * suffix.
 */
package com.solnonia.hosrules.model

object CanadianExemptionDeclared : Internal(11, 69, "CanadianExemptionDeclared")
