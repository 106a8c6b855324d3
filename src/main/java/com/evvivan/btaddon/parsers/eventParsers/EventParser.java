package com.evvivan.btaddon.parsers.eventParsers;

import com.evvivan.btaddon.data.events.EventInfo;
import com.evvivan.btaddon.utils.BTEventID;

/**
 * Base of the event parsers: picks the parser for an event type id and decodes the payload that
 * follows "type,subtype," in an event frame.
 */
public abstract class EventParser {

    /**
     * Decodes one event payload. The parsers read every field they need from the payload itself.
     */
    public abstract EventInfo parse(BTEventID eventId, byte[] eventData, int timeZoneOffset);

    /**
     * The form ParserV1 calls. The subtype and the device's protocol version are not read by any
     * parser, so the payload goes on as it is.
     */
    public EventInfo parse(BTEventID eventId, byte subType, byte[] eventData, int protocolVersion) {
        return parse(eventId, eventData, 0);
    }

    /**
     * @return the parser for an event type id, or null where the add-on has none.
     */
    public static EventParser getParser(int eventType) {
        BTEventID id = BTEventID.getBTEventId(eventType);
        if (id == null) {
            return null;
        }
        switch (id) {
            case GPS_MESSAGE: return new GpsEventParser();
            case OBD_MESSAGE: return new OBDMessageParser();
            case OVER_SPEEDING: return new OverSpeedEventParser();
            case HARD_BRAKING: return new HardBrakingEventParser();
            case HARD_ACCELERATION: return new HardAccelerationEventParser();
            case IDLING: return new IdlingEventParser();
            case TRIP_START: return new TripStartEventParser();
            case TRIP_END: return new TripEndEventParser();
            case ACCELEROMETER_IMPACT:
            case ACCELEROMETER_X:
            case ACCELEROMETER_Y:
            case ACCELEROMETER_Z: return new AccelerometerEventParser();
            case GSM_OUTAGE: return new GsmOutageEventParser();
            case GPS_OUTAGE: return new GpsOutageEventParser();
            case CONNECT_DISCONNECT: return new ConnectionEventParser();
            case HEALTH: return new HealthEventParser();
            case VEHICLE_MOMENT: return new VehicleMovementEventParser();
            case VIN_CHANGE: return new VinChangeEventParser();
            case DTC: return new DtcEventParser();
            case FUEL: return new FuelEventParser();
            case HARD_BRAKING_ACCELEROMETER_CONFIRM: return new HardBrakingAccelerometerEventParser();
            case HARD_ACCELERATION_ACCELEROMETER_CONFIRM: return new HardAccelerationAccelerometerEventParser();
            case DRIVE_COST: return new DriveCostEventParser();
            case FIRST_PLUGIN: return new FirstPluginEventParser();
            case GEO_FENCE: return new GeoFenceEventParser();
            case TIME_FENCE: return new TimeFenceEventParser();
            case MIL: return new MilEventParser();
            case PENDING_DTC: return new PendingDTCEventParser();
            case REAL_TIME_DISCONNECT: return new RealTimeDisconnectEventParser();
            case JBUS_ECU_CONNECTION: return new EcuStatusEventParser();
            case JBUS_TRIP_START: return new JBusTripStartEventParser();
            case JBUS_TRIP_DATA: return new JBusTripDataEventParser();
            case JBUS_TRIP_END: return new JBusTripEndEventParser();
            default: return null;
        }
    }
}
