/*
 * Activity that hosts MoveFolderPickerFragment to let the user pick a destination album for a
 * move. It sets up an action bar with an up arrow, adds the fragment on first creation, and hides
 * or shows the system indicator depending on landscape orientation.
 */
package com.samsung.android.videolist.list.local.fileoperation;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.common.util.VideoListInfo;
import com.samsung.android.videolist.common.util.ViewUtil;

public class MoveFolderPickerActivity extends Activity {
    private static final String TAG = MoveFolderPickerActivity.class.getSimpleName();
    /**
     * Stays undefined until the first configuration change, so onResume treats the screen as not
     * landscape until then.
     */
    private int mOrientation = Configuration.ORIENTATION_UNDEFINED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogS.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        setActionBar();

        setContentView(R.layout.videolist_base_activity_main);
        setTitle(getString(R.string.IDS_GALLERY_OPT_MOVE_TO_ALBUM));

        // On recreation the framework restores the fragment itself; adding it again here would
        // create a second copy.
        if (savedInstanceState == null) {
            updateFragment();
        }

        VideoListInfo.getInstance().setNormalScreen(8);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtil.hideIndicator(getWindow(), mOrientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    private void setActionBar() {
        ActionBar bar = ViewUtil.getActionBar(this);
        bar.setDisplayShowTitleEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow logs an analytics event and closes the picker without choosing a
                // folder.
                SALogUtil.insertSALog("LIBRARY_CURRENT", "0001");
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    private void updateFragment() {
        LogS.d(TAG, "updateFragment()");
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        MoveFolderPickerFragment basicFragment = new MoveFolderPickerFragment();
        fragmentTransaction.replace(R.id.content_area, basicFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the indicator state only when the orientation really changed, then stores the
        // new orientation for onResume and later checks.
        if (ViewUtil.isOrientationChanged(mOrientation, newConfig.orientation)) {
            ViewUtil.hideIndicator(getWindow(), newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
        mOrientation = newConfig.orientation;
    }
}
