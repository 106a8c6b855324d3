/*
 * Mutable holder for device health values, filled field by field through setters with no parsing
 * of its own. Until a setter runs, string fields are null and counts are 0, and toString prints
 * them that way.
 */
package com.evvivan.btaddon.data.basic;

import java.io.Serializable;

public final class HealthInfo implements Serializable
{

    private String firmware;
    private String config;
    /**
     * Kept as text, so nothing checks that it is numeric or falls within a percentage range.
     */
    private String dataPercentage;
    /**
     * Plain int counts; the setters accept any value, including negatives, without checks.
     */
    private int    eventCounts;
    private int    tripCounts;
    /**
     * Stored exactly as passed, with no format check or normalisation of case or separators.
     */
    private String macAddress;

    public String getConfig()
    {
        return config;
    }

    public String getDataPercentage()
    {
        return dataPercentage;
    }

    public int getEventCounts()
    {
        return eventCounts;
    }

    public String getFirmware()
    {
        return firmware;
    }

    /**
     * @return the macAddress
     */
    public String getMacAddress()
    {
        return macAddress;
    }

    public int getTripCounts()
    {
        return tripCounts;
    }

    public void setConfig(String config)
    {
        this.config = config;
    }

    public void setDataPercentage(String dataPercentage)
    {
        this.dataPercentage = dataPercentage;
    }

    public void setEventCounts(int eventCounts)
    {
        this.eventCounts = eventCounts;
    }

    public void setFirmware(String firmware)
    {
        this.firmware = firmware;
    }

    /**
     * @param macAddress the macAddress to set
     */
    public void setMacAddress(String macAddress)
    {
        this.macAddress = macAddress;
    }

    public void setTripCounts(int tripCounts)
    {
        this.tripCounts = tripCounts;
    }

    @Override
    public String toString()
    {
        // String fields are wrapped in single quotes and the counts are not, so an unset field
        // prints as 'null' and an unset count as 0.
        return "HealthInfo{" +
                "firmware='" + firmware + '\'' +
                ", config='" + config + '\'' +
                ", dataPercentage='" + dataPercentage + '\'' +
                ", eventCounts=" + eventCounts +
                ", tripCounts=" + tripCounts +
                ", macAddress='" + macAddress + '\'' +
                '}';
    }
}
