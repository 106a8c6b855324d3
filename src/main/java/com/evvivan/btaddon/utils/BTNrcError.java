/*
 * Holds an integer error code and a reason string, both set only in the constructor because no
 * setters exist; the fixed serialVersionUID keeps serialized instances compatible while the fields
 * stay unchanged.
 */
package com.evvivan.btaddon.utils;

import java.io.Serializable;

public class BTNrcError implements Serializable {
    private static final long serialVersionUID = 2637475106958611857L;

    private int errorCode;
    private String reason;

    public BTNrcError(int errorCode, String reason) {
        this.errorCode = errorCode;
        this.reason = reason;
    }

    @Override
    public String toString() {
        // A null reason is printed as the text null.
        final StringBuilder builder = new StringBuilder("BTNrcError [errorCode=").append(this.errorCode).append(", reason=").append(this.reason)
                .append("]");
        return builder.toString();
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getReason() {
        return reason;
    }
}
