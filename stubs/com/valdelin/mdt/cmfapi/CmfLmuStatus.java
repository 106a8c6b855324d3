package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the CalAmp CMF API's CmfLmuStatus, the LMU status carried in a CmfAppMsg. It holds
 * the LMU link details (carrier, signal, comm state, mobile id) in CmfLmuConnectionStatus's
 * parcel layout.
 */
public class CmfLmuStatus extends CmfLmuConnectionStatus {
    public static final Parcelable.Creator<CmfLmuStatus> CREATOR = new Parcelable.Creator<CmfLmuStatus>() {
        @Override
        public CmfLmuStatus createFromParcel(Parcel in) {
            return new CmfLmuStatus(in);
        }

        @Override
        public CmfLmuStatus[] newArray(int size) {
            return new CmfLmuStatus[size];
        }
    };

    public CmfLmuStatus() {
        super();
    }

    public CmfLmuStatus(Parcel in) {
        super(in);
    }
}
