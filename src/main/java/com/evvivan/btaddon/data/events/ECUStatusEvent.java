/*
 * Adds an ECU identifier string and a flag for stopped data transmission to the common event
 * fields.
 */
package com.evvivan.btaddon.data.events;

public class ECUStatusEvent extends EventInfo
{
	private static final long serialVersionUID = 5208243952638625181L;
	private String ecuID;
	/**
	 * Defaults to false on construction until setDataTransmissionStopped is called.
	 */
	private boolean dataTransmissionStopped;
	
	public ECUStatusEvent()
	{
		super();
	}
	
	public String getEcuID()
	{
		return ecuID;
	}
	
	public boolean isDataTransmissionStopped()
	{
		return dataTransmissionStopped;
	}
	
	public void setDataTransmissionStopped(boolean dataTransmissionStopped)
	{
		this.dataTransmissionStopped = dataTransmissionStopped;
	}
	
	public void setEcuID(String ecuID)
	{
		this.ecuID = ecuID;
	}

	@Override
	public String toString()
	{
		// The identifier prints in quotes, and the base fields follow.
		return "ECUStatusEvent{" + "ecuID='" + ecuID + '\'' + ", dataTransmissionStopped=" + dataTransmissionStopped + "} " + super.toString();
	}
}
