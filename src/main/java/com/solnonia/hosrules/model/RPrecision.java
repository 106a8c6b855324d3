/*
 * Three time precisions, declared from finest to coarsest, so their ordinals rise from
 * milliseconds to minutes.
 */
package com.solnonia.hosrules.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RPrecision {
   MILLISECOND,
SECOND,
MINUTE;

   /**
    * Built once from values(), so getEntries returns the same list on every call.
    */
   private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries getEntries() {
        return ENTRIES;
   }
}
