package com.evvivan.btaddon.utils;

/*
Here is the list of commands that can be sent to the device.
 */
public enum BasicCommand {
	UNKNOWN( -1 ),
	
	// OBD related to the vehicle.
	SUPPORTED_PIDS( 0x100 ),
	MIL_INFO( 0x101 ),
	CURRENT_DTC( 0x102 ),
	PENDING_DTC( 0x103 ),
	VIN( 0x104 ),
        ODOMETER (0x105),
        BATTERY_VOLTAGE (0x106),

	// General data about the device
	HEALTH_CHECK( 0x12C ),
	DEVICE_INFO( 0x12D ),
	DEVICE_TIME( 0x12E ),
	/**
	 * 303 decimal is 0x12F, the value idToEnum maps back to TRIP_INFO.
	 */
	TRIP_INFO( 303),

	// GNSS basic information to convey any event and fix status
	GPS_BASIC( 0x136 ),
	GPS_ADVANCED( 0x137 ),

	// Sensor data related
	ACCELEROMETER_STATUS( 0x140 ),
	NORMALIZED_ACCELEROMETER_DATA( 0x141 ),
	SENSOR_ACCELEROMETER_DATA( 0x142 );

	private final int commandId;

	BasicCommand( int commandId ) {
		this.commandId = commandId;
	}

	/**
	 * This is a separate switch from the constructor ids, so a new constant also needs a case
	 * here. Unmatched ids, including -1, return UNKNOWN and never null.
	 */
	public static BasicCommand idToEnum( int id ) {
		switch( id ) {
			// OBD related to the vehicle.
			case 0x100:
				return SUPPORTED_PIDS;
			case 0x101:
				return MIL_INFO;
			case 0x102:
				return CURRENT_DTC;
			case 0x103:
				return PENDING_DTC;
			case 0x104:
				return VIN;
                    case 0x105:
                        return ODOMETER;
                    case 0x106:
                        return BATTERY_VOLTAGE;

                    case 0x12C:
				return HEALTH_CHECK;
			case 0x12D:
				return DEVICE_INFO;
			case 0x12E:
				return DEVICE_TIME;
			case 0x12F:
				return TRIP_INFO;

			case 0x136:
				return GPS_BASIC;
			case 0x137:
				return GPS_ADVANCED;

			case 0x140:
				return ACCELEROMETER_STATUS;
			case 0x141:
				return NORMALIZED_ACCELEROMETER_DATA;
			case 0x142:
				return SENSOR_ACCELEROMETER_DATA;

			default:
				return UNKNOWN;
		}
	}

	public int getCommandId() {
		return this.commandId;
	}
}
