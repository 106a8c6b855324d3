/*
 * Holds the LMU's cellular link details: a carrier number, rssi, a mobile id string and a nested
 * CmfLmuCommState of flag bits. writeToParcel sends carrier, rssi, the nested state and then the
 * id, and the Parcel constructor reads them in that exact order. Any new field must go in at the
 * same spot in both.
 */
package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

public class CmfLmuConnectionStatus implements Parcelable {
    public static final Parcelable.Creator<CmfLmuConnectionStatus> CREATOR = new Parcelable.Creator<CmfLmuConnectionStatus>() {
        @Override // android.os.Parcelable.Creator
        public CmfLmuConnectionStatus createFromParcel(Parcel inParcel) {
            return new CmfLmuConnectionStatus(inParcel);
        }

        @Override // android.os.Parcelable.Creator
        public CmfLmuConnectionStatus[] newArray(int size) {
            return new CmfLmuConnectionStatus[size];
        }
    };
    public CmfLmuCommState commState;
    private int carrier;
    private String lmuMobileId;
    private int rssi;

    public CmfLmuConnectionStatus() {
        // The no-argument constructor creates an empty comm state, so commState starts with every
        // flag false rather than null.
        this.commState = new CmfLmuCommState();
    }

    public int getCarrier() {
        return this.carrier;
    }

    public String getLmuMobileId() {
        return this.lmuMobileId;
    }

    public int getRssi() {
        return this.rssi;
    }

    public void setCarrier(int carrier) {
        this.carrier = carrier;
    }

    public void setLmuMobileId(String mobileId) {
        this.lmuMobileId = mobileId;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.carrier);
        dest.writeInt(this.rssi);
        dest.writeParcelable(this.commState, flags);
        dest.writeString(this.lmuMobileId);
    }

    public CmfLmuConnectionStatus(Parcel in) {
        this.carrier = in.readInt();
        this.rssi = in.readInt();
        this.commState = (CmfLmuCommState) in.readParcelable(CmfLmuCommState.class.getClassLoader());
        // readString gives null when null was written, so a null lmuMobileId stays null after a
        // round trip.
        this.lmuMobileId = in.readString();
    }
}
