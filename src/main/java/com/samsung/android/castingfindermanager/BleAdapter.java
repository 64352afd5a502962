/*
 * Tracks TVs found by a Bluetooth LE scan and passes scan events to a Handler. startScanBleDevice
 * creates the scan manager. Its service-state callback posts message 5 once the service connects
 * and tears everything down on disconnect. The TV callback posts message 1 carrying each Tv.
 * stopScanBleDevice unregisters from the scan manager, cancels each device's availability timer,
 * clears the shared device map, and drops all queued handler messages and the listener.
 */
package com.samsung.android.castingfindermanager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.library.beaconmanager.BleScanManager;
import com.samsung.android.library.beaconmanager.IBleProxyTvCallback;
import com.samsung.android.library.beaconmanager.Tv;

import java.util.concurrent.ConcurrentHashMap;

class BleAdapter {
    private BleScanManager mBleScanManager;
    private Context mContext;
    /**
     * Built with the no-argument Handler constructor during field initialization, so it uses the
     * Looper of the thread that constructs the BleAdapter.
     */
    private BleHandler mHandler = new BleHandler();
    /**
     * getDeviceList returns this map itself, so callers see the live contents, including the clear
     * done in unregisterTvCallback.
     */
    private ConcurrentHashMap<String, BleDevice> mBleDeviceList = new ConcurrentHashMap<>();
    private IBleProxyTvCallback mTvListener = new IBleProxyTvCallback() {

        @Override
        public void onScanRegisteredTv(Tv tv) {
            BleAdapter.this.mHandler.sendEvent(1, tv);
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    };
    private BleScanManager.IServiceStateCallback mServiceStateCallback = new BleScanManager.IServiceStateCallback() {

        @Override
        public void onServiceConnected() {
            Log.i("BleAdapter", "onServiceConnected");
            BleAdapter.this.mHandler.sendEvent(5);
        }

        @Override
        public void onServiceDisconnected() {
            BleAdapter.this.unregisterTvCallback();
        }
    };

    static {
        Uri.parse("content://com.samsung.android.easysetup.registeredtv");
    }

    BleAdapter(Context context) {
        this.mContext = context;
    }

    public void startScanBleDevice(BleDeviceFinderListener listener) {
        // A new scan manager is created on every call. Its connected callback then posts message 5
        // to the handler.
        this.mBleScanManager = new BleScanManager(this.mContext, this.mServiceStateCallback);
        this.mHandler.setListener(listener);
    }

    public void stopScanBleDevice() {
        unregisterTvCallback();
        // Passing null removes every pending message and runnable, so nothing queued before the
        // stop is delivered afterwards.
        this.mHandler.removeCallbacksAndMessages(null);
        this.mHandler.removeListener();
    }

    public ConcurrentHashMap<String, BleDevice> getDeviceList() {
        return this.mBleDeviceList;
    }

    private void unregisterTvCallback() {
        BleScanManager bleScanManager = this.mBleScanManager;
        if (bleScanManager != null) {
            try {
                Log.i("BleAdapter", bleScanManager.unregisterTvCallback() ? "unregisterTvCallback Success" : "unregisterTvCallback Fail");
            } catch (RemoteException e) {
                Log.e("BleAdapter", "unregisterTvCallback exception e=" + e.toString());
            }
            this.mBleScanManager.terminate();
        } else {
            Log.w("BleAdapter", "BleScanManager is null");
        }
        // Timers are cancelled before the map is cleared, because once the map is cleared the
        // devices can no longer be reached to remove their pending runnables.
        for (BleDevice bleDevice : this.mBleDeviceList.values()) {
            bleDevice.removeAvailableTime();
        }
        this.mBleDeviceList.clear();
    }

    public interface BleDeviceFinderListener {
    }

    private static final class BleHandler extends Handler {
        private BleDeviceFinderListener mBleDeviceFinderListener;

        private BleHandler() {
        }

        private void setListener(BleDeviceFinderListener listener) {
            this.mBleDeviceFinderListener = listener;
        }

        private void removeListener() {
            this.mBleDeviceFinderListener = null;
        }

        private void sendEvent(int event) {
            sendMessage(obtainMessage(event));
        }

        private void sendEvent(int event, Object obj) {
            sendMessage(obtainMessage(event, obj));
        }
    }
}
