/*
 * Wraps one status byte from the LMU's communication side and answers yes or no for six flags in
 * it: comm available, network service, data service, connected, voice call and roaming. The raw
 * byte is set and read back unchanged, and each getter masks out a single bit. That byte is the
 * only thing written to or read from a Parcel.
 */
package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

public class CmfLmuCommState implements Parcelable {
    public static final Parcelable.Creator<CmfLmuCommState> CREATOR = new Parcelable.Creator<CmfLmuCommState>() {
        @Override // android.os.Parcelable.Creator
        public CmfLmuCommState createFromParcel(Parcel inParcel) {
            return new CmfLmuCommState(inParcel);
        }

        @Override // android.os.Parcelable.Creator
        public CmfLmuCommState[] newArray(int size) {
            return new CmfLmuCommState[size];
        }
    };
    /**
     * The bits of commState that the getters test.
     */
    final byte COMM_AVAILABLE = 1;
    final byte NETWORK_SERVICE = 2;
    final byte DATA_SERVICE = 4;
    final byte COMM_CONNECTED = 8;
    final byte VOICE_CALL = 16;
    final byte ROAMING = 32;
    /**
     * No getter tests bits 6 and 7, but getCommState and the Parcel still carry them unchanged.
     */
    private byte commState;

    public CmfLmuCommState() {
    }

    public byte getCommState() {
        return this.commState;
    }

    public boolean isCommAvailable() {
        // For example, a commState of 13 (1 + 4 + 8) makes isCommAvailable, isDataServiceAvailable
        // and isCommConnected true and isNetworkServiceAvailable false. Every mask is below 128,
        // so the sign of the byte never changes a result.
        return (this.commState & COMM_AVAILABLE) == COMM_AVAILABLE;
    }

    public boolean isCommConnected() {
        return (this.commState & COMM_CONNECTED) == COMM_CONNECTED;
    }

    public boolean isDataServiceAvailable() {
        return (this.commState & DATA_SERVICE) == DATA_SERVICE;
    }

    public boolean isNetworkServiceAvailable() {
        return (this.commState & NETWORK_SERVICE) == NETWORK_SERVICE;
    }

    public boolean isRoamingOn() {
        return (this.commState & ROAMING) == ROAMING;
    }

    public boolean isVoiceCallOn() {
        return (this.commState & VOICE_CALL) == VOICE_CALL;
    }

    public void setCommState(byte CommState) {
        this.commState = CommState;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.commState);
    }

    public CmfLmuCommState(Parcel in) {
        this.commState = in.readByte();
    }
}
