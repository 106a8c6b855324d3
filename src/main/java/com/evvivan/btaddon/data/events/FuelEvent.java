/*
 * Adds a raw int fuel event type, previous and current fuel levels, and a cumulative consumed
 * amount to the common event fields.
 */
package com.evvivan.btaddon.data.events;

public class FuelEvent extends EventInfo
{
	private static final long serialVersionUID = 1467773546314918668L;
	private int fuelEventType;
	/**
	 * Both levels are stored as given, and no change between them is computed here, so a reader
	 * must take any difference.
	 */
	private int prevFuelLevel;
	private int currentFuelLevel;
	/**
	 * The only double here, while the levels are ints.
	 */
	private double cumulativeFuelConsumed;
	
	public FuelEvent()
	{
		super();
	}
	
	public double getCumulativeFuelConsumed()
	{
		return cumulativeFuelConsumed;
	}
	
	public int getCurrentFuelLevel()
	{
		return currentFuelLevel;
	}
	
	public int getFuelEventType()
	{
		return fuelEventType;
	}
	
	public int getPrevFuelLevel()
	{
		return prevFuelLevel;
	}
	
	public void setCumulativeFuelConsumed(double cumulativeFuelConsumed)
	{
		this.cumulativeFuelConsumed = cumulativeFuelConsumed;
	}
	
	public void setCurrentFuelLevel(int currentFuelLevel)
	{
		this.currentFuelLevel = currentFuelLevel;
	}
	
	public void setFuelEventType(int fuelEventType)
	{
		this.fuelEventType = fuelEventType;
	}
	
	public void setPrevFuelLevel(int prevFuelLevel)
	{
		this.prevFuelLevel = prevFuelLevel;
	}
	
	@Override
	public String toString()
	{
		// Base event fields print after these four values.
		return "FuelEvent{" + "fuelEventType=" + fuelEventType + ", prevFuelLevel=" + prevFuelLevel + ", currentFuelLevel=" + currentFuelLevel + ", cumulativeFuelConsumed=" + cumulativeFuelConsumed + "} " + super.toString();
	}
}
