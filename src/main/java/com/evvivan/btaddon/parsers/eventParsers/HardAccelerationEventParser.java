/*
 * Decodes a hard acceleration event from three single bytes read in order: initial speed, final
 * speed and maximum acceleration.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.data.events.HardAccelerationEvent;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEventID;

public class HardAccelerationEventParser extends EventParser {

    @Override
    public EventInfo parse(BTEventID eventId, byte[] eventData, int timeZoneOffset) {
        ByteReader reader = new ByteReader(eventData);

        HardAccelerationEvent event = new HardAccelerationEvent();
        // The type is fixed to HARD_ACCELERATION, not taken from eventId.
        event.setEventType(BTEventID.HARD_ACCELERATION);
        event.setInitialSpeed(reader.readByte());
        event.setFinalSpeed(reader.readByte());
        event.setMaxAcceleration(reader.readByte());

        return event;
    }
}
