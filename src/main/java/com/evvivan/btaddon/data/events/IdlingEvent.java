/*
 * Records when an idling period began and how long it lasted, as a Date and an int, alongside the
 * EventInfo base fields.
 */
package com.evvivan.btaddon.data.events;

import java.util.Date;

public class IdlingEvent extends EventInfo {
	private static final long serialVersionUID = 8015939266967695483L;
	private Date idlingStartTime;
	private int idlingDuration;

	public int getIdlingDuration() {
		return idlingDuration;
	}

	public Date getIdlingStartTime() {
		return idlingStartTime;
	}

	public void setIdlingDuration(int idlingDuration) {
		this.idlingDuration = idlingDuration;
	}

	/**
	 * Stores the given Date object itself; Date is mutable, so changing it afterwards changes this
	 * event's start time too.
	 */
	public void setIdlingStartTime(Date idlingStartTime) {
		this.idlingStartTime = idlingStartTime;
	}

	@Override
	public String toString() {
		return "IdlingEvent{" +
				"idlingStartTime=" + idlingStartTime +
				", idlingDuration=" + idlingDuration +
				"} " + super.toString();
	}
}
