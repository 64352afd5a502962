/*
 * Wraps one discovered network media device, copying its id, name and IP address and mapping its
 * kind to an int type. When the device publishes screen-sharing info, that comma-separated
 * key:value text is parsed into addresses and capability flags, which then pick mDetailType;
 * otherwise only the P2P MAC comes from the product capability info. Equality and hashing use
 * name, type and id.
 */
package com.samsung.android.castingfindermanager;

import android.util.Log;

class Dlna {
    private String mId;
    private String mName;
    /**
     * Stays 0 when the device kind matches none of the three mapped kinds.
     */
    private int mType = 0;
    private String mIpAddress;
    private String mWlanMacAddress;
    private String mP2pMacAddress;

    private boolean mIsSupportMirroring;
    private boolean mIsSupportTDLS;
    private boolean mIsSupportAudioOnly;
    private String mBssid;
    private int mWlanFrequency;
    private String mBluetoothMacAddress;
    /**
     * Set by the constructors from the parsed flags (14 for audio-only, otherwise 7 for mirroring,
     * else 0) or replaced through setDetailType.
     */
    private int mDetailType = 0;

    private com.samsung.android.allshare.Device mDevice;

    /**
     * Derives the type from the device kind: screen sharing becomes 4, AV player 16 and image
     * viewer 32.
     */
    Dlna(com.samsung.android.allshare.Device device) {
        mDevice = device;

        mId = mDevice.getID();
        mName = mDevice.getName();
        mIpAddress = mDevice.getIPAddress();

        final com.samsung.android.allshare.Device.DeviceType type = mDevice.getDeviceType();
        if (type == com.samsung.android.allshare.Device.DeviceType.DEVICE_SCREENSHARING) {
            mType = 4;
        } else if (type == com.samsung.android.allshare.Device.DeviceType.DEVICE_AVPLAYER) {
            mType = 16;
        } else if (type == com.samsung.android.allshare.Device.DeviceType.DEVICE_IMAGEVIEWER) {
            mType = 32;
        }

        // Null or empty info falls back to reading the P2P MAC. Audio-only is checked first, so a
        // device reporting both SOUNDBAR and WFDRole Dual gets 14, not 7.
        final String productCapInfo = mDevice.getScreenSharingInfo();
        if (productCapInfo != null && !productCapInfo.equals("")) {
            parseSmartMirroringInfo(productCapInfo);
            if (isSupportAudioOnly()) {
                mDetailType = 14;
            } else if (isSupportMirroring()){
                mDetailType = 7;
            }
        } else {
            mP2pMacAddress = mDevice.getProductCapInfo(com.samsung.android.allshare.Device.InformationType.P2P_MAC_ADDRESS);
        }
    }

    /**
     * Same as the package constructor except that the caller's type replaces the kind-based
     * mapping.
     */
    public Dlna(com.samsung.android.allshare.Device device, int type) {
        mDevice = device;

        mId = mDevice.getID();
        mName = mDevice.getName();
        mIpAddress = mDevice.getIPAddress();

        mType = type;

        final String productCapInfo = mDevice.getScreenSharingInfo();
        if (productCapInfo != null && !productCapInfo.equals("")) {
            parseSmartMirroringInfo(productCapInfo);
            if (isSupportAudioOnly()) {
                mDetailType = 14;
            } else if (isSupportMirroring()){
                mDetailType = 7;
            }
        } else {
            mP2pMacAddress = mDevice.getProductCapInfo(com.samsung.android.allshare.Device.InformationType.P2P_MAC_ADDRESS);
        }
    }

    public boolean isSupportMirroring() {
        return mIsSupportMirroring;
    }

    public boolean isSupportAudioOnly() {
        return mIsSupportAudioOnly;
    }

    public boolean isSupportTDLS() {
        return mIsSupportTDLS;
    }

    public int getWlanFrequency() {
        return mWlanFrequency;
    }

    public int getDeviceType() {
        return mType;
    }

    public void setPlayerType(int type) {
    }

    public void setDetailType(int type) {
        mDetailType = type;
    }

    /**
     * Splits on commas and matches each piece against the first listed key it contains. Address
     * values are cut at fixed offsets that assume the piece starts with the key and one separator.
     * For example, "wlanMacAddress" is 14 characters, so its value is characters 15 to 31, which
     * is 17 characters long.
     */
    private void parseSmartMirroringInfo(String productCapInfo) {
        final String prefix1 = "wlanMacAddress";
        final String prefix2 = "p2pDeviceAddress";
        final String prefix3 = "WFDRole";
        final String prefix4 = "supportTDLS";
        final String prefix5 = "bssid";
        final String prefix6 = "wlanFrequency";
        final String prefix7 = "vdProductType";
        final String prefix8 = "BluetoothMacAddress";

        final String[] splitDeviceInfo = productCapInfo.split(",");

        // Any exception, such as a piece too short for its substring or a non-numeric frequency,
        // ends the loop. Fields parsed before it keep their values, and later ones stay at their
        // defaults.
        try {
            for (String splited : splitDeviceInfo) {
                if (splited.contains(prefix1)) {
                    mWlanMacAddress = splited.substring(15, 32);
                } else if (splited.contains(prefix2)) {
                    mP2pMacAddress = splited.substring(17, 34);
                } else if (splited.contains(prefix3)) {
                    // "WFDRole:Dual" splits into ["WFDRole", "Dual"]; mirroring is true only for
                    // PrimarySink or Dual in the second part.
                    final String[] splitWfdRole = splited.split(":");
                    if (splitWfdRole.length >= 2) {
                        mIsSupportMirroring = (splitWfdRole[1].equals("PrimarySink") || splitWfdRole[1].equals("Dual")) ? true : false;
                    }
                } else if (splited.contains(prefix4)) {
                    final String[] splitSupportTDLS = splited.split(":");
                    if (splitSupportTDLS.length >= 2) {
                        mIsSupportTDLS = splitSupportTDLS[1].equals("1") ? true : false;
                    }
                } else if (splited.contains(prefix5)) {
                    mBssid = splited.substring(6, 23);
                } else if (splited.contains(prefix6)) {
                    String splitWlanFrequency[] = splited.split(":");
                    if (splitWlanFrequency.length >= 2) {
                        mWlanFrequency = Integer.parseInt(splitWlanFrequency[1]);
                    }
                } else if (splited.contains(prefix7)) {
                    String splitVdProductType[] =  splited.split(":");
                    if(splitVdProductType.length >= 2) {
                        // Audio-only is true only for NETWORK_AUDIO or SOUNDBAR; any other value
                        // sets it back to false.
                        mIsSupportAudioOnly = (splitVdProductType[1].equals("NETWORK_AUDIO") || splitVdProductType[1].equals("SOUNDBAR")) ? true : false;
                    }
                } else if (splited.contains(prefix8)) {
                    mBluetoothMacAddress = splited.substring(20, 37);
                }
            }
        } catch (Exception e) {
            Log.w("Dlna", "parseDeviceInfo exception: " + e);
        }
    }

    @Override
    public String toString() {
                return "name : " + mName + " uid : " + mId + " type : " + mType
                + " ipAddress : " + mIpAddress
                + " wlanMacAddr : " + mWlanMacAddress + " P2pMacAddress : " + mP2pMacAddress
                + " isSupportMirroring : " + mIsSupportMirroring + " isSupportTDLS : " + mIsSupportTDLS
                + " IsSupportAudioOnly : " + mIsSupportAudioOnly + " Bssid : " + mBssid
                + " WlanFrequency : " + mWlanFrequency
                + " BluetoothMacAddress : " + mBluetoothMacAddress
                + " DetailType : " + mDetailType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Dlna && equals((Dlna) o);
    }

    /**
     * Throws if this object's name or id is null; a null name on the other object just gives
     * false.
     */
    private boolean equals(Dlna o) {
        return o != null && mName.equals(o.mName) &&
                mType == o.mType && mId.equals(o.mId);
    }

    /**
     * Uses the same three fields as equals, so equal objects hash alike, and treats a null name or
     * id as 0.
     */
    @Override
    public int hashCode() {
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + mType;
        result = 31 * result + (mId != null ? mId.hashCode() : 0);
        return result;
    }
}
