/*
 * Decodes an ECU status event from a four-byte ECU id string, the event time and one status byte,
 * read in that order.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.ECUStatusEvent;
import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEventID;

public class EcuStatusEventParser extends EventParser{

	@Override
	public EventInfo parse(BTEventID eventId, byte[] eventData, int timeZoneOffset) {
		ByteReader reader = new ByteReader(eventData);

		ECUStatusEvent event = new ECUStatusEvent();
		event.setEventType(eventId);
		
		
		event.setEcuID(reader.readString(4));

		event.setEventTime(reader.readDate());

		// Only a status byte of 0 marks transmission as stopped; any other value, such as 1, sets
		// it false.
		event.setDataTransmissionStopped(reader.readByte() == 0);

		return event;
	}

}
