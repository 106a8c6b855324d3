/*
 * Carries one application message across an Android Parcel: an integer type, a raw byte payload
 * and a nested CmfLmuStatus. writeToParcel and the private Parcel constructor used by CREATOR must
 * keep the same order (status, then type, then bytes), or every field read after the first
 * mismatch comes back shifted.
 */
package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

public class CmfAppMsg implements Parcelable {
    public static final Parcelable.Creator<CmfAppMsg> CREATOR = new Parcelable.Creator<CmfAppMsg>() {
        @Override // android.os.Parcelable.Creator
        public CmfAppMsg createFromParcel(Parcel inParcel) {
            return new CmfAppMsg(inParcel);
        }

        @Override // android.os.Parcelable.Creator
        public CmfAppMsg[] newArray(int size) {
            return new CmfAppMsg[size];
        }
    };
    private byte[] data;
    private CmfLmuStatus lmuStatus;
    private int type;

    public CmfAppMsg() {
        // A new message starts with an empty status object, so getLmuStatus is non-null unless
        // setLmuStatus stores null.
        this.lmuStatus = new CmfLmuStatus();
    }

    public byte[] getData() {
        return this.data;
    }

    public CmfLmuStatus getLmuStatus() {
        return this.lmuStatus;
    }

    public int getType() {
        return this.type;
    }

    public void setData(byte[] Data) {
        this.data = Data;
    }

    public void setLmuStatus(CmfLmuStatus LmuStatus) {
        this.lmuStatus = LmuStatus;
    }

    public void setType(int Type) {
        this.type = Type;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.lmuStatus, flags);
        dest.writeInt(this.type);
        dest.writeByteArray(this.data);
    }

    private CmfAppMsg(Parcel in) {
        // The nested status goes into the Parcel with its class name, so reading it needs a class
        // loader that can find CmfLmuStatus. A null written by writeToParcel comes back as null.
        this.lmuStatus = (CmfLmuStatus) in.readParcelable(CmfLmuStatus.class.getClassLoader());
        this.type = in.readInt();
        this.data = in.createByteArray();
    }
}
