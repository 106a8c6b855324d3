/*
 * Command response that gathers PIDValue entries one at a time through addValue, keeping them in
 * the order they were added.
 */
package com.evvivan.btaddon.data;

import java.util.ArrayList;

public class PIDCommandResponse extends CommandResponseBase {

    private static final long serialVersionUID = -5683687294661758316L;
    /**
     * The list is created on the first addValue, so getValues returns null, not an empty list,
     * when no value was ever added.
     */
    private ArrayList<PIDValue> values = null;

    public PIDCommandResponse(int channelType, int commandId, boolean isSuccessResponse) {
        super(channelType, commandId, isSuccessResponse);
    }

    public void addValue(PIDValue pidValue) {

        if (values == null) {
            values = new ArrayList<>();
        }

        values.add(pidValue);

    }

    public ArrayList<PIDValue> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return "PIDCommandResponse [values=" + values + "]";
    }
}
