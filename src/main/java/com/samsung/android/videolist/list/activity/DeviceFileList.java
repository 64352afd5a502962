package com.samsung.android.videolist.list.activity;

import android.os.Bundle;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.mainmenu.ContentsData;
import com.samsung.android.videolist.list.mainmenu.ContentsFragment;
import com.samsung.android.videolist.list.util.AsfUtil;

import app.list.LocalVideoListActivity;

// The older version's SubVideoList is the program's LocalVideoListActivity; its TAG and
// updateContentFragment, which this screen calls, are written here from these calls.
public class DeviceFileList extends LocalVideoListActivity {
    private String TAG;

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

    // Shows the older version's list of listType (bucket, view type) in the content area.
    private void updateContentFragment(int bucketId, int listType, int viewType) {
        getFragmentManager().beginTransaction().replace(R.id.content_area, ContentsFragment.getNewInstance(this,
                new ContentsData().setBucketId(bucketId).setListType(listType).setViewType(viewType))).commit();
    }
}
