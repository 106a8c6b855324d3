/*
 * Singleton Internal event type; its name PaperLogMode has no Remark suffix.
 */
package com.solnonia.hosrules.model

object PaperLogMode : Internal(11, 75, "PaperLogMode")
