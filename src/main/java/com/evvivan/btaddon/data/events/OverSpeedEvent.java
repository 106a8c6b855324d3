/*
 * Describes one over-speed episode on top of the EventInfo base: where and when it started, the
 * odometer at start, its duration, peak and average speed, distance covered and a type byte.
 * Location and time are object references that stay null until set, while the numbers default to
 * 0, except overSpeedType. Setters store values unchecked, and getters return the stored objects
 * themselves.
 */
package com.evvivan.btaddon.data.events;

import com.evvivan.btaddon.data.LatLong;

import java.util.Date;

public class OverSpeedEvent extends EventInfo {
    private static final long serialVersionUID = -1363099847596185147L;
    /**
     * Starts at 1 rather than 0, so an event built without calling setOverSpeedType still reports
     * type 1.
     */
    private byte overSpeedType = 1;
    private LatLong startLocation;
    private Date startTime;
    private int startOdometer;
    private int overSpeedingDuration;
    private int peakSpeed;
    private int averageSpeed;
    private double distance;

    public int getAverageSpeed() {
        return averageSpeed;
    }

    public double getDistance() {
        return distance;
    }

    public byte getOverSpeedType() {
        return overSpeedType;
    }

    public int getOverSpeedingDuration() {
        return overSpeedingDuration;
    }

    public int getPeakSpeed() {
        return peakSpeed;
    }

    public LatLong getStartLocation() {
        return startLocation;
    }

    public int getStartOdometer() {
        return startOdometer;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setAverageSpeed(int averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setOverSpeedType(byte overSpeedType) {
        this.overSpeedType = overSpeedType;
    }

    public void setOverSpeedingDuration(int overSpeedingDuration) {
        this.overSpeedingDuration = overSpeedingDuration;
    }

    public void setPeakSpeed(int peakSpeed) {
        this.peakSpeed = peakSpeed;
    }

    /**
     * Stores the given LatLong by reference, and setStartTime does the same with its Date, so
     * later changes to a Date passed in alter this event.
     */
    public void setStartLocation(LatLong startLocation) {
        this.startLocation = startLocation;
    }

    public void setStartOdometer(int startOdometer) {
        this.startOdometer = startOdometer;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // Prints overSpeedType last, after distance, although it is declared first.
        return "OverSpeedEvent{" +
                "startLocation=" + startLocation +
                ", startTime=" + startTime +
                ", startOdometer=" + startOdometer +
                ", overSpeedingDuration=" + overSpeedingDuration +
                ", peakSpeed=" + peakSpeed +
                ", averageSpeed=" + averageSpeed +
                ", distance=" + distance +
                ", overSpeedType=" + overSpeedType +
                "} " + super.toString();
    }
}
