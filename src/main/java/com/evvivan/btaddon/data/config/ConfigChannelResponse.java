/*
 * Carries one string payload as a command response built on CommandResponseBase.
 */
package com.evvivan.btaddon.data.config;

import com.evvivan.btaddon.data.CommandResponseBase;

public class ConfigChannelResponse extends CommandResponseBase
{
	private static final long serialVersionUID = -4540432096845812568L;
	
	private String responseData;
	
	public ConfigChannelResponse(int msgType, boolean isEncrypted)
	{
		// Passes a fixed 9 as the first base argument, so callers choose only msgType and
		// encryption.
		super(9, msgType, isEncrypted);
	}

	public String getResponseData()
	{
		return responseData;
	}

	public void setData(String responseData)
	{
		this.responseData = responseData;
	}
}
