/*
 * DvirCompleted is one shared Internal event type, numbered 11 and 90.
 */
package com.solnonia.hosrules.model

object DvirCompleted : Internal(11, 90, "DvirCompletedRemark")
