package com.samsung.android.allshare.media;

import com.samsung.android.allshare.Device;

/** Stand-in for the AllShare (DLNA) framework's content provider device (a DLNA media server). */
public abstract class Provider extends Device {
    /** The network interface the device was found on. */
    public abstract String getNIC();
}
