/*
 * Holds eight readings attached to a MIL report on top of the EventInfo base: status and DTC
 * count, MIL and code-clear distances and times as ints, and trip distance and device trip time as
 * doubles. Setters store each value unchecked, so every field reads 0 or 0.0 until set.
 */
package com.evvivan.btaddon.data.events;

public class MILEvent extends EventInfo
{
	private static final long serialVersionUID=-6486434776635014155L;
	
	private int milStatus;

	private int dtcCount;

	private int milDistance;
	
	private int codeClearDistance;

	private double tripDistance;
	
	private int milTime;

	private int codeClearTime;
	
	private double deviceTripTime;

	public int getCodeClearDistance()
	{
		return codeClearDistance;
	}

	public int getCodeClearTime()
	{
		return this.codeClearTime;
	}

	public double getDeviceTripTime()
	{
		return deviceTripTime;
	}

	public int getDtcCount()
	{
		return this.dtcCount;
	}

	public int getMilDistance()
	{
		return milDistance;
	}
	
	public int getMilStatus()
	{
		return this.milStatus;
	}

	public int getMilTime()
	{
		return this.milTime;
	}

	public double getTripDistance()
	{
		return tripDistance;
	}

	public void setCodeClearDistance(int codeClearDistance)
	{
		this.codeClearDistance=codeClearDistance;
	}
	
	/**
	 * The parameter is named codeClearSeconds but lands in codeClearTime unchanged, and
	 * getCodeClearTime returns it as stored.
	 */
	public void setCodeClearTime(int codeClearSeconds)
	{
		this.codeClearTime=codeClearSeconds;
	}

	public void setDeviceTripTime(double deviceTripTime)
	{
		this.deviceTripTime=deviceTripTime;
	}

	public void setDtcCount(int dtcCount)
	{
		this.dtcCount=dtcCount;
	}

	public void setMilDistance(int milDistance)
	{
		this.milDistance=milDistance;		
	}

	public void setMilStatus(int milStatus)
	{
		this.milStatus=milStatus;
	}

	/**
	 * Same pattern: milSeconds is stored in milTime with no conversion.
	 */
	public void setMilTime(int milSeconds)
	{
		this.milTime=milSeconds;
	}

	public void setTripDistance(double tripDistance)
	{
		this.tripDistance=tripDistance;
	}

	@Override
	public String toString()
	{
		// Prints fields in declaration order; the doubles show with a decimal point, so a trip
		// distance of 12 prints as tripDistance=12.0.
		return "MILEvent{" +
				"milStatus=" + milStatus +
				", dtcCount=" + dtcCount +
				", milDistance=" + milDistance +
				", codeClearDistance=" + codeClearDistance +
				", tripDistance=" + tripDistance +
				", milTime=" + milTime +
				", codeClearTime=" + codeClearTime +
				", deviceTripTime=" + deviceTripTime +
				"} " + super.toString();
	}
}
