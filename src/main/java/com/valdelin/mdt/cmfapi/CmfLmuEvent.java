/*
 * Holds one event report from the LMU. It has an update time, latitude, longitude, heading and
 * speed as plain numbers, an event code, an inputs byte, an array of accumulator values, and three
 * packed bytes whose bits the getters read out. The packed bytes are fixAndSats, commAndUnit and
 * accumCountAndFmt. Setters store raw values with no checks. writeToParcel and the Parcel
 * constructor must list fields in the same order, with the scalars first and the accumulator array
 * last.
 */
package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

public class CmfLmuEvent implements Parcelable {
    public static final Parcelable.Creator<CmfLmuEvent> CREATOR = new Parcelable.Creator<CmfLmuEvent>() {
        @Override // android.os.Parcelable.Creator
        public CmfLmuEvent createFromParcel(Parcel inParcel) {
            return new CmfLmuEvent(inParcel);
        }

        @Override // android.os.Parcelable.Creator
        public CmfLmuEvent[] newArray(int size) {
            return new CmfLmuEvent[size];
        }
    };
    /**
     * accums has no default and stays null until setAccums is called; writeIntArray and
     * createIntArray carry a null array through the Parcel as null.
     */
    private int[] accums;
    /**
     * fixAndSats layout: bits 0-3 are the satellite count (0-15), bit 4 marks invalid time, bit 5
     * an invalid fix, bit 6 a last-known fix and bit 7 a historic fix.
     */
    final byte SATELLITES_MASK = 15;
    final byte GPS_INVALID_TIME = 16;
    final byte GPS_INVALID_FIX = 32;
    final byte GPS_LAST_KNOWN_FIX = 64;
    final byte GPS_HISTORIC_FIX = -128;
    /**
     * In commAndUnit, bits 0 to 5 use the same comm flag values as CmfLmuCommState, bit 6 marks a
     * GPS antenna error and bit 7 marks GPS tracking off. The getters for those last two return
     * the inverse, true when the bit is clear, so a zero byte reports a working antenna and
     * tracking on.
     */
    final byte COMM_AVAILABLE = 1;
    final byte NETWORK_SERVICE = 2;
    final byte DATA_SERVICE = 4;
    final byte COMM_CONNECTED = 8;
    final byte VOICE_CALL = 16;
    final byte ROAMING = 32;
    final byte GPS_ANTENNA_ERR = 64;
    final byte GPS_TRACKING_OFF = -128;
    /**
     * accumCountAndFmt keeps the accumulator count in its low six bits (0 to 63) and the format in
     * its top two bits.
     */
    final byte ACCUM_COUNT_MASK = 63;
    final byte ACCUM_FORMAT_MASK = -64;
    private byte accumCountAndFmt = 0;
    private byte commAndUnit = 0;
    private byte eventCode = 0;
    private byte fixAndSats = 0;
    private byte inputs = 0;
    private int latitude = 0;
    private int longitude = 0;
    private int speed = 0;
    private long updateTime = 0;
    private int heading = 0;

    public CmfLmuEvent() {
    }

    public byte getAccumCount() {
        // For a raw byte of 0x85 (-123), masking with 63 keeps 000101, so the count is 5;
        // getAccumFormat gives 2 for the same byte.
        return (byte) (this.accumCountAndFmt & ACCUM_COUNT_MASK);
    }

    public byte getAccumCountAndFmt() {
        return this.accumCountAndFmt;
    }

    public byte getAccumFormat() {
        // Masking with 0xC0 drops the sign extension, so top bits 01 give 1, 10 give 2 and 11
        // give 3.
        return (byte) ((this.accumCountAndFmt & 0xC0) >> 6);
    }

    public int[] getAccums() {
        return this.accums;
    }

    public byte getCommAndUnit() {
        return this.commAndUnit;
    }

    public byte getEventCode() {
        return this.eventCode;
    }

    public byte getFixAndSats() {
        return this.fixAndSats;
    }

    public int getHeading() {
        return this.heading;
    }

    public byte getInputs() {
        return this.inputs;
    }

    public int getLatitude() {
        return this.latitude;
    }

    public int getLongitude() {
        return this.longitude;
    }

    public byte getSatellites() {
        // With fixAndSats of 0x27 (39), masking with 15 gives 7 satellites, and because bit 5 is
        // set, isGpsFixValid returns false.
        return (byte) (this.fixAndSats & SATELLITES_MASK);
    }

    public int getSpeed() {
        return this.speed;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public boolean isCommAvailable() {
        return (this.commAndUnit & COMM_AVAILABLE) == COMM_AVAILABLE;
    }

    public boolean isCommConnected() {
        return (this.commAndUnit & COMM_CONNECTED) == COMM_CONNECTED;
    }

    public boolean isDataServiceAvailable() {
        return (this.commAndUnit & DATA_SERVICE) == DATA_SERVICE;
    }

    public boolean isGpsAntennaOperational() {
        return (this.commAndUnit & GPS_ANTENNA_ERR) != GPS_ANTENNA_ERR;
    }

    public boolean isGpsFixHistoric() {
        // The -128 masks rely on sign extension. A byte with bit 7 set, such as 0x80, widens to
        // 0xFFFFFF80, and ANDing it with -128 (also 0xFFFFFF80) gives -128 back, so the test is
        // true. With bit 7 clear the AND is 0.
        return (this.fixAndSats & GPS_HISTORIC_FIX) == GPS_HISTORIC_FIX;
    }

    public boolean isGpsFixLastKnown() {
        return (this.fixAndSats & GPS_LAST_KNOWN_FIX) == GPS_LAST_KNOWN_FIX;
    }

    public boolean isGpsFixTimeValid() {
        return (this.fixAndSats & GPS_INVALID_TIME) != GPS_INVALID_TIME;
    }

    public boolean isGpsFixValid() {
        return (this.fixAndSats & GPS_INVALID_FIX) != GPS_INVALID_FIX;
    }

    public boolean isGpsTrackingOn() {
        return (this.commAndUnit & GPS_TRACKING_OFF) != GPS_TRACKING_OFF;
    }

    public boolean isNetworkServiceAvailable() {
        return (this.commAndUnit & NETWORK_SERVICE) == NETWORK_SERVICE;
    }

    public boolean isRoamingOn() {
        return (this.commAndUnit & ROAMING) == ROAMING;
    }

    public boolean isVoiceCallOn() {
        return (this.commAndUnit & VOICE_CALL) == VOICE_CALL;
    }

    public void setAccumCountAndFmt(byte AccumCountAndFmt) {
        this.accumCountAndFmt = AccumCountAndFmt;
    }

    public void setAccums(int[] Accums) {
        this.accums = Accums;
    }

    public void setCommAndUnit(byte CommAndUnit) {
        this.commAndUnit = CommAndUnit;
    }

    public void setEventCode(byte EventCode) {
        this.eventCode = EventCode;
    }

    public void setFixAndSats(byte FixAndSats) {
        this.fixAndSats = FixAndSats;
    }

    public void setHeading(int Heading) {
        this.heading = Heading;
    }

    public void setInputs(byte Inputs) {
        this.inputs = Inputs;
    }

    public void setLatitude(int Latitude) {
        this.latitude = Latitude;
    }

    public void setLongitude(int Longitude) {
        this.longitude = Longitude;
    }

    public void setSpeed(int Speed) {
        this.speed = Speed;
    }

    public void setUpdateTime(long UpdateTime) {
        this.updateTime = UpdateTime;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order is the long time, four ints, five bytes, then the accumulator array; the
        // Parcel constructor below repeats it field for field.
        dest.writeLong(this.updateTime);
        dest.writeInt(this.latitude);
        dest.writeInt(this.longitude);
        dest.writeInt(this.heading);
        dest.writeInt(this.speed);
        dest.writeByte(this.fixAndSats);
        dest.writeByte(this.commAndUnit);
        dest.writeByte(this.inputs);
        dest.writeByte(this.eventCode);
        dest.writeByte(this.accumCountAndFmt);
        dest.writeIntArray(this.accums);
    }

    public CmfLmuEvent(Parcel in) {
        this.updateTime = in.readLong();
        this.latitude = in.readInt();
        this.longitude = in.readInt();
        this.heading = in.readInt();
        this.speed = in.readInt();
        this.fixAndSats = in.readByte();
        this.commAndUnit = in.readByte();
        this.inputs = in.readByte();
        this.eventCode = in.readByte();
        this.accumCountAndFmt = in.readByte();
        this.accums = in.createIntArray();
    }
}
