/*
 * HOSExemptEnd is one Internal event type, numbered 11 and 74, after HOSExemptBegin's 73.
 */
package com.solnonia.hosrules.model

object HOSExemptEnd : Internal(11, 74, "HOSExemptEnd")
