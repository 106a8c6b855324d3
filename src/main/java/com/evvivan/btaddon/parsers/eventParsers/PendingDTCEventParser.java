/*
 * Decodes a pending DTC event: a count byte followed by that many DTC records, collected into a
 * list on the event.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.DTCRecord;
import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.data.events.PendingDTCEvent;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEventID;

import java.util.ArrayList;

public class PendingDTCEventParser extends EventParser {

    @Override
    public EventInfo parse(BTEventID eventID, byte[] data, int dataSize) {
        ByteReader reader = new ByteReader(data);
        PendingDTCEvent event = new PendingDTCEvent();

        event.setEventType(eventID);
        event.setDtcCount(reader.readByte());

        ArrayList<DTCRecord> dtcRecordList = new ArrayList<DTCRecord>();
        int dtcCount = event.getDtcCount();

        // Runs once per record, so a count of 3 reads three DTCs and a count of zero leaves the
        // list empty.
        while (dtcCount > 0) {
            dtcRecordList.add(reader.readDtc());
            dtcCount--;
        }

        event.setDtcRecords(dtcRecordList);

        return event;
    }

}
