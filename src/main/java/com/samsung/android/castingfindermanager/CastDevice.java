/*
 * Parcelable cast device entry holding ids, name and provider details. The Parcel constructor and
 * writeToParcel must handle the six fields in the same order, and CREATOR rebuilds instances
 * through that constructor.
 */
package com.samsung.android.castingfindermanager;

import android.os.Parcel;
import android.os.Parcelable;

public class CastDevice extends Device implements Parcelable {
    public static final Parcelable.Creator<CastDevice> CREATOR = new Parcelable.Creator<CastDevice>() {

        @Override
        public CastDevice createFromParcel(Parcel in) {
            return new CastDevice(in);
        }

        @Override
        public CastDevice[] newArray(int size) {
            return new CastDevice[size];
        }
    };
    private String mDeviceId;
    private String mDeviceName;
    private int mDeviceType;
    private String mProviderId;
    /**
     * Defaults to empty, but the Parcel constructor overwrites it with whatever was written, which
     * may be null.
     */
    private String mProviderName = "";
    private String mProviderUri;

    public CastDevice(Parcel in) {
        this.mDeviceId = in.readString();
        this.mDeviceName = in.readString();
        this.mDeviceType = in.readInt();
        this.mProviderId = in.readString();
        this.mProviderUri = in.readString();
        this.mProviderName = in.readString();
    }

    @Override
    public String getName() {
        return this.mDeviceName;
    }

    @Override
    public int getType() {
        // Always returns 1 regardless of the stored mDeviceType, which is only carried through
        // parcelling.
        return 1;
    }

    @Override
    public String getKey() {
        // Plain concatenation with no separator, so id "tv7" and provider "p2" give the key
        // "tv7p2".
        return this.mDeviceId + this.mProviderId;
    }

    @Override
    public String toString() {
        return super.toString() + ", provider: " + this.mProviderName;
    }

    @Override
    public void writeToParcel(Parcel dest, int value) {
        dest.writeString(this.mDeviceId);
        dest.writeString(this.mDeviceName);
        dest.writeInt(this.mDeviceType);
        dest.writeString(this.mProviderId);
        dest.writeString(this.mProviderUri);
        dest.writeString(this.mProviderName);
    }

    /**
     * Zero means the parcelled form holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }
}
