package com.samsung.android.videolist.list.activity;

import android.os.Bundle;

import com.samsung.android.videolist.list.util.AsfUtil;

public class DeviceFileList extends SubVideoList {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the field already holds this name while the base class
        // runs.
        TAG = DeviceFileList.class.getSimpleName();

        super.onCreate(savedInstanceState);

        Bundle args = getIntent().getExtras();

        // Without extras there is nothing to list, so the screen closes.
        if (args == null) {
            finish();
        } else {
            int listType = args.getInt("list_type");
            String bucketName = args.getString("bucket_name");

            setTitle(bucketName);
            updateContentFragment(0, listType, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Closes once no device is selected.
        if (AsfUtil.getInstance().getSelectedDevice() == null)
            finish();
    }
}
