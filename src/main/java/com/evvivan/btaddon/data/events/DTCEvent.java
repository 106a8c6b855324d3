/*
 * Groups a MIL status, a count and a list of DTCRecord entries on top of the common event fields.
 */
package com.evvivan.btaddon.data.events;

import java.util.List;

public class DTCEvent extends EventInfo
{
	private static final long serialVersionUID = 5924949619696159078L;
	private int milStatus;
	/**
	 * Set on its own rather than derived from dtcRecords.size(), so the count and the list can
	 * differ.
	 */
	private int dtcCount;
	private List<DTCRecord> dtcRecords;
	
	public DTCEvent()
	{
		super();
	}

	public int getDtcCount()
	{
		return dtcCount;
	}

	public List<DTCRecord> getDtcRecords()
	{
		return dtcRecords;
	}

	public int getMilStatus()
	{
		return milStatus;
	}

	public void setDtcCount(int dtcCount)
	{
		this.dtcCount = dtcCount;
	}

	public void setDtcRecords(List<DTCRecord> dtcRecords)
	{
		this.dtcRecords = dtcRecords;
	}

	public void setMilStatus(int milStatus)
	{
		this.milStatus = milStatus;
	}

    @Override
    public String toString()
    {
        // The list prints through each DTCRecord's toString, or as null when unset.
        return "DTCEvent{" + "milStatus=" + milStatus + ", dtcCount=" + dtcCount + ", dtcRecords=" + dtcRecords + "} " + super.toString();
    }
}
