/*
 * Severity levels, each carrying its lowercase string form.
 */
package com.solnonia.vtlib.model.impl

@Suppress("Unused")
enum class DvirPointSeverity(val severity: String) { LOW("low"), MEDIUM("medium"), HIGH("high"), MINOR("minor"), MAJOR("major") }
