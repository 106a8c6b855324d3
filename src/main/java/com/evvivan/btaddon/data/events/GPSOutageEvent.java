/*
 * Adds the last known location, the outage start time, its own odometer reading, a raw int type
 * and a duration to the common event fields.
 */
package com.evvivan.btaddon.data.events;

import com.evvivan.btaddon.data.LatLong;

import java.util.Date;

public class GPSOutageEvent extends EventInfo
{
	private static final long serialVersionUID = 7186732917706857217L;
	/**
	 * Separate from the inherited location, so either may be null independently.
	 */
	private LatLong lastLocation;
	/**
	 * Separate from the inherited eventTime. The setter keeps the caller's Date reference.
	 */
	private Date startTime;
	/**
	 * Distinct from the inherited odometer, which this class does not override, so both can hold
	 * different values.
	 */
	private int eventOdometer;
	private int outageEventType;
	private int outageDuration;
	
	public GPSOutageEvent()
	{
		super();
	}
	
	public int getEventOdometer()
	{
		return eventOdometer;
	}
	
	public LatLong getLastLocation()
	{
		return lastLocation;
	}
	
	public int getOutageDuration()
	{
		return outageDuration;
	}
	
	public int getOutageEventType()
	{
		return outageEventType;
	}
	
	public Date getStartTime()
	{
		return startTime;
	}
	
	public void setEventOdometer(int eventOdometer)
	{
		this.eventOdometer = eventOdometer;
	}
	
	public void setLastLocation(LatLong lastLocation)
	{
		this.lastLocation = lastLocation;
	}
	
	public void setOutageDuration(int outageDuration)
	{
		this.outageDuration = outageDuration;
	}
	
	public void setOutageEventType(int outageEventType)
	{
		this.outageEventType = outageEventType;
	}
	
	public void setStartTime(Date startTime)
	{
		this.startTime = startTime;
	}
	
	@Override
	public String toString()
	{
		return "GPSOutageEvent{" + "lastLocation=" + lastLocation + ", startTime=" + startTime + ", eventOdometer=" + eventOdometer + ", outageEventType=" + outageEventType + ", outageDuration=" + outageDuration + "} " + super.toString();
	}
}
