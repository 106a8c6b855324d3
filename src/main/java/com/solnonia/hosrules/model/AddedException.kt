/*
 * AddedException is one shared Internal event type, numbered 11 and 10.
 */
package com.solnonia.hosrules.model

object AddedException : Internal(11, 10, "AddedExceptionRemark")
