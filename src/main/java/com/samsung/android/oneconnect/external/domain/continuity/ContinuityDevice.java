/*
 * Holds a device id and an extra Bundle that Android rebuilds from a parcel through CREATOR. The
 * constructor must read the fields in the same order writeToParcel writes them: the id first, then
 * the bundle.
 */
package com.samsung.android.oneconnect.external.domain.continuity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ContinuityDevice implements Parcelable {
    private String deviceId;
    private Bundle extraBundle;

    protected ContinuityDevice(Parcel in) {
        deviceId = in.readString();
        // This class's loader is handed to the bundle so that any Parcelable values inside it can
        // be re-created.
        extraBundle = in.readBundle(ContinuityDevice.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceId);
        dest.writeBundle(this.extraBundle);
    }

    public static final Creator<ContinuityDevice> CREATOR = new Creator<ContinuityDevice>() {
        @Override
        public ContinuityDevice createFromParcel(Parcel in) {
            return new ContinuityDevice(in);
        }

        @Override
        public ContinuityDevice[] newArray(int size) {
            return new ContinuityDevice[size];
        }
    };
}
