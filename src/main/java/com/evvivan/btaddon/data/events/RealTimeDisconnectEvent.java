/*
 * Carries a real-time disconnect report on top of the EventInfo base: the vin, key-on state, a
 * calculated odometer, the vehicle odometer with a flag for whether that reading is present, and
 * the distance from the last known location.
 */
package com.evvivan.btaddon.data.events;

public class RealTimeDisconnectEvent extends EventInfo {
	private static final long serialVersionUID = -102484539000737478L;
	private int calculatedOdometer;
	private int distanceFromLastKnownLocation;
	private boolean isKeyOn;
	/**
	 * Not tied to vehicleOdometer in this class; both start at false and 0, and only this flag
	 * separates an absent reading from a real reading of 0.
	 */
	private boolean vehicleOdometerValueAvailable;
	private String vin;
	private int vehicleOdometer;

	public int getCalculatedOdometer() {
		return calculatedOdometer;
	}

	public int getDistanceFromLastKnownLocation() {
		return distanceFromLastKnownLocation;
	}

	public int getVehicleOdometer() {
		return vehicleOdometer;
	}

	public String getVin() {
		return vin;
	}

	public boolean isKeyOn() {
		return isKeyOn;
	}

	public boolean isVehicleOdometerValueAvailable() {
		return vehicleOdometerValueAvailable;
	}

	public void setCalculatedOdometer(int calculatedOdometer) {
		this.calculatedOdometer = calculatedOdometer;
	}

	public void setDistanceFromLastKnownLocation(int distanceFromLastKnownLocation) {
		this.distanceFromLastKnownLocation = distanceFromLastKnownLocation;
	}

	/**
	 * The field isKeyOn is exposed through isKeyOn() and setKeyOn(), the JavaBeans form for a
	 * boolean property named keyOn.
	 */
	public void setKeyOn(boolean isKeyOn) {
		this.isKeyOn = isKeyOn;
	}

	public void setVehicleOdometer(int vehicleOdometer) {
		this.vehicleOdometer = vehicleOdometer;
	}

	public void setVehicleOdometerValueAvailable(boolean vehicleOdometerValueAvailable) {
		this.vehicleOdometerValueAvailable = vehicleOdometerValueAvailable;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	@Override
	public String toString() {
		return "RealTimeDisconnectEvent{" +
				"vin='" + vin + '\'' +
				", vehicleOdometerValueAvailable=" + vehicleOdometerValueAvailable +
				", isKeyOn=" + isKeyOn +
				", calculatedOdometer=" + calculatedOdometer +
				", vehicleOdometer=" + vehicleOdometer +
				", distanceFromLastKnownLocation=" + distanceFromLastKnownLocation +
				"} " + super.toString();
	}
}
