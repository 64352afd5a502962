/*
 * Shows a folder-picker fragment for moving or copying videos, and titles the screen from the
 * "FileOperationType" intent extra, where 10 means copy and any other value means move. onCreate
 * builds the toolbar and sets the title, and it adds the fragment only on a fresh start. onResume
 * records orientation, night mode and desktop mode as a baseline. onConfigurationChanged compares
 * against that baseline to hide the indicator after a rotation, or to recreate the activity when
 * night or desktop mode changes. The home button logs an event and closes the screen.
 */
package com.samsung.android.videolist.list.fileoperation;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.common.util.VideoListInfo;
import com.samsung.android.videolist.list.fragment.NewMoveFolderPickerFragment;
import com.samsung.android.videolist.list.util.Utils;
import com.samsung.android.videolist.list.util.ViewUtil;

public class MoveFolderPickerActivity extends AppCompatActivity {
    private static final String TAG = MoveFolderPickerActivity.class.getSimpleName();

    /**
     * Baseline values written in onResume and compared in onConfigurationChanged; only
     * mOrientation and mNightMode are also updated there.
     */
    private boolean mDexMode;
    private int mOrientation = 0;
    private int mNightMode = 0;
    private int mFileOperationType = 0;
    private NewMoveFolderPickerFragment mNewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogS.d(TAG, "onCreate()");
        // If restoring saved state throws BadParcelableException, the error is logged and finish()
        // is requested, but the rest of onCreate still runs afterwards.
        try {
            super.onCreate(savedInstanceState);
        } catch (BadParcelableException e) {
            LogS.e(TAG, e.toString());
            finish();
        }

        setContentView(R.layout.videolist_base_activity_main);
        setActionBar();
        Intent intent = getIntent();
        if (intent != null) {
            mFileOperationType = intent.getIntExtra("FileOperationType", 0);
        }
        // For copy, the lowercased folder label is inserted into the copy-to format string;
        // otherwise the fixed move-to-folder string is used.
        setToolbarTitle(isCopyOperation() ? getString(R.string.IDS_PB_OPT_COPY_TO_PS,
                getString(R.string.IDS_VIDEO_OPT_FOLDER).toLowerCase()) : getString(R.string.IDS_BR_IOPT3_MOVE_TO_FOLDER));
        // After a recreate, the fragment manager restores the previous fragment, so a new one is
        // created only on first launch; in that case mNewFragment stays null.
        if (savedInstanceState == null) {
            updateFragment();
        }
        VideoListInfo.getInstance().setNormalScreen(8);
    }

    public boolean isCopyOperation() {
        return mFileOperationType == 10;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume so that a change made while the activity was in the background
        // is not compared against stale values.
        mOrientation = getBaseContext().getResources().getConfiguration().orientation;
        mNightMode = getBaseContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        mDexMode = Utils.isSamsungDesktopMode(this);
        ViewUtil.hideIndicator(getWindow(), 
                mOrientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    private void setActionBar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = ViewUtil.getActionBar(this);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void setToolbarTitle(String title) {
        setTitle(title);
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        if (collapsingToolbar != null) {
            collapsingToolbar.setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            SALogUtil.insertSALog("LIBRARY_CURRENT", "0001");
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateFragment() {
        LogS.d(TAG, "updateFragment()");

        mNewFragment = new NewMoveFolderPickerFragment();
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_area, mNewFragment);
        transaction.commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The indicator is updated only when orientation actually changes, but mOrientation is
        // stored either way.
        if (ViewUtil.isConfigurationChanged(mOrientation, newConfig.orientation)) {
            ViewUtil.hideIndicator(getWindow(), 
                    newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
        mOrientation = newConfig.orientation;
        int nightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // The XOR is true when the current desktop mode differs from the value recorded in the
        // last onResume; for example, entering desktop mode while mDexMode is false gives true.
        boolean dexChanged = (mDexMode ^ Utils.isSamsungDesktopMode(this));
        // A rotation alone never recreates the activity; switching night mode from off to on does,
        // after the new mode is stored so that the next comparison uses it.
        if ((nightMode != mNightMode) || dexChanged) {
            mNightMode = nightMode;
            // Failures of recreate are logged and swallowed, leaving the current UI in place.
            try {
                recreate();
            } catch (Exception e) {
                LogS.e(TAG, e.toString());
            }
        }
        LogS.d(TAG, "onConfigurationChanged. orientation " + mOrientation);
    }
}
