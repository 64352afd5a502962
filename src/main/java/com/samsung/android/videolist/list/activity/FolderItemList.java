/*
 * Shows the videos of one folder, named by a bucket id passed in the intent extras, on top of
 * LocalVideoListActivity. onCreate reads the bucket id, name and selection flag and relabels the
 * SD-card bucket. It creates the list fragment on first launch or when layout direction changed
 * since the state was saved. The toolbar title is recomputed on resume and configuration change,
 * and it is hidden on narrow screens.
 */
package com.samsung.android.videolist.list.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.activity.fragment.NewBaseFragment;
import com.samsung.android.videolist.list.activity.fragment.NewLocalFileFragment;

import app.config.StoragePaths;
import app.brariria.AppUtils;
import app.list.ListFragmentCallback;
import app.list.LocalVideoListActivity;
import log.Logger;

import util.SALogUtil;
import util.ViewUtil;

public class FolderItemList extends LocalVideoListActivity {
    private void updateTitle() {
        // A width of 220dp or less clears the title; for example, 200 shows "" and 320 shows
        // headerTitle.
        if (this.screenWidthDp > 220) {
            setTitle(this.headerTitle);
            adjustToolbarTitleWidth();
            return;
        }
        setTitle("");
    }

    public void setHomeUpEnabled(boolean enabled) {
        ViewUtil.getActionBar(this).setDisplayHomeAsUpEnabled(enabled);
        // With the up arrow shown the title margin is 0; without it, the
        // folder_item_list_toolbar_title_margin_start dimension is used as the start margin.
        int startMargin = enabled ? 0 : getResources().getDimensionPixelSize(R.dimen.folder_item_list_toolbar_title_margin_start);
        if (this.toolbar != null) {
            this.toolbar.setTitleMargin(startMargin, 0, 0, 0);
        }
    }

    @Override
    public void onSearchFragmentChanged(boolean show) {
        if (this.currentFragment != null) {
            // Only NewBaseFragment instances get the visibility change; other fragments only
            // produce the log line.
            if (this.currentFragment instanceof NewBaseFragment) {
                ((ListFragmentCallback) this.currentFragment).setLocalFragmentVisibility(show);
            }
            Logger.logDebug(this.logTag, "Setting the replaced Fragment's visibility: " + show);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateTitle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.logTag = "FolderItemList";
        super.onCreate(savedInstanceState);
        Bundle buckelinfo = getIntent().getExtras();
        // Without extras the activity finishes before any bucket field is read.
        if (buckelinfo == null) {
            finish();
            return;
        }
        bucketId = buckelinfo.getInt("bucket_id");
        headerTitle = buckelinfo.getString("bucket_name");
        selectionMode = buckelinfo.getBoolean("set_selection_mode");
        Logger.logDebug(this.logTag, "mBucketName: " + Logger.toLogString(this.headerTitle));
        // When a card path is set and this bucket's id equals the external path's hash, the folder
        // name is replaced by the localised SD card label.
        if (!StoragePaths.externalPath.equals("/NoSDCard") && bucketId == StoragePaths.externalPathHash) {
            headerTitle = getApplicationContext().getString(R.string.IDS_VIDEO_SBODY_SD_CARD);
        }
        if (this.searchActive) {
            openSearch();
        }
        boolean isRtlChanged;
        // Compares the saved "was_rtl" flag with the current direction; a missing flag counts as
        // false.
        if (savedInstanceState != null && savedInstanceState.getBoolean("was_rtl", false) != AppUtils.isRtl()) {
            isRtlChanged = true;
        } else {
            isRtlChanged = false;
        }
        // listType is read and the fragment created only on a first launch or after a direction
        // flip; otherwise the restored fragment is kept.
        if (savedInstanceState == null || isRtlChanged) {
            listType = buckelinfo.getInt("list_type");
            showSearchFragment(null);
        }
        // Runs after fragment creation, so a newly created local-file fragment also gets the
        // content root.
        if (this.currentFragment instanceof NewLocalFileFragment) {
            ((NewLocalFileFragment) this.currentFragment).setParentView(findViewById(R.id.content_root));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        SALogUtil.insertEventLog("LIBRARY_CURRENT", "0001");
        // The up button follows the same path as the activity's internal back handling instead of
        // calling finish directly.
        onBackPressedInternal();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screen width may have changed while paused, so the 220dp title rule is applied again.
        updateTitle();
    }
}
