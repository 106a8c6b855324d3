package com.garmelix.terminalio;

/**
 * connect creates the connection object, and getConnection returns it afterwards; both refer to
 * the same peripheral address.
 */
public interface TIOPeripheral {
    /**
     * Creates a connection object for the peripheral
     * @param connectionCallback the connection callback
     *
     * @return the connection object
     */
    TIOConnection connect(TIOConnectionCallback connectionCallback);

    /**
     * Returns the connection object for the peripheral
     *
     * @return the connection object
     */
    TIOConnection getConnection();

    /**
     * Returns the connection state
     *
     * @return the connection state
     */
    int getConnectionState();

    /**
     * Indicates if the peripheral shall be saved
     *
     * @return true to save; false otherwise
     */
    boolean shallBeSaved();

    /**
     * Returns the peripheral address
     *
     * @return the address
     */
    String getAddress();
}
