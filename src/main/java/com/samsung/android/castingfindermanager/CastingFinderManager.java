/*
 * Keeps one process-wide finder that decides whether nearby casting targets exist and reports that
 * as a yes/no to a listener. Broadcasts about connections, airplane mode and HDMI set or clear
 * bits in mFlag, and when mHandler is set each change posts an update to it. Its handleMessage
 * runs the internal* steps, starting the scan when mFlag is zero and stopping it otherwise. While
 * scanning, MediaRouter route changes are merged into one device-count pass over the router and
 * the three adapters. That result goes as message 1 through mUiHandler on the main thread to the
 * listener; internalStartCastingFinderListener begins flag tracking and internalFinish undoes it.
 */
package com.samsung.android.castingfindermanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaRouter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import java.lang.ref.WeakReference;

public class CastingFinderManager {
    public interface CastingFinderListener {
        // callback for the manager to signal the caller that a device is there
        public void onDevicesAvailable(boolean isDeviceFound);
    }

    // reasons that keep the scan stopped; scanning runs only while none is set
    private static final int DEVICE_CONNECTED_FLAG = 0x0001;
    private static final int HDMI_FLAG = 0x0002;
    private static final int AIRPLANE_MODE_FLAG = 0x0004;
    /**
     * Set only by internalSetExceptionCase from the system setting; no broadcast handled here
     * clears it.
     */
    private static final int ULTRA_POWER_SAVING_FLAG = 0x0008;

    private static final String TAG = "CastingFinder1.0.11";
    /**
     * Message codes for mHandler; code 1, used as a literal below, is the availability result sent
     * through mUiHandler.
     */
    private static final int MSG_START_CASTING_FINDER_LISTENER_HANDLER = 2;
    private static final int MSG_FINISH_HANDLER = 3;
    private static final int MSG_START_SCAN_DEVICE_HANDLER = 4;
    private static final int MSG_STOP_SCAN_DEVICE_HANDLER = 5;
    private static final int MSG_ENABLE_DLNA_HANDLER = 6;
    private static final int MSG_UPDATE_STATE_HANDLER = 7;
    private static final int MSG_UPDATE_DEVICES_HANDLER = 8;
    /**
     * Every sender checks this for null first; while it is null, broadcasts still update mFlag but
     * nothing is re-evaluated.
     */
    private CastingFinderManagerHandler mHandler;
    /**
     * Created once, under getInstance's class lock.
     */
    private static CastingFinderManager castingFinderManagerInstance;
    private Context mContext;
    private DlnaAdapter mDlnaAdapter;
    private BleAdapter mBleAdapter;
    private CastAdapter mCastAdapter;
    private MediaRouter mRouter;
    /**
     * True from the end of internalStartScanDevice until the start of internalStopScanDevice; this
     * makes repeated start or stop calls no-ops.
     */
    private boolean mIsScanning;
    /**
     * Bitmask of the *_FLAG reasons, where 0 means scanning may run; for example, airplane mode on
     * plus HDMI plugged gives 0x0006.
     */
    private int mFlag;
    private String mPackageName;

    /**
     * Bound to the main looper, so the listener is called on the main thread; it stays null when
     * smart view is unsupported.
     */
    private CastingFinderManagerHandler mUiHandler;
    private boolean mIsSupportSmartView;
    /**
     * True while an update message is queued, so scheduleUpdate posts at most one at a time.
     */
    private boolean mPendingChanges;

    /**
     * Routes message codes to the manager's internal methods on the looper it was built with,
     * holding the manager weakly so that queued messages do not keep it reachable.
     */
    private static final class CastingFinderManagerHandler extends Handler {
        private final WeakReference<CastingFinderManager> mReference;
        /**
         * Called only for message 1; if it is null the result is dropped.
         */
        private CastingFinderListener mCastingFinderListener;

        private CastingFinderManagerHandler(CastingFinderManager castingFinderManager, Handler handler) {
            // Only the looper of the passed handler is used, so messages run on that handler's
            // thread.
            super(handler.getLooper());
            mReference = new WeakReference<CastingFinderManager>(castingFinderManager);
        }

        private void sendEvent(int event) {
            sendMessage(obtainMessage(event));
        }

        private void sendEvent(int event, Object value) {
            sendMessage(obtainMessage(event, value));
        }

        @Override
        public void handleMessage(Message msg) {
            CastingFinderManager manager = mReference.get();
            // The manager has been garbage-collected, so the message is discarded.
            if (manager == null) {
                Log.w(TAG, "reference is null");
                return;
            }

            switch (msg.what) {
                case MSG_START_CASTING_FINDER_LISTENER_HANDLER:
                    manager.internalStartCastingFinderListener();
                    break;
                case MSG_FINISH_HANDLER:
                    manager.internalFinish();
                    break;
                case MSG_START_SCAN_DEVICE_HANDLER:
                    manager.internalStartScanDevice();
                    break;
                case MSG_STOP_SCAN_DEVICE_HANDLER:
                    manager.internalStopScanDevice();
                    break;
                case MSG_ENABLE_DLNA_HANDLER:
                    // The sender must put a Boolean in obj, or this cast fails.
                    manager.internalEnableDlna((Boolean) msg.obj);
                    break;
                case MSG_UPDATE_STATE_HANDLER:
                    manager.internalUpdateScanState();
                    break;
                case MSG_UPDATE_DEVICES_HANDLER:
                    manager.internalUpdateDevices();
                    break;
                // Code 1 carries the Boolean availability result from internalUpdateScanState or
                // internalUpdateDevices to the listener.
                case 1:
                    if (mCastingFinderListener != null) {
                        mCastingFinderListener.onDevicesAvailable((Boolean) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Turns state broadcasts into mFlag bits and asks mHandler to re-evaluate whether scanning
     * should run.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String ACTION_WIFI_DISPLAY_STATE = "com.samsung.intent.action.WIFI_DISPLAY_SOURCE_STATE";
            final String ACTION_DLNA_STATUS_CHANGED = "com.samsung.intent.action.DLNA_STATUS_CHANGED";
            final String ACTION_BLE_DISPLAY_STATE = "com.samsung.intent.action.GOOGLE_CAST_MIRRORING_CONNECTION_CHANGED";
            final String ACTION_WIFI_DISPLAY_SINK_STATE = "com.samsung.intent.action.WIFI_DISPLAY_SINK_STATE";
            final String ACTION_BLE_A2DP_STATE = "com.samsung.intent.action.BLUETOOTH_MIRRORING_CONNECTION_CHANGED";
            final String ACTION_BLE_RECEIVER_STATE = "com.samsung.intent.action.BLUETOOTH_RECEIVER_CONNECTION_CHANGED";
            final String ACTION_CAST_DISPLAY_STATE = "com.samsung.intent.action.CAST_CONNECTION_CHANGED";
            final String action = intent.getAction();

            if (ACTION_WIFI_DISPLAY_STATE.equals(action)
                    || ACTION_DLNA_STATUS_CHANGED.equals(action)
                    || ACTION_BLE_DISPLAY_STATE.equals(action)
                    || ACTION_WIFI_DISPLAY_SINK_STATE.equals(action)
                    || ACTION_BLE_A2DP_STATE.equals(action)
                    || ACTION_BLE_RECEIVER_STATE.equals(action)
                    || ACTION_CAST_DISPLAY_STATE.equals(action)){
                // A missing extra reads as -1 and changes nothing; 1 sets the bit, 0 clears it,
                // and other values are ignored. All seven actions share one bit, so a 0 from any
                // of them clears it even if another connection is still up.
                final int state = intent.getIntExtra("state", -1);
                Log.i(TAG, "    Receive " + action + " state = " + state);
                if (state == 1) {
                    mFlag |= DEVICE_CONNECTED_FLAG;
                    if (mHandler != null) {
                        mHandler.sendEvent(MSG_UPDATE_STATE_HANDLER);
                    }
                } else if (state == 0) {
                    mFlag &= ~DEVICE_CONNECTED_FLAG;
                    if (mHandler != null) {
                        mHandler.sendEvent(MSG_UPDATE_STATE_HANDLER);
                    }
                }
            } else if ("android.intent.action.AIRPLANE_MODE".equals(action)) {
                // Reads the global setting rather than an intent extra; the -1 default leaves the
                // flag unchanged if the setting cannot be read.
                int airplaneModeState = Settings.Global.getInt(mContext.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, -1);
                Log.i(TAG, "    Receive " + action + " state = " + airplaneModeState);
                if (airplaneModeState == 1) {
                    mFlag |= AIRPLANE_MODE_FLAG;
                    if (mHandler != null) {
                        mHandler.sendEvent(MSG_UPDATE_STATE_HANDLER);
                    }
                } else if (airplaneModeState == 0) {
                    mFlag &= ~AIRPLANE_MODE_FLAG;
                    if (mHandler != null) {
                        mHandler.sendEvent(MSG_UPDATE_STATE_HANDLER);
                    }
                }
            } else if ("android.intent.action.HDMI_PLUGGED".equals(action)) {
                // A missing extra counts as unplugged, and unlike the branches above, this one
                // posts an update in both cases.
                boolean isHdmiPlugged = intent.getBooleanExtra("state", false);
                Log.i(TAG, "    Receive " + action + " state = " + isHdmiPlugged);
                if (isHdmiPlugged) {
                    mFlag |= HDMI_FLAG;
                } else {
                    mFlag &= ~HDMI_FLAG;
                }
                if (mHandler != null) {
                    mHandler.sendEvent(MSG_UPDATE_STATE_HANDLER);
                }
            }
        }
    };

    /**
     * Overrides none of the interface's methods; this class reads adapter results only in
     * internalUpdateDevices.
     */
    private final DlnaAdapter.DlnaStatusListener mDlnaStateListener = new DlnaAdapter.DlnaStatusListener() {};

    private final RouterCallback mRouterCallback = new RouterCallback();

    /**
     * Only route additions and removals trigger a recount; other route changes fall through to
     * SimpleCallback's empty defaults.
     */
    private final class RouterCallback extends MediaRouter.SimpleCallback {
        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) {
            scheduleUpdate();
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {
            scheduleUpdate();
        }
    }

    private BleAdapter.BleDeviceFinderListener mBleDeviceFinderListener = new BleAdapter.BleDeviceFinderListener() {};

    private CastAdapter.CastDeviceFinderListener mCastDeviceFinderListener = new CastAdapter.CastDeviceFinderListener() {};

    /**
     * The package name from the first call is kept, and later calls with a different name get that
     * same instance; Utils.setContext still runs on every call.
     */
    public static synchronized CastingFinderManager getInstance(Context context, String packageName) {
        Utils.setContext(context);
        if (castingFinderManagerInstance == null) {
            castingFinderManagerInstance = new CastingFinderManager(context, packageName);
        }
        return castingFinderManagerInstance;
    }

    /**
     * deviceType is a bitmask where each bit is paired with one Utils connection check, and the
     * first match returns true; 0x10 and 0x20 share the DLNA check. For example, 0x6 returns true
     * if either the check paired with 0x2 or the one paired with 0x4 reports a connection. The
     * result is false whenever smart view is unsupported.
     */
    public boolean isDeviceConnected(int deviceType) {
        if (mIsSupportSmartView) {
            if (((deviceType & 0x2) != 0) && Utils.isGoogleCastConnected()) {
                return true;
            } else if (((deviceType & 0x4) != 0) && Utils.isWifiDisplayConnected()) {
                return true;
            } else if ((((deviceType & 0x10) != 0) || ((deviceType & 0x20) != 0)) && Utils.isDlnaDeviceConnected()) {
                return true;
            } else if (((deviceType & 0x8) != 0) && Utils.isWifiDisplaySinkConnected()) {
                return true;
            } else if (((deviceType & 0x100) != 0) && Utils.isBluetoothA2dpConnected()) {
                return true;
            } else if (((deviceType & 0x200) != 0) && Utils.isBluetoothA2dpReceiverConnected()) {
                return true;
            } else if (((deviceType & 0x1) != 0) && Utils.isCastDeviceConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * When smart view is unsupported, only mContext and mIsSupportSmartView are set; the adapters,
     * router, package name and mUiHandler stay null.
     */
    private CastingFinderManager(Context context, String packageName) {
        Log.i(TAG, "CastingFinderManager  by " + packageName);
        mContext = context;
        mIsSupportSmartView = Utils.isSmartMirroringSupported();
        if (!mIsSupportSmartView ) {
            Log.w(TAG, "Not support SmartView");
            return;
        } else {
            mPackageName = packageName;
            mDlnaAdapter = new DlnaAdapter(mContext);
            mDlnaAdapter.setPackageName(packageName);
            mBleAdapter = new BleAdapter(mContext);
            mCastAdapter = new CastAdapter(mContext);
            mRouter = (MediaRouter) context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
            mIsScanning = false;
            mUiHandler = new CastingFinderManagerHandler(this, new Handler(Looper.getMainLooper()));
        }

    }

    /**
     * Registers the receiver before reading the current state, so a change broadcast during the
     * read still reaches onReceive afterwards. Scanning and the DLNA type start only when the
     * initial state leaves mFlag at 0.
     */
    private void internalStartCastingFinderListener() {
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.samsung.intent.action.WIFI_DISPLAY_SOURCE_STATE");
        filter.addAction("com.samsung.intent.action.DLNA_STATUS_CHANGED");
        filter.addAction("com.samsung.intent.action.GOOGLE_CAST_MIRRORING_CONNECTION_CHANGED");
        filter.addAction("com.samsung.intent.action.WIFI_DISPLAY_SINK_STATE");
        filter.addAction("com.samsung.intent.action.BLUETOOTH_MIRRORING_CONNECTION_CHANGED");
        filter.addAction("com.samsung.intent.action.BLUETOOTH_RECEIVER_CONNECTION_CHANGED");
        filter.addAction("com.samsung.intent.action.CAST_CONNECTION_CHANGED");
        filter.addAction("android.intent.action.AIRPLANE_MODE");
        filter.addAction("android.intent.action.HDMI_PLUGGED");

        // Registered without a handler, so onReceive runs on the main thread and changes mFlag
        // there.
        mContext.registerReceiver(mReceiver, filter);

        internalSetExceptionCase();

        // For example, if airplane mode is on, mFlag is 0x0004, so neither the scan nor the DLNA
        // type is started here.
        if (mFlag == 0) {
            internalStartScanDevice();
            enableDlnaType(true);
        }

        Log.d(TAG, "CastingFinderManagerHandler Constructor, mFlag = " + mFlag);
    }

    /**
     * Only sets bits and never clears them, so bits set earlier survive this call.
     */
    private void internalSetExceptionCase() {
        if (Utils.isAnyDeviceConnected()) {
            mFlag |= DEVICE_CONNECTED_FLAG;
        }

        int airplaneModeState = Settings.Global.getInt(mContext.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0);
        if (airplaneModeState == 1) {
            mFlag |= AIRPLANE_MODE_FLAG;
        }

        if (Utils.isHDMIConnect()) {
            mFlag |= HDMI_FLAG;
        }

        // This value comes from the per-system settings table rather than the global one, and
        // reads as 0 if it is absent.
        int ultraPowerSavingState = Settings.System.getInt(mContext.getContentResolver(),
                "ultra_powersaving_mode", 0);
        if (ultraPowerSavingState == 1) {
            mFlag |= ULTRA_POWER_SAVING_FLAG;
        }
    }

    /**
     * mIsScanning is set only after every start call, and cast scanning runs only for two specific
     * caller package names, which internalStopScanDevice matches when it stops.
     */
    private void internalStartScanDevice() {
        if (mIsScanning) {
            Log.w(TAG, "internalStartScanDevice skip because it's scanning now");
            return;
        }

        mRouter.addCallback(MediaRouter.ROUTE_TYPE_REMOTE_DISPLAY, mRouterCallback);
        mBleAdapter.startScanBleDevice(mBleDeviceFinderListener);
        mDlnaAdapter.startScanDlnaDevice(mDlnaStateListener);
        // 4 is the same value Dlna assigns to screen-sharing devices.
        mDlnaAdapter.addType(4);
        if ("com.sec.android.app.music".equals(mPackageName) ||
                "com.samsung.android.app.music.chn".equals(mPackageName)) {
            mCastAdapter.startScanCastDevice(mCastDeviceFinderListener);
        }
        mIsScanning = true;
    }

    private void internalStopScanDevice() {
        if (!mIsScanning) {
            Log.w(TAG, "internalStopScanDevice skip because it's not scanning now");
            return;
        }
        // Cleared before teardown, so a later call is skipped even if one of the stop steps below
        // throws.
        mIsScanning = false;

        // Per the log below, this exception means the callback was never added, so it is logged
        // and teardown continues.
        try {
            mRouter.removeCallback(mRouterCallback);
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.w(TAG, "ArrayIndexOutOfBoundsException:: RouterCallback is not added");
        }
        mBleAdapter.stopScanBleDevice();
        mDlnaAdapter.removeType(4);
        mDlnaAdapter.stopScanDlnaDevice();
        if ("com.sec.android.app.music".equals(mPackageName) ||
                "com.samsung.android.app.music.chn".equals(mPackageName)) {
            mCastAdapter.stopScanCastDevice();
        }
    }

    /**
     * Tolerates a receiver that was never registered. Quitting mHandler's looper stops any further
     * messages on it, including ones already queued for this handler.
     */
    private void internalFinish() {
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "unregisterReceiver:: Receiver not registered!");
        }
        internalStopScanDevice();

        if (mHandler != null) {
            mHandler.getLooper().quit();
        }
    }

    /**
     * Runs for MSG_ENABLE_DLNA_HANDLER; after the DLNA types change, a recount is requested so the
     * listener sees the new total.
     */
    private void internalEnableDlna(boolean add) {
        enableDlnaType(add);

        scheduleUpdate();
    }

    /**
     * Adding uses 16 for the video and music callers and 32 for the gallery callers, and adds
     * nothing for other packages; removing clears both (16 | 32 = 48). Nothing changes when
     * Utils.isKnoxMode() is true, and mPackageName must be non-null.
     */
    private void enableDlnaType(boolean add) {
        if (!Utils.isKnoxMode()) {
            if (add) {
                Log.d(TAG, "Add dlna type");
                if (mPackageName.equals("com.samsung.android.video")
                        || mPackageName.equals("com.sec.android.app.music")
                        || mPackageName.equals("com.samsung.android.app.music.chn")) {
                    mDlnaAdapter.addType(16);
                } else if(mPackageName.equals("com.sec.android.gallery3d")
                            ||mPackageName.equals("com.samsung.android.gallery")) {
                    mDlnaAdapter.addType(32);
                }
            } else {
                Log.d(TAG, "Remove dlna type");
                mDlnaAdapter.removeType(16 | 32);
            }
        } else {
            Log.w(TAG, "do not allow to connect DLNA device in Knox Mode");
        }
    }

    /**
     * A zero mask starts scanning, which does nothing if a scan is already running. Any set bit
     * stops the scan and tells the listener false at once, because devices are not counted while
     * the scan is stopped.
     */
    private void internalUpdateScanState() {
        Log.d(TAG, "updateScanState, mFlag = " + mFlag);
        if (mFlag == 0) {
            internalStartScanDevice();
        } else {
            internalStopScanDevice();
            if (mUiHandler != null) {
                mUiHandler.sendEvent(1, false);
            }
        }
    }

    private void internalUpdateDevices() {
        // Cleared first, so route events that arrive during this pass schedule a fresh update
        // instead of being lost.
        mPendingChanges = false;

        if (mUiHandler == null) {
            Log.w(TAG, "Do not update, mUiHandler is null");
            return;
        }

        int mirroringCount = 0;
        try {
            // Counts enabled remote-display routes that semhost.RouteInfoSem gives no device
            // address. If a route disappears mid-loop, the partial count so far is kept.
            for (int i = 0; i < mRouter.getRouteCount(); i++) {
                MediaRouter.RouteInfo route = mRouter.getRouteAt(i);
                if ((route.getSupportedTypes() & MediaRouter.ROUTE_TYPE_REMOTE_DISPLAY) != 0
                        && semhost.RouteInfoSem.semGetDeviceAddress(route) == null && route.isEnabled()) {
                    mirroringCount++;
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Log.w(TAG, "IndexOutOfBoundsException:: route has removed when get it");
        }

        int dlnaCount = mDlnaAdapter.getDeviceList().size();
        int bleCount = mBleAdapter.getDeviceList().size();
        int castCount = mCastAdapter.getCastDeviceList().size();

        // For example, 1 mirroring route + 2 DLNA + 0 + 0 gives 3 and reports true; all zeros
        // report false.
        final int allDeviceCount = mirroringCount + dlnaCount + bleCount + castCount;

        Log.d(TAG, "update, AllDeviceCount : " + allDeviceCount + ", Dlna : " + dlnaCount + ", Ble : " + bleCount + ", Casting : " + castCount);

        mUiHandler.sendEvent(1, allDeviceCount > 0 ? true : false);
    }

    /**
     * Drops requests while any flag is set or there is no handler. It also merges them: three
     * onRouteAdded calls before the handler runs queue a single MSG_UPDATE_DEVICES_HANDLER.
     */
    private void scheduleUpdate() {
        if (mFlag != 0 || mHandler == null) {
            return;
        }

        if (!mPendingChanges) {
            mPendingChanges = true;
            mHandler.sendEvent(MSG_UPDATE_DEVICES_HANDLER);
        }
    }

}
