/*
 * String constants naming entries in the shared preference file and push topic names. Interface
 * fields are implicitly public static final, so any class can use them without implementing the
 * interface. Changing a key's value leaves data already stored under the old key unread.
 */
package com.evvivan.eld.lib.utils;

public interface PreferenceKeys
{
	String PROVISIONING_ORG_ID_KEY = "PREF_PROVISIONING_ORG_ID";
	
	String PREFERRED_SERIAL_KEY = "PREF_PREFERRED_SERIAL_NUM";

	String USER_IDENTIFIER_KEY = "USER_IDENTIFIER";

	/* Vehicle Parameters */
	String VIN_KEY = "KEY_VIN";
	String SERIAL_KEY = "KEY_SERIAL";
	String ODOMETER_KEY = "KEY_ODOMETER";
	String ENGINE_HOURS_KEY = "KEY_ENGINE_HOURS";
	String VEHICLE_PROTOCOL_ID_KEY = "VEHICLE_PROTOCOL_ID";

	/* Push */
	String PAIRING_TOPIC = "elogs.pairing";
	String HOS_STATUS_TOPIC = "push.hos.status";
	String VIOLATIONS_TOPIC = "elogs.violations";
	String ROADSIDE_INSPECTION_TOPIC = "elogs.roadside.inspection";

	// High Res Odometer Preference Key
	String HIGH_RES_ODO_DISABLED_KEY = "elogs.highResOdoDisabled";
}
