/*
 * Device entry for one TV reported by a BLE scan. Its name comes from the TV's model name and its
 * key from the TV's P2P MAC address, with a fixed type of 4.
 */
package com.samsung.android.castingfindermanager;

import android.os.Handler;

import com.samsung.android.library.beaconmanager.Tv;

class BleDevice extends Device {
    private Runnable mAvailableTimer;
    private Tv mDevice;
    private Handler mHandler;
    private boolean mRegistered = false;

    @Override
    public String getName() {
        return this.mDevice.getModelName();
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public String getKey() {
        return this.mDevice.getP2pMac();
    }

    @Override
    public String toString() {
        return super.toString() + ", device: " + this.mDevice.toString() + ", isRegistered: " + this.mRegistered + ", pd: " + this.mDevice.getProductYear();
    }

    /**
     * Removes the pending availability runnable from this device's handler. BleAdapter calls this
     * for every device before clearing its map.
     */
    public void removeAvailableTime() {
        this.mHandler.removeCallbacks(this.mAvailableTimer);
    }
}
