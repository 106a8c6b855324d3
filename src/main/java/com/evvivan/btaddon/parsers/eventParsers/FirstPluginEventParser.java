/*
 * Decodes a first plug-in event: an 18-byte VIN, eight-byte firmware and config version strings, a
 * flags byte and the odometer, with the type fixed to FIRST_PLUGIN.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.data.events.FirstPluginEvent;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEventID;

public class FirstPluginEventParser extends EventParser {

    @Override
    public EventInfo parse(BTEventID eventId, byte[] eventData, int timeZoneOffset) {
        ByteReader reader = new ByteReader(eventData);

        FirstPluginEvent event = new FirstPluginEvent();
        event.setEventType(BTEventID.FIRST_PLUGIN);
        event.setVIN(reader.readString(18));
        event.setFirmwareVersion(reader.readString(8));
        event.setCfgVersion(reader.readString(8));

        int bits = reader.readByte();

        // Any nonzero result from readBitt for position 0 sets the flag, unlike the connection
        // parser, which tests for exactly 1.
        event.setVehicleOdometer(reader.readBitt(0, bits) != 0);

        event.setOdometer(reader.readInt());

        return event;
    }
}
