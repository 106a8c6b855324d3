/*
 * CoDriverRemoved is one Internal event type, numbered 11 and 71; CoDriverAdded takes 70.
 */
package com.solnonia.hosrules.model

object CoDriverRemoved : Internal(11, 71, "CoDriverRemovedRemark")
