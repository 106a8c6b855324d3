/*
 * Basic-channel response, with channel type fixed at 5, carrying one payload of any type that can
 * be set only once.
 */
package com.evvivan.btaddon.data.basic;

import com.evvivan.btaddon.data.CommandResponseBase;

public class BasicChannelResponse extends CommandResponseBase {

    private Object data;

    // Channel type 5 is the basic channel
    public BasicChannelResponse(int commandId, boolean isSuccessResponse) {
        super(5, commandId, isSuccessResponse);
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        // A second call after a non-null value throws RuntimeException, while setting null leaves
        // the slot open for a later call.
        if(this.data == null) {
            this.data = data;
        }
        else {
            throw new RuntimeException("Data is immutable, can not be modified.");
        }
    }
}
