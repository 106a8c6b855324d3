/*
 * Singleton Internal event type built with RemoveRoleAsActiveDriverRemark; getEventTypeFrom finds
 * it.
 */
package com.solnonia.hosrules.model

object RemoveRoleAsActiveDriver : Internal(11, 31, "RemoveRoleAsActiveDriverRemark")
