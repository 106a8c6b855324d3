/*
 * Decodes a GPS outage event in a fixed order: the last known location via readLatLong, the event
 * time, the odometer as an int, then one byte each for outage type and outage duration.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.data.events.GPSOutageEvent;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEventID;

public class GpsOutageEventParser extends EventParser {
    @Override
    public EventInfo parse(BTEventID eventId, byte[] eventData, int timeZoneOffset) {
        ByteReader reader = new ByteReader(eventData);

        GPSOutageEvent event  =  new GPSOutageEvent();
        event.setEventType(eventId);

        event.setLastLocation(reader.readLatLong());

        event.setEventTime(reader.readDate());

        event.setEventOdometer(reader.readInt());
        event.setOutageEventType(reader.readByte());
        event.setOutageDuration(reader.readByte());

        return event;
    }
}
