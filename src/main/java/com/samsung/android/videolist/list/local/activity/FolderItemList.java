/*
 * Shows the videos of one folder (bucket) as a sub-list screen. onCreate reads the bucket id, the
 * bucket name and the list type from the launching intent's extras, and closes the screen at once
 * if there are none. The title is the bucket name, replaced by the SD card label for the SD card
 * bucket when external storage is present. The list fragment is built on first creation, and on
 * re-creation only when the right-to-left layout direction differs from the saved one. Back and
 * the home button both leave search mode first, if it is on, before the screen closes.
 */
package com.samsung.android.videolist.list.local.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Path;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.list.activity.SubVideoList;
import com.samsung.android.videolist.list.root.util.Utils;

public class FolderItemList extends SubVideoList {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the tag already names this class while the parent's
        // creation runs.
        TAG = FolderItemList.class.getSimpleName();
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras();
        // Without extras there is no bucket to show, so the screen closes and returns before any
        // field is read.
        if(args == null) {
            finish();
            return;
        }
        mBucketId = args.getInt("bucket_id");
        mBucketName = args.getString("bucket_name");

        // The SD card label replaces the name only when EXTERNAL_ROOT_PATH is not the "/NoSDCard"
        // marker and this is the SD card bucket.
        if (!Path.EXTERNAL_ROOT_PATH.equals("/NoSDCard") && mBucketId == Path.SDCARD_BUCKET_ID) {
            mBucketName = getApplicationContext().getString(R.string.IDS_VIDEO_SBODY_SD_CARD);
        }
        if (mEnabledSearchView) {
            searchViewChange();
        }
        setTitle(mBucketName);

        boolean loadDB = true;
        // reload when the layout direction changed since the state was saved
        if (savedInstanceState != null) {
            boolean oldRtl = savedInstanceState.getBoolean("was_rtl", false);
            boolean currRtl = Utils.isRtl();
            if (oldRtl != currRtl) {
                loadDB = true;
            } else {
                loadDB = false;
            }
        }

        // On a re-creation with an unchanged direction, neither the list type nor the fragment is
        // touched here.
        if (savedInstanceState == null || loadDB) {
            mListType = args.getInt("list_type");
            updateFragment(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Outside search mode back closes the screen; in search mode it only restores the normal
        // action bar and hides the search bar.
        if (!mEnabledSearchView) {
            finish();
        } else {
            setVideoActionBar();
            hideSearchViewActionBar();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
        case android.R.id.home:
            // The up-button press is logged, then handled exactly like back.
            SALogUtil.insertSALog("LIBRARY_CURRENT", "0001");
            onBackPressed();
            ret = true;
            break;
        default:
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
}
