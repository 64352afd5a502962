/*
 * Links a session id to a provider id and a device id, with an extra Bundle, so that a session can
 * be passed between processes as a Parcelable and rebuilt through CREATOR.
 */
package com.samsung.android.oneconnect.external.domain.continuity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ContinuitySession implements Parcelable {
    private String sessionId;
    private String providerId;
    private String deviceId;
    private Bundle extraBundle;

    /**
     * The field order here must mirror writeToParcel: the session, provider and device ids, then
     * the bundle. All three ids are strings, so a swap would not fail but would silently mix them
     * up.
     */
    protected ContinuitySession(Parcel in) {
        sessionId = in.readString();
        providerId = in.readString();
        deviceId = in.readString();
        extraBundle = in.readBundle(ContinuitySession.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sessionId);
        dest.writeString(this.providerId);
        dest.writeString(this.deviceId);
        dest.writeBundle(this.extraBundle);
    }

    public static final Creator<ContinuitySession> CREATOR = new Creator<ContinuitySession>() {
        @Override
        public ContinuitySession createFromParcel(Parcel in) {
            return new ContinuitySession(in);
        }

        @Override
        public ContinuitySession[] newArray(int size) {
            return new ContinuitySession[size];
        }
    };
}
