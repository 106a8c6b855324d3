/*
 * Models one roadside inspection row, stored by RoadsideInspectionEventDaoImpl; Gson uses the
 * annotated keys for JSON.
 */
package com.evvivan.eld.lib.db.entity;

import com.google.gson.annotations.SerializedName;

public class RoadsideInspectionEvent
{
	/**
	 * Holds the id column; 0 means not yet stored, since the insert turns 0 into NULL.
	 */
	public int inspectionId;
	@SerializedName("customerId")
	public String customerId;		// ORG_ID
	@SerializedName("imei")
	public String imei;
	@SerializedName("iseUserId")
	public String iseUserId;
	@SerializedName("eventTime")
	public long eventTime;
	@SerializedName("inspectionStarted")
	public boolean inspectionStarted;	// INSPECTION_STATUS
}
