/*
 * Final class that declares no fields or methods of its own.
 */
package com.solnonia.hosrules.model;

public final class RDrivingRuleTypeCompanion {
}
