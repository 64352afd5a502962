/*
 * Connects to the AllShare media service, tracks nearby provider devices other than this one,
 * browses a chosen device's videos into AsfDB, and starts downloads from it. Events reach
 * Observers as Integer codes through notifyChanged: 1 device list rebuilt, 2 selected device lost,
 * 3 browse started, 4 progress, 5 finished, 6 error, 7 cancelled. The expected order is
 * setContext, then createServiceProvider, then setDevice and startBrowse once the service is
 * enabled. downloadNearbyContents rebuilds items from seeds stored in AsfDB. All state lives in
 * the one shared instance and is changed by service callbacks as well as by callers.
 */
package com.samsung.android.videolist.list.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.samsung.android.allshare.Device;
import com.samsung.android.allshare.DeviceFinder;
import com.samsung.android.allshare.ERROR;
import com.samsung.android.allshare.Item;
import com.samsung.android.allshare.ServiceConnector;
import com.samsung.android.allshare.ServiceProvider;
import com.samsung.android.allshare.extension.DeviceChecker;
import com.samsung.android.allshare.extension.FlatProvider;
import com.samsung.android.allshare.extension.ItemExtractor;
import com.samsung.android.allshare.extension.SECDownloader;
import com.samsung.android.allshare.extension.UniqueItemArray;
import com.samsung.android.allshare.media.MediaDeviceFinder;
import com.samsung.android.allshare.media.MediaServiceProvider;
import com.samsung.android.allshare.media.Provider;
import com.samsung.android.videolist.common.database.AsfColumnItem;
import com.samsung.android.videolist.common.database.AsfDB;
import com.samsung.android.videolist.common.log.LogS;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public class AsfUtil extends Observable {
    private static final String TAG = AsfUtil.class.getSimpleName();
    
    /**
     * volatile makes an instance written inside the lock visible to threads that read it outside
     * the lock in getInstance.
     */
    private static volatile AsfUtil sAsfUtil = null;
    Context mContext;

    // allshare local media managing classes
    boolean bEnabled = false;
    /**
     * The finder and provider are set in onCreated when the service becomes enabled and stay null
     * before that.
     */
    MediaDeviceFinder mMediaDeviceFinder;
    MediaServiceProvider mMediaServiceProvider;
    SECDownloader mSECDownloader;

    // device list
    List<DeviceInfo> mDeviceInfoList;
    /**
     * Kept index-aligned with mDeviceInfoList, so a position chosen from the info list selects the
     * matching Device in setDevice.
     */
    List<Device> mDeviceList;
    Device mSelectedDevice;
    Provider mSelectedDeviceProvider;

    // provider and browse classes
    FlatProvider mFlatProvider;
    /**
     * Running row index for stored items. It is -1 until a browse starts, reset to 0 in onStart
     * and increased before each row, so the first row gets 1.
     */
    int mDBIdx;
    /**
     * Buffer of browse results not yet written. onProgress fills it, and it is cleared after each
     * write to AsfDB.
     */
    UniqueItemArray mItemList;

    private AsfUtil() {
        mDeviceInfoList = new ArrayList<DeviceInfo>();
        mDeviceList = new ArrayList<Device>();
        mSelectedDeviceProvider = null;
        mFlatProvider = null;
        mDBIdx = -1;
        mItemList = new UniqueItemArray();
    }

    /** singleton */
    public static AsfUtil getInstance() {
        // The first check skips locking once the instance exists. The second check, made under the
        // lock, stops two threads that both saw null from each creating an instance.
        if (sAsfUtil == null) {
            synchronized (AsfUtil.class) {
                if (sAsfUtil == null) {
                    sAsfUtil = new AsfUtil();
                }
            }
        }

        return sAsfUtil;
    }

    public AsfUtil setContext(Context context) {
        // The application context is kept so the singleton holds no Activity, and AsfDB gets the
        // same context. This must run before createServiceProvider or isMyDevice, which both use
        // mContext.
        mContext = context.getApplicationContext();
        AsfDB.getInstance().setContext(mContext);

        return this;
    }

    public void createServiceProvider() {
        // Does nothing while the service is enabled. A SecurityException is only logged, and the
        // provider then stays unset.
        if (bEnabled == false) {
            LogS.d(TAG, TAG + " createServiceProvider");
            try {
                ServiceConnector.createServiceProvider(mContext, mServiceConnectEventListener, "com.samsung.android.allshare.media");
            } catch (SecurityException e) {
                LogS.d(TAG, TAG + " SecurityException : " + e.toString());
            }
        }
    }

    // [service listener callback]
    ServiceConnector.IServiceConnectEventListener mServiceConnectEventListener = new ServiceConnector.IServiceConnectEventListener() {
        @Override
        public void onCreated(ServiceProvider provider, ServiceConnector.ServiceState state) {
            LogS.d(TAG, TAG + " onCreated. provider: " + provider + ", state: " + state);

            switch (state) {
                // Only ENABLED is handled. On it, the device finder is taken from the provider,
                // the listener for provider devices is registered, and the list is built once
                // right away.
                case ENABLED:
                    // mark availability of service
                    bEnabled = true;

                    // device manipulation
                    mMediaServiceProvider = (MediaServiceProvider)provider;
                    mMediaDeviceFinder = mMediaServiceProvider.getDeviceFinder();

                    // device monitoring
                    mMediaDeviceFinder.setDeviceFinderEventListener(Device.DeviceType.DEVICE_PROVIDER, mDeviceFinderEventListener);
                    updateDeviceList();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onDeleted(ServiceProvider provider) {
            LogS.d(TAG, TAG + " onDeleted. provider: " + provider);

            // When an enabled service goes away, the provider is deleted and a new one is
            // requested. bEnabled is cleared first so createServiceProvider does not skip that
            // request.
            if (bEnabled) {
                bEnabled = false;
                ServiceConnector.deleteServiceProvider(provider);
                createServiceProvider();
            }
        }
    };
 
    // [device listener callback]
    DeviceFinder.IDeviceFinderEventListener mDeviceFinderEventListener = new DeviceFinder.IDeviceFinderEventListener() {
        @Override
        public void onDeviceAdded(Device.DeviceType deviceType, Device device, ERROR error) {
            LogS.d(TAG, TAG + " onDeviceAdded. type: " + deviceType + ", device: " + device + ", error: " + error);
            // Any add event rebuilds the whole list.
            updateDeviceList();
        }

        @Override
        public void onDeviceRemoved(Device.DeviceType deviceType, Device device, ERROR error) {
            LogS.d(TAG, TAG + " onDeviceRemoved. type: " + deviceType + ", device: " + device + ", error: " + error);
            updateDeviceList();
            // Code 2 is sent only when the removed object is the selected one and the refreshed
            // list no longer holds it. updateDeviceList runs first so contains checks the new
            // list.
            if (mSelectedDevice == device && mDeviceList.contains(mSelectedDevice) == false) {
                mSelectedDevice = null;
                notifyChanged(2);
            }
        }
    };

    /**
     * Display data for one device: id, name and icon URI, taken from the Device each time the list
     * is rebuilt.
     */
    public static class DeviceInfo {
        String id, name;
        Uri iconUri;

        DeviceInfo(String id, String name, Uri iconUri) {
            this.id = id;
            this.name = name;
            this.iconUri = iconUri;
        }

        public String getName() {
            return name;
        }

        public Uri getUri() {
            return iconUri;
        }
    }

    // [device manipulation]
    public List<DeviceInfo> getDeviceInfoList() {
        // Returns the live list itself, which updateDeviceList clears and refills, so callers see
        // later changes.
        return mDeviceInfoList;
    }

    /**
     * Returns until the service is enabled. mDeviceList and mDeviceInfoList both leave out the
     * local device, so their indexes line up.
     */
    void updateDeviceList() {
        if (mMediaServiceProvider == null) {
            return;
        }

        LogS.d(TAG, TAG + " updateDeviceList");
        mDeviceList.clear();
        // DeviceChecker first filters the finder's provider devices, and any device that is the
        // local provider is then skipped. For example, with three checked devices of which one is
        // local, both lists get two entries.
        ArrayList<Device> deviceList = DeviceChecker.getDeviceCheckedList(mMediaDeviceFinder.getDevices(Device.DeviceType.DEVICE_PROVIDER));
        mDeviceInfoList.clear();
        for (Device device : deviceList) {
            if (isMyDevice(device) == false) {
                mDeviceList.add(device);
                mDeviceInfoList.add(new DeviceInfo(device.getID(), device.getName(), device.getIcon()));
            }
        }

        // Code 1 is sent even when the list is empty or unchanged.
        notifyChanged(1);
    }

    public boolean isMyDevice(Device device) {
        // A null device returns false without calling DeviceChecker.
        return (device == null) ? false : DeviceChecker.isMyLocalProvider(mContext, device.getID());
    }

    public void setDevice(int position) {
        // A position at or past the list size leaves the previous selection unchanged; for
        // example, with two devices, position 2 does nothing.
        if (mDeviceList.size() > position) {
            mSelectedDevice = mDeviceList.get(position);
            // The selected Device is used as a Provider, which matches the DEVICE_PROVIDER type
            // the list was built from.
            mSelectedDeviceProvider = (Provider) mSelectedDevice;
            mFlatProvider = new FlatProvider(mSelectedDeviceProvider);
        }
    }

    public Device getSelectedDevice() {
        return mSelectedDevice;
    }

    public Provider getSelectedProvider() {
        return mSelectedDeviceProvider;
    }

    // [browse manipulation]
    public void startBrowse() {
        // Without a selected device nothing happens. Otherwise the stored videos are deleted from
        // AsfDB, and a new FlatProvider is made for each browse before it asks for video items.
        if (mSelectedDeviceProvider != null) {
            LogS.d(TAG, TAG + " startBrowse");
            AsfDB.getInstance().deleteVideo();
            mFlatProvider = new FlatProvider(mSelectedDeviceProvider);
            if (mFlatProvider != null) {
                mFlatProvider.startFlatBrowse(Item.MediaType.ITEM_VIDEO, mFlatBrowseResponseListener);
            }
        }
    }

    public void cancelBrowse() {
        LogS.d(TAG, TAG + " cancelBrowse");
        // Cancelling passes the same listener object that startFlatBrowse was given.
        if(mFlatProvider != null) {
            mFlatProvider.cancelFlatBrowse(mFlatBrowseResponseListener);
        }
    }

    // [start flat browse callback]
    FlatProvider.IFlatProviderConnection mFlatBrowseResponseListener = new FlatProvider.IFlatProviderConnection() {
        @Override
        public void onFinish() {
            LogS.d(TAG, TAG + " onFinish");
            notifyChanged(5);
        }

        @Override
        public void onProgress(ArrayList<Item> arrItems) {
            // Each non-empty batch is buffered and written to AsfDB at once. Code 4 is sent for
            // every batch, even an empty one.
            int size = arrItems.size();
            LogS.d(TAG, TAG + " onProgress. size: " + size);

            if (size > 0) {
                mItemList.addAll(arrItems);
                updateNearbyContents();
            }

            notifyChanged(4);
        }

        @Override
        public void onStart() {
            LogS.d(TAG, TAG + " onStart");
            // Row numbering restarts and leftover buffered items are dropped before code 3 is
            // sent.
            mDBIdx = 0;
            mItemList.clear();
            notifyChanged(3);
        }

        @Override
        public void onCancel() {
            LogS.d(TAG, TAG + " onCancel");
            notifyChanged(7);
        }

        @Override
        public void onError(ERROR error) {
            LogS.d(TAG, TAG + " onError. error: " + error);
            notifyChanged(6);
        }
    };

    // [nearby contents manipulation]
    private void updateNearbyContents() {
        // Items that are null, or whose URI is null or empty, are skipped and use no index. For
        // example, with mDBIdx at 0 and a batch of three where the second has no URI, the rows get
        // indexes 1 and 2. The buffer is then cleared and all rows are written in one AsfDB call,
        // whose returned count is only logged.
        if (mItemList != null) {
            Iterator<Item> itemIter = mItemList.iterator();
            ArrayList<AsfColumnItem> arrItems = new ArrayList<AsfColumnItem>();

            while (itemIter.hasNext()) {
                Item item = itemIter.next();
                if (item == null || item.getURI() == null) {
                    continue;
                }

                String uri = item.getURI().toString();
                if (TextUtils.isEmpty(uri)) {
                    continue;
                }

                mDBIdx++;
                String seekMode = (item.getSeekMode() != null) ? item.getSeekMode().toString() : null;
                // A missing thumbnail is stored as the text NULL, while a missing seek mode or
                // seed stays null.
                String thumbnailData = (item.getThumbnail() != null) ? item.getThumbnail().toString() : "NULL";
                // downloadNearbyContents later reads this seed string back from AsfDB to recreate
                // the Item.
                String itemSeed = (ItemExtractor.extract(item) != null) ? ItemExtractor.extract(item).getSeedString() : null;
                // The date is formatted with the device's date format for mContext.
                String date = DateFormat.getDateFormat(mContext).format(item.getDate());
                AsfColumnItem asfColumnItem = new AsfColumnItem(
                        mDBIdx, seekMode, item.getTitle(), item.getDuration(),
                        item.getFileSize(), thumbnailData, item.getMimetype(),
                        item.getResolution(), uri, itemSeed, item.getExtension(), date
                        );
                arrItems.add(asfColumnItem);
            }

            mItemList.clear();

            int count = AsfDB.getInstance().updateRemoteFiles(arrItems);
            LogS.d(TAG, TAG + " updateNearbyContents. count: " + count);
        }
    }

    /**
     * Each URI's stored seed is looked up and turned back into an Item, and URIs without a seed
     * are skipped. The download starts only when the service provider, its downloader and a
     * selected device all exist. Otherwise nothing happens and no code is sent, and a null list
     * also does nothing.
     */
    public void downloadNearbyContents(ArrayList<Uri> arrUri) {
        if (arrUri != null) {
            ArrayList<Item> arrItem = new ArrayList<Item>();

            for (Uri uri : arrUri) {
                String ItemSeed = AsfDB.getInstance().getItemSeed(uri);
                if (ItemSeed != null) {
                    arrItem.add(ItemExtractor.create(ItemSeed));
                }
            }

            if (mMediaServiceProvider != null) {
                mSECDownloader = mMediaServiceProvider.getDownloader();
                if (mSECDownloader != null && mSelectedDevice != null) {
                    mSECDownloader.Download(mSelectedDevice.getName(), arrItem);
                }
            }
        }
    }

    /**
     * setChanged must come first, because Observable.notifyObservers does nothing unless the
     * object is marked changed. Observers receive the state code as an Integer.
     */
    void notifyChanged(int state) {
        LogS.d(TAG, TAG + " notifyChanged. state: " + state);
        setChanged();
        notifyObservers(Integer.valueOf(state));
    }
}
