/*
 * Parses a comma-separated accelerometer message into three parallel lists, one per axis, keeping
 * each reading as its raw string.
 */
package com.evvivan.btaddon.data.basic;

import android.text.TextUtils;

import com.evvivan.btaddon.parsers.BTMessage;

import java.io.Serializable;
import java.util.ArrayList;

public class AccelerometerData implements Serializable
{

    // Corresponding index of all three lists represents a x, y & z
    // triple
    private ArrayList<String> xAxis;
    private ArrayList<String> yAxis;
    private ArrayList<String> zAxis;

    public AccelerometerData(BTMessage message) {
        String messageData = new String(message.getData());

        // For empty data the three lists stay null, so every getter returns null rather than an
        // empty list.
        if (!TextUtils.isEmpty(messageData)) {
            xAxis = new ArrayList<>();
            yAxis = new ArrayList<>();
            zAxis = new ArrayList<>();

            final String split[] = messageData.split(",");

            // Fields are read in groups of three: "1,2,3,4,5,6" gives x [1,4], y [2,5], z [3,6].
            // If the field count is not a multiple of three, the last group raises
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < split.length; i += 3) {
                xAxis.add(split[i]);
                yAxis.add(split[i + 1]);
                zAxis.add(split[i + 2]);
            }
        }
    }

    public ArrayList<String> getxAxisData()
    {
        return xAxis;
    }

    public ArrayList<String> getyAxisData()
    {
        return yAxis;
    }

    public ArrayList<String> getzAxisData()
    {
        return zAxis;
    }

}
