/*
 * Wraps one history id so it can be passed in a Parcel; the write and read sides must agree on
 * this single long.
 */
package com.solnonia.drivertraq.viewlog

import android.os.Parcel
import android.os.Parcelable

class ParcelableHistory(
        val id: Long
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * It must be named CREATOR because Android looks up a static field with that name to rebuild
     * parcelables.
     */
    companion object CREATOR : Parcelable.Creator<ParcelableHistory> {
        override fun createFromParcel(source: Parcel): ParcelableHistory {
            return ParcelableHistory(source.readLong())
        }

        override fun newArray(size: Int): Array<ParcelableHistory?> {
            return arrayOfNulls(size)
        }
    }
}
