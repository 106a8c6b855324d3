/*
 * Adds an initial speed, a final speed and a maximum braking value, all ints, to the common event
 * fields.
 */
package com.evvivan.btaddon.data.events;

public class HardBrakingWithAccelerometer extends EventInfo
{
	private static final long serialVersionUID = 805871504241558630L;
	private int initialSpeed;
	private int finalSpeed;
	/**
	 * Stored as given. Nothing here derives it from the two speeds or checks that finalSpeed is
	 * below initialSpeed.
	 */
	private int maxBraking;
	
	public HardBrakingWithAccelerometer()
	{
		super();
	}
	
	public int getFinalSpeed()
	{
		return finalSpeed;
	}
	
	public int getInitialSpeed()
	{
		return initialSpeed;
	}
	
	public int getMaxBraking()
	{
		return maxBraking;
	}
	
	public void setFinalSpeed(int finalSpeed)
	{
		this.finalSpeed = finalSpeed;
	}
	
	public void setInitialSpeed(int initialSpeed)
	{
		this.initialSpeed = initialSpeed;
	}
	
	public void setMaxBraking(int maxBraking)
	{
		this.maxBraking = maxBraking;
	}
	
	@Override
	public String toString()
	{
		// Base event fields print after these three values.
		return "HardBrakingWithAccelerometer{" + "initialSpeed=" + initialSpeed + ", finalSpeed=" + finalSpeed + ", maxBraking=" + maxBraking + "} " + super.toString();
	}
}
