/*
 * Models one violation row, kept by ViolationEventDaoImpl in ELogsViolationEvent; eventId holds
 * the id column and has no JSON key annotation.
 */
package com.evvivan.eld.lib.db.entity;

import com.google.gson.annotations.SerializedName;

public class ViolationEvent
{
	public int eventId;
	@SerializedName("customerId")
	public String customerId;		// ORG_ID
	@SerializedName("imei")
	public String imei;
	@SerializedName("iseUserId")
	public String iseUserId;
	@SerializedName("eventTime")
	public long eventTime;
	@SerializedName("eventType")
	public String eventType;
}
