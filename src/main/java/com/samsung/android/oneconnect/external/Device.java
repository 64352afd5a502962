/*
 * Models a device that can cross process boundaries as a Parcelable and be compared by identity.
 * Name, id, state and type are written to the parcel directly. The nested ID's addresses and the
 * nickname go into one Bundle, and the constructor reads everything back in the same order
 * writeToParcel writes it. When the ids do not settle equality, ID.equals accepts a match on any
 * one of several addresses.
 */
package com.samsung.android.oneconnect.external;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Device implements Parcelable {
    private int mType = 0;
    private String mId;
    private String mName;
    private String mNick;
    private int mState;

    private Bundle mExtraInfo;
    private ID mID = new ID();

    @Override
    public String toString() {
        // Only the first 8 characters of the id are printed, so a 10-character id such as
        // 1234567890 shows as 12345678, and a null id prints as null.
        return "[Name]" + mName + ", [Nick]" + mNick + ", [Id]" + (mId == null ? null : mId.substring(0, Math.min(8, mId.length()))) + ", [State]" + mState + ", [Type]" + mType;
    }

    @Override
    public boolean equals(Object o) {
        if ((o == null) || !(o instanceof Device)) {
            return false;
        }

        Device device = (Device) o;
        // Matching non-null ids decide equality at once. Otherwise, including when this id is null
        // or the ids differ, the result comes from comparing the two ID objects.
        return this.mId != null && this.mId.equals(device.mId) ? true : this.mID.equals(device.getID());
    }

    protected Device(Parcel in) {
        this.mName = in.readString();
        this.mId = in.readString();
        this.mState = in.readInt();
        this.mType = in.readInt();
        this.mExtraInfo = in.readBundle(Device.class.getClassLoader());
        // writeToParcel always writes this bundle, so these keys must stay identical to the ones
        // used there.
        this.mID.mUpnpUUID = this.mExtraInfo.getString("UpnpUUID");
        this.mID.mP2pMac = this.mExtraInfo.getString("P2pMac");
        this.mID.mBtMac = this.mExtraInfo.getString("BtMac");
        this.mID.mBleMac = this.mExtraInfo.getString("BleMac");
        this.mNick = this.mExtraInfo.getString("Nick");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mName);
        dest.writeString(this.mId);
        dest.writeInt(this.mState);
        dest.writeInt(this.mType);
        Bundle output = new Bundle();
        output.putString("UpnpUUID", this.mID.mUpnpUUID);
        output.putString("P2pMac", this.mID.mP2pMac);
        output.putString("BtMac", this.mID.mBtMac);
        output.putString("BleMac", this.mID.mBleMac);
        output.putString("Nick", this.mNick);
        dest.writeBundle(output);
    }

    public ID getID() {
        return this.mID;
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    public static class ID {
        public String mBleMac;
        public String mBtMac;
        public String mP2pMac;
        public String mUpnpUUID;

        private boolean isEqual(String a, String b) {
            // An empty or null first string never matches, and the comparison ignores case.
            return !TextUtils.isEmpty(a) && a.equalsIgnoreCase(b);
        }

        @Override
        public boolean equals(Object o) {

            if (o == this) {
                return true;
            }
            if (o instanceof ID) {
                ID target = (ID) o;
                if (isEqual(target.mUpnpUUID, this.mUpnpUUID)) {
                    return true;
                }
                if (isEqual(target.mP2pMac, this.mP2pMac)) {
                    return true;
                }
                // Bluetooth addresses match when they are equal ignoring case, or when the longer
                // one ends with the shorter one, compared case-sensitively; for example
                // AA:BB:CC:DD:EE:FF matches DD:EE:FF.
                if (!(TextUtils.isEmpty(target.mBtMac) || TextUtils.isEmpty(this.mBtMac))) {
                    if (target.mBtMac.equalsIgnoreCase(this.mBtMac)) {
                        return true;
                    }
                    else if (target.mBtMac.length() > this.mBtMac.length() && target.mBtMac.endsWith(this.mBtMac)) {
                        return true;
                    }
                    else if (target.mBtMac.length() <= this.mBtMac.length() && this.mBtMac.endsWith(target.mBtMac)) {
                        return true;
                    }
                }
                // BLE addresses match only when the other side's address is non-empty, is not the
                // all-zero address, and equals this one ignoring case.
                if (!(TextUtils.isEmpty(target.mBleMac) || target.mBleMac.equalsIgnoreCase("00:00:00:00:00:00") || !target.mBleMac.equalsIgnoreCase(this.mBleMac))) {
                    return true;
                }
            }
            return false;

        }
    }
}
