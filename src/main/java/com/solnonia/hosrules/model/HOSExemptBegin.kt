/*
 * HOSExemptBegin is one Internal event type, numbered 11 and 73; HOSExemptEnd takes 74.
 */
package com.solnonia.hosrules.model

object HOSExemptBegin : Internal(11, 73, "HOSExemptBegin")
