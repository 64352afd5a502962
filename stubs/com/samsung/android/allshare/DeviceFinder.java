package com.samsung.android.allshare;

/**
 * Stand-in for the AllShare (DLNA) framework's device finder base, with the listener type that
 * a finder reports found and lost devices to.
 */
public abstract class DeviceFinder {
    public interface IDeviceFinderEventListener {
    }
}
