/*
 * Parses a four-field comma-separated trip message into a trip number kept as text, a start time,
 * miles and duration. Parsing happens once in the constructor, and the fields have no setters.
 */
package com.evvivan.btaddon.data.basic;

import com.evvivan.btaddon.parsers.BTMessage;

import java.io.Serializable;
import java.util.Date;

public class TripInfo implements Serializable
{

    private String tripNumber;
    private Date   startTime;
    private double miles;
    private long duration;

    public TripInfo(BTMessage message)
    {

        String data = new String(message.getData());

        // Fewer than four fields raise ArrayIndexOutOfBoundsException, and non-numeric values
        // raise NumberFormatException.
        String[] tripInfos = data.split(",");
        this.tripNumber = tripInfos[0];
        // Start time arrives in seconds
        this.startTime = new Date(Long.parseLong(tripInfos[1]) * 1000);
        this.miles = Double.parseDouble(tripInfos[2]);
        // Duration is stored exactly as sent, without the unit conversion applied to the start
        // time.
        this.duration = Long.parseLong(tripInfos[3]);
    }

    public long getDuration()
    {
        return duration;
    }

    public double getMiles()
    {
        return miles;
    }

    public Date getStartTime()
    {
        return startTime;
    }

    public String getTripNumber()
    {
        return tripNumber;
    }

	@Override
    public String toString()
    {
        return "TripInfo{" +
                "tripNumber='" + tripNumber + '\'' +
                ", startTime=" + startTime +
                ", miles=" + miles +
                ", duration=" + duration +
                '}';
    }
}
