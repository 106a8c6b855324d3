/*
 * Holds three boolean flags for a J-Bus trip end, isUnitMiles, isOdoCumulativeDistance and
 * isStoredGps, each false until its setter runs.
 */
package com.evvivan.btaddon.data.events;

public class JBusTripEndEvent extends EventInfo {
	private static final long serialVersionUID = 8445555399927690350L;
	private boolean isUnitMiles = false;

	private boolean isOdoCumulativeDistance = false;

	private boolean isStoredGps = false;

	public boolean isOdoCumulativeDistance() {
		return isOdoCumulativeDistance;
	}

	public boolean isStoredGps() {
		return isStoredGps;
	}

	public boolean isUnitMiles() {
		return isUnitMiles;
	}

	/**
	 * Setter names drop the 'is' prefix that the fields and getters keep, so
	 * setOdoCumulativeDistance pairs with isOdoCumulativeDistance, and JavaBeans tools see each
	 * pair as one boolean property.
	 */
	public void setOdoCumulativeDistance(boolean isOdoCumulativeDistance) {
		this.isOdoCumulativeDistance = isOdoCumulativeDistance;
	}

	public void setStoredGps(boolean isStoredGps) {
		this.isStoredGps = isStoredGps;
	}

	public void setUnitMiles(boolean isUnitMiles) {
		this.isUnitMiles = isUnitMiles;
	}

	@Override
	public String toString() {
		return "JBusTripEndEvent{" +
				"isOdoCumulativeDistance=" + isOdoCumulativeDistance +
				", isStoredGps=" + isStoredGps +
				", isUnitMiles=" + isUnitMiles +
				"} " + super.toString();
	}
}
