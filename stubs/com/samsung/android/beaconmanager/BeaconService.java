package com.samsung.android.beaconmanager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.android.library.beaconmanager.IBleProxyService;
import com.samsung.android.library.beaconmanager.IBleProxyTvCallback;
import com.samsung.android.library.beaconmanager.Tv;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Samsung's beacon manager service (com.samsung.android.beaconmanager/.BeaconService,
 * which BleScanManager starts and binds): it keeps the TVs registered with it and the one TV
 * callback; no TV is in BLE range of the stand-in device, so the callback is never called.
 */
public class BeaconService extends Service {
    private final Map<String, Tv> mRegisteredTvs = new LinkedHashMap<>();
    private IBleProxyTvCallback mTvCallback;

    private final IBleProxyService.Stub mBinder = new IBleProxyService.Stub() {
        @Override
        public void registerTvCallback(IBleProxyTvCallback tvCallback, int type, List<String> addressList) {
            mTvCallback = tvCallback;
        }

        @Override
        public void unregisterTvCallback() {
            mTvCallback = null;
        }

        @Override
        public List<Tv> getRegisteredTvList() {
            return new ArrayList<>(mRegisteredTvs.values());
        }

        @Override
        public void registerTv(String tvId, String deviceId, String deviceName, boolean onlineStatus) {
            mRegisteredTvs.put(tvId, new Tv(deviceName, null, null));
        }

        @Override
        public void updateTv(String tvId, String deviceId) {
            // The TV's record holds no device id: nothing to change.
        }

        @Override
        public void unregisterTv(String tvId) {
            mRegisteredTvs.remove(tvId);
        }

        @Override
        public void unregisterTVwithType(String tvId, int type) {
            mRegisteredTvs.remove(tvId);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
