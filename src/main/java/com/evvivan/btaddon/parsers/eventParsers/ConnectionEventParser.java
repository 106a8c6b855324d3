/*
 * Decodes a connection event in payload order: a connect type byte, the event time, a scaled time
 * zone offset, two ten-byte version strings, a flags byte and the odometer.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.ConnectionEvent;
import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEventID;

public class ConnectionEventParser extends EventParser {

    @Override
    public EventInfo parse(BTEventID eventId, byte[] eventData, int timeZoneOffset) {
        ByteReader reader = new ByteReader(eventData);

        ConnectionEvent event = new ConnectionEvent();
        event.setEventType(eventId);
        event.setConnectEventType(reader.readByte());

        event.setEventTime(reader.readDate());

        event.setEventTimeZoneOffset(reader.readScaledByte());

        event.setFirmwareVersion(reader.readString(10));
        event.setConfigVersion(reader.readString(10));

        // One byte carries both flags. readBitt is asked for positions 0 and 1 of it, and only a
        // result of exactly 1 sets each boolean.
        int bits = reader.readByte();

        event.setVehicleOdometer(reader.readBitt(0, bits) == 1);
        event.setKeyOnDisconnect(reader.readBitt(1, bits) == 1);
        // The odometer follows the flags byte, so that byte must be read first for the int to line
        // up.
        event.setOdometer(reader.readInt());

        return event;
    }
}
