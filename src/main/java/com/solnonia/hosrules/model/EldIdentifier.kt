/*
 * EldIdentifier is one Internal event type, numbered 11 and 212, and its name has no Remark
 * suffix.
 */
package com.solnonia.hosrules.model

object EldIdentifier : Internal(11, 212, "EldIdentifier")
