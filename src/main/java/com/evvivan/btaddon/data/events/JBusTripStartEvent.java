/*
 * Holds the vin string and integer protocol version reported at a J-Bus trip start, on top of the
 * EventInfo base.
 */
package com.evvivan.btaddon.data.events;

public class JBusTripStartEvent extends EventInfo
{
	private static final long serialVersionUID=-279100531034746749L;
	
	private String vin;

	private int protocolVersion;
	
	public int getProtocolVersion()
	{
		return protocolVersion;
	}

	public String getVin()
	{
		return this.vin;
	}

	public void setProtocolVersion(int protocolVersion)
	{
		this.protocolVersion=protocolVersion;		
	}
	
	public void setVin(String vin)
	{
		this.vin=vin;
	}

	@Override
	public String toString()
	{
		// Prints only vin, in quotes, before the base text; protocolVersion is not included.
		return "JBusTripStartEvent{" +
				"vin='" + vin + '\'' +
				"} " + super.toString();
	}
}
