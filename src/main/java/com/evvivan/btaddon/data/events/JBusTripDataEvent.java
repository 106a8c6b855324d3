/*
 * Carries one J-Bus trip data sample: a protocol id, a list of JBusDataSpn values with a separate
 * count, and an optional GPS fix made of latitude, longitude, accuracy, fix time, satellite count,
 * cog and hdop. The GPS numbers are boxed, so they stay null until set, and a reader can tell a
 * missing fix from a zero reading. The setters take primitives, so once a GPS field is set it
 * cannot be put back to null through them.
 */
package com.evvivan.btaddon.data.events;

import com.evvivan.btaddon.utils.JBusDataSpn;

import java.util.Date;
import java.util.List;

public class JBusTripDataEvent extends EventInfo {
	private static final long serialVersionUID = -3382244252996310566L;
	private int protocolId;
	/**
	 * Stored independently of spnList; nothing here checks that it matches spnList.size().
	 */
	private int spnCount;
	private List<JBusDataSpn> spnList;
	private Double latitude;
	private Double longitude;
	private Double gpsAccuracy;
	private Date gpsFixTime;
	private Integer satelliteCount;
	private Double cog;
	private Double hdop;

	/**
	 * Returns null when setCog was never called, and unboxing that result into a double throws
	 * NullPointerException; the other boxed getters behave the same way.
	 */
	public Double getCog() {
		return cog;
	}

	public Double getGpsAccuracy() {
		return gpsAccuracy;
	}

	public Date getGpsFixTime() {
		return gpsFixTime;
	}

	public Double getHdop() {
		return hdop;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public int getProtocolId() {
		return protocolId;
	}

	public Integer getSatelliteCount() {
		return satelliteCount;
	}

	public int getSpnCount() {
		return spnCount;
	}

	public List<JBusDataSpn> getSpnList() {
		return spnList;
	}

	public void setCog(double cog) {
		this.cog = cog;
	}

	public void setGpsAccuracy(double gpsAccuracy) {
		this.gpsAccuracy = gpsAccuracy;
	}

	public void setGpsFixTime(Date gpsFixTime) {
		this.gpsFixTime = gpsFixTime;
	}

	public void setHdop(double hdop) {
		this.hdop = hdop;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setProtocolId(int protocolId) {
		this.protocolId = protocolId;
	}

	public void setSatelliteCount(int satelliteCount) {
		this.satelliteCount = satelliteCount;
	}

	public void setSpnCount(int spnCount) {
		this.spnCount = spnCount;
	}

	public void setSpnList(List<JBusDataSpn> spnList) {
		this.spnList = spnList;
	}

	@Override
	public String toString() {
		return "JBusTripDataEvent{" +
				"protocolId=" + protocolId +
				", spnCount=" + spnCount +
				", spnList=" + spnList +
				", latitude=" + latitude +
				", longitude=" + longitude +
				", gpsAccuracy=" + gpsAccuracy +
				", gpsFixTime=" + gpsFixTime +
				", satelliteCount=" + satelliteCount +
				", cog=" + cog +
				", hdop=" + hdop +
				"} " + super.toString();
	}
}
