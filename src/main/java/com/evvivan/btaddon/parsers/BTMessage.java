package com.evvivan.btaddon.parsers;

import java.util.Arrays;

/**
 * <PRE>
 * Represents the basic message format for all Evvivan devices.
 * Format is [channel,request type,command id,length,data]
 * </PRE>
 */
public class BTMessage {

    /**
     * Channel for the response.
     */
    private int channel;

    /**
     * Request type either a submit or response.
     */
    private int requestResponseType;

    /**
     * Command id
     */
    private int commandId;

    /**
     * Message length
     */
    private int messageLength;

    /**
     * Will be true if the data contains binary data which can be parsed only as 8-bit bytes.
     */
    private boolean isBinaryData;

    /**
     * Holds the message data.
     */
    private byte[] data;

    /**
     * Retrieve the channel of the message
     *
     * @return the channel
     */
    public int getChannel() {
        return channel;
    }

    /**
     * Retrieve the command ID of the message.
     *
     * @return the commandId
     */
    public int getCommandId() {
        return commandId;
    }

    /**
     * Sets the message length.
     *
     * @param messageLength message length.
     */
    public void setMessageLength(int messageLength) {
        // For text messages this is the decimal header field; for binary messages it is the single
        // unsigned header byte, 0 to 255. Handlers compare it with the number of comma-separated
        // fields in data, e.g. 6 for a health check.
        this.messageLength = messageLength;
    }

    /**
     * Retrieve the message length.
     *
     * @return the messageLength
     */
    public int getMessageLength() {
        return messageLength;
    }

    /**
     * Sets the bluetooth channel id.
     *
     * @param channel
     *         bluetooth channel id.
     */
    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * Sets the command id of the message.
     *
     * @param commandId
     *         command id of the message.
     */
    public void setCommandId(int commandId) {
        this.commandId = commandId;
    }

    /**
     * Retrieve the byte data containing message data.
     *
     * @return the data
     */
    public byte[] getData() {
        // Returns the stored array itself, so changes made through it are seen by every holder of
        // this message. It stays null when the frame ends right after the command id.
        return data;
    }

    /**
     * Sets the request response type.
     *
     * @param requestResponseType
     *         request response type of the message.
     */
    public void setRequestResponseType(int requestResponseType) {
        this.requestResponseType = requestResponseType;
    }

    /**
     * Returns request response type.Either request or response.
     *
     * @return the requestResponseType
     */
    public int getRequestResponseType() {
        return requestResponseType;
    }

    /**
     * Sets whether binary data is returned from the bluetooth message.
     *
     * @param isBinaryData
     *         true if binary data in the response.
     */
    public void setBinaryData(boolean isBinaryData) {
        // Set by the parser from channel, command id and request type; it decides how the length
        // field is read.
        this.isBinaryData = isBinaryData;
    }

    /**
     * Returns true if the message is binary data.
     *
     * @return the isBinaryData
     */
    public boolean isBinaryData() {
        return isBinaryData;
    }

    /**
     * Sets the array of bytes with the data.
     *
     * @param data
     *         array of bytes to be stored.
     */
    public void setData(byte[] data) {
        // Stores the reference without copying it.
        this.data = data;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "BTMessage [channel=" + channel + ", requestResponseType="
                + requestResponseType + ", commandId=" + commandId
                + ", messageLength=" + messageLength + ", isBinaryData="
                + isBinaryData + ", data=" + Arrays.toString(data) + "]";
    }
}
