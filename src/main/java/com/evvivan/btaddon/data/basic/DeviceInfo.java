package com.evvivan.btaddon.data.basic;

import java.io.Serializable;

/**
 * Mutable holder filled through setters. Every string stays null and udpProtocolVersion stays 0
 * until set, so readers should expect unset values.
 */
public final class DeviceInfo implements Serializable
{

    private String productCode;
	private String imei;
    /**
     * The field and its accessors keep the serail spelling. Renaming the getter or setter would
     * change the public API that callers use.
     */
    private String serailNumber;
    private String firmware;
    private String config;
    private String iccId;
    private String vin;
    /**
     * Held as an int, although toString prints it quoted like the string fields.
     */
    private int udpProtocolVersion;

    /**
     *
     * @return the product code of the device
     */
    public String getProductCode()
    {
        return productCode;
    }

    /**
     * Set the product code
     */
    public void setProductCode(String productCode)
    {
        this.productCode = productCode;
    }

    /**
     *
     * @return IMEI of the device
     */
    public String getImei()
    {
        return imei;
    }

    /**
     * Set the IMEI
     */
    public void setImei(String imei)
    {
        this.imei = imei;
    }

    /**
     *
     * @return The serial number of the device
     */
    public String getSerailNumber()
    {
        return serailNumber;
    }

    /**
     * Set the serial number of the device
     */
    public void setSerailNumber(String serialNumber)
    {
        this.serailNumber = serialNumber;
    }

    /**
     *
     * @return The firmware version
     */
    public String getFirmware()
    {
        return firmware;
    }

    /**
     * Set the firmware version
     */
    public void setFirmware(String firmware)
    {
        this.firmware = firmware;
    }

    /**
     *
     * @return Get the configuration
     */
    public String getConfig()
    {
        return config;
    }

    /**
     * Set the configuration
     */
    public void setConfig(String config)
    {
        this.config = config;
    }

    /**
     *
     * @return ICC ID set in the device
     */
    public String getIccId()
    {
        return iccId;
    }

    /**
     * Set the ICC ID
     */
    public void setIccId(String iccId)
    {
        this.iccId = iccId;
    }

    /**
     *
     * @return VIN read from the device
     */
    public String getVin()
    {
        return vin;
    }

    /**
     * Set the VIN
     */
    public void setVin(String vin)
    {
        this.vin = vin;
    }

    /**
     * @return the udpProtocolVersion
     */
    public int getUdpProtocolVersion()
    {
        return udpProtocolVersion;
    }

    /**
     * @param udpProtocolVersion the udpProtocolVersion to set
     */
    public void setUdpProtocolVersion(int udpProtocolVersion)
    {
        this.udpProtocolVersion = udpProtocolVersion;
    }

    @Override
    public String toString()
    {
        return "DeviceInfo{" +
                "productCode='" + productCode + '\'' +
                ", imei='" + imei + '\'' +
                ", serailNumber='" + serailNumber + '\'' +
                ", firmware='" + firmware + '\'' +
                ", config='" + config + '\'' +
                ", iccId='" + iccId + '\'' +
                ", vin='" + vin + '\'' +
                ", udpProtocolVersion='" + udpProtocolVersion + '\'' +
                '}';
    }
}
