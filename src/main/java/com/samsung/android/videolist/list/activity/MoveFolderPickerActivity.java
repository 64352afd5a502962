/*
 * Hosts a folder picker for a copy or a move, chosen by the "FileOperationType" extra (1 means
 * copy, anything else means move). onCreate builds the toolbar and title, adds the picker fragment
 * (list type 18) on first creation, and sets result -1 (RESULT_OK). Back and home replace the
 * result with 2. Desktop-mode state is saved, and when the activity is recreated in a different
 * mode it finishes with result 0.
 */
package com.samsung.android.videolist.list.activity;

import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.videolist.R;

import app.brariria.AppUtils;
import app.list.BaseActivity;
import log.Logger;
import app.videolist.fragment.FragmentArgsBuilder;
import app.videolist.fragment.FragmentFactory;

import util.SALogUtil;
import util.VideoListInfo;
import util.ViewUtil;

public class MoveFolderPickerActivity extends BaseActivity {
    private boolean dexMode;
    /**
     * Stays 0, and so a move, when the intent lacks the extra.
     */
    private int inputType = 0;

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = ViewUtil.getActionBar(this);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void setTitle2(String title) {
        setTitle(title);
        CollapsingToolbarLayout layout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        if (layout != null) {
            layout.setTitle(title);
        }
    }

    private void updateFragment() {
        Logger.logDebug(this.logTag, "updateFragment()");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace keeps a single fragment in content_area; commitAllowingStateLoss lets the commit
        // go through even after state has been saved.
        transaction.replace(R.id.content_area, FragmentFactory.createFragment(new FragmentArgsBuilder().withListType(18)));
        transaction.commitAllowingStateLoss();
    }

    public boolean isCopyOperation() {
        return this.inputType == 1;
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so 2 is what the
        // caller receives.
        this.setResult(2);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.logTag = "MoveFolderPickerActivity";
        try {
            super.onCreate(savedInstanceState);
        } catch (BadParcelableException e) {
            // A parcel that cannot be restored sets result 0 (RESULT_CANCELED) and finishes the
            // activity.
            Logger.logError(this.logTag, e.toString());
            setResult(0);
            finish();
        }
        if (savedInstanceState != null) {
            this.dexMode = savedInstanceState.getBoolean("DexMode");
            // Close the picker if desktop mode changed since the state was saved
            if (AppUtils.isSamsungDesktopMode(this) ^ this.dexMode) {
                setResult(0);
                this.finish();
            }
        }
        setContentView(R.layout.videolist_base_activity_main);
        setupToolbar();
        Intent intent = getIntent();
        if (intent != null) {
            inputType = intent.getIntExtra("FileOperationType", 0);
        }
        setTitle2(getString(isCopyOperation() ? R.string.DREAM_VIDEO_OPT_COPY : R.string.DREAM_VIDEO_OPT_MOVE));
        // A recreated activity keeps the fragment restored by the fragment manager instead of
        // adding another.
        if (savedInstanceState == null) {
            updateFragment();
        }
        VideoListInfo.getInstance().setNormalScreen(8);
        // Set at the end of onCreate as the default result; the home button and back replace it
        // with 2.
        setResult(-1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.setResult(2);
            SALogUtil.insertEventLog("LIBRARY_CURRENT", "0001");
            this.finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on resume; onSaveInstanceState stores the current mode directly rather than
        // this field.
        this.dexMode = AppUtils.isSamsungDesktopMode(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same "DexMode" key.
        outState.putBoolean("DexMode", AppUtils.isSamsungDesktopMode(this));
    }
}
