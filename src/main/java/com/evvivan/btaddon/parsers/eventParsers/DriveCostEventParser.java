/*
 * Decodes a drive cost event from two ints read in order: distance covered, then time elapsed.
 */
package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.DriveCostEvent;
import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.util.ByteReader;
import com.evvivan.btaddon.utils.BTEventID;

public class DriveCostEventParser extends EventParser{
	@Override
	public EventInfo parse(BTEventID eventId, byte[] eventData, int timeZoneOffset) {
		ByteReader reader = new ByteReader(eventData);

		DriveCostEvent event = new DriveCostEvent();
		// The event type is fixed to DRIVE_COST, whatever eventId the caller passes.
		event.setEventType(BTEventID.DRIVE_COST);

		event.setDistanceCovered(reader.readInt());
		event.setTimeElapsed(reader.readInt());

		return event;
	}
}
