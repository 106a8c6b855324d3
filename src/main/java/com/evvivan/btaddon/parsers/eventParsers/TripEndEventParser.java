/*
 * Decodes a trip end summary. It reads six unsigned shorts of counts and durations, max and
 * average speed bytes, and scaled distance and fuel words. Then come two cumulative ints, the
 * critical speed count and duration, and a long for consumed air.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.data.events.TripEndEvent;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEventID;

public class TripEndEventParser extends EventParser {

    @Override
    public EventInfo parse(BTEventID eventId, byte[] eventData, int timeZoneOffset) {
        ByteReader reader = new ByteReader(eventData);

        TripEndEvent event = new TripEndEvent();
        event.setEventType(eventId);
        event.setHardAccelerationCount(reader.readUnsignedShort());
        event.setHardBreakingCount(reader.readUnsignedShort());
        event.setOverSpeedingCount(reader.readUnsignedShort());
        event.setOverSpeedingDuration(reader.readUnsignedShort());
        event.setTripDuration(reader.readUnsignedShort());
        event.setTripIdleTime(reader.readUnsignedShort());
        event.setMaxSpeed(reader.readByte());
        event.setAverageSpeed(reader.readByte());
        // Distance is in tenths and fuel in thousandths, so raw words 1234 and 2500 become 123.4
        // and 2.5.
        event.setDistanceTravelled(reader.readWord() / 10.0);
        event.setFuelConsumed(reader.readWord() / 1000.0);
        event.setCumulativeRunningTime(reader.readInt());
        event.setCumulativeIdleTime(reader.readInt());
        event.setCriticalSpeedEventCounts(reader.readUnsignedShort());
        event.setCriticalSpeedDuration(reader.readUnsignedShort());
        // Dividing by 100L is integer division, so a raw 12345 becomes 123 and the remainder is
        // dropped.
        event.setConsumedAir(reader.readLong() / 100L);
        return event;
    }
}
