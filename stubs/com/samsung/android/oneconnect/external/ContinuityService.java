package com.samsung.android.oneconnect.external;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.android.oneconnect.external.interfaces.IContinuityService;
import com.samsung.android.oneconnect.external.interfaces.IDeviceListener;
import com.samsung.android.oneconnect.external.interfaces.ISignInListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for SmartThings' (OneConnect's) continuity service
 * (com.samsung.android.oneconnect/.external.ContinuityService, which CastAdapter binds): no
 * Samsung account is signed in on the stand-in device, so no cast device is reported; it keeps
 * the listeners registered with it.
 */
public class ContinuityService extends Service {
    private final List<ISignInListener> mSignInListeners = new ArrayList<>();
    private final List<IDeviceListener> mDeviceListeners = new ArrayList<>();

    private final IContinuityService.Stub mBinder = new IContinuityService.Stub() {
        {
            // IContinuityService.Stub is the client's half and does not attach itself.
            attachInterface(this, "com.samsung.android.oneconnect.external.interfaces.IContinuityService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean isSignedIn() {
            return false;
        }

        @Override
        public void registerSignInListener(ISignInListener listener) {
            mSignInListeners.add(listener);
        }

        @Override
        public void unregisterSignInListener(ISignInListener listener) {
            mSignInListeners.remove(listener);
        }

        @Override
        public void registerDeviceListener(int type, IDeviceListener listener) {
            mDeviceListeners.add(listener);
        }

        @Override
        public void unregisterDeviceListener(IDeviceListener listener) {
            mDeviceListeners.remove(listener);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
