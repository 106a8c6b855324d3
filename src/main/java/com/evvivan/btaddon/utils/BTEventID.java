package com.evvivan.btaddon.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Event ids have gaps (23-31, 33-39, 45-49, 52 and 54-59). getBTEventId returns null for those,
 * not UNKNOWN, which only matches id 0.
 */
public enum BTEventID {
    UNKNOWN(0),
    GPS_MESSAGE(1),
    OBD_MESSAGE(2),
    OVER_SPEEDING(3),
    HARD_BRAKING(4),
    HARD_ACCELERATION(5),
    IDLING(6),
    OBD_EVENT(7),
    TRIP_START(8),
    TRIP_END(9),
    ACCELEROMETER_IMPACT(10),
    ACCELEROMETER_X(11),
    GSM_OUTAGE(12),
    GPS_OUTAGE(13),
    CONNECT_DISCONNECT(14),
    HEALTH(15),
    VEHICLE_MOMENT(16),
    VIN_CHANGE(17),
    DTC(18),
    FUEL(19),
    HARD_BRAKING_ACCELEROMETER_CONFIRM(20),
    HARD_ACCELERATION_ACCELEROMETER_CONFIRM(21),
    OVER_SPEED_START(22),
    DRIVE_COST(32),
    FIRST_PLUGIN(40),
    GEO_FENCE(41),
    TIME_FENCE(42),
    ACCELEROMETER_Y(43),
    ACCELEROMETER_Z(44),
    /*
    The MIL event indicates the status of the MIL (Malfunction Indicator Lamp) from the vehicle.
     This is also referred as the Check Engine Light.
      */
    MIL(50),
    /*
    Pending DTC that is reported from vehicle ECU.
     */
    PENDING_DTC(51),
    REAL_TIME_DISCONNECT(53),
    // JBUS events
    JBUS_ECU_CONNECTION(60),
    JBUS_TRIP_START(61),
    JBUS_TRIP_DATA(62),
    JBUS_TRIP_END(63);

    /**
     * Filled once in the static block. If two constants shared an id, only the later one would be
     * kept.
     */
    private static final Map<Integer, BTEventID> lookup = new HashMap<>();

    static {
        for (BTEventID e : BTEventID.values()) {
            lookup.put(e.getEventId(), e);
        }
    }

    private final int eventId;

    BTEventID(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return this.eventId;
    }

    public static BTEventID getBTEventId(int eventId) {
        return lookup.get(eventId);
    }

}
