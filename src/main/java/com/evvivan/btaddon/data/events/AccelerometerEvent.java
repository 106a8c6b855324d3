/*
 * Extends the shared event record with an accelerometer event type, a trigger value and a maximum
 * value. The two values are stored as short, so callers holding int readings must narrow them
 * before calling the setters.
 */
package com.evvivan.btaddon.data.events;

import com.evvivan.btaddon.utils.BTEnumDef;

public class AccelerometerEvent extends EventInfo
{
	private static final long serialVersionUID = -492243389862155618L;
	private BTEnumDef.AccelerometerEventType accelerometerEventType;
	private short triggerValue;
	private short maxValue;
	
	public AccelerometerEvent()
	{
		super();
	}
	
	public BTEnumDef.AccelerometerEventType getAccelerometerEventType()
	{
		return accelerometerEventType;
	}
	
	public short getMaxValue()
	{
		return maxValue;
	}
	
	public short getTriggerValue()
	{
		return triggerValue;
	}
	
	public void setAccelerometerEventType(BTEnumDef.AccelerometerEventType accelerometerEventType)
	{
		this.accelerometerEventType = accelerometerEventType;
	}
	
	public void setMaxValue(short maxValue)
	{
		this.maxValue = maxValue;
	}
	
	public void setTriggerValue(short triggerValue)
	{
		this.triggerValue = triggerValue;
	}
	
	@Override
	public String toString()
	{
		// Appends the base EventInfo string after the closing brace, so one line shows both these
		// fields and the common event fields.
		return "AccelerometerEvent{" + "accelerometerEventType=" + accelerometerEventType + ", triggerValue=" + triggerValue + ", maxValue=" + maxValue + "} " + super.toString();
	}
}
