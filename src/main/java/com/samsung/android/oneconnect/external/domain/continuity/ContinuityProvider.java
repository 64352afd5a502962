/*
 * Holds a provider id, the provider's app URI and an extra Bundle, carried across processes as a
 * Parcelable. CREATOR rebuilds instances through the parcel constructor.
 */
package com.samsung.android.oneconnect.external.domain.continuity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ContinuityProvider implements Parcelable {
    private String providerId;
    private String providerAppUri;
    private Bundle extraBundle;

    /**
     * Reads the two strings and then the bundle, in exactly the order writeToParcel writes them.
     * Changing one side without the other misaligns every later field.
     */
    protected ContinuityProvider(Parcel in) {
        providerId = in.readString();
        providerAppUri = in.readString();
        extraBundle = in.readBundle(ContinuityProvider.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.providerId);
        dest.writeString(this.providerAppUri);
        dest.writeBundle(this.extraBundle);
    }

    public static final Creator<ContinuityProvider> CREATOR = new Creator<ContinuityProvider>() {
        @Override
        public ContinuityProvider createFromParcel(Parcel in) {
            return new ContinuityProvider(in);
        }

        @Override
        public ContinuityProvider[] newArray(int size) {
            return new ContinuityProvider[size];
        }
    };
}
