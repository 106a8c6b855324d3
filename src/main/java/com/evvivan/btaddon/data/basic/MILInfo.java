/*
 * Parses an eight-field comma-separated MIL message into the MIL status, the DTC count, three
 * distances and three times. The fields are parsed eagerly in the constructor, so a malformed
 * message fails at construction and no partial object is returned.
 */
package com.evvivan.btaddon.data.basic;

import com.evvivan.btaddon.parsers.BTMessage;
import com.evvivan.btaddon.util.BtUtil;

import java.io.Serializable;

public class MILInfo implements Serializable
{

    private boolean milStatus;
    private int     dtcCount;
    private double  milDistance;
    private long    milTime;
    private double  clrDistance;
    private long    clrTime;
    private double  dvcTripDistance;
    private long    dvcTripTime;


    public MILInfo(BTMessage milInfoResponse)
    {

        String data = new String(milInfoResponse.getData());
        // An empty message splits into one empty field, so parsing fails no later than the DTC
        // count. Fewer than eight fields raise ArrayIndexOutOfBoundsException, and non-numeric
        // fields raise NumberFormatException.
        String[] milInfo = data.split(",");

        this.milStatus = BtUtil.isTruthy(milInfo[0]);
        this.dtcCount = Integer.parseInt(milInfo[1]);
        // The wire order is status, count, then MIL, clear and device-trip distances, then the
        // times in the same order. For example, "1,2,10.5,3.0,7.2,60,30,45" gives milDistance
        // 10.5, clrDistance 3.0, dvcTripDistance 7.2, milTime 60, clrTime 30 and dvcTripTime 45.
        this.milDistance = Double.parseDouble(milInfo[2]);
        this.clrDistance = Double.parseDouble(milInfo[3]);
        this.dvcTripDistance = Double.parseDouble(milInfo[4]);
        this.milTime = Long.parseLong(milInfo[5]);
        this.clrTime = Long.parseLong(milInfo[6]);
        this.dvcTripTime = Long.parseLong(milInfo[7]);
    }

    public double getClrDistance()
    {
        return clrDistance;
    }

    public long getClrTime()
    {
        return clrTime;
    }

    public double getDeviceTripDistance()
    {
        return dvcTripDistance;
    }

    public long getDeviceTripTime()
    {
        return dvcTripTime;
    }

    public int getDtcCount()
    {
        return dtcCount;
    }

    public double getMilDistance()
    {
        return milDistance;
    }

    public long getMilTime()
    {
        return milTime;
    }

    public boolean isMilStatus()
    {
        return milStatus;
    }

}
