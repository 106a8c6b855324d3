/*
 * Decodes an idling event from the start time via readDate, followed by the duration via
 * readUnsignedShort. Swapping the two reads would mix up their bytes.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.data.events.IdlingEvent;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEventID;

public class IdlingEventParser extends EventParser {
    @Override
    public EventInfo parse(BTEventID eventId, byte[] eventData, int timeZoneOffset) {
        ByteReader reader = new ByteReader(eventData);

        IdlingEvent event = new IdlingEvent();
        event.setEventType(eventId);

        event.setIdlingStartTime(reader.readDate());
        event.setIdlingDuration(reader.readUnsignedShort());
        return event;
    }
}
