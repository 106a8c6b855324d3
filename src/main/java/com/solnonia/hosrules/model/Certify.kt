/*
 * Certify is one shared event type built directly on REventType, numbered 4 and 9.
 */
package com.solnonia.hosrules.model

object Certify : REventType(4, 9, "Certify")
