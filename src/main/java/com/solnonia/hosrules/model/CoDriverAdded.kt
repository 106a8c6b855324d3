/*
 * CoDriverAdded is one Internal event type, numbered 11 and 70; CoDriverRemoved takes 71.
 */
package com.solnonia.hosrules.model

object CoDriverAdded : Internal(11, 70, "CoDriverAddedRemark")
