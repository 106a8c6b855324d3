/*
 * Singleton Internal event type built with ShippingDocChangedRemark; getEventTypeFrom finds it.
 */
package com.solnonia.hosrules.model

object ShippingDocChanged : Internal(11, 170, "ShippingDocChangedRemark")
