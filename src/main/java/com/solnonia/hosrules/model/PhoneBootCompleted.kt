/*
 * Singleton Internal event type built with PhoneBootCompletedRemark; found by getEventTypeFrom.
 */
package com.solnonia.hosrules.model

object PhoneBootCompleted : Internal(11, 230, "PhoneBootCompletedRemark")
