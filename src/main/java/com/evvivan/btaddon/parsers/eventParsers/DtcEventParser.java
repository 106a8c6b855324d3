/*
 * Decodes a diagnostic trouble code event: a MIL status byte, a record count byte, then that many
 * DTC records, each followed by one padding byte.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.DTCEvent;
import com.evvivan.btaddon.data.events.DTCRecord;
import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEventID;

import java.util.ArrayList;

public class DtcEventParser extends EventParser {

    @Override
    public EventInfo parse(BTEventID eventId, byte[] eventData, int timeZoneOffset) {
        ByteReader reader = new ByteReader(eventData);

        DTCEvent event = new DTCEvent();
        event.setEventType(eventId);

        event.setMilStatus(reader.readByte());

        event.setDtcCount(reader.readByte());

        ArrayList<DTCRecord> records = new ArrayList<>();
        // Counts down from the count stored just above. A count of 0 gives an empty list, and a
        // count of 3 reads three records and three padding bytes.
        for(int counter = event.getDtcCount(); counter > 0; counter--) {
            records.add(reader.readDtc());

            // The byte following each record is skipped, it is not used.
            reader.readByte();
        }

        event.setDtcRecords(records);

        return event;
    }
}
