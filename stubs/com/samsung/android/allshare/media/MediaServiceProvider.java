package com.samsung.android.allshare.media;

import com.samsung.android.allshare.ServiceProvider;

/**
 * Stand-in for the AllShare (DLNA) framework's media service provider: it holds one device
 * finder.
 */
public class MediaServiceProvider extends ServiceProvider {
    private final MediaDeviceFinder mDeviceFinder = new MediaDeviceFinder();

    public MediaDeviceFinder getDeviceFinder() {
        return mDeviceFinder;
    }
}
