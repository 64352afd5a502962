/*
 * Hosts the local video list and switches the content area between the file-list fragment and the
 * search fragment. setMainView2 inspects whichever fragment occupies that area and records the
 * file-list fragment as currentFragment. onSearchStateChanged and restartLoader2 act on
 * currentFragment only while it is that list type. onCreate sets the main view, initialises the
 * toolbar and configures the action bar, in that order. Back presses try the base class search and
 * back-key handling first.
 */
package app.list;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.activity.VideoListBaseActivity;
import com.samsung.android.videolist.list.activity.fragment.NewLocalFileFragment;
import com.samsung.android.videolist.list.activity.fragment.NewLocalSearchFragment;

import log.Logger;
import util.SALogUtil;
import util.ViewUtil;

public class LocalVideoListActivity extends VideoListBaseActivity {

    @Override
    public void onBackPressedInternal() {
        // Default back handling runs only when finishSearchView2 returns false.
        if (!this.finishSearchView2()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onSearchStateChanged() {
        Logger.d(this.logTag, "refreshFragment()");
        // When the list fragment is current, its view is rebuilt in place. Otherwise, including
        // when currentFragment is null, the search fragment is shown.
        if (this.currentFragment instanceof NewLocalFileFragment) {
            final FragmentManager fragmentManager2 = this.getSupportFragmentManager();
            final FragmentTransaction beginTransaction = fragmentManager2.beginTransaction();
            // Detach and re-attach the list fragment to rebuild its view
            beginTransaction.setReorderingAllowed(false);
            beginTransaction.detach(this.currentFragment);
            beginTransaction.attach(this.currentFragment);
            // commit() schedules the transaction rather than running it immediately, so the
            // rebuild happens after this method returns.
            beginTransaction.commit();
        } else {
            this.showSearchFragment(null);
        }
    }

    @Override
    protected void restartLoader2() {
        super.restartLoader2();
        // The cast relies on NewLocalFileFragment implementing ListFragmentCallback. The boolean
        // returned by restartLoader is not used here.
        if (this.currentFragment instanceof NewLocalFileFragment) {
            ((ListFragmentCallback) this.currentFragment).restartLoader();
        }
    }

    @Override
    protected void setMainView2() {
        super.setMainView2();
        FragmentManager fragmentManager2 = this.getSupportFragmentManager();
        // A null result means no fragment occupies content_area yet, so showSearchFragment(null)
        // fills it.
        Fragment fragment = fragmentManager2.findFragmentById(R.id.content_area);
        if (fragment == null) {
            Logger.d(this.logTag, "setMainView - NewLocalFileFragment is null.");
            this.showSearchFragment(null);
        } else {
            String logTag;
            StringBuilder stringBuilder;
            String message;
            if (fragment instanceof NewLocalFileFragment) {
                this.currentFragment = fragment;
                logTag = this.logTag;
                stringBuilder = new StringBuilder();
                message = "setMainView() - NewLocalFileFragment is on layout : ";
            } else {
                // With the search fragment in the area and at least one back-stack entry, the list
                // fragment is looked up by tag instead. A null lookup result is stored and logged
                // as is.
                if (fragment instanceof NewLocalSearchFragment && fragmentManager2.getBackStackEntryCount() > 0) {
                    this.currentFragment = fragmentManager2.findFragmentByTag("NewLocalFileFragment");
                    logTag = this.logTag;
                    stringBuilder = new StringBuilder();
                    message = "setMainView() - NewLocalFileFragment found : ";
                } else {
                    // For any other fragment, or when getBackStackEntryCount() is not positive, the method returns
                    // without logging and keeps the old currentFragment.
                    return;
                }
            }
            // Both branches that reach this line set logTag, the builder and the message, so one
            // log call serves them.
            Logger.d(logTag, stringBuilder.append(message).append(this.currentFragment).toString());
        }
    }

    @Override
    public void onBackPressed() {
        if (!this.processBackKey2()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The main view is chosen before the toolbar is initialised and the action bar configured.
        this.setMainView2();
        this.initToolbar();
        this.onSearchFinished();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The menu item with this fixed ID logs a LIBRARY_CURRENT event and closes the activity.
        // Returning true stops further handling, and every other item goes to the base class.
        if (item.getItemId() == 16908332) {
            SALogUtil.insertEventLog("LIBRARY_CURRENT", "0001");
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSearchFinished() {
        Logger.d(this.logTag, "setVideoActionBar()");
        final androidx.appcompat.app.ActionBar ab = ViewUtil.getActionBar(this);
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        // onSearchFinished also serves as the initial action-bar setup from onCreate, not only as
        // the end-of-search callback.
        this.updateToolbarTitleForFragment();
    }
}
