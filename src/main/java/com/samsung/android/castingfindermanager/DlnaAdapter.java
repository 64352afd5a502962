/*
 * Connects to the AllShare media service, tracks a bitmask of wanted DLNA device kinds, and builds
 * a map of found devices keyed by IP address. startScanDlnaDevice asks ServiceConnector for a
 * provider, and connect and delete callbacks are posted as events to a Handler. stopScanDlnaDevice
 * drops the listener, clears the finder's listeners and deletes the provider. getDeviceList reads
 * mDlnaDeviceFinder, mAllShareFlag and mPackageName, then removes mirroring entries the phone
 * cannot reach through TDLS on the same Wi-Fi frequency or a pending P2P link.
 */
package com.samsung.android.castingfindermanager;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.samsung.android.allshare.Device;
import com.samsung.android.allshare.ServiceConnector;
import com.samsung.android.allshare.ServiceProvider;
import com.samsung.android.allshare.extension.DeviceChecker;
import com.samsung.android.allshare.media.MediaDeviceFinder;
import com.samsung.android.allshare.media.MediaServiceProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

class DlnaAdapter {
    private static String TAG = "DlnaAdapter";
    /**
     * Bitmask of requested device kinds, with bits 4, 8, 16 and 32 named by flagToString; addType
     * and removeType are the only methods that change it after construction.
     */
    private int mAllShareFlag;
    private Context mContext;
    private MediaDeviceFinder mDlnaDeviceFinder;
    /**
     * Forwards service state changes to mHandler rather than acting in the callback; a created
     * provider is passed on as event 0 only when its state is ENABLED, and a deletion becomes
     * event 1.
     */
    private ServiceConnector.IServiceConnectEventListener mDlnaServiceConnectListener = new ServiceConnector.IServiceConnectEventListener() {
        public void onCreated(ServiceProvider serviceProvider, ServiceConnector.ServiceState serviceState) {
            if (serviceState == ServiceConnector.ServiceState.ENABLED) {
                mHandler.sendEvent(0, serviceProvider);
            }
        }

        public void onDeleted(ServiceProvider serviceProvider) {
            mHandler.sendEvent(1);
        }
    };
    private MediaServiceProvider mDlnaServiceProvider;
    private DlnaHandler mHandler = new DlnaHandler();
    private String mPackageName;
    /**
     * Starts at 0; isSupportMirroring counts a device as reachable when this is 1 and Wi-Fi P2P is
     * connected.
     */
    private int mPendingRequestStatus;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * adapter, so events posted from service callbacks are delivered on that thread.
     */
    private static final class DlnaHandler extends Handler {
        private DlnaStatusListener mDlnaStatusListener;

        private void setListener(DlnaStatusListener listener) {
            mDlnaStatusListener = listener;
        }

        private void removeListener() {
            mDlnaStatusListener = null;
        }

        private void sendEvent(int what) {
            sendMessage(obtainMessage(what));
        }

        private void sendEvent(int what, Object object) {
            sendMessage(obtainMessage(what, object));
        }
    }

    public interface DlnaStatusListener {
    }

    DlnaAdapter(Context context) {
        mContext = context;
        mAllShareFlag = 0;
        new ArrayList<>();
        mPendingRequestStatus = 0;
        Log.v(TAG, "initialize, allShareFlag = " + flagToString(mAllShareFlag));
    }

    public void setPackageName(String packageName) {
        Log.v(TAG, "setPackageName : " + packageName);
        mPackageName = packageName;
    }

    public void addType(int i) {
        // OR only sets bits, so adding a bit that is already set changes nothing; for example, a
        // flag of 16 followed by addType(4) gives 20.
        mAllShareFlag = i | mAllShareFlag;
        Log.v(TAG, "addFlag : " + flagToString(mAllShareFlag));
    }

    public void removeType(int i) {
        // Clears just the given bits and leaves the rest; for example, 20 followed by
        // removeType(4) gives 16.
        mAllShareFlag = ~i & mAllShareFlag;
        Log.v(TAG, "removeFlag : " + flagToString(mAllShareFlag));
    }

    public void startScanDlnaDevice(DlnaStatusListener listener) {
        Log.v(TAG, "startScanDlnaDevice");
        try {
            // The provider is not returned here; it arrives later through
            // mDlnaServiceConnectListener.onCreated.
            ServiceConnector.createServiceProvider(mContext, mDlnaServiceConnectListener, "com.samsung.android.allshare.media");
            Log.d(TAG, "ServiceConnector.createServiceProvider");
        } catch (SecurityException e) {
            Log.w(TAG, "connectAllShareFW - " + e.toString());
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "connectAllShareFW - " + e.toString());
        } catch (Exception e) {
            Log.w(TAG, "connectAllShareFW - " + e.toString());
        }
        mHandler.setListener(listener);
        mHandler.sendEvent(4);
    }

    public void stopScanDlnaDevice() {
        Log.v(TAG, "stopScanDlnaDevice");
        // The listener is removed first so that events still queued are not delivered to the
        // caller after it stops the scan.
        mHandler.removeListener();
        if (mDlnaDeviceFinder != null) {
            mDlnaDeviceFinder.setDeviceFinderEventListener(Device.DeviceType.DEVICE_IMAGEVIEWER, null);
            mDlnaDeviceFinder.setDeviceFinderEventListener(Device.DeviceType.DEVICE_AVPLAYER, null);
            mDlnaDeviceFinder.setDeviceFinderEventListener(Device.DeviceType.DEVICE_SCREENSHARING, null);
        }
        if (mDlnaServiceProvider != null) {
            ServiceConnector.deleteServiceProvider(mDlnaServiceProvider);
        }
    }

    /**
     * Returns a new empty map when no finder exists. Screen-sharing devices go in first, and AV
     * player or image viewer devices are added only for IP addresses not already present, so a
     * mirroring entry wins when both report the same address.
     */
    public ConcurrentHashMap<String, Dlna> getDeviceList() {
        if (mDlnaDeviceFinder != null) {
            ConcurrentHashMap<String, Dlna> concurrentHashMap = new ConcurrentHashMap<>();
            // Bits 4 and 8 are exclusive branches: when both are set, only the bit-4 form
            // Dlna(device) is used.
            if ((mAllShareFlag & 4) != 0) {
                for (Device device : mDlnaDeviceFinder.getDevices(Device.DeviceType.DEVICE_SCREENSHARING)) {
                    concurrentHashMap.put(device.getIPAddress(), new Dlna(device));
                }
            } else if ((mAllShareFlag & 8) != 0) {
                for (Device device : mDlnaDeviceFinder.getDevices(Device.DeviceType.DEVICE_SCREENSHARING)) {
                    concurrentHashMap.put(device.getIPAddress(), new Dlna(device, 8));
                }
            }
            // Bits 16 and 32 are also exclusive, and 16 takes precedence when both are set.
            if ((mAllShareFlag & 16) != 0) {
                ArrayList<Device> arrayList = new ArrayList<>();
                ArrayList<Device> devices = mDlnaDeviceFinder.getDevices(Device.DeviceType.DEVICE_AVPLAYER);
                String packageName = mPackageName;
                // 65535 marks a package with no known app type; arrayList then stays empty and no
                // AV players are added. mPackageName must already be set here, since hashCode is
                // called on it.
                char appType = 65535;
                int hashCode = packageName.hashCode();
                // Each hash comparison only chooses which equals() check to try; a package gets a
                // type only when both its hash and equals() match.
                if (hashCode != -1185854989) {
                    if (hashCode != -205204913) {
                        if (hashCode == 2117691547 && packageName.equals("com.samsung.android.video")) {
                            appType = 0;
                        }
                    } else if (packageName.equals("com.sec.android.app.music")) {
                        appType = 1;
                    }
                } else if (packageName.equals("com.samsung.android.app.music.chn")) {
                    appType = 2;
                }
                // The video app filters for video-capable players, and both music packages filter
                // for audio-capable players.
                if (appType == 0) {
                    arrayList = DeviceChecker.getDeviceCheckedList(devices, "AVPLAYER_VIDEO");
                } else if (appType == 1 || appType == 2) {
                    arrayList = DeviceChecker.getDeviceCheckedList(devices, "AVPLAYER_AUDIO");
                }
                for (Device device : arrayList) {
                    if (!concurrentHashMap.containsKey(device.getIPAddress())) {
                        Dlna dlna = new Dlna(device);
                        String currentPackageName = mPackageName;
                        char currentAppType = 65535;
                        int currentHashCode = currentPackageName.hashCode();
                        if (currentHashCode != -1185854989) {
                            if (currentHashCode != -205204913) {
                                if (currentHashCode == 2117691547 && currentPackageName.equals("com.samsung.android.video")) {
                                    currentAppType = 0;
                                }
                            } else if (currentPackageName.equals("com.sec.android.app.music")) {
                                currentAppType = 1;
                            }
                        } else if (currentPackageName.equals("com.samsung.android.app.music.chn")) {
                            currentAppType = 2;
                        }
                        // Player and detail types follow the same package match; for example, the
                        // video package yields player type 0 and detail type 21.
                        if (currentAppType == 0) {
                            dlna.setPlayerType(0);
                            dlna.setDetailType(21);
                        } else if (currentAppType == 1) {
                            dlna.setPlayerType(2);
                            dlna.setDetailType(20);
                        } else if (currentAppType == 2) {
                            dlna.setPlayerType(3);
                            dlna.setDetailType(20);
                        }
                        concurrentHashMap.put(device.getIPAddress(), dlna);
                    }
                }
            } else if ((mAllShareFlag & 32) != 0) {
                for (Device device : mDlnaDeviceFinder.getDevices(Device.DeviceType.DEVICE_IMAGEVIEWER)) {
                    if (!concurrentHashMap.containsKey(device.getIPAddress())) {
                        Dlna dlna = new Dlna(device);
                        dlna.setPlayerType(1);
                        dlna.setDetailType(22);
                        concurrentHashMap.put(device.getIPAddress(), dlna);
                    }
                }
            }
            // Removing through the values-view iterator removes the whole entry from the
            // ConcurrentHashMap; only entries whose device type is 4 or 8 are checked.
            Iterator<Dlna> it = concurrentHashMap.values().iterator();
            while (it.hasNext()) {
                Dlna next = it.next();
                if ((next.getDeviceType() == 4 || next.getDeviceType() == 8) && !isSupportMirroring(next)) {
                    it.remove();
                }
            }
            return concurrentHashMap;
        }
        return new ConcurrentHashMap<>();
    }

    private boolean isSupportMirroring(Dlna dlna) {
        // The Wi-Fi frequency is read again for every checked entry.
        int frequency = getFrequency();
        boolean supported = false;
        boolean p2pPending = Utils.isP2pConnected() && this.mPendingRequestStatus == 1;
        // Either a shared frequency with TDLS support or a connected P2P link with pending status
        // 1 is enough.
        if (isAvailableFrequency(dlna, frequency) || p2pPending) {
            supported = true;
        }
        return supported;
    }

    private boolean isAvailableFrequency(Dlna dlna, int i) {
        // For example, with the phone at 5180 and a TDLS-capable device reporting 5180, this
        // returns true; a device without TDLS fails whatever its frequency.
        return dlna.isSupportTDLS() && i == dlna.getWlanFrequency();
    }

    /**
     * Names are appended in a fixed order whatever the bit order; for example, 20 gives
     * "[AVPLAYER][MIRRORING_SINK]" and 0 gives "[NONE]".
     */
    private String flagToString(int i) {
        String result = "";
        if ((i & 16) != 0) {
            result = result + "[AVPLAYER]";
        }
        if ((i & 32) != 0) {
            result = result + "[IMAGEVIEWER]";
        }
        if ((i & 4) != 0) {
            result = result + "[MIRRORING_SINK]";
        }
        if ((i & 8) != 0) {
            result = result + "[MIRRORING_SOURCE]";
        }
        return result.length() == 0 ? "[NONE]" : result;
    }

    private int getFrequency() {
        WifiInfo connectionInfo = ((WifiManager) mContext.getSystemService("wifi")).getConnectionInfo();
        if (connectionInfo != null) {
            return connectionInfo.getFrequency();
        }
        // -1 is returned when WifiManager gives no connection info.
        return -1;
    }
}
