/*
 * Decodes a time fence event from a type byte, resolved through TimeFenceEventType.valueOf on its
 * numeric value, and the distance travelled from readShort.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.data.events.TimeFenceEvent;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEnumDef;
import com.evvivan.btaddon.utils.BTEventID;

public class TimeFenceEventParser extends EventParser {

    @Override
    public EventInfo parse(BTEventID eventId, byte[] eventData, int timeZoneOffset) {
        ByteReader reader = new ByteReader(eventData);

        TimeFenceEvent event = new TimeFenceEvent();
        // The type is fixed to TIME_FENCE instead of being taken from eventId.
        event.setEventType(BTEventID.TIME_FENCE);
        event.setTimeFenceEventType(BTEnumDef.TimeFenceEventType.valueOf(reader.readByte()));
        event.setDistanceTravelled(reader.readShort());

        return event;
    }
}
