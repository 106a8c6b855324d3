/*
 * Adds a geofence event type and a fence name to the common event fields.
 */
package com.evvivan.btaddon.data.events;

import com.evvivan.btaddon.utils.BTEnumDef;

public class GeoFenceEvent extends EventInfo
{
	/**
	 * Keeping this value fixed lets previously serialized instances still be read. Changing it
	 * makes them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 8694294916231590064L;
	private BTEnumDef.GeoFenceEventType geoFenceType;
	private String fenceName;
	
	public GeoFenceEvent()
	{
		super();
	}
	
	public String getFenceName()
	{
		return fenceName;
	}
	
	public BTEnumDef.GeoFenceEventType getGeoFenceType()
	{
		return geoFenceType;
	}
	
	public void setFenceName(String fenceName)
	{
		this.fenceName = fenceName;
	}
	
	public void setGeoFenceType(BTEnumDef.GeoFenceEventType geoFenceType)
	{
		this.geoFenceType = geoFenceType;
	}
	
	@Override
	public String toString()
	{
		// The fence name prints in single quotes, and the base fields follow.
		return "GeoFenceEvent{" + "geoFenceType=" + geoFenceType + ", fenceName='" + fenceName + '\'' + "} " + super.toString();
	}
}
