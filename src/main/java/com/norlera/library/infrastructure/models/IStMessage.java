package com.norlera.library.infrastructure.models;

import java.io.Serializable;

/**
 * A line received from the Suntech device: either a report ("...ELD;...") or a command reply.
 * Serializable because the connection hands it to the update handler in a Bundle.
 */
public interface IStMessage extends Serializable {
    /** The line as received, without the line end. */
    String getRaw();
}
