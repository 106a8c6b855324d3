/*
 * Collects an end-of-trip summary on top of the EventInfo base: counts of hard acceleration, hard
 * braking, over-speeding and critical-speed events, the matching durations, trip and idle times,
 * running and idle totals, max and average speed, and distance, fuel and air amounts. Counts,
 * times and speeds are ints, while distance travelled, fuel consumed and consumed air are doubles.
 * Setters store each value unchecked and the class derives nothing, so no field, such as average
 * speed, is computed from the others.
 */
package com.evvivan.btaddon.data.events;

public class TripEndEvent extends EventInfo {
	private static final long serialVersionUID = -5014007396585527410L;
	private int hardAccelerationCount;
	/**
	 * Spelled hardBreakingCount, the same spelling HardBreakingEvent uses, and its getter and
	 * setter follow that spelling.
	 */
	private int hardBreakingCount;
	private int overSpeedingCount;
	private int overSpeedingDuration;
	private int tripDuration;
	private int tripIdleTime;
	private int maxSpeed;
	private int averageSpeed;
	private double distanceTravelled;
	private double fuelConsumed;
	/**
	 * Kept separate from tripDuration and tripIdleTime; nothing here relates the per-trip values
	 * to these running totals.
	 */
	private int cumulativeRunningTime;
	private int cumulativeIdleTime;
	/**
	 * Paired with criticalSpeedDuration in the same way overSpeedingCount pairs with
	 * overSpeedingDuration, and each is set and read on its own.
	 */
	private int criticalSpeedEventCounts;
	private int criticalSpeedDuration;
	private double consumedAir;

	public int getAverageSpeed() {
		return averageSpeed;
	}

	public double getConsumedAir() {
		return consumedAir;
	}

	public int getCriticalSpeedDuration() {
		return criticalSpeedDuration;
	}

	public int getCriticalSpeedEventCounts() {
		return criticalSpeedEventCounts;
	}

	public int getCumulativeIdleTime() {
		return cumulativeIdleTime;
	}

	public int getCumulativeRunningTime() {
		return cumulativeRunningTime;
	}

	public double getDistanceTravelled() {
		return distanceTravelled;
	}

	public double getFuelConsumed() {
		return fuelConsumed;
	}

	public int getHardAccelerationCount() {
		return hardAccelerationCount;
	}

	public int getHardBreakingCount() {
		return hardBreakingCount;
	}

	public int getMaxSpeed() {
		return maxSpeed;
	}

	public int getOverSpeedingCount() {
		return overSpeedingCount;
	}

	public int getOverSpeedingDuration() {
		return overSpeedingDuration;
	}

	public int getTripDuration() {
		return tripDuration;
	}

	public int getTripIdleTime() {
		return tripIdleTime;
	}


	/**
	 * The parameter is named tripSpeed but is stored as averageSpeed and read back through
	 * getAverageSpeed.
	 */
	public void setAverageSpeed(int tripSpeed) {
		this.averageSpeed = tripSpeed;
	}

	public void setConsumedAir(double consumedAir) {
		this.consumedAir = consumedAir;
	}

	public void setCriticalSpeedDuration(int criticalSpeedDuration) {
		this.criticalSpeedDuration = criticalSpeedDuration;
	}

	public void setCriticalSpeedEventCounts(int criticalSpeedEventCounts) {
		this.criticalSpeedEventCounts = criticalSpeedEventCounts;
	}

	public void setCumulativeIdleTime(int cumulativeIdleTime) {
		this.cumulativeIdleTime = cumulativeIdleTime;
	}

	public void setCumulativeRunningTime(int cumulativeRunningTime) {
		this.cumulativeRunningTime = cumulativeRunningTime;
	}

	public void setDistanceTravelled(double distanceTravelled) {
		this.distanceTravelled = distanceTravelled;
	}

	public void setFuelConsumed(double fuelConsumed) {
		this.fuelConsumed = fuelConsumed;
	}

	public void setHardAccelerationCount(int hardAccelerationCount) {
		this.hardAccelerationCount = hardAccelerationCount;
	}

	public void setHardBreakingCount(int hardBreakingCount) {
		this.hardBreakingCount = hardBreakingCount;
	}

	public void setMaxSpeed(int maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public void setOverSpeedingCount(int overSpeedingCount) {
		this.overSpeedingCount = overSpeedingCount;
	}

	public void setOverSpeedingDuration(int overSpeedingDuration) {
		this.overSpeedingDuration = overSpeedingDuration;
	}

	public void setTripDuration(int tripDuration) {
		this.tripDuration = tripDuration;
	}

	public void setTripIdleTime(int tripIdleTime) {
		this.tripIdleTime = tripIdleTime;
	}

	@Override
	public String toString() {
		// Fields print in declaration order, the ints as whole numbers and the three doubles with
		// a decimal point, e.g. distanceTravelled=15.5, before the base text.
		return "TripEndEvent{" +
				"hardAccelerationCount=" + hardAccelerationCount +
				", hardBreakingCount=" + hardBreakingCount +
				", overSpeedingCount=" + overSpeedingCount +
				", overSpeedingDuration=" + overSpeedingDuration +
				", tripDuration=" + tripDuration +
				", tripIdleTime=" + tripIdleTime +
				", maxSpeed=" + maxSpeed +
				", averageSpeed=" + averageSpeed +
				", distanceTravelled=" + distanceTravelled +
				", fuelConsumed=" + fuelConsumed +
				", cumulativeRunningTime=" + cumulativeRunningTime +
				", cumulativeIdleTime=" + cumulativeIdleTime +
				", criticalSpeedEventCounts=" + criticalSpeedEventCounts +
				", criticalSpeedDuration=" + criticalSpeedDuration +
				", consumedAir=" + consumedAir +
				"} " + super.toString();
	}
}
