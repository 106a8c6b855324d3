/*
 * Adds where and when an outage began, the odometer at its start, and the outage distance and
 * duration to the common event fields.
 */
package com.evvivan.btaddon.data.events;

import com.evvivan.btaddon.data.LatLong;

import java.util.Date;

public class GSMOutageEvent extends EventInfo
{
	private static final long serialVersionUID = -8976083171280410370L;
	private LatLong startLocation;
	/**
	 * Kept separate from the inherited eventTime.
	 */
	private Date startTime;
	/**
	 * Stored apart from the inherited odometer, and outageDistance is not computed from the two.
	 */
	private int startOdometer;
	/**
	 * Set directly by the caller, and nothing derives it from startLocation or startOdometer.
	 */
	private int outageDistance;
	private int outageDuration;
	
	public GSMOutageEvent()
	{
		super();
	}
	
	public int getOutageDistance()
	{
		return outageDistance;
	}
	
	public int getOutageDuration()
	{
		return outageDuration;
	}
	
	public LatLong getStartLocation()
	{
		return startLocation;
	}
	
	public int getStartOdometer()
	{
		return startOdometer;
	}
	
	public Date getStartTime()
	{
		return startTime;
	}
	
	public void setOutageDistance(int outageDistance)
	{
		this.outageDistance = outageDistance;
	}
	
	public void setOutageDuration(int outageDuration)
	{
		this.outageDuration = outageDuration;
	}
	
	public void setStartLocation(LatLong startLocation)
	{
		this.startLocation = startLocation;
	}
	
	public void setStartOdometer(int startOdometer)
	{
		this.startOdometer = startOdometer;
	}
	
	public void setStartTime(Date startTime)
	{
		this.startTime = startTime;
	}
	
	@Override
	public String toString()
	{
		// Prints startLocation through LatLong's toString, or null when unset, then the base
		// fields.
		return "GSMOutageEvent{" + "startLocation=" + startLocation + ", startTime=" + startTime + ", startOdometer=" + startOdometer + ", outageDistance=" + outageDistance + ", outageDuration=" + outageDuration + "} " + super.toString();
	}
}
