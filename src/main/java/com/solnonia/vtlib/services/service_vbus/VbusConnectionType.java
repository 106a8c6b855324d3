/*
 * Lists the five connection kinds, Bluetooth through Wifi. getEntries exposes them as a Kotlin
 * EnumEntries built once from values().
 */
package com.solnonia.vtlib.services.service_vbus;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VbusConnectionType {
   Bluetooth,
   BluetoothLe,
   Intent,
   Serial,
   Wifi;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries getEntries() {
      return $ENTRIES;
   }
}
