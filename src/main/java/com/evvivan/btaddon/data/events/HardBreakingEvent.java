/*
 * Carries the initial speed, final speed and maximum braking value of one hard-braking event as
 * plain integers on top of the EventInfo base; setters store values unchecked and unset fields
 * read as 0.
 */
package com.evvivan.btaddon.data.events;

public class HardBreakingEvent extends EventInfo {
	private static final long serialVersionUID = -877719005891750931L;
	private int finalSpeed;
	private int initialSpeed;
	private int maxBreaking;

	public int getFinalSpeed() {
		return finalSpeed;
	}

	public int getInitialSpeed() {
		return initialSpeed;
	}

	public int getMaxBreaking() {
		return maxBreaking;
	}

	public void setFinalSpeed(int finalSpeed) {
		this.finalSpeed = finalSpeed;
	}

	public void setInitialSpeed(int initialSpeed) {
		this.initialSpeed = initialSpeed;
	}

	public void setMaxBreaking(int maxBreaking) {
		this.maxBreaking = maxBreaking;
	}

	@Override
	public String toString() {
		// Lists initialSpeed before finalSpeed, unlike the field order, and appends the base class
		// text after the closing brace.
		return "HardBreakingEvent{" +
				"initialSpeed=" + initialSpeed +
				", finalSpeed=" + finalSpeed +
				", maxBreaking=" + maxBreaking +
				"} " + super.toString();
	}
}
