/*
 * Adds a VIN, firmware and configuration version strings, an odometer flag and its own odometer to
 * the common event fields.
 */
package com.evvivan.btaddon.data.events;

public class FirstPluginEvent extends EventInfo
{
	private static final long serialVersionUID = -7401859926289507546L;
	private String VIN;
	private String firmwareVersion;
	private String cfgVersion;
	private boolean vehicleOdometer;
	/**
	 * Shadows the private odometer in EventInfo. The overridden getter and setter use this field,
	 * so the base field stays 0.
	 */
	private int odometer;
	
	public FirstPluginEvent()
	{
		super();
	}
	
	public String getCfgVersion()
	{
		return cfgVersion;
	}
	
	public String getFirmwareVersion()
	{
		return firmwareVersion;
	}
	
	@Override
	public int getOdometer()
	{
		return odometer;
	}
	
	public String getVIN()
	{
		return VIN;
	}
	
	public boolean isVehicleOdometer()
	{
		return vehicleOdometer;
	}
	
	public void setCfgVersion(String cfgVersion)
	{
		this.cfgVersion = cfgVersion;
	}
	
	public void setFirmwareVersion(String firmwareVersion)
	{
		this.firmwareVersion = firmwareVersion;
	}
	
	@Override
	public void setOdometer(int odometer)
	{
		this.odometer = odometer;
	}
	
	public void setVIN(String vin)
	{
		VIN = vin;
	}
	
	public void setVehicleOdometer(boolean vehicleOdometer)
	{
		this.vehicleOdometer = vehicleOdometer;
	}
	
	@Override
	public String toString()
	{
		// After setOdometer(1200), this part prints odometer=1200, while the appended base string
		// shows odometer=0 because EventInfo reads its own field.
		return "FirstPluginEvent{" + "VIN='" + VIN + '\'' + ", firmwareVersion='" + firmwareVersion + '\'' + ", cfgVersion='" + cfgVersion + '\'' + ", vehicleOdometer=" + vehicleOdometer + ", odometer=" + odometer + "} " + super.toString();
	}
}
