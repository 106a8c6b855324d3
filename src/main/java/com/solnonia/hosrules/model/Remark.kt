/*
 * Singleton Internal event type built with the plain name Remark, listed in allEventTypes.
 */
package com.solnonia.hosrules.model

object Remark : Internal(11, 1, "Remark")
