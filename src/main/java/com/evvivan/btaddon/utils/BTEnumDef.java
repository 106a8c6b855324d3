package com.evvivan.btaddon.utils;

import java.util.HashMap;
import java.util.Map;

public class BTEnumDef {
    /**
     * This enumeration describes the cause/trigger for the GPS message.
     */
    public enum MessageTriggerReason {
        IGNITION_ON, // Scheduled time based message with ignition on
        COG, // COG change message
        DISTANCE, // Breadcrumb distance message
        TRIP_START, // Trip Start
        TRIP_END, // Trip End
        KEY_OFF, // Scheduled time based message with ignition off
        FIRST_GPS_FIX_IN_TRIP, // First GPS fix in a trip after the trip start event
        EMTK, // Emergency Message
        TOWING_START, // Towing Start
        TOWING_END, // Towing Stop
        ON_DEMAND_PING;

        /**
         * Codes are 1-based: 1 gives IGNITION_ON and 11 gives ON_DEMAND_PING, one more than
         * ordinal(). Any other value, including 0, returns null. This overloads the implicit
         * valueOf(String) and does not replace it.
         */
        public static MessageTriggerReason valueOf(int value) {
            switch (value) {
                case 1: {
                    return IGNITION_ON;
                }
                case 2: {
                    return COG;
                }
                case 3: {
                    return DISTANCE;
                }
                case 4: {
                    return TRIP_START;
                }
                case 5: {
                    return TRIP_END;
                }
                case 6: {
                    return KEY_OFF;
                }
                case 7: {
                    return FIRST_GPS_FIX_IN_TRIP;
                }
                case 8: {
                    return EMTK;
                }
                case 9: {
                    return TOWING_START;
                }
                case 10: {
                    return TOWING_END;
                }
                case 11: {
                    return ON_DEMAND_PING;
                }
            }
            return null;
        }
    }

    /**
     * This enumeration describes the cause/trigger for the GEOFENCE event.
     */
    public enum GeoFenceEventType {
        ENTRY, EXIT;

        /**
         * Only 1 means ENTRY. Every other value, including 0 and negatives, yields EXIT, so this
         * never returns null.
         */
        public static GeoFenceEventType valueOf(int i) {
            if (i == 1) {
                return ENTRY;
            } else {
                return EXIT;
            }
        }
    }

    /**
     * This enumeration describes the cause/trigger for the TIMEFENCE event.
     */
    public enum TimeFenceEventType {
        START_OF_TIMEFENCE, END_OF_TIMEFENCE;

        /**
         * Same rule as GeoFenceEventType: only 1 is START_OF_TIMEFENCE, and anything else is
         * END_OF_TIMEFENCE.
         */
        public static TimeFenceEventType valueOf(int i) {
            if (i == 1) {
                return START_OF_TIMEFENCE;
            } else {
                return END_OF_TIMEFENCE;
            }
        }
    }

    public enum AccelerometerEventType {
        IMPACT_EVENT(0),
        HARD_ACCELERATION(1),
        /**
         * The codes are not sequential: 2 << 3 = 16 and (2 << 4) + 2 = 34. The lookup only matches
         * these exact values.
         */
        HARD_BREAKING(2 << 3),
        HARD_TURN((2 << 4) + 2);

        private int eventType;

        /**
         * Declared above the static block so it exists before being filled. Enum constants are
         * constructed first, so values() is complete when the block runs.
         */
        private static final Map<Integer, AccelerometerEventType> lookup = new HashMap<>();

        static {
            for (AccelerometerEventType type : AccelerometerEventType.values()) {
                lookup.put(type.getType(), type);
            }
        }

        AccelerometerEventType(int eventType) {
            this.eventType = eventType;
        }

        public int getType() {
            return this.eventType;
        }

        /**
         * Returns null for any code that is not 0, 1, 16 or 34.
         */
        public static AccelerometerEventType getAccelerometerEventType(int eventType) {
            return lookup.get(eventType);
        }
    }

    /**
     * This enumeration describes the Fix quality and validity quality. When caching the GPS Fix Data, a fix quality is encoded as a single hex character with value. - Valid : GPS
     * location fix data being reported for current location - Stored Fix : GPS location fix data being reported is not for current location, but has been stored from a previous fix -
     * Invalid : GPS location fix data currently being reported is invalid
     */
    public enum FixQuality {
        VALID, STORED_FIX, INVALID, UNKNOWN
    }

    public enum VehicleProtocol {
        NO_PROTOCOL(0),
        J1850VPW(1),
        J1850PWM(2),
        ISO9141(3),
        ISO14230_FIVE_BAUD(4),
        ISO14230_FAST_INIT(5),
        ISO15765_11_BIT_CAN(6),
        ISO15765_29_BIT_CAN(7),
        J1939(8),
        J1708(9);

        private final int value;

        private static final Map<Integer, VehicleProtocol> lookup = new HashMap<>();

        VehicleProtocol(int value) {
            this.value = value;
        }

        static {
            for (VehicleProtocol p : VehicleProtocol.values()) {
                lookup.put(p.getValue(), p);
            }
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Returns null for codes outside 0-9.
         */
        public static VehicleProtocol getVehicleProtocol(int value) {
            return lookup.get(value);
        }
    }

    public enum TripState {
        IGNITION_OFF(Byte.valueOf("0")),
        ACTIVE(Byte.valueOf("1")),
        IDLING(Byte.valueOf("2"));

        private final Byte value;

        private final static Map<Byte, TripState> lookup = new HashMap<>();

        TripState(Byte value) {
            this.value = value;
        }

        static {
            for (TripState s : TripState.values()) {
                lookup.put(s.getValue(), s);
            }
        }

        public Byte getValue() {
            return this.value;
        }

        /**
         * Keys are Byte, so the match is by byte value. Unknown values and null both return null.
         */
        public static TripState getTripState(Byte value) {
            return lookup.get(value);
        }
    }

}
