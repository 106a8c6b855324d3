/* Stand-in for the Priratia/Whereqube library's request kinds, as EldGattCallback names them. */
package com.priratia.wqlib;

public enum WQSmartRequest$RequestType {
    WRITE_CHARACTERISTIC,
    READ_CHARACTERISTIC,
    CHARACTERISTIC_NOTIFICATION,
    READ_DESCRIPTOR
}
