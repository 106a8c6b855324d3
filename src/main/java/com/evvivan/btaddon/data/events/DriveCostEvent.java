/*
 * Adds two int values, a covered distance and an elapsed time, to the common event fields, with no
 * conversion or range check in the setters.
 */
package com.evvivan.btaddon.data.events;

public class DriveCostEvent extends EventInfo
{
	private static final long serialVersionUID = 5174008852218200443L;
	private int distanceCovered;
	private int timeElapsed;
	
	public DriveCostEvent()
	{
		super();
	}
	
	public int getDistanceCovered()
	{
		return distanceCovered;
	}
	
	public int getTimeElapsed()
	{
		return timeElapsed;
	}
	
	public void setDistanceCovered(int distanceCovered)
	{
		this.distanceCovered = distanceCovered;
	}
	
	public void setTimeElapsed(int timeElapsed)
	{
		this.timeElapsed = timeElapsed;
	}
	
	@Override
	public String toString()
	{
		// Base event fields print after this class's own.
		return "DriveCostEvent{" + "distanceCovered=" + distanceCovered + ", timeElapsed=" + timeElapsed + "} " + super.toString();
	}
}
