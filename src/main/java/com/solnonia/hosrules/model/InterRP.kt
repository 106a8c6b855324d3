/*
 * InterRP is one shared Intermediate value, numbered 2 and 2; Inter takes 1.
 */
package com.solnonia.hosrules.model

object InterRP : Intermediate(2, 2, "InterRP")
