/*
 * Carries an unpair flag with its customer, driver, serial number and time for Gson JSON mapping;
 * pairingId has no key annotation.
 */
package com.evvivan.eld.lib.db.entity;

import com.google.gson.annotations.SerializedName;

public class EldUnpairEvent
{
	public int pairingId;
	@SerializedName("customerId")
	public String customerId;
	@SerializedName("eventTime")
	public long eventTime;
	@SerializedName("eldDriverId")
	public String eldDriverId;
	@SerializedName("serialNum")
	public String serialNum;
	@SerializedName("unPair")
	public boolean unPair;
}
