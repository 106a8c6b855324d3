/*
 * Adds an initial speed, a final speed and a maximum acceleration, all ints, to the common event
 * fields.
 */
package com.evvivan.btaddon.data.events;

public class HardAccelerationEvent extends EventInfo
{
	private static final long serialVersionUID = -5303707104847914143L;
	/**
	 * Defaults to 0, as do the other two fields, until a setter is called.
	 */
	private int initialSpeed;
	private int finalSpeed;
	/**
	 * Stored as given rather than computed from the two speeds.
	 */
	private int maxAcceleration;
	
	public HardAccelerationEvent()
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
	
	public int getMaxAcceleration()
	{
		return maxAcceleration;
	}
	
	public void setFinalSpeed(int finalSpeed)
	{
		this.finalSpeed = finalSpeed;
	}
	
	public void setInitialSpeed(int initialSpeed)
	{
		this.initialSpeed = initialSpeed;
	}
	
	public void setMaxAcceleration(int maxAcceleration)
	{
		this.maxAcceleration = maxAcceleration;
	}
	
	@Override
	public String toString()
	{
		// Base event fields print after these three values.
		return "HardAccelerationEvent{" + "initialSpeed=" + initialSpeed + ", finalSpeed=" + finalSpeed + ", maxAcceleration=" + maxAcceleration + "} " + super.toString();
	}
}
