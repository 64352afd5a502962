/*
 * Secondary video list screen that hosts a local file fragment in R.id.content_area under a titled
 * action bar with up enabled. It reuses a fragment restored in the container or creates one, and
 * routes back, up, reload and refresh requests to that fragment or to BaseList.
 */
package com.samsung.android.videolist.list.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.list.fragment.NewLocalFileFragment;
import com.samsung.android.videolist.list.fragment.NewLocalSearchFragment;
import com.samsung.android.videolist.list.util.ViewUtil;

public class SubVideoList extends BaseList {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the fragment manager has already restored fragments before
        // setMainView looks them up.
        setMainView();
        initToolbar();
        setVideoActionBar();
    }

    @Override
    protected void setMainView() {
        super.setMainView();

        FragmentManager fm = getSupportFragmentManager();
        Fragment currentOnFragment = fm.findFragmentById(R.id.content_area);
        // An empty container gets a new fragment, and a restored NewLocalFileFragment is reused.
        // When a search fragment is on top and the back stack is not empty, the file fragment is
        // found behind it by its class-name tag. Other cases leave mFragment unchanged.
        if(currentOnFragment == null) {
            LogS.i(TAG, "setMainView - NewLocalFileFragment is null.");
            updateFragment(null);
        } else if (currentOnFragment instanceof NewLocalFileFragment) {
            mFragment = currentOnFragment;
            LogS.i(TAG, "setMainView() - NewLocalFileFragment is on layout : " + mFragment);
        } else if (currentOnFragment instanceof NewLocalSearchFragment) {
            if (fm.getBackStackEntryCount() > 0) {
                mFragment = fm.findFragmentByTag(NewLocalFileFragment.class.getSimpleName());
                LogS.i(TAG, "setMainView() - NewLocalFileFragment found : " + mFragment);
            }
        }
    }

    @Override
    public void setVideoActionBar() {
        LogS.i(TAG,"setVideoActionBar()");
        ActionBar actionBar = ViewUtil.getActionBar(this);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        updateToolbarTitle();
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when processBackKey returns false.
        if (!processBackKey()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onNavigateUpPressed() {
        if (!finishSearchView()){
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Home logs through SALogUtil and finishes the activity directly, without going
                // through onBackPressed.
                SALogUtil.insertSALog("LIBRARY_CURRENT", "0001");
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void restartLoader() {
        super.restartLoader();
        // Only a NewLocalFileFragment is told to reload; with any other fragment, or none, only
        // the base reload runs.
        if ( mFragment instanceof NewLocalFileFragment) {
            ((ActivityToFragmentInteractionListener)mFragment).restartLoader();
        }
    }

    @Override
    public void refreshFragment() {
        LogS.i(TAG, "refreshFragment()");
        if (mFragment instanceof NewLocalFileFragment) {
            FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();

            // Turning off reordering keeps the detach and the attach as separate steps, so the
            // fragment's view is torn down and rebuilt instead of the pair being optimized away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                fragTransaction.setReorderingAllowed(false);
            }

            fragTransaction.detach(mFragment);
            fragTransaction.attach(mFragment);
            fragTransaction.commit();
        } else {
            // With no file fragment to reattach, it falls back to updateFragment(null), the same
            // call setMainView makes for an empty container.
            updateFragment(null);
        }
    }
}
