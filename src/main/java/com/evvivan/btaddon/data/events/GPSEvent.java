/*
 * Adds a GPS fix report to the common event fields: trigger reason, speed, course, satellite
 * count, dilution and altitude, three device speed figures, trip distance and idling time, and an
 * odometer flag. Each value is set one by one after construction and stored without conversion or
 * range checks. Units and scales therefore come from whoever fills the object.
 */
package com.evvivan.btaddon.data.events;

import com.evvivan.btaddon.utils.BTEnumDef;

public class GPSEvent extends EventInfo
{
	private static final long serialVersionUID = -6291517205604294253L;
	private BTEnumDef.MessageTriggerReason triggerReason;
	/**
	 * Held apart from deviceSpeed, and nothing here ties the two together or derives one from the
	 * other.
	 */
	private int speed;
	private int course;
	private int satelliteCount;
	private int dilution;
	private int altitude;
	/**
	 * Set independently of deviceMaxSpeed and deviceAvgSpeed, and no rule here keeps the average
	 * at or below the maximum.
	 */
	private int deviceSpeed;
	private int deviceMaxSpeed;
	private int deviceAvgSpeed;
	/**
	 * A double, unlike the int fields around it, so fractional distances are kept.
	 */
	private double tripDistance;
	private int tripIdlingTime;
	/**
	 * Defaults to false until setVehicleOdometer is called.
	 */
	private boolean vehicleOdometer;
	
	public GPSEvent()
	{
		super();
	}
	
	public int getAltitude()
	{
		return altitude;
	}
	
	public int getCourse()
	{
		return course;
	}
	
	public int getDeviceAvgSpeed()
	{
		return deviceAvgSpeed;
	}
	
	public int getDeviceMaxSpeed()
	{
		return deviceMaxSpeed;
	}
	
	public int getDeviceSpeed()
	{
		return deviceSpeed;
	}
	
	public int getDilution()
	{
		return dilution;
	}
	
	public int getSatelliteCount()
	{
		return satelliteCount;
	}
	
	public int getSpeed()
	{
		return speed;
	}
	
	public BTEnumDef.MessageTriggerReason getTriggerReason()
	{
		return triggerReason;
	}
	
	public double getTripDistance()
	{
		return tripDistance;
	}
	
	public int getTripIdlingTime()
	{
		return tripIdlingTime;
	}
	
	public boolean isVehicleOdometer()
	{
		return vehicleOdometer;
	}
	
	public void setAltitude(int altitude)
	{
		this.altitude = altitude;
	}
	
	public void setCourse(int course)
	{
		this.course = course;
	}
	
	public void setDeviceAvgSpeed(int deviceAvgSpeed)
	{
		this.deviceAvgSpeed = deviceAvgSpeed;
	}
	
	public void setDeviceMaxSpeed(int deviceMaxSpeed)
	{
		this.deviceMaxSpeed = deviceMaxSpeed;
	}
	
	public void setDeviceSpeed(int deviceSpeed)
	{
		this.deviceSpeed = deviceSpeed;
	}
	
	public void setDilution(int dilution)
	{
		this.dilution = dilution;
	}
	
	public void setSatelliteCount(int satelliteCount)
	{
		this.satelliteCount = satelliteCount;
	}
	
	public void setSpeed(int speed)
	{
		this.speed = speed;
	}
	
	public void setTriggerReason(BTEnumDef.MessageTriggerReason triggerReason)
	{
		this.triggerReason = triggerReason;
	}
	
	public void setTripDistance(double tripDistance)
	{
		this.tripDistance = tripDistance;
	}
	
	public void setTripIdlingTime(int tripIdlingTime)
	{
		this.tripIdlingTime = tripIdlingTime;
	}
	
	public void setVehicleOdometer(boolean vehicleOdometer)
	{
		this.vehicleOdometer = vehicleOdometer;
	}
	
	@Override
	public String toString()
	{
		// Prints fields in a different order from their declarations, with triggerReason after
		// satelliteCount, then appends the base event string.
		return "GPSEvent{" + "speed=" + speed + ", course=" + course + ", satelliteCount=" + satelliteCount + ", triggerReason=" + triggerReason + ", dilution=" + dilution + ", altitude=" + altitude + ", deviceSpeed=" + deviceSpeed + ", deviceMaxSpeed=" + deviceMaxSpeed + ", deviceAvgSpeed=" + deviceAvgSpeed + ", tripDistance=" + tripDistance + ", tripIdlingTime=" + tripIdlingTime + ", vehicleOdometer=" + vehicleOdometer + "} " + super.toString();
	}
}
