/*
 * Decodes a health event from three header bytes (fault group, fault id and recovery action), then
 * as many fault records as the remaining payload length allows.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.DTCRecord;
import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.data.events.HealthEvent;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEventID;

import java.util.ArrayList;

public class HealthEventParser extends EventParser {

    @Override
    public EventInfo parse(BTEventID eventId, byte[] eventData, int timeZoneOffset) {
        ByteReader reader = new ByteReader(eventData);

        HealthEvent healthEvent = new HealthEvent();
        healthEvent.setEventType(eventId);
        healthEvent.setFaultGroup(reader.readByte());
        healthEvent.setFaultId(reader.readByte());
        healthEvent.setFaultRecoveryAction(reader.readByte());

        // Remaining bytes after the three header bytes hold two-byte fault records.
        int counter = (eventData.length - 3) / 2;

        ArrayList<DTCRecord> records = new ArrayList<>();
        // Integer division drops an odd trailing byte. A 10-byte payload gives (10 - 3) / 2 = 3
        // records, and a payload of 3 or 4 bytes gives none.
        while(counter > 0) {
            counter--;
            records.add(reader.readDtc());
        }
        healthEvent.setFaultInformation(records);
        return healthEvent;
    }
}
