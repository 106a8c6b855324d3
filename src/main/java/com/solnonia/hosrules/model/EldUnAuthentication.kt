/*
 * EldUnAuthentication is one Internal event type, numbered 11 and 101, beside EldAuthentication's
 * 100.
 */
package com.solnonia.hosrules.model

object EldUnAuthentication : Internal(11, 101, "EldUnauthenticationRemark")
