/*
 * Pairs a BTEnumDef.TimeFenceEventType value with an integer distance travelled, on top of the
 * EventInfo base.
 */
package com.evvivan.btaddon.data.events;

import com.evvivan.btaddon.utils.BTEnumDef;

public class TimeFenceEvent extends EventInfo {
	private static final long serialVersionUID = 3647818218911405254L;
	/**
	 * Null until setTimeFenceEventType is called, and toString then prints null for it.
	 */
	private BTEnumDef.TimeFenceEventType timeFenceEventType;
	private int distanceTravelled;

	public int getDistanceTravelled() {
		return distanceTravelled;
	}

	public BTEnumDef.TimeFenceEventType getTimeFenceEventType() {
		return timeFenceEventType;
	}

	public void setDistanceTravelled(int distanceTravelled) {
		this.distanceTravelled = distanceTravelled;
	}

	public void setTimeFenceEventType(BTEnumDef.TimeFenceEventType timeFenceEventType) {
		this.timeFenceEventType = timeFenceEventType;
	}

	@Override
	public String toString() {
		// Uses the enum value's own toString, which gives the constant name unless the enum
		// overrides it.
		return "TimeFenceEvent{" +
				"timeFenceEventType=" + timeFenceEventType +
				", distanceTravelled=" + distanceTravelled +
				"} " + super.toString();
	}
}
