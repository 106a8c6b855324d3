/*
 * A mutable holder of seven device description fields, each set through its own setter; the class
 * has no getters.
 */
package com.norlera.library.infrastructure.models;

/**
 * Device Information Data Class
 */

public class DeviceInfo {

    /**
     * Starts as an empty string, while the other String fields start as null and the firmware
     * version starts as 0.
     */
    private String mEsn = "";

    private String mImei;

    private String mEldAppCompany;

    private String mEldAppVersion;

    private String mStApiVersion;

    private int mCurrentFirmwareVersion;

    private String mVin;

    public void setEsn(String esn){ mEsn = esn;}

    public void setImei(String imei){ mImei = imei;}

    public void setEldAppCompany(String eldAppCompany){ mEldAppCompany = eldAppCompany;}

    public void setEldAppVersion(String eldAppVersion){ mEldAppVersion = eldAppVersion;}

    public void setStApiVersion(String stApiVersion){ mStApiVersion = stApiVersion;}

    public void setCurrentFirmwareVersion(int currentFirmwareVersion){ mCurrentFirmwareVersion = currentFirmwareVersion;}

    public void setVin(String vin){ mVin = vin;}
}
