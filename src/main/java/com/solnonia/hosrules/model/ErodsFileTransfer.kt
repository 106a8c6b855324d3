/*
 * ErodsFileTransfer is one Internal event type, numbered 11 and 72, and its name has no Remark
 * suffix.
 */
package com.solnonia.hosrules.model

object ErodsFileTransfer : Internal(11, 72, "ErodsFileTransfer")
