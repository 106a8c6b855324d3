/*
 * Decodes a J-Bus trip start event: event time, scaled time zone offset, an 18-byte VIN, odometer,
 * a vehicle protocol byte, trip number and protocol version.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.data.events.JBusTripStartEvent;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEnumDef;
import com.evvivan.btaddon.utils.BTEventID;

class JBusTripStartEventParser extends EventParser {

    public JBusTripStartEventParser() {
    }

    @Override
    public EventInfo parse(BTEventID eventId, byte[] eventData, int timeZoneOffset) {
        ByteReader reader = new ByteReader(eventData);

        JBusTripStartEvent event = new JBusTripStartEvent();

        event.setEventType(eventId);

        event.setEventTime(reader.readDate());

        event.setTimeZoneOffset(reader.readScaledByte());

        event.setVin(reader.readString(18));

        event.setOdometer(reader.readInt());

        // The protocol byte is mapped through getVehicleProtocol here, between the odometer and
        // the trip number, matching its place in the payload.
        event.setVehicleProtocolId(BTEnumDef.VehicleProtocol.getVehicleProtocol(reader.readByte()));

        event.setTripNumber(reader.readUnsignedShort());

        event.setProtocolVersion(reader.readByte());

        return event;
    }
}
