/*
 * AssumeRoleAsActiveDriver is one shared Internal event type, numbered 11 and 30.
 */
package com.solnonia.hosrules.model

object AssumeRoleAsActiveDriver : Internal(11, 30, "AssumeRoleAsActiveDriverRemark")
