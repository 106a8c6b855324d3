/*
 * Holds one trouble-code entry, a message string and an int type, and serves as the element type
 * of DTCEvent's list.
 */
package com.evvivan.btaddon.data.events;

import java.io.Serializable;

/**
 * Implements Serializable directly rather than extending EventInfo, so it carries no event fields.
 */
public class DTCRecord implements Serializable
{
	private static final long serialVersionUID = 4377708020247923252L;
	private String dtcMessage;
	private int dtcType;
	
	public DTCRecord()
	{
	}
	
	public String getDtcMessage()
	{
		return dtcMessage;
	}
	
	public int getDtcType()
	{
		return dtcType;
	}
	
	public void setDtcMessage(String dtcMessage)
	{
		this.dtcMessage = dtcMessage;
	}
	
	public void setDtcType(int dtcType)
	{
		this.dtcType = dtcType;
	}
	
	@Override
	public String toString()
	{
		return "DTCRecord{" + "dtcMessage='" + dtcMessage + '\'' + ", dtcType=" + dtcType + '}';
	}
}
