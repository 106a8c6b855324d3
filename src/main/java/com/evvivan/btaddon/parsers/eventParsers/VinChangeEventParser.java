/*
 * Decodes a VIN change event from two 18-byte strings, the old VIN followed by the new VIN. The
 * event type is fixed to VIN_CHANGE rather than taken from eventId.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.data.events.VINChangeEvent;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEventID;

public class VinChangeEventParser extends EventParser {
    @Override
    public EventInfo parse(BTEventID eventId, byte[] eventData, int timeZoneOffset) {
        ByteReader reader =  new ByteReader(eventData);

        VINChangeEvent event = new VINChangeEvent();
        event.setEventType(BTEventID.VIN_CHANGE);

        event.setOldVin(reader.readString(18));
        event.setNewVin(reader.readString(18));
        return event;
    }
}
