/*
 * Holds the same three int fields as HardAccelerationEvent but does not extend it, so an
 * instanceof check for one type never matches the other.
 */
package com.evvivan.btaddon.data.events;

public class HardAccelerationWithAccelerometer extends EventInfo
{
	private static final long serialVersionUID = -3064848957047605937L;
	private int initialSpeed;
	private int finalSpeed;
	/**
	 * Stored as given rather than derived from initialSpeed and finalSpeed.
	 */
	private int maxAcceleration;
	
	public HardAccelerationWithAccelerometer()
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
		// Only the class name prefix distinguishes this output from HardAccelerationEvent's.
		return "HardAccelerationWithAccelerometer{" + "initialSpeed=" + initialSpeed + ", finalSpeed=" + finalSpeed + ", maxAcceleration=" + maxAcceleration + "} " + super.toString();
	}
}
