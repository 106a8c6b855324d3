/*
 * Singleton Internal event type built with RulesetChangedRemark; getEventTypeFrom finds it.
 */
package com.solnonia.hosrules.model

object RulesetChanged : Internal(11, 160, "RulesetChangedRemark")
