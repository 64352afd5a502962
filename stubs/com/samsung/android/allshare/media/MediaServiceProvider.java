package com.samsung.android.allshare.media;

import com.samsung.android.allshare.ServiceProvider;

/**
 * Stand-in for the AllShare (DLNA) framework's media service provider: it holds one device
 * finder.
 */
public class MediaServiceProvider extends ServiceProvider {
    private final MediaDeviceFinder mDeviceFinder = new MediaDeviceFinder();

    private final com.samsung.android.allshare.extension.SECDownloader mDownloader = new com.samsung.android.allshare.extension.SECDownloader();

    public com.samsung.android.allshare.extension.SECDownloader getDownloader() {
        return mDownloader;
    }

    public MediaDeviceFinder getDeviceFinder() {
        return mDeviceFinder;
    }
}
