package com.samsung.android.allshare;

/**
 * Stand-in for the AllShare (DLNA) framework's device: a device that the framework's finder has
 * found on the network. The stand-in network has none, so nothing makes one.
 */
public abstract class Device {
    public enum DeviceType {
        DEVICE_AVPLAYER, DEVICE_IMAGEVIEWER, DEVICE_SCREENSHARING
    }

    public enum InformationType {
        P2P_MAC_ADDRESS
    }

    public abstract String getID();

    public abstract String getName();

    public abstract String getIPAddress();

    public abstract DeviceType getDeviceType();

    public abstract String getScreenSharingInfo();

    public abstract String getProductCapInfo(InformationType type);
}
