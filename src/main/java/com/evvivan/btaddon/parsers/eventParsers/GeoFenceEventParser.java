/*
 * Decodes a geofence event from a type byte and a 20-byte fence name string, with the event type
 * fixed to GEO_FENCE instead of taken from eventId.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.data.events.GeoFenceEvent;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEnumDef;
import com.evvivan.btaddon.utils.BTEventID;

public class GeoFenceEventParser extends EventParser {

    @Override
    public EventInfo parse(BTEventID eventId, byte[] eventData, int timeZoneOffset) {
        ByteReader reader = new ByteReader(eventData);

        GeoFenceEvent event = new GeoFenceEvent();
        event.setEventType(BTEventID.GEO_FENCE);
        // This valueOf takes the numeric byte, so it is a lookup defined on the enum, not the
        // name-based valueOf that every enum has.
        event.setGeoFenceType(BTEnumDef.GeoFenceEventType.valueOf(reader.readByte()));
        event.setFenceName(reader.readString(20));

        return event;
    }
}
