/*
 * Decodes a MIL event payload into a MILEvent by reading its fields one after another from a
 * ByteReader over the raw bytes. The order of the reads below is the payload layout, so reordering
 * or inserting a read shifts every later field.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.data.events.MILEvent;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEventID;

public class MilEventParser extends EventParser {

    @Override
    public EventInfo parse(BTEventID eventID, byte[] data, int dataSize) {
        ByteReader reader = new ByteReader(data);
        MILEvent milEvent = new MILEvent();

        milEvent.setEventType(BTEventID.MIL);
        milEvent.setMilStatus(reader.readByte());
        milEvent.setDtcCount(reader.readByte());
        milEvent.setMilDistance(reader.readUnsignedShort());
        milEvent.setCodeClearDistance(reader.readUnsignedShort());
        milEvent.setTripDistance(reader.readWord());
        milEvent.setMilTime(reader.readUnsignedShort());
        milEvent.setCodeClearTime(reader.readUnsignedShort());
        milEvent.setDeviceTripTime(reader.readWord());

        return milEvent;
    }

}
