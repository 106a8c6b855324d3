/*
 * Decodes a GPS event field by field: speed, course, satellite count, a packed flags byte,
 * dilution, altitude, three device speed bytes, trip distance and trip idling time.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.data.events.GPSEvent;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEnumDef;
import com.evvivan.btaddon.utils.BTEventID;

public class GpsEventParser extends EventParser {

    @Override
    public EventInfo parse(BTEventID eventId, byte[] eventData, int timeZoneOffset) {
        ByteReader reader = new ByteReader(eventData);

        GPSEvent event = new GPSEvent();
        event.setEventType(eventId);

        event.setSpeed(reader.readByte());
        event.setCourse(reader.readShort());
        event.setSatelliteCount(reader.readByte());

        int bits = reader.readByte();

        // The upper four bits give the trigger reason and bit 2 gives the vehicle odometer flag.
        // For a flags byte of 0x34 (52), 52 >>> 4 is 3 and (52 >> 2) & 1 is 1, so the flag is
        // true.
        event.setTriggerReason(BTEnumDef.MessageTriggerReason.valueOf((bits >>> 4)));
        event.setVehicleOdometer(((bits >> 2) & 1) == 1);

        event.setDilution(reader.readByte());
        event.setAltitude(reader.readShort());
        event.setDeviceSpeed(reader.readByte());
        event.setDeviceMaxSpeed(reader.readByte());
        event.setDeviceAvgSpeed(reader.readByte());
        // Trip distance arrives in tenths, so a raw word of 1234 becomes 123.4.
        event.setTripDistance(reader.readWord() / 10.0);
        event.setTripIdlingTime(reader.readUnsignedShort());

        return event;
    }
}
