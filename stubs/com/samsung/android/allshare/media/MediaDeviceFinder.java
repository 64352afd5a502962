package com.samsung.android.allshare.media;

import com.samsung.android.allshare.Device;
import com.samsung.android.allshare.DeviceFinder;

import java.util.ArrayList;

/**
 * Stand-in for the AllShare (DLNA) framework's device finder: the stand-in network has no DLNA
 * devices, so every list is empty and a listener set for a type is never called.
 */
public class MediaDeviceFinder extends DeviceFinder {
    public ArrayList<Device> getDevices(Device.DeviceType type) {
        return new ArrayList<>();
    }

    public void setDeviceFinderEventListener(Device.DeviceType type, IDeviceFinderEventListener listener) {
    }
}
