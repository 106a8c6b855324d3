/*
 * Decodes a J-Bus trip data event in three parts: a header (event time, scaled time zone offset,
 * protocol id and SPN count), a list of SPN entries, and a GPS trailer. Each SPN id is looked up
 * by protocol id. Its data bytes are read at the length its definition gives and converted
 * according to its data type. The GPS fields come last inside a try block, so an exception while
 * reading them still returns the event.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.data.events.JBusTripDataEvent;
import com.evvivan.btaddon.util.AppLog;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEventID;
import com.evvivan.btaddon.utils.JBusDataSpn;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class JBusTripDataEventParser extends EventParser {

    public JBusTripDataEventParser() {
    }

    @Override
    public EventInfo parse(BTEventID eventId, byte[] eventData, int timeZoneOffset) {
        ByteReader reader = new ByteReader(eventData);

        JBusTripDataEvent event = new JBusTripDataEvent();
        event.setEventType(eventId);

        event.setEventTime(reader.readDate());

        event.setTimeZoneOffset(reader.readScaledByte());

        event.setProtocolId(reader.readByte());

        event.setSpnCount(reader.readByte());

        ArrayList<JBusDataSpn> spnList = new ArrayList<>();
        // Runs once per SPN count read above; a count of 0 goes straight to the GPS fields.
        for (int i = 0; i < event.getSpnCount(); i++) {
            int spnId = reader.readUnsignedShort();

            JBusDataSpn spn = JBusDataSpn.getSpn(event.getProtocolId(), spnId);

            // When getSpn finds no definition, only the id is read and the entry is left out of
            // the list.
            if(spn != null) {
                byte[] data = reader.readBytes(spn.getDataLength());

                // INT values are padded to four bytes and read as little endian.
                switch (spn.getDataType()) {
                    case INT:
                        // The bytes fill the start of a zeroed four-byte buffer, so data {0x10,
                        // 0x27} reads as 0x2710 = 10000, which a resolution of 0.1 turns into
                        // 1000.0. Data longer than four bytes makes arraycopy throw.
                        byte[] data1 = new byte[4];
                        data1[0] = 0;
                        data1[1] = 0;
                        data1[2] = 0;
                        data1[3] = 0;
                        System.arraycopy(data, 0, data1, 0, data.length);
                        ByteBuffer converted = ByteBuffer.wrap(data1);
                        converted.order(ByteOrder.LITTLE_ENDIAN);
                        double value = converted.getInt();
                        spn.setValue(spn.getResolution() * value);
                        break;
                    case ASCII:
                        // The String constructor uses the platform default charset to turn the
                        // bytes into text.
                        spn.setValue(new String(data));
                        break;
                    // Other data types still add the entry to the list, without setting a value.
                    default:
                        break;
                }
                spnList.add(spn);
            }
        }

        event.setSpnList(spnList);

        // An exception in any of these reads is logged and swallowed. Fields set before the
        // failure keep their values, and the later ones are not set here.
        try {
            event.setLatitude(reader.readCoord());
            event.setLongitude(reader.readCoord());
            event.setGpsAccuracy(reader.readByte());
            event.setGpsFixTime(reader.readDate());
            event.setSatelliteCount(reader.readByte());
            event.setCog(reader.readShort());
        } catch (Exception e) {
            AppLog.debug("JBusTripDataParser", "Error while parsing the gps data.");
        }

        return event;
    }
}
