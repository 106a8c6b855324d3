/*
 * EldAuthentication is one Internal event type, numbered 11 and 100; EldUnAuthentication takes
 * 101.
 */
package com.solnonia.hosrules.model

object EldAuthentication : Internal(11, 100, "EldAuthenticationRemark")
