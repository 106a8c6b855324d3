/*
 * Wraps content with a handled flag that starts false and that callers set.
 */
package com.solnonia.vtlib.livedata;

public final class Event {
    public final Object content;
    public boolean hasBeenHandled;

    public Event(Object content) {
        this.content = content;
    }
}
