/*
 * Parses a comma-separated DTC message whose first field is the MIL flag and whose remaining
 * fields are trouble codes.
 */
package com.evvivan.btaddon.data.basic;

import android.text.TextUtils;

import com.evvivan.btaddon.parsers.BTMessage;
import com.evvivan.btaddon.util.BtUtil;

import java.io.Serializable;
import java.util.Arrays;

public class DTCData implements Serializable
{

    private boolean milStatus;
    private String[] dtcs;

    public DTCData(BTMessage dtcsResponse) {

        String data = new String(dtcsResponse.getData());

        // On empty data both fields keep their defaults: milStatus false and dtcs null.
        if (!TextUtils.isEmpty(data)) {
            String[] dtcs = data.split(",");
            milStatus = BtUtil.isTruthy(dtcs[0]);
            // Drops the flag field: "1,P0300,P0171" gives milStatus from BtUtil.isTruthy("1") and
            // dtcs [P0300, P0171]. A message with only the flag gives an empty array.
            this.dtcs = Arrays.copyOfRange(dtcs, 1, dtcs.length);
        }
    }

    public String[] getDTCs()
    {
        return dtcs;
    }

    public boolean getMilStatus()
    {
        return milStatus;
    }

}
