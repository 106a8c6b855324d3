/*
 * CarrierInformationChanged is one shared Internal event type, numbered 11 and 60.
 */
package com.solnonia.hosrules.model

object CarrierInformationChanged : Internal(11, 60, "CarrierInformationChangedRemark")
