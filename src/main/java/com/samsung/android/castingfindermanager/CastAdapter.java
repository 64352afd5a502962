/*
 * Binds to an external continuity service to learn about cast devices and reports changes through
 * a Handler. startScanCastDevice requests the bind. onServiceConnected stores the binder in a
 * static field, registers the sign-in and device listeners, and posts message 2 if the user is
 * already signed in. Sign-out, sign-in failure, disconnection and stopScanCastDevice all clear the
 * device map, posting message 1 only when it held entries. mIsBindingRequested must be set before
 * binding, because a connection that arrives after a stop is ignored.
 */
package com.samsung.android.castingfindermanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.samsung.android.oneconnect.external.interfaces.IContinuityService;
import com.samsung.android.oneconnect.external.interfaces.IDeviceListener;
import com.samsung.android.oneconnect.external.interfaces.ISignInListener;

import java.util.concurrent.ConcurrentHashMap;

public class CastAdapter {
    /**
     * Static, so the bound service is shared by every CastAdapter in the process, and
     * startScanCastDevice skips binding whenever any instance already holds it.
     */
    private static IContinuityService sContinuityService;
    private Context mContext;
    private CastHandler mHandler = new CastHandler();
    private ConcurrentHashMap<String, CastDevice> mCastDeviceMap = new ConcurrentHashMap<>();
    /**
     * Set to true on start and false on stop. onServiceConnected checks it so that a bind
     * completing after stopScanCastDevice registers nothing.
     */
    private boolean mIsBindingRequested = false;
    private IDeviceListener mDeviceListener = new IDeviceListener() {

        @Override
        public IBinder asBinder() {
            return null;
        }
    };
    private ServiceConnection mCastingServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("CastAdapter", "onServiceConnected - isBindingRequested : " + CastAdapter.this.mIsBindingRequested);
            if (CastAdapter.this.mIsBindingRequested) {
                CastAdapter.sContinuityService = IContinuityService.Stub.asInterface(service);
                try {
                    CastAdapter.sContinuityService.registerSignInListener(CastAdapter.this.mSignInListener);
                    CastAdapter.sContinuityService.registerDeviceListener(1, CastAdapter.this.mDeviceListener);
                    // When not yet signed in, no message is posted here; message 2 comes later
                    // from onSignedIn in mSignInListener.
                    if (CastAdapter.sContinuityService.isSignedIn()) {
                        CastAdapter.this.mHandler.sendEvent(2);
                    } else {
                        Log.w("CastAdapter", "SmartThings's cloud is not signed.");
                    }
                } catch (Exception e) {
                    Log.w("CastAdapter", "onServiceConnected : " + e);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg) {
            Log.d("CastAdapter", "onServiceDisconnected");
            try {
                CastAdapter.sContinuityService.unregisterDeviceListener(CastAdapter.this.mDeviceListener);
                CastAdapter.sContinuityService.unregisterSignInListener(CastAdapter.this.mSignInListener);
            } catch (Exception e) {
                Log.w("CastAdapter", "onServiceDisconnected" + e);
            }
            // Cleared even when unregistering failed, so the next startScanCastDevice binds again.
            CastAdapter.sContinuityService = null;
            // The map is checked first so that message 1 is posted only when entries were actually
            // removed; an already empty map posts nothing.
            if (!CastAdapter.this.mCastDeviceMap.isEmpty()) {
                CastAdapter.this.mCastDeviceMap.clear();
                CastAdapter.this.mHandler.sendEvent(1);
            }
        }
    };
    private ISignInListener mSignInListener = new ISignInListener.Stub() {

        @Override
        public void onSignedIn() {
            Log.i("CastAdapter", "onSignedIn");
            CastAdapter.this.mHandler.sendEvent(2);
        }

        @Override
        public void onSignedOut() {
            Log.i("CastAdapter", "onSignedOut");
            if (!CastAdapter.this.mCastDeviceMap.isEmpty()) {
                CastAdapter.this.mCastDeviceMap.clear();
                CastAdapter.this.mHandler.sendEvent(1);
            }
        }

        @Override
        public void onSignInFailed(int i) {
            Log.i("CastAdapter", "onSignInFailed reason = " + i);
            if (!CastAdapter.this.mCastDeviceMap.isEmpty()) {
                CastAdapter.this.mCastDeviceMap.clear();
                CastAdapter.this.mHandler.sendEvent(1);
            }
        }
    };

    public interface CastDeviceFinderListener {
    }

    private static final class CastHandler extends Handler {
        private CastDeviceFinderListener mCastDeviceFinderListener;

        private CastHandler() {
        }

        private void setListener(CastDeviceFinderListener listener) {
            this.mCastDeviceFinderListener = listener;
        }

        private void removeListener() {
            this.mCastDeviceFinderListener = null;
        }

        private void sendEvent(int event) {
            sendMessage(obtainMessage(event));
        }
    }

    CastAdapter(Context context) {
        this.mContext = context;
    }

    public void startScanCastDevice(CastDeviceFinderListener listener) {
        this.mIsBindingRequested = true;
        if (sContinuityService == null) {
            Log.d("CastAdapter", "startScanCastDevice");
            Intent intent = new Intent("com.samsung.android.oneconnect.action.START_SMARTTHINGS_SERVICE");
            intent.setClassName("com.samsung.android.oneconnect", "com.samsung.android.oneconnect.external.ContinuityService");
            // The flag value 1 is Context.BIND_AUTO_CREATE, which creates the service if it is not
            // running. The listener is stored only after the bind request is accepted.
            if (this.mContext.bindService(intent, this.mCastingServiceConnection, 1)) {
                this.mHandler.setListener(listener);
                return;
            }
            try {
                // When bindService returns false, the connection is still unbound to release it.
                // unbindService can throw if nothing is registered, hence the catch.
                this.mContext.unbindService(this.mCastingServiceConnection);
            } catch (Exception e) {
                Log.w("CastAdapter", "startScanCastDevice : " + e);
            }
            return;
        }
        Log.d("CastAdapter", "Already bind service to SmartThings");
        // When a service is already held, only the listener is replaced and the earlier
        // registrations stay in place.
        this.mHandler.setListener(listener);
    }

    /**
     * The listener is removed first, so the message 1 posted below reaches a handler whose
     * listener is already null.
     */
    public synchronized void stopScanCastDevice() {
        this.mHandler.removeListener();
        this.mIsBindingRequested = false;
        if (sContinuityService != null) {
            Log.d("CastAdapter", "stopScanCastDevice");
            try {
                // All three calls share one try block, so an exception from unbindService skips
                // both unregister calls; sContinuityService is still set to null afterwards.
                this.mContext.unbindService(this.mCastingServiceConnection);
                sContinuityService.unregisterDeviceListener(this.mDeviceListener);
                sContinuityService.unregisterSignInListener(this.mSignInListener);
            } catch (Exception e) {
                Log.w("CastAdapter", "stopScanCastDevice : " + e);
            }
            sContinuityService = null;
            if (!this.mCastDeviceMap.isEmpty()) {
                this.mCastDeviceMap.clear();
                this.mHandler.sendEvent(1);
            }
        } else {
            Log.d("CastAdapter", "Already unbind service to SmartThings");
        }
    }

    /**
     * Returns the live map rather than a copy, so callers see the clears done on sign-out,
     * disconnect and stop.
     */
    public ConcurrentHashMap<String, CastDevice> getCastDeviceList() {
        return this.mCastDeviceMap;
    }
}
