package com.evvivan.btaddon.data.events;

import java.util.List;

/**
 * A class for holding pending 'diagnostic trouble code' information.
 */
public class PendingDTCEvent extends EventInfo {
	private static final long serialVersionUID = 6624523922765000669L;
	/**
	 * dtcCount is not derived from dtcRecords. The two are set separately and may disagree, and
	 * the list stays null until set.
	 */
	private int dtcCount;
	private List<DTCRecord> dtcRecords;

	/**
	 * Gets count of pending diagnostic trouble codes.
	 *
	 * @return the diagnostic trouble code count
	 */
	public int getDtcCount() {
		return dtcCount;
	}

	/**
	 * Getter for list of pending diagnostic trouble code records.
	 *
	 * @return the diagnostic trouble code records
	 */
	public List<DTCRecord> getDtcRecords() {
		return dtcRecords;
	}

	/**
	 * Sets count of pending diagnostic trouble codes.
	 *
	 * @param dtcCount count of pending diagnostic trouble codes.
	 */
	public void setDtcCount(int dtcCount) {
		this.dtcCount = dtcCount;
	}

	/**
	 * Sets list of pending diagnostic trouble code records.
	 *
	 * @param dtcRecords list of pending diagnostic trouble code records.
	 */
	public void setDtcRecords(List<DTCRecord> dtcRecords) {
		this.dtcRecords = dtcRecords;
	}

	@Override
	public String toString() {
		return "PendingDTCEvent{dtcCount=" + dtcCount + ", dtcRecords=" + dtcRecords + "} "
				+ super.toString();
	}
}
