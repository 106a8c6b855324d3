/*
 * Tests whether a RecordStatus is Active; isNotActive is its exact negation.
 */
package com.solnonia.hosrules.model

val RecordStatus.isActive get() = this == RecordStatus.Active

val RecordStatus.isNotActive get() = this != RecordStatus.Active
