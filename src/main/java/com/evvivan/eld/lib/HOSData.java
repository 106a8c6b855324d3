/*
 * Mutable snapshot of vehicle, device, engine and GPS readings that is handed to
 * HOSListener.onHosDataReceived. Each reading sits in a public field with a plain setter and
 * getter, and most readings have a UTC timestamp field beside them. Every field uses a boxed type,
 * so a reading that was never set stays null rather than zero or false.
 */
package com.evvivan.eld.lib;

public class HOSData
{
    /**
     * Fields are public as well as having accessors, so any holder of the object can change them
     * directly without going through the setters.
     */
    public String vin;
    public String deviceSerialNum;
    public String fwVersion;
    /**
     * Boolean rather than boolean, so there are three states: true, false, or null when never set.
     */
    public Boolean ignitionOn;
    /**
     * This timestamp and the other update-time fields are set separately from the values they sit
     * beside, so nothing in this class keeps a value and its time in step.
     */
    public Long ignitionStatusTimeUTC;
    public Double engineHours;
    public Long engineHourUpdateTimeUTC;
    public Double odometerKm;
    public Long odometerTimestampUtc;
    public Double speed;
    public Long speedUpdateDateTimeUTC;
    public Double rpm;
    public Long rpmUpdateTimeUTC;
    /**
     * Latitude, longitude, fix accuracy, satellite count and heading have only one time field
     * between them, timeOfFixUTC, rather than one each.
     */
    public Double latitude;
    public Double longitude;
    public Double gpsFixAccuracy;
    public Integer satelliteCount;
    public Long timeOfFixUTC;
    public Double heading;

    /**
     * Setters only assign; none checks ranges or null, so a caller may clear a reading by passing
     * null.
     */
    public void setIgnitionOn( Boolean ignitionOn )
    {
        this.ignitionOn = ignitionOn;
    }

    public void setGpsFixAccuracy( Double gpsFixAccuracy )
    {
        this.gpsFixAccuracy = gpsFixAccuracy;
    }

    public void setHeading( Double heading )
    {
        this.heading = heading;
    }

    public void setLatitude( Double latitude )
    {
        this.latitude = latitude;
    }

    public void setLongitude( Double longitude )
    {
        this.longitude = longitude;
    }

    public void setOdometerKm( Double odometerKm )
    {
        this.odometerKm = odometerKm;
    }

    public void setEngineHours( Double engineHours )
    {
        this.engineHours = engineHours;
    }

    public void setIgnitionStatusTimeUTC( Long ignitionStatusTimeUTC )
    {
        this.ignitionStatusTimeUTC = ignitionStatusTimeUTC;
    }

    public void setOdometerTimestampUtc( Long odometerTimestampUtc )
    {
        this.odometerTimestampUtc = odometerTimestampUtc;
    }

    public void setRpmUpdateTimeUTC( Long rpmUpdateTimeUTC )
    {
        this.rpmUpdateTimeUTC = rpmUpdateTimeUTC;
    }

    public void setSpeedUpdateDateTimeUTC( Long speedUpdateDateTimeUTC )
    {
        this.speedUpdateDateTimeUTC = speedUpdateDateTimeUTC;
    }

    public void setTimeOfFixUTC( Long timeOfFixUTC )
    {
        this.timeOfFixUTC = timeOfFixUTC;
    }

    public void setSatelliteCount( Integer satelliteCount )
    {
        this.satelliteCount = satelliteCount;
    }

    public void setEngineHourUpdateTimeUTC( Long engineHourUpdateTimeUTC )
    {
        this.engineHourUpdateTimeUTC = engineHourUpdateTimeUTC;
    }

    public void setVin( String vin )
    {
        this.vin = vin;
    }

    public void setFwVersion( String fwVersion )
    {
        this.fwVersion = fwVersion;
    }

    public void setDeviceSerialNum( String deviceSerialNum )
    {
        this.deviceSerialNum = deviceSerialNum;
    }

    public void setRpm( Double rpm )
    {
        this.rpm = rpm;
    }

    public void setSpeed( Double speed )
    {
        this.speed = speed;
    }

    public String getDeviceSerialNum()
    {
        return deviceSerialNum;
    }

    public Long getEngineHourUpdateTimeUTC()
    {
        return engineHourUpdateTimeUTC;
    }

    /**
     * Getters return the boxed value as stored; assigning one to a primitive, such as double h =
     * getEngineHours(), throws NullPointerException while that reading is still null.
     */
    public Double getEngineHours()
    {
        return engineHours;
    }

    public String getFwVersion()
    {
        return fwVersion;
    }

    public Double getGpsFixAccuracy()
    {
        return gpsFixAccuracy;
    }

    public Double getHeading()
    {
        return heading;
    }

    /**
     * May return null, so a caller using it directly in an if condition needs a null check first,
     * since unboxing null throws.
     */
    public Boolean getIgnitionOn()
    {
        return ignitionOn;
    }

    public Long getIgnitionStatusTimeUTC()
    {
        return ignitionStatusTimeUTC;
    }

    public Double getLatitude()
    {
        return latitude;
    }

    public Double getLongitude()
    {
        return longitude;
    }

    public Double getOdometerKm()
    {
        return odometerKm;
    }

    public Long getOdometerTimestampUtc()
    {
        return odometerTimestampUtc;
    }

    public Double getRpm()
    {
        return rpm;
    }

    public Long getRpmUpdateTimeUTC()
    {
        return rpmUpdateTimeUTC;
    }

    public Integer getSatelliteCount()
    {
        return satelliteCount;
    }

    public Double getSpeed()
    {
        return speed;
    }

    public Long getSpeedUpdateDateTimeUTC()
    {
        return speedUpdateDateTimeUTC;
    }

    public Long getTimeOfFixUTC()
    {
        return timeOfFixUTC;
    }

    public String getVin()
    {
        return vin;
    }

    @Override
    public String toString() {
        // Prints every field, with unset ones shown as the word null, and labels ignitionOn as
        // isIgnitionOn; a fresh object prints as HOSData{vin='null', deviceSerialNum='null', and
        // so on.
        return "HOSData{" +
                "vin='" + vin + '\'' +
                ", deviceSerialNum='" + deviceSerialNum + '\'' +
                ", fwVersion='" + fwVersion + '\'' +
                ", isIgnitionOn=" + ignitionOn +
                ", ignitionStatusTimeUTC=" + ignitionStatusTimeUTC +
                ", engineHours=" + engineHours +
                ", engineHourUpdateTimeUTC=" + engineHourUpdateTimeUTC +
                ", odometerKm=" + odometerKm +
                ", odometerTimestampUtc=" + odometerTimestampUtc +
                ", speed=" + speed +
                ", speedUpdateDateTimeUTC=" + speedUpdateDateTimeUTC +
                ", rpm=" + rpm +
                ", rpmUpdateTimeUTC=" + rpmUpdateTimeUTC +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", gpsFixAccuracy=" + gpsFixAccuracy +
                ", satelliteCount=" + satelliteCount +
                ", timeOfFixUTC=" + timeOfFixUTC +
                ", heading=" + heading +
                '}';
    }
}
