/*
 * Wraps a failed HTTP request as a SolnoNiaException tagged RequestExecutionError, merging the
 * caller's text and the response into one message.
 */
package com.solnonia.vtlib.exceptions;

import okhttp3.Response;

public class VtRequestExecutionException extends SolnoNiaException {
    public VtRequestExecutionException(Response response, String message, Exception cause) {
        // fullMessage has to be static because it runs as an argument to super, before the
        // instance exists.
        super(ErrorCode.RequestExecutionError, fullMessage(response, message), cause);
    }

    /**
     * With a response, the result is message, then a space, then the response's toString, with a
     * null message read as empty. Without a response, it is the message itself, or "" when both
     * are null.
     */
    private static String fullMessage(Response response, String message) {
        String fullMessage;
        if (response != null) {
            StringBuilder sb = new StringBuilder();
            if (message == null) {
                message = "";
            }
            sb.append(message);
            sb.append(" ");
            sb.append(response);
            fullMessage = sb.toString();
        } else if (message != null) {
            fullMessage = message;
        } else {
            fullMessage = "";
        }
        return fullMessage;
    }
}
