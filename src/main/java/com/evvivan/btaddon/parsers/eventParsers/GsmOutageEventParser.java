/*
 * Decodes a GSM outage event in a fixed order: the start location via readLatLong, the start time,
 * the start odometer as an int, then one byte each for outage distance and outage duration.
 * Reordering these reads would shift every later field.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.data.events.GSMOutageEvent;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEventID;

public class GsmOutageEventParser extends EventParser {

    @Override
    public EventInfo parse(BTEventID eventId, byte[] eventData, int timeZoneOffset) {
        ByteReader  reader = new ByteReader(eventData);

        GSMOutageEvent event = new GSMOutageEvent();
        event.setEventType(eventId);

        event.setStartLocation(reader.readLatLong());
        event.setStartTime(reader.readDate());
        event.setStartOdometer(reader.readInt());
        event.setOutageDistance(reader.readByte());
        event.setOutageDuration(reader.readByte());
        return event;
    }
}
