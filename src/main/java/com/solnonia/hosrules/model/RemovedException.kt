/*
 * Singleton Internal event type built with RemovedExceptionRemark; getEventTypeFrom finds it.
 */
package com.solnonia.hosrules.model

object RemovedException : Internal(11, 11, "RemovedExceptionRemark")
