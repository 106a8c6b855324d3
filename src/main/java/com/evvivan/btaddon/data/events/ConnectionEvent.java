/*
 * Records a connection event on top of the common event fields: a raw int type, its own time,
 * time-zone offset and odometer, firmware and configuration version strings, and two flags. Fields
 * are filled one setter at a time after the no-argument constructor. Nothing checks that they
 * agree with the inherited eventTime, timeZoneOffset or odometer.
 */
package com.evvivan.btaddon.data.events;

import java.util.Date;

public class ConnectionEvent extends EventInfo
{
	private static final long serialVersionUID = -625030094556621227L;
	/**
	 * A plain int, so no enum restricts which values it may hold.
	 */
	private int connectEventType;
	/**
	 * Kept separate from the inherited eventTime. The setter stores the Date reference it is
	 * given, so later changes to that Date object show here.
	 */
	private Date connectEventTime;
	private int eventTimeZoneOffset;
	private String firmwareVersion;
	private String configVersion;
	private boolean vehicleOdometer;
	private boolean keyOnDisconnect;
	private int eventOdometer;
	
	public ConnectionEvent()
	{
		super();
	}
	
	public String getConfigVersion()
	{
		return configVersion;
	}
	
	public Date getConnectEventTime()
	{
		return connectEventTime;
	}
	
	public int getConnectEventType()
	{
		return connectEventType;
	}
	
	public int getEventOdometer()
	{
		return eventOdometer;
	}
	
	public int getEventTimeZoneOffset()
	{
		return eventTimeZoneOffset;
	}
	
	public String getFirmwareVersion()
	{
		return firmwareVersion;
	}
	
	public boolean isKeyOnDisconnect()
	{
		return keyOnDisconnect;
	}
	
	public boolean isVehicleOdometer()
	{
		return vehicleOdometer;
	}
	
	public void setConfigVersion(String configVersion)
	{
		this.configVersion = configVersion;
	}
	
	public void setConnectEventTime(Date connectEventTime)
	{
		this.connectEventTime = connectEventTime;
	}
	
	public void setConnectEventType(int connectEventType)
	{
		this.connectEventType = connectEventType;
	}
	
	public void setEventOdometer(int eventOdometer)
	{
		this.eventOdometer = eventOdometer;
	}
	
	public void setEventTimeZoneOffset(int eventTimeZoneOffset)
	{
		this.eventTimeZoneOffset = eventTimeZoneOffset;
	}
	
	public void setFirmwareVersion(String firmwareVersion)
	{
		this.firmwareVersion = firmwareVersion;
	}
	
	public void setKeyOnDisconnect(boolean keyOnDisconnect)
	{
		this.keyOnDisconnect = keyOnDisconnect;
	}
	
	public void setVehicleOdometer(boolean vehicleOdometer)
	{
		this.vehicleOdometer = vehicleOdometer;
	}
	
	@Override
	public String toString()
	{
		// String fields are wrapped in single quotes, so a null version prints as 'null'. Base
		// fields follow after the brace.
		return "ConnectionEvent{" + "connectEventType=" + connectEventType + ", connectEventTime=" + connectEventTime + ", eventTimeZoneOffset=" + eventTimeZoneOffset + ", firmwareVersion='" + firmwareVersion + '\'' + ", configVersion='" + configVersion + '\'' + ", vehicleOdometer=" + vehicleOdometer + ", keyOnDisconnect=" + keyOnDisconnect + ", eventOdometer=" + eventOdometer + "} " + super.toString();
	}
}
