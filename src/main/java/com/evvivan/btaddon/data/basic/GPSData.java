/*
 * Parses a comma-separated GPS message into position and motion values, choosing the field layout
 * by command id. The basic layout fills latitude, longitude and course. The advanced layout also
 * fills altitude, speed, hdop and satellite count.
 */
package com.evvivan.btaddon.data.basic;

import com.evvivan.btaddon.parsers.BTMessage;
import com.evvivan.btaddon.utils.BasicCommand;

import java.io.Serializable;

public class GPSData implements Serializable
{

    /**
     * -1 marks a value the message did not carry. It stays in every field for an unmatched command
     * id, and in altitude, speed, hdop and satelliteCount for the basic layout.
     */
    private double latitude    = -1;
    private double longitude   = -1;
    private double altitude    = -1;
    private double cog         = -1;
    private double speed       = -1;
    private double hdop        = -1;
    private int    satelliteCount = -1;

    public GPSData(BTMessage message)
    {
    	String data = new String(message.getData());
        // Too few fields raise ArrayIndexOutOfBoundsException, and a non-numeric field raises
        // NumberFormatException.
        String[] split = data.split(",");

        if (message.getCommandId() == BasicCommand.GPS_BASIC.getCommandId()) {
            // Coordinates arrive as integers scaled by ten million: "123456789" becomes
            // 12.3456789.
            latitude = Double.parseDouble(split[0]) / 10000000;
            longitude = Double.parseDouble(split[1]) / 10000000;
            // Course is scaled by one hundred thousand: "9000000" becomes 90.0.
            cog = Double.parseDouble(split[2]) / 100000;
        }
        else if (message.getCommandId() == BasicCommand.GPS_ADVANCED.getCommandId()) {
            latitude = Double.parseDouble(split[0]) / 10000000;
            longitude = Double.parseDouble(split[1]) / 10000000;
            // Altitude, speed, hdop and the satellite count are used as sent, without scaling.
            altitude = Double.parseDouble(split[2]);
            speed = Double.parseDouble(split[3]);
            cog = Double.parseDouble(split[4]) / 100000;
            hdop = Double.parseDouble(split[5]);
            satelliteCount = Integer.parseInt(split[6]);
        }

    }

    public double getAltitude()
    {
        return altitude;
    }

    public double getCog()
    {
        return cog;
    }

    public double getHdop()
    {
        return hdop;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public int getSatelliteCount()
    {
        return satelliteCount;
    }

    public double getSpeed()
    {
        return speed;
    }

    @Override
    public String toString()
    {
        return "GPSData{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", altitude=" + altitude +
                ", cog=" + cog +
                ", speed=" + speed +
                ", hdop=" + hdop +
                ", satelliteCount=" + satelliteCount +
                '}';
    }
}
