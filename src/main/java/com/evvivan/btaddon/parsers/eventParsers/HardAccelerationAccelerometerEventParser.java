/*
 * Decodes an accelerometer-confirmed hard acceleration event from three ints: initial speed, final
 * speed and maximum acceleration. Unlike the plain hard acceleration parser, each value takes an
 * int rather than one byte, and the type is fixed to HARD_ACCELERATION_ACCELEROMETER_CONFIRM.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.data.events.HardAccelerationWithAccelerometer;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEventID;

public class HardAccelerationAccelerometerEventParser extends EventParser {

    @Override
    public EventInfo parse(BTEventID eventId, byte[] eventData, int timeZoneOffset) {
        ByteReader reader = new ByteReader(eventData);

        HardAccelerationWithAccelerometer event = new HardAccelerationWithAccelerometer();
        event.setEventType(BTEventID.HARD_ACCELERATION_ACCELEROMETER_CONFIRM);
        event.setInitialSpeed(reader.readInt());
        event.setFinalSpeed(reader.readInt());
        event.setMaxAcceleration(reader.readInt());

        return event;
    }
}
