/*
 * Reports whether the link to the LMU is up, along with the LMU's detailed connection state, and
 * moves both through an Android Parcel. The boolean goes out first as one byte, then the nested
 * CmfLmuConnectionStatus. The Parcel constructor reads them back in that same order.
 */
package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

public class CmfConnectionStatus implements Parcelable {
    public static final Parcelable.Creator<CmfConnectionStatus> CREATOR = new Parcelable.Creator<CmfConnectionStatus>() {
        @Override // android.os.Parcelable.Creator
        public CmfConnectionStatus createFromParcel(Parcel inParcel) {
            return new CmfConnectionStatus(inParcel);
        }

        @Override // android.os.Parcelable.Creator
        public CmfConnectionStatus[] newArray(int size) {
            return new CmfConnectionStatus[size];
        }
    };
    private boolean connectedToLmu;
    public CmfLmuConnectionStatus lmuConnectionStatus;

    public CmfConnectionStatus() {
        // Starts with an empty nested status, so lmuConnectionStatus is non-null until someone
        // assigns the public field.
        this.lmuConnectionStatus = new CmfLmuConnectionStatus();
    }

    public boolean isConnectedToLmu() {
        return this.connectedToLmu;
    }

    public void setConnectedToLmu(boolean ConnectedToLmu) {
        this.connectedToLmu = ConnectedToLmu;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.connectedToLmu ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.lmuConnectionStatus, flags);
    }

    public CmfConnectionStatus(Parcel in) {
        // Any nonzero byte reads as true, so only the 0 written for false gives false.
        this.connectedToLmu = in.readByte() != 0;
        this.lmuConnectionStatus = (CmfLmuConnectionStatus) in.readParcelable(CmfLmuConnectionStatus.class.getClassLoader());
    }
}
