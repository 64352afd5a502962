package com.samsung.android.library.beaconmanager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A TV that the beacon service reports from its BLE scan, as it crosses the binder
 * (IBleProxyService.getRegisteredTvList, IBleProxyTvCallback.onScanRegisteredTv). Written from
 * its callers: the model name, the Wi-Fi P2P MAC address and the product year.
 */
public class Tv implements Parcelable {
    private String mModelName;
    private String mP2pMac;
    private String mProductYear;

    public Tv(String modelName, String p2pMac, String productYear) {
        mModelName = modelName;
        mP2pMac = p2pMac;
        mProductYear = productYear;
    }

    protected Tv(Parcel in) {
        mModelName = in.readString();
        mP2pMac = in.readString();
        mProductYear = in.readString();
    }

    public String getModelName() {
        return mModelName;
    }

    public String getP2pMac() {
        return mP2pMac;
    }

    public String getProductYear() {
        return mProductYear;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mModelName);
        dest.writeString(mP2pMac);
        dest.writeString(mProductYear);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Tv{modelName=" + mModelName + ", p2pMac=" + mP2pMac + "}";
    }

    public static final Creator<Tv> CREATOR = new Creator<Tv>() {
        @Override
        public Tv createFromParcel(Parcel in) {
            return new Tv(in);
        }

        @Override
        public Tv[] newArray(int size) {
            return new Tv[size];
        }
    };
}
