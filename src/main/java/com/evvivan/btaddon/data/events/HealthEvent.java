/*
 * Carries one fault report on top of the EventInfo base: integer id, group, recovery action and
 * type codes plus a list of DTCRecord entries. Setters store values without checks, so the ints
 * read 0 and the list reads null until set.
 */
package com.evvivan.btaddon.data.events;

import java.util.List;

public class HealthEvent extends EventInfo {
	private static final long serialVersionUID = 3839261171220223088L;
	private int faultId;
	private int faultGroup;
	private int faultRecoveryAction;
	private int faultType;
	private List<DTCRecord> faultInformation;

	public int getFaultGroup() {
		return faultGroup;
	}

	public int getFaultId() {
		return faultId;
	}

	public List<DTCRecord> getFaultInformation() {
		return faultInformation;
	}

	public int getFaultRecoveryAction() {
		return faultRecoveryAction;
	}

	public int getFaultType() {
		return faultType;
	}

	public void setFaultGroup(int faultGroup) {
		this.faultGroup = faultGroup;
	}

	public void setFaultId(int faultId) {
		this.faultId = faultId;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show up
	 * here and in toString.
	 */
	public void setFaultInformation(List<DTCRecord> faultInformation) {
		this.faultInformation = faultInformation;
	}

	public void setFaultRecoveryAction(int faultRecoveryAction) {
		this.faultRecoveryAction = faultRecoveryAction;
	}

	public void setFaultType(int faultType) {
		this.faultType = faultType;
	}

	@Override
	public String toString() {
		return "HealthEvent{" +
				"faultId=" + faultId +
				", faultGroup=" + faultGroup +
				", faultRecoveryAction=" + faultRecoveryAction +
				", faultType=" + faultType +
				", faultInformation=" + faultInformation +
				"} " + super.toString();
	}
}
