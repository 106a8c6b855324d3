/*
 * Names one LMU configuration parameter by numeric id and byte index, holds its raw value bytes,
 * and carries it in a Parcel as id, index, then data. Equality, hashing and ordering look only at
 * id and index. Objects with different data can therefore match as keys in hash maps or sorted
 * sets.
 */
package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

public class CmfLmuConfigParam implements Parcelable, Comparable<CmfLmuConfigParam> {
    /**
     * Masking with 255 turns the signed index byte into 0 to 255 for printing and ordering, so an
     * index of -1 reads as 255.
     */
    private static final int BYTE_MASK = 255;
    public static final Parcelable.Creator<CmfLmuConfigParam> CREATOR = new Parcelable.Creator<CmfLmuConfigParam>() {
        @Override // android.os.Parcelable.Creator
        public CmfLmuConfigParam createFromParcel(Parcel inParcel) {
            return new CmfLmuConfigParam(inParcel);
        }

        @Override // android.os.Parcelable.Creator
        public CmfLmuConfigParam[] newArray(int size) {
            return new CmfLmuConfigParam[size];
        }
    };
    private byte[] data;
    private int id;
    private byte index;

    @Override // java.lang.Object
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof CmfLmuConfigParam)) {
            return false;
        }
        CmfLmuConfigParam cmfLmuConfigParam = (CmfLmuConfigParam) other;
        if (this.id != cmfLmuConfigParam.id) {
            return false;
        }
        return this.index == cmfLmuConfigParam.index;
    }

    public byte[] getData() {
        return this.data;
    }

    public int getId() {
        return this.id;
    }

    public byte getIndex() {
        return this.index;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // For id 5 and index 2 this gives (31 + 5) * 31 + 2 = 1118. The index adds in as a signed
        // value, which still agrees with equals because both use the same bits.
        int result = (31 * 1) + this.id;
        int i = this.index;
        return (result * 31) + i;
    }

    public void setData(byte[] Data) {
        this.data = Data;
    }

    public void setID(int ID) {
        this.id = ID;
    }

    public void setIndex(byte Index) {
        this.index = Index;
    }

    @Override // java.lang.Object
    public String toString() {
        return "Id " + this.id + ", index " + (this.index & BYTE_MASK);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeByte(this.index);
        dest.writeByteArray(this.data);
    }

    public CmfLmuConfigParam(Parcel in) {
        this.id = in.readInt();
        this.index = in.readByte();
        this.data = in.createByteArray();
    }

    public CmfLmuConfigParam() {
    }

    @Override // java.lang.Comparable
    public int compareTo(CmfLmuConfigParam rhs) {
        int rv = this.id - rhs.id;
        if (rv != 0) {
            return rv;
        }
        return (this.index & BYTE_MASK) - (rhs.index & BYTE_MASK);
    }
}
