/*
 * Decodes a real-time disconnect event in this order: an 18-character VIN, a flags byte, the
 * calculated and vehicle odometers, and the distance from the last known location.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.data.events.RealTimeDisconnectEvent;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEventID;

/**
 * Real time disconnect event parser
 *
 */
public class RealTimeDisconnectEventParser extends EventParser {

    @Override
    public EventInfo parse(BTEventID eventID, byte[] data, int dataSize) {
        ByteReader reader = new ByteReader(data);

        RealTimeDisconnectEvent event = new RealTimeDisconnectEvent();
        event.setEventType(eventID);
        event.setVin(reader.readString(18));

        // bit 0: vehicle odometer value available, bit 1: key on
        byte flags = (byte) reader.readByte();
        // Each flag is tested by its own bit, so flags 3 sets both values, while flags 2 means key
        // on with no vehicle odometer.
        event.setVehicleOdometerValueAvailable((flags & 1) != 0);
        event.setKeyOn((flags & 2) != 0);
        event.setCalculatedOdometer(reader.readInt());
        event.setVehicleOdometer(reader.readInt());
        event.setDistanceFromLastKnownLocation(reader.readShort());

        return event;
    }

}
