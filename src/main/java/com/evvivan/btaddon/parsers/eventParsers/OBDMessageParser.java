/*
 * Decodes an OBD message: a PID, a data type and a data size are read first, then exactly that
 * many payload bytes.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.data.events.OBDMessage;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEventID;

public class OBDMessageParser extends EventParser {

    @Override
    public EventInfo parse(BTEventID eventID, byte[] data, int dataSize) {
        ByteReader reader = new ByteReader(data);
        OBDMessage obdMsg = new OBDMessage();

        obdMsg.setEventType(eventID);
        obdMsg.setPID(reader.readUnsignedShort());
        obdMsg.setDataType((short) reader.readByte());
        obdMsg.setDataSize((short) reader.readByte());

        // The size read just above sets how many bytes are taken here, so it must be read before
        // the payload.
        obdMsg.setData(reader.readBytes(obdMsg.getDataSize()));

        return obdMsg;
    }

}
