/*
 * Shortcut membership checks on a set of required vbus values.
 */
@file:JvmName("VbusRequiredVarsKt")

package com.solnonia.vtlib.vbus.managers

fun Set<VbusRequiredVars>.requiresEngineHours() = contains(VbusRequiredVars.ENGINE_HOURS)
fun Set<VbusRequiredVars>.requiresOdometer() = contains(VbusRequiredVars.ODOMETER)
