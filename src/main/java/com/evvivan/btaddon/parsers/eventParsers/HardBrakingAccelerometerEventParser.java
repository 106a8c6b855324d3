/*
 * Decodes an accelerometer-confirmed hard braking event from three ints: initial speed, final
 * speed and maximum braking. Each value takes an int, unlike the one-byte fields of the plain hard
 * braking parser, and the type is fixed to HARD_BRAKING_ACCELEROMETER_CONFIRM.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.data.events.HardBrakingWithAccelerometer;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEventID;

public class HardBrakingAccelerometerEventParser extends EventParser {

    @Override
    public EventInfo parse(BTEventID eventId, byte[] eventData, int timeZoneOffset) {
        ByteReader reader = new ByteReader(eventData);

        HardBrakingWithAccelerometer event = new HardBrakingWithAccelerometer();
        event.setEventType(BTEventID.HARD_BRAKING_ACCELEROMETER_CONFIRM);
        event.setInitialSpeed(reader.readInt());
        event.setFinalSpeed(reader.readInt());
        event.setMaxBraking(reader.readInt());

        return event;
    }
}
