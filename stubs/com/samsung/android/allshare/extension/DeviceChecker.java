package com.samsung.android.allshare.extension;

import com.samsung.android.allshare.Device;

import java.util.ArrayList;

/**
 * Stand-in for the AllShare (DLNA) framework's device checker, which keeps the devices that can
 * play a kind of content (e.g. "AVPLAYER_VIDEO"): the stand-in framework's devices all can.
 */
public class DeviceChecker {
    public static ArrayList<Device> getDeviceCheckedList(ArrayList<Device> devices, String checkType) {
        return new ArrayList<>(devices);
    }
}
