/*
 * CargoSecurement is one shared Internal event type, numbered 11 and 50.
 */
package com.solnonia.hosrules.model

object CargoSecurement : Internal(11, 50, "CargoSecurementRemark")
