/*
 * Forms the shared base for the event classes that extend it: time, type, time-zone offset, trip
 * number, protocol, fix quality, trip state, location and odometer. Subclasses call its
 * no-argument constructor, add their own fields and setters, and append this class's toString to
 * theirs. Because it is Serializable, every field a subclass adds must also be serializable for an
 * instance to be written out.
 */
package com.evvivan.btaddon.data.events;

import com.evvivan.btaddon.data.LatLong;
import com.evvivan.btaddon.utils.BTEnumDef;
import com.evvivan.btaddon.utils.BTEventID;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializing an instance with a non-null location needs LatLong to be Serializable as well.
 * Otherwise writing fails with NotSerializableException.
 */
public class EventInfo implements Serializable
{
	private static final long serialVersionUID = -416996938529663949L;
	private Date eventTime;
	private BTEventID eventType;
	private int timeZoneOffset;
	private int tripNumber;
	private BTEnumDef.VehicleProtocol vehicleProtocolId;
	private BTEnumDef.FixQuality fixQuality;
	private BTEnumDef.TripState tripState;
	private LatLong location;
	private int odometer;
	
	/**
	 * Leaves object fields null and ints zero, so a reader must handle a missing eventType or
	 * location.
	 */
	public EventInfo()
	{
	}
	
	public Date getEventTime()
	{
		return eventTime;
	}
	
	public BTEventID getEventType()
	{
		return eventType;
	}
	
	public BTEnumDef.FixQuality getFixQuality()
	{
		return fixQuality;
	}
	
	public LatLong getLocation()
	{
		return location;
	}
	
	public int getOdometer()
	{
		return odometer;
	}
	
	public int getTimeZoneOffset()
	{
		return timeZoneOffset;
	}
	
	public int getTripNumber()
	{
		return tripNumber;
	}
	
	public BTEnumDef.TripState getTripState()
	{
		return tripState;
	}
	
	public BTEnumDef.VehicleProtocol getVehicleProtocolId()
	{
		return vehicleProtocolId;
	}
	
	public void setEventTime(Date eventTime)
	{
		this.eventTime = eventTime;
	}
	
	public void setEventType(BTEventID eventType)
	{
		this.eventType = eventType;
	}
	
	public void setFixQuality(BTEnumDef.FixQuality fixQuality)
	{
		this.fixQuality = fixQuality;
	}
	
	public void setLocation(LatLong location)
	{
		this.location = location;
	}
	
	public void setOdometer(int odometer)
	{
		this.odometer = odometer;
	}
	
	public void setTimeZoneOffset(int timeZoneOffset)
	{
		this.timeZoneOffset = timeZoneOffset;
	}
	
	public void setTripNumber(int tripNumber)
	{
		this.tripNumber = tripNumber;
	}
	
	public void setTripState(BTEnumDef.TripState tripState)
	{
		this.tripState = tripState;
	}
	
	public void setVehicleProtocolId(BTEnumDef.VehicleProtocol vehicleProtocolId)
	{
		this.vehicleProtocolId = vehicleProtocolId;
	}
	
	@Override
	public String toString()
	{
		// Reads its fields directly rather than through getters, so a subclass that overrides a
		// getter does not change what prints here.
		return "EventInfo{" + "eventTime=" + eventTime + ", eventType=" + eventType + ", timeZoneOffset=" + timeZoneOffset + ", tripNumber=" + tripNumber + ", location=" + location + ", odometer=" + odometer + ", tripState=" + tripState + ", vehicleProtocolId=" + vehicleProtocolId + ", fixQuality=" + fixQuality + '}';
	}
}
