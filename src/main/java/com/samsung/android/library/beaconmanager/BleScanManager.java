/*
 * Wraps a bound connection to an external beacon service behind plain method calls. Each
 * constructor starts the service by explicit component name and then binds with no flags. The
 * ServiceConnection fills mBleService when the binder arrives and clears it on disconnect. Every
 * service call checks mBleService first and returns false or null while it is unset, so callers
 * should wait for IServiceStateCallback.onServiceConnected before relying on results. Scan results
 * come back through the private mTvListener stub, which relays each one to whichever app callback
 * is stored at that moment, and terminate ends the binding for good.
 */
package com.samsung.android.library.beaconmanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;

public class BleScanManager {

    /**
     * Remote interface taken from the binder; it is null before the first connection, after a
     * disconnect and after terminate, and every public call checks it before use.
     */
    private IBleProxyService            mBleService;
    private ServiceConnection           mServiceConnection;
    /**
     * Notified on connect and disconnect; only the two-argument constructor assigns it, so with
     * the one-argument constructor no one hears about either event.
     */
    private IServiceStateCallback    mServiceStateCallback;
    private Context                     mContext;
    /**
     * Volatile because it is written on the caller's thread by the register and unregister methods
     * and read on the binder thread that delivers scan results.
     */
    private volatile IBleProxyTvCallback mTvCallbackfromApp;
    private static String TAG_MODULE = "BleScanManager(150604)";
    /**
     * Static, so it is shared by all instances and each constructor overwrites it with TAG_MODULE
     * followed by its package name in parentheses; before any constructor runs it is null, which
     * string concatenation prints as "null".
     */
    private static  String TAG;
    private static final String TAG_Package = "BeaconManager";

    public BleScanManager(Context context, IServiceStateCallback callback) {
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.v(TAG_Package,TAG+"mServiceConnection"+" onServiceConnected");
                // asInterface returns the service object itself when it lives in this process,
                // otherwise a Proxy that marshals each call; the app is notified only when both
                // that result and a stored callback are non-null.
                mBleService = IBleProxyService.Stub.asInterface(service);
                if (mBleService != null && mServiceStateCallback != null) {
                    mServiceStateCallback.onServiceConnected();
                    Log.v(TAG_Package,TAG+"mServiceConnection"+" mServiceStateCallback .onServiceConnected");
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.v(TAG_Package,TAG+" mServiceConnection"+" onServiceDisconnected");
                if (mServiceStateCallback != null) {
                    mServiceStateCallback.onServiceDisconnected();
                    Log.v(TAG_Package,TAG+" mServiceConnection"+" mServiceStateCallback .onServiceDisconnected");
                }
                // Cleared after the callback runs, so a manager call made inside
                // onServiceDisconnected still goes to the stale binder rather than taking the
                // not-connected branch.
                mBleService = null;
            }
        };

        mContext = context;
        // update tag
        try {
            String packageName = mContext.getPackageName();

            // If getPackageName throws, TAG keeps whatever value an earlier instance left, and
            // construction continues.
            TAG =TAG_MODULE +"(" + packageName+ ")";
        } catch (Exception e) {
            e.printStackTrace();

        }

        //if service not exist , start service
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.beaconmanager", "com.samsung.android.beaconmanager.BeaconService");
        // Started before bind() because bindService with flags 0 does not create the service; it
        // only attaches to one that is running, and onServiceConnected waits until the service
        // exists.
        mContext.startService(intent);
        Log.v(TAG_Package,TAG+"BleScanManager"+"create *****");
        // Assigned before bind() so it is already in place by the time onServiceConnected can run
        // on the main thread.
        mServiceStateCallback = callback;
        bind();
        Log.v(TAG_Package,TAG+"BleScanManager"+"bind *****");
    }


    /**
     * Same steps as the other constructor but without a state callback, so the caller cannot tell
     * when binding completes except by calls returning false until then.
     */
    public BleScanManager(Context context) {
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.v(TAG_Package,TAG+"mServiceConnection"+" onServiceConnected");

                mBleService = IBleProxyService.Stub.asInterface(service);
                if (mBleService != null && mServiceStateCallback != null) {
                    mServiceStateCallback.onServiceConnected();
                    Log.v(TAG_Package,TAG+"mServiceConnection"+" mServiceStateCallback .onServiceConnected");
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.v(TAG_Package,TAG+" mServiceConnection"+" onServiceDisconnected");
                if (mServiceStateCallback != null) {
                    mServiceStateCallback.onServiceDisconnected();
                    Log.v(TAG_Package,TAG+" mServiceConnection"+" mServiceStateCallback .onServiceDisconnected");
                }
                mBleService = null;
            }
        };

        mContext = context;
        // update tag
        try {
            String packageName = mContext.getPackageName();

            TAG =TAG_MODULE +"(" + packageName+ ")";
        } catch (Exception e) {
            e.printStackTrace();

        }

        //if service not exist , start service
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.beaconmanager", "com.samsung.android.beaconmanager.BeaconService");
        mContext.startService(intent);
        Log.v(TAG_Package,TAG+"BleScanManager"+"create *****");
        bind();
        Log.v(TAG_Package,TAG+"BleScanManager"+"bind *****");

    }
    /**
     * Binds by explicit component and passes this app's package name as the "package" extra. It
     * binds only while no interface is held; both callers are constructors, where mBleService is
     * still null.
     */
    private void bind() {
        Intent bleAvailableServiceIntent = new Intent();
        bleAvailableServiceIntent.putExtra("package", mContext.getApplicationInfo().packageName);
        bleAvailableServiceIntent.setComponent(new ComponentName("com.samsung.android.beaconmanager",
                "com.samsung.android.beaconmanager.BeaconService"));
        if(mBleService== null) {
            Log.v(TAG_Package,TAG+"BleScanManager"+" bindService");
            mContext.bindService(bleAvailableServiceIntent, mServiceConnection, 0);
        }else{
            Log.v(TAG_Package,TAG+"BleScanManager"+" No ..bindService");
        }
    }

    // user to terminate bind service
    public void terminate() {
        Log.e(TAG_Package, TAG + "onServiceFinished()" + "unbind service");
        // Unbinding does not trigger onServiceDisconnected, so the state callback is not told
        // here. With the connection nulled and bind() reachable only from constructors, a
        // terminated instance never reconnects, and a second terminate skips the unbind.
        if (mContext != null && mServiceConnection != null) {
            mContext.unbindService(mServiceConnection);
        }

        mServiceConnection = null;
        mBleService = null;

    }

    /**
     * Returns null, not an empty list, when not bound, so callers must tell that apart from a
     * service that simply has no registered TVs.
     */
    public List<Tv>  getRegisteredTvList( ) throws RemoteException {
        if(mBleService !=null) {
            return  mBleService.getRegisteredTvList();
        } else {
            Log.e(TAG_Package, TAG + "getRegisteredTvList() "
                    + "fail : mBleService is null");
            return null;
        }
    }

    /**
     * The service always receives mTvListener, never the app's object, so the app callback can be
     * swapped or cleared locally without another round trip. A null tvCallback is logged but still
     * stored and registered, after which results are dropped. Returns false only when not bound,
     * and then the stored callback is left as it was.
     */
    public boolean registerTvCallback(IBleProxyTvCallback tvCallback) throws RemoteException {
        boolean ret=false;
        if (mBleService != null ) {

            if (tvCallback == null) {
                Log.e(TAG_Package, TAG +"registerTvCallback() "
                        + "fail : tvCallback is null");
            } else {
                Log.e(TAG_Package, TAG +"registerTvCallback() "
                        + "success : tvCallback"+tvCallback);
            }

            mTvCallbackfromApp = tvCallback;

            mBleService.registerTvCallback(mTvListener, TvConst.USE_PROXY,null);
            ret=true;
        }
         return ret;
    }
    /**
     * Same as the one-argument form except the caller supplies the int mode, which that form fixes
     * at TvConst.USE_PROXY, and the TV list handed to the service, which may be null.
     */
    public boolean registerTvCallback(IBleProxyTvCallback tvCallback,int mode, List<String> TvList) throws RemoteException {
        boolean ret=false;
        if (mBleService != null ) {

            if (tvCallback == null) {
                Log.e(TAG_Package, TAG +"registerTvCallback() "
                        + "fail : tvCallback is null");
            } else {
                Log.e(TAG_Package, TAG +"registerTvCallback() "
                        + "success : tvCallback"+tvCallback);
            }

            mTvCallbackfromApp = tvCallback;

            mBleService.registerTvCallback(mTvListener, mode,TvList);
            ret=true;
        }
        return ret;
    }

    public boolean unregisterTvCallback() throws RemoteException {
        boolean ret=false;
        // Cleared before the bound check, so the listener stops relaying even when the service is
        // gone and the method returns false.
        mTvCallbackfromApp = null;
        if (mBleService != null) {
            mBleService.unregisterTvCallback();
            ret=true;
        }
        return ret;
    }

    // Forwards scan results from the service to the app's callback
    private IBleProxyTvCallback.Stub mTvListener = new IBleProxyTvCallback.Stub() {
        // One stub serves both register methods; the service calls it on a binder thread, not the
        // main thread.
        @Override
        public void onScanRegisteredTv(Tv tv) throws RemoteException {
            Log.v(TAG, "onScanRegisteredTv temp debug");
            // Read once into a local so that unregisterTvCallback setting the field to null
            // between the check and the call cannot cause a NullPointerException.
            IBleProxyTvCallback callback = mTvCallbackfromApp;
            if (callback  != null) {
                callback.onScanRegisteredTv(tv);
            }
        }
    };

    /**
     * True means only that the call reached the service without a RemoteException, not that the
     * service accepted the TV; when unbound it logs and returns false.
     */
    public boolean registerTv(String tvId, String deviceId, String deviceName, boolean onlineStatus) throws RemoteException {
        boolean ret=false;
        if(mBleService !=null) {
            mBleService.registerTv( tvId,  deviceId,  deviceName,  onlineStatus);
            ret=true;
        }else{
            Log.e(TAG_Package, TAG + " mServiceConnection"
                    + " mServiceStateCallback .onServiceDisconnected");
        }
        return ret ;

    }

    public boolean updateTv(String tvId, String deviceId) throws RemoteException {
        boolean ret=false;
        if(mBleService !=null) {
            mBleService.updateTv( tvId,  deviceId);
            ret=true;
        }else{
            Log.e(TAG_Package, TAG + " mServiceConnection"
                    + " mServiceStateCallback .onServiceDisconnected");
        }
        return ret;
    }

    /**
     * Like the other TV calls, returns false when unbound and true once the service call returns.
     */
    public boolean unregisterTv(String tvId) throws RemoteException {
        boolean ret=false;
        if(mBleService !=null) {
            mBleService.unregisterTv(tvId);
            ret=true;
        }
        return ret;
    }
    public boolean unregisterTVwithType(String tvId, int type) throws RemoteException {
        boolean ret=false;
        if(mBleService !=null) {
            mBleService.unregisterTVwithType(tvId,type);
            ret=true;
        }
        return ret;
    }

    /**
     * Implemented by the app to learn when service calls start working, after onServiceConnected,
     * and when they will start returning false again.
     */
    public interface IServiceStateCallback {
        public void onServiceConnected();
        public void onServiceDisconnected();
    }


}
