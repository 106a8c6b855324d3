/*
 * Holds the outcome of one command on one channel. The channel type and command id are fixed at
 * construction, while the success flag and the error can change afterwards. The error is never
 * stored as a raw number: setNRCCode turns the code into a BTNrcError through BtUtil, using this
 * response's channel type.
 */
package com.evvivan.btaddon.data;

import com.evvivan.btaddon.util.BtUtil;
import com.evvivan.btaddon.utils.BTNrcError;

import java.io.Serializable;

public class CommandResponseBase implements Serializable {

	private static final long	serialVersionUID	= -8781208838373300094L;
	private final int			channelType;
	private final int			commandId;
	private boolean				isSuccessResponse;
	/**
	 * Stays null until setNRCCode is called, so getNRCError returns null for responses that never
	 * received a code.
	 */
	private BTNrcError			nrcError;

	public CommandResponseBase(int channelType, int commandId, boolean isSuccessResponse) {
		this.channelType = channelType;
		this.commandId = commandId;
		this.isSuccessResponse = isSuccessResponse;
	}

	public int getChannelType() {
		return channelType;
	}

	public int getCommandId() {
		return commandId;
	}

	public BTNrcError getNRCError() {
		return nrcError;
	}

	public boolean isSuccessResponse() {
		return isSuccessResponse;
	}

	public void setNRCCode(int errorCode) {
		// The channel type is passed along with the code, so the lookup depends on both values and
		// not on the code alone.
		nrcError = BtUtil.nrcError(channelType, errorCode);
	}

	public void setSuccessResponse(boolean successResponse) {
		isSuccessResponse = successResponse;
	}

	@Override
	public String toString() {
		return "CommandResponseBase [channelType=" + channelType + ", commandId=" + commandId + ", isSuccessResponse=" + isSuccessResponse + ", nrcCode=" + nrcError + "]";
	}
}
