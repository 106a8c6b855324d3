/*
 * Turns an overspeeding event payload into an OverSpeedEvent in one fixed order: start location,
 * time and odometer, then duration, peak and average speed, distance and type.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.data.events.OverSpeedEvent;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEventID;

/**
 * Overspeeding event parser.
 *
 */
public class OverSpeedEventParser extends EventParser {

    @Override
    public EventInfo parse(BTEventID eventID, byte[] data, int dataSize) {
        ByteReader reader = new ByteReader(data);
        OverSpeedEvent overSpdEvent = new OverSpeedEvent();

        overSpdEvent.setEventType(BTEventID.OVER_SPEEDING);
        overSpdEvent.setStartLocation(reader.readLatLong());
        overSpdEvent.setStartTime(reader.readDate());
        overSpdEvent.setStartOdometer(reader.readInt());
        overSpdEvent.setOverSpeedingDuration(reader.readUnsignedShort());
        overSpdEvent.setPeakSpeed(reader.readByte());
        overSpdEvent.setAverageSpeed(reader.readByte());
        // The raw word is scaled down by ten, so a value of 125 becomes a distance of 12.5.
        overSpdEvent.setDistance(reader.readWord() / 10.0d);
        overSpdEvent.setOverSpeedType((byte) reader.readByte());

        return overSpdEvent;
    }

}
