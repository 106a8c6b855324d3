/*
 * Decodes a hard braking event from three single bytes read in order: initial speed, final speed
 * and maximum braking.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.data.events.HardBreakingEvent;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEventID;

public class HardBrakingEventParser extends EventParser {

    @Override
    public EventInfo parse(BTEventID eventId, byte[] eventData, int timeZoneOffset) {
        ByteReader reader = new ByteReader(eventData);

        HardBreakingEvent event = new HardBreakingEvent();
        // The type is fixed to HARD_BRAKING, not taken from eventId.
        event.setEventType(BTEventID.HARD_BRAKING);
        event.setInitialSpeed(reader.readByte());
        event.setFinalSpeed(reader.readByte());
        event.setMaxBreaking(reader.readByte());

        return event;
    }
}
