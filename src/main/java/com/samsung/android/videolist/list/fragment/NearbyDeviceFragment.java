/*
 * Shows the nearby devices held by the AsfUtil singleton as a list and opens a file list for the
 * device the user taps. onResume registers this fragment as an AsfUtil observer and builds the
 * adapter, and onPause unregisters it, so device-change notifications arrive only while the
 * fragment is resumed. A notification carrying 1 rebuilds the adapter from AsfUtil's current
 * device list, or shows the empty view when that list is empty. A tap selects the device by row
 * position in AsfUtil, stores its UDN and the position in PrefStore, and starts DeviceFileList
 * with list type 10 and the device name.
 */
package com.samsung.android.videolist.list.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.samsung.android.videolist.R;
import app.prefs.PrefStore;
import com.samsung.android.videolist.list.activity.DeviceFileList;
import com.samsung.android.videolist.list.adapter.DeviceListAdapter;
import com.samsung.android.videolist.list.util.AsfUtil;
import com.samsung.android.videolist.common.log.LogS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class NearbyDeviceFragment extends Fragment implements Observer {

    private static final String TAG = NearbyDeviceFragment.class.getSimpleName();

    private ListView mNearbyListView = null;
    private DeviceListAdapter mNearbyAdapter = null;
    /**
     * Rebuilt as a new list on every refresh; each entry is a map with exactly the keys
     * "device_name" and "device_uri", in the same order as AsfUtil's device list.
     */
    private ArrayList<HashMap<String, String>> mNearbyDevicesList = null;
    private RelativeLayout mNearbyDeviceEmptyView;

    private AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> l, View v, int position, long id) {
            LogS.d(TAG, TAG + "onItemClick : " + position);
            // setDevice must run before getSelectedProvider, because the UDN and name are read
            // from the provider selected here. Passing the row position works only because
            // updateNearbyDeviceList builds the rows in AsfUtil's list order, so row 2 is
            // AsfUtil's device 2.
            AsfUtil.getInstance().setDevice(position);
            String deviceUDN = AsfUtil.getInstance().getSelectedProvider().getID();
            String deviceName = AsfUtil.getInstance().getSelectedProvider().getName();
            openNearbyFileList(deviceName, deviceUDN, position);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogS.d(TAG, TAG + " onCreateView() enter");
        setHasOptionsMenu(false);
        // setupNearbyView runs here so that mNearbyListView exists before onResume calls
        // setupNearbyAdapter, which calls setAdapter on it.
        View root = inflater.inflate(R.layout.videolist_device_nearby_list_view, null);
        setupNearbyView(root);

        return root;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data != null) {
            // The payload is cast to Integer, so any non-Integer payload throws
            // ClassCastException. Only code 1 is handled, and other codes are ignored.
            switch ((Integer) data) {
                // device list changed
                case 1:
                    LogS.d(TAG, TAG + " update (): DEVICE_CHANGED");
                    List<AsfUtil.DeviceInfo> deviceList = AsfUtil.getInstance().getDeviceInfoList();
                    int size = deviceList.size();
                    LogS.d(TAG, TAG + " device size is " + size);
                    // On an empty list this returns before the adapter is rebuilt. The old adapter
                    // stays attached, but the list view is hidden behind the empty view.
                    if (size == 0) {
                        setNearbyEmptyViewVisible(true);
                        return;
                    }
                    setupNearbyAdapter();
                    mNearbyListView.invalidate();
                    break;
            }
        }
    }

    private void createAsfService() {
        // setContext returns the same instance, so the call can be chained to get the AsfUtil
        // reference.
        AsfUtil asfUtil = AsfUtil.getInstance().setContext(getActivity().getApplicationContext());
        asfUtil.createServiceProvider();
        asfUtil.addObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        createAsfService();
        // Rebuilding on every resume picks up devices that changed while the fragment was paused,
        // because no notifications arrive during that time.
        setupNearbyAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Observers are removed here and added again in createAsfService on the next onResume.
        AsfUtil.getInstance().deleteObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setupNearbyView(View view) {
        LogS.d(TAG, TAG + " setupNearbyView()");
        mNearbyListView = (ListView) view.findViewById(R.id.device_nearby_list_view);
        mNearbyDeviceEmptyView = (RelativeLayout) view.findViewById(R.id.nearby_no_device);
        mNearbyListView.setItemsCanFocus(true);
        mNearbyListView.setDrawingCacheQuality(1048576);
        // Every row click goes through mOnClickListener, which selects the device in AsfUtil.
        mNearbyListView.setOnItemClickListener(mOnClickListener);
    }

    private void setupNearbyAdapter() {
        // Refreshes mNearbyDevicesList first, because the new adapter is built from that list.
        updateNearbyDeviceList();
        if (mNearbyAdapter != null) {
            mNearbyAdapter.clear();
            mNearbyAdapter = null;
        }

        // If construction throws NullPointerException, mNearbyAdapter stays null and
        // setAdapter(null) below leaves the list with no rows.
        try {
            mNearbyAdapter = new DeviceListAdapter(getActivity(), mNearbyDevicesList);
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
        }
        mNearbyListView.setAdapter(mNearbyAdapter);
    }

    private void setNearbyEmptyViewVisible(boolean visible) {
        LogS.d(TAG, TAG + " setNearbyEmptyViewVisible() : " + visible);
        // The list and the empty view are always shown one at a time: one is VISIBLE and the other
        // is GONE.
        if (visible) {
            mNearbyListView.setVisibility(View.GONE);
            mNearbyDeviceEmptyView.setVisibility(View.VISIBLE);
        } else {
            mNearbyListView.setVisibility(View.VISIBLE);
            mNearbyDeviceEmptyView.setVisibility(View.GONE);
        }
    }

    private void updateNearbyDeviceList() {
        LogS.d(TAG, TAG + " updateNearbyDeviceList()");
        if (mNearbyDevicesList != null) {
            mNearbyDevicesList.clear();
            mNearbyDevicesList = null;
        }
        mNearbyDevicesList = new ArrayList<HashMap<String, String>>();

        List<AsfUtil.DeviceInfo> deviceList = AsfUtil.getInstance().getDeviceInfoList();
        Iterator<AsfUtil.DeviceInfo> iter = deviceList.iterator();
        while (iter.hasNext()) {
            AsfUtil.DeviceInfo info = iter.next();
            HashMap<String, String> listInfo = new HashMap<String, String>();
            listInfo.put("device_name", info.getName());
            // A null Uri becomes an empty string, so every map has both keys with non-null values.
            listInfo.put("device_uri", info.getUri() == null ? "" : info.getUri().toString());
            mNearbyDevicesList.add(listInfo);
            LogS.d(TAG, TAG + " updateNearbyDeviceList() - " + mNearbyDevicesList);
        }

        // For example, zero devices gives true, which hides the list and shows the empty view. Two
        // devices gives false, which shows the list.
        setNearbyEmptyViewVisible(mNearbyDevicesList.size() == 0);
    }

    private void openNearbyFileList(String deviceName, String deviceUDN, int position) {
        LogS.d(TAG, TAG + " openNearbyFileList");
        // Only the name and list type go into the intent. The UDN and row position are kept in
        // PrefStore under "KEY_DEVICE_UDN" and "last_position".
        PrefStore pref = PrefStore.init(getActivity());
        pref.putString("KEY_DEVICE_UDN", deviceUDN);
        pref.putInt("last_position", position);
        Intent i = new Intent(getActivity(), DeviceFileList.class);
        i.putExtra("list_type", 10);
        i.putExtra("bucket_name", deviceName);
        getActivity().startActivity(i);
    }
}
