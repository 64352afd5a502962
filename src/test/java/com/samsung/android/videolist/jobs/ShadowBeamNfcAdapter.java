package com.samsung.android.videolist.jobs;

import android.app.Activity;
import android.nfc.NfcAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNfcAdapter;

/**
 * A device's NFC adapter with Android Beam, which the host (SDK 35) no longer has: it keeps the
 * callback that an activity registers for the URIs it pushes, as the platform did before.
 */
@Implements(NfcAdapter.class)
public class ShadowBeamNfcAdapter extends ShadowNfcAdapter {
    static NfcAdapter.CreateBeamUrisCallback beamUris;

    @Implementation
    protected void setBeamPushUrisCallback(NfcAdapter.CreateBeamUrisCallback callback, Activity activity) {
        beamUris = callback;
    }
}
