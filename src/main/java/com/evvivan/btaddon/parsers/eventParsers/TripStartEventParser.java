/*
 * Decodes a trip start event from an 18-byte VIN, an 18-byte IMEI string, the trip number and the
 * MIL status byte, read in that order.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.data.events.TripStartEvent;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEventID;

public class TripStartEventParser extends EventParser {
    @Override
    public EventInfo parse(BTEventID eventId, byte[] eventData, int timeZoneOffset) {
        ByteReader reader = new ByteReader(eventData);

        TripStartEvent event = new TripStartEvent();
        event.setEventType(eventId);

        event.setVIN(reader.readString(18));

        event.setIMEI(reader.readString(18));
        event.setEventTripNumber(reader.readUnsignedShort());
        event.setMilStatus(reader.readByte());

        return event;
    }
}
