/*
 * Inter is one shared Intermediate value, numbered 2 and 1; InterRP takes 2.
 */
package com.solnonia.hosrules.model

object Inter : Intermediate(2, 1, "Inter")
