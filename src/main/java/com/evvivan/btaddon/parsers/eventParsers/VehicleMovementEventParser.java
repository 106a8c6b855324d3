/*
 * Decodes a vehicle movement event from one byte. Only a value of 1 marks the vehicle as stopped;
 * any other value, 0 included, clears it.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.data.events.VehicleMovementEvent;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEventID;

public class VehicleMovementEventParser extends EventParser {

    @Override
    public EventInfo parse(BTEventID eventId, byte[] eventData, int timeZoneOffset) {
        ByteReader reader = new ByteReader(eventData);

        VehicleMovementEvent event = new VehicleMovementEvent();
        // The type is fixed to VEHICLE_MOMENT instead of being taken from eventId.
        event.setEventType(BTEventID.VEHICLE_MOMENT);
        event.setStopped(reader.readByte() == 1);
        return event;
    }
}
