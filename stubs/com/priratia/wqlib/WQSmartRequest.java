/* Stand-in for the Priratia/Whereqube library's queued GATT request: its kind, id, target and value. */
package com.priratia.wqlib;

import java.util.UUID;

public final class WQSmartRequest {
    public final RequestType type;
    public final int requestId;
    public final UUID serviceUuid;
    public final UUID characteristicUuid;
    public final byte[] value;

    public WQSmartRequest(RequestType type, int requestId, UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        this.type = type;
        this.requestId = requestId;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.value = value;
    }

    /** Stand-in for the Priratia/Whereqube library's request kinds, as EldGattCallback names them. */
    public enum RequestType {
        WRITE_CHARACTERISTIC,
        READ_CHARACTERISTIC,
        CHARACTERISTIC_NOTIFICATION,
        READ_DESCRIPTOR
    }
}
