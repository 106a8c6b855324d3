/*
 * Stores two strings, VIN and IMEI, and two ints, an event trip number and a MIL status, on top of
 * the EventInfo base, with no checks in any setter.
 */
package com.evvivan.btaddon.data.events;

/**
 * The message holding trip start information
 */
public class TripStartEvent extends EventInfo {
	private static final long serialVersionUID = 5729828881665189859L;
	private String VIN;
	private String IMEI;
	private int eventTripNumber;
	private int milStatus;

	public int getEventTripNumber() {
		return eventTripNumber;
	}

	public String getIMEI() {
		return IMEI;
	}

	public int getMilStatus() {
		return milStatus;
	}

	public String getVIN() {
		return VIN;
	}

	public void setEventTripNumber(int eventTripNumber) {
		this.eventTripNumber = eventTripNumber;
	}

	/**
	 * The parameter is named uniqueDeviceId but lands in the IMEI field.
	 */
	public void setIMEI(String uniqueDeviceId) {
		IMEI = uniqueDeviceId;
	}

	public void setMilStatus(int milStatus) {
		this.milStatus = milStatus;
	}

	public void setVIN(String vin) {
		VIN = vin;
	}

	@Override
	public String toString() {
		// Strings are wrapped in single quotes, so an unset VIN prints as VIN='null'.
		return "TripStartEvent{" +
				"VIN='" + VIN + '\'' +
				", IMEI='" + IMEI + '\'' +
				", eventTripNumber=" + eventTripNumber +
				", milStatus=" + milStatus +
				"} " + super.toString();
	}
}
