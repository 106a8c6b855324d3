/*
 * Decodes a J-Bus trip end event: event time, scaled time zone offset, odometer, trip number, and
 * a summary byte whose three low bits set three booleans.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.data.events.JBusTripEndEvent;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEventID;

class JBusTripEndEventParser extends EventParser {

    public JBusTripEndEventParser() {
    }

    @Override
    public EventInfo parse(BTEventID eventId, byte[] eventData, int timeZoneOffset) {
        ByteReader reader = new ByteReader(eventData);

        JBusTripEndEvent event = new JBusTripEndEvent();

        event.setEventType(eventId);

        event.setEventTime(reader.readDate());

        event.setTimeZoneOffset(reader.readScaledByte());

        event.setOdometer(reader.readInt());

        event.setTripNumber(reader.readUnsignedShort());

        // Masking with 0x07 keeps bits 0 to 2, and each flag is true when its bit is clear. So
        // 0x05 gives odometer cumulative distance false, stored GPS true and unit miles false.
        int tripSummaryInfo = reader.readByte() & 0x07;

        if((tripSummaryInfo & 0x01) == 0) {
            event.setOdoCumulativeDistance(true);
        } else {
            event.setOdoCumulativeDistance(false);
        }

        if((tripSummaryInfo & 0x02) == 0) {
            event.setStoredGps(true);
        } else {
            event.setStoredGps(false);
        }

        if((tripSummaryInfo & 0x04) == 0) {
            event.setUnitMiles(true);
        } else {
            event.setUnitMiles(false);
        }

        return event;
    }
}
