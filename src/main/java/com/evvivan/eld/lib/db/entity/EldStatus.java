/*
 * Holds a device status record that Gson maps to and from JSON through the SerializedName keys;
 * statusId has no annotation and keeps its field name.
 */
package com.evvivan.eld.lib.db.entity;

import com.google.gson.annotations.SerializedName;

public class EldStatus
{
	public int statusId;

	@SerializedName("orgId")
	public String orgId;
	/**
	 * The JSON key is spelled userID, unlike the field name.
	 */
	@SerializedName("userID")
	public String userId;
	@SerializedName("serialNumber")
	public String serialNumber;
	@SerializedName("bbStatus")
	public boolean bbStatus;
	@SerializedName("ecmStatus")
	public boolean ecmStatus;
	@SerializedName("currentStatus")
	public String currentStatus;
	@SerializedName("receivedAt")
	public long receivedAt;
	@SerializedName("whenExpires")
	public String whenExpires;
}
