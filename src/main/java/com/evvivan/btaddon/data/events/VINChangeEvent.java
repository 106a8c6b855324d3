/*
 * Holds an old and a new VIN string on top of the EventInfo base; nothing compares them, so equal
 * or null values are stored as given.
 */
package com.evvivan.btaddon.data.events;

public class VINChangeEvent extends EventInfo {
	private static final long serialVersionUID = 7393334714321951881L;
	private String newVin;
	private String oldVin;

	public String getNewVin() {
		return newVin;
	}

	public String getOldVin() {
		return oldVin;
	}

	public void setNewVin(String newVin) {
		this.newVin = newVin;
	}

	public void setOldVin(String oldVin) {
		this.oldVin = oldVin;
	}

	@Override
	public String toString() {
		// Prints oldVin before newVin, each in single quotes.
		return "VINChangeEvent{" +
				"oldVin='" + oldVin + '\'' +
				", newVin='" + newVin + '\'' +
				"} " + super.toString();
	}
}
