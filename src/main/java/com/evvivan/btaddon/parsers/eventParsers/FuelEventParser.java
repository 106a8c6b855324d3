/*
 * Decodes a fuel event from three single bytes (the fuel event type, the previous level and the
 * current level), then a long for cumulative fuel consumed.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.data.events.FuelEvent;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEventID;

public class FuelEventParser extends EventParser {

    @Override
    public EventInfo parse(BTEventID eventId, byte[] eventData, int timeZoneOffset) {
        ByteReader reader = new ByteReader(eventData);

        FuelEvent event = new FuelEvent();

        event.setEventType(BTEventID.FUEL);
        event.setFuelEventType(reader.readByte());
        event.setPrevFuelLevel(reader.readByte());
        event.setCurrentFuelLevel(reader.readByte());
        // Dividing by 1000.0 keeps the fraction, so a raw 12345 becomes 12.345.
        event.setCumulativeFuelConsumed(reader.readLong() / 1000.0);

        return event;
    }
}
