/*
 * Adds the decoded event to the base response fields. eventInfo starts null and is set only
 * through setEventInfo after construction, so readers must allow null until a parser has filled
 * it.
 */
package com.evvivan.btaddon.data.events;

import com.evvivan.btaddon.data.CommandResponseBase;

/**
 * Response on the event channel (6), carrying the event parsed from the frame.
 */
public class EventCommandResponse extends CommandResponseBase {

    private static final long serialVersionUID = 1L;

    private EventInfo eventInfo;

    public EventCommandResponse(int channelType, int commandId, boolean isSuccessResponse) {
        super(channelType, commandId, isSuccessResponse);
    }

    public EventInfo getEventInfo() {
        return eventInfo;
    }

    public void setEventInfo(EventInfo eventInfo) {
        this.eventInfo = eventInfo;
    }

    @Override
    public String toString() {
        return "EventCommandResponse [eventInfo=" + eventInfo + ", " + super.toString() + "]";
    }
}
