/*
 * ArrayAdapter for nearby devices, where each item is a map read by the "device_name" and
 * "device_uri" keys. getView reuses or inflates the row and sets the name text. The device
 * thumbnail is loaded asynchronously through the shared ImageUpdater with a nearby-specific
 * fetcher. With no URI, the icon is set to a transparent drawable instead.
 */
package com.samsung.android.videolist.list.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.imageloader.AsyncView;
import com.samsung.android.videolist.common.imageloader.ImageUpdater;
import com.samsung.android.videolist.common.imageloader.NearbyImageFetcher;
import com.samsung.android.videolist.common.log.LogS;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceListAdapter extends ArrayAdapter<HashMap<String, String>> {

    private LayoutInflater vi;
    /**
     * Hold the views of the row most recently bound, not per-row state; each getView call
     * reassigns them.
     */
    private TextView deviceTitle;
    private ImageView deviceIcon;

    public DeviceListAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        super(context, 0, items);
        vi = (LayoutInflater) context.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // Inflated without a parent, so no parent-based layout params are applied to the root.
            v = vi.inflate(R.layout.videolist_device_nearby_row, null);
        }
        deviceIcon = (ImageView) v.findViewById(R.id.nearby_device_icon);
        deviceTitle = (TextView) v.findViewById(R.id.nearby_title_text);
        String deviceName = getItem(position).get("device_name");

        String deviceUri = getItem(position).get("device_uri");

        if (deviceTitle != null) {
            deviceTitle.setText(deviceName);
        }

        // TextUtils.isEmpty treats both null and "" as no thumbnail.
        if(TextUtils.isEmpty(deviceUri) ){
            LogS.d("DeviceListAdapter", "DeviceArrayAdapter no thumbnail");
            // ColorDrawable(0) is fully transparent and also clears an image left in a recycled
            // row.
            deviceIcon.setImageDrawable(new ColorDrawable(0));

        }else{
            AsyncView asyncview = new AsyncView().setImageView(deviceIcon).setImageFetcher(new NearbyImageFetcher());

            ImageUpdater.getInstance().loadImage(deviceUri, 0, asyncview);
        }

        return v;

    }

}
