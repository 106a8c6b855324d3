/*
 * Wraps one OBD data item on top of the EventInfo base: an integer PID, a data type, a declared
 * size and a raw byte array.
 */
package com.evvivan.btaddon.data.events;

import java.util.Arrays;

public class OBDMessage extends EventInfo {
	private static final long serialVersionUID = 5889556187728174053L;
	private int PID;
	private int dataType;
	private int dataSize;
	private byte[] data;

	public byte[] getData() {
		return data;
	}

	public int getDataSize() {
		return dataSize;
	}

	public int getDataType() {
		return dataType;
	}

	public int getPID() {
		return PID;
	}

	/**
	 * Keeps the caller's array, not a copy, and does not check its length against dataSize.
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	public void setDataSize(int dataSize) {
		this.dataSize = dataSize;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setPID(int pID) {
		PID = pID;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the bytes as signed values, e.g. [1, -2], or null if no array was
		// set.
		return "OBDMessage{" +
				"PID=" + PID +
				", dataType=" + dataType +
				", dataSize=" + dataSize +
				", data=" + Arrays.toString(data) +
				"} " + super.toString();
	}
}
