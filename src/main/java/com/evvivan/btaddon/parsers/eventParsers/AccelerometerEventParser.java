/*
 * Decodes an accelerometer event payload into an AccelerometerEvent. It reads one type byte,
 * mapped through getAccelerometerEventType, then a trigger value and a maximum value, in that
 * order.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.AccelerometerEvent;
import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEnumDef;
import com.evvivan.btaddon.utils.BTEventID;

public class AccelerometerEventParser extends EventParser {

    @Override
    public EventInfo parse(BTEventID eventId, byte[] eventData, int timeZoneOffset) {
        ByteReader reader = new ByteReader(eventData);

        AccelerometerEvent event = new AccelerometerEvent();

        event.setEventType(eventId);

        event.setAccelerometerEventType(BTEnumDef.AccelerometerEventType.getAccelerometerEventType(reader.readByte()));

        // Casting to short keeps only the low 16 bits of whatever readShort returns, for both the
        // trigger and the maximum value.
        event.setTriggerValue((short) reader.readShort());

        event.setMaxValue((short) reader.readShort());

        return event;
    }
}
