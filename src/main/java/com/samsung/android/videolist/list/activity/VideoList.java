/*
 * Runs the video library screen: a tab container (TabFragment) holds the list pages, and the
 * activity tracks the page fragment in front and routes toolbar, search, back, pen-touch and
 * loader events to it. onCreate sets things up in a fixed order: it registers the package
 * receiver, then setMainView2 finds or creates the container, then the toolbar is built and the
 * action bar reset. Last, initSlidingTabLayout wires the tab strip and makes this activity the
 * container's listener. When the container reports its pager through onPagerPositionSet, the
 * adapter is cached in tabAdapter, and pageChangeListener uses it to swap the current fragment and
 * save the chosen tab.
 */
package com.samsung.android.videolist.list.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.list.ListFragmentCallback;
import app.brariria.AppUtils;
import app.brariria.UpdateCheckUtil;
import app.config.DeviceFeatures;
import app.popup2.Popup;
import app.videolist.fragment.TabFragment;
import imageloader.ImageCacheManager;
import log.Logger;
import update.GalaxyAppsUpdater;
import manager.ObserverRegistry;
import app.popup.AllowNetworkPopup;
import app.popup.UpdateAppNowPopup;
import app.prefs.PrefStore;
import receiver.PackageChangeReceiver;
import util.LoggingUtil;
import util.SALogUtil;
import util.VideoListInfo;
import util.ViewUtil;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.activity.fragment.NewBaseFragment;
import com.samsung.android.videolist.list.activity.fragment.NewLocalFileFragment;
import com.samsung.android.videolist.list.activity.fragment.NewLocalFolderFragment;
import com.samsung.android.videolist.list.activity.fragment.NewLocalFragment;
import com.samsung.android.videolist.list.activity.fragment.NewLocalSearchFragment;
import com.samsung.android.videolist.list.activity.tab.SlidingTabLayout;
import com.samsung.android.videolist.list.activity.tab.SlidingViewPager;

public class VideoList extends VideoListBaseActivity implements TabFragment.TabListener {
    /**
     * Stops the receiver from being registered twice or unregistered when it never was; it is set
     * before registerReceiver, so it stays true even when that call throws SecurityException.
     */
    private boolean packageReceiverRegistered = false;
    private PackageChangeReceiver packageReceiver;
    /**
     * The update popup and the network popup share this callback: allowing re-enters
     * showNetworkPopupOrFinish, so once the data prompt is accepted the store launch is tried;
     * refusing closes the activity.
     */
    private final Popup.PopupListener popupCallback = new Popup.PopupListener() {
        @Override
        public void onAllow() {
            VideoList.this.showNetworkPopupOrFinish();
        }

        @Override
        public void onDisallow() {
            VideoList.this.finish();
        }
    };
    /**
     * Stays null until onPagerPositionSet caches the pager's adapter; pageChangeListener and
     * restartLoader2 both check it before use.
     */
    private TabFragment.TabAdapter tabAdapter;

    /**
     * Has three outcomes. If the device supports the data prompt and the "allow_network_popup"
     * preference is not yet true, the network popup is shown, and its allow path calls back here.
     * Otherwise the store page for this app's package id is opened: if that fails, a snackbar is
     * shown and the activity stays open; if it succeeds, the activity finishes.
     */
    private void showNetworkPopupOrFinish() {
        if (DeviceFeatures.dataPromptPopupSupported && !PrefStore.init(this).getBoolean2("allow_network_popup", false)) {
            new AllowNetworkPopup().setListener(this.popupCallback).setContext(this).build().show();
        } else if (!GalaxyAppsUpdater.launchGalaxyStore(this, "com.samsung.android.videolist")) {
            ViewUtil.showSnackbarFormat(this, R.string.DREAM_SAPPS_BODY_COULDNT_CONNECT_TO_THE_GALAXY_STORE);
        } else {
            finish();
        }
    }

    /**
     * The file page's view type is stored under "viewas_files" (default 3) and may change while
     * this screen is in the background; if the fragment's current type differs from the stored
     * one, the fragment reloads so the list matches the preference.
     */
    private void refreshViewTypeOnResume() {
        Fragment localFragment = this.tabFragment;
        if (localFragment instanceof TabFragment) {
            // The file page sits at pager index 0 in left-to-right layouts and at index 1 in
            // right-to-left ones, where tab order is mirrored.
            localFragment = ((TabFragment) localFragment).getFragment(AppUtils.isRtl() ? 1 : 0);

            int currentViewType;
            if (localFragment instanceof NewLocalFileFragment) {
                currentViewType = PrefStore.init(this).getInt2("viewas_files", 3);
                ListFragmentCallback listFragmentCallback = (ListFragmentCallback) localFragment;
                if (listFragmentCallback.getCurrentViewType() != currentViewType) {
                    listFragmentCallback.reloadFragment();
                }
            }

        }
    }

    /**
     * The "package" data scheme is needed because package added, removed and replaced broadcasts
     * carry a package: URI, and a filter with no matching scheme would not receive them.
     */
    private void registerPackageReceiver() {
        if (!packageReceiverRegistered) {
            packageReceiverRegistered = true;
            packageReceiver = new PackageChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_REMOVED");
            filter.addAction("android.intent.action.PACKAGE_REPLACED");
            filter.addDataScheme("package");
            try {
                registerReceiver(packageReceiver, filter);
            } catch (SecurityException e) {
                Logger.debug(this.logTag, e.toString());
            }
        }
    }

    /**
     * Called from onDestroy; unregisters only when the flag says registration happened, and drops
     * the receiver reference in every case.
     */
    private void unregisterPackageReceiver() {
        if (packageReceiverRegistered) {
            if (this.packageReceiver != null) {
                unregisterReceiver(this.packageReceiver);
            }
            packageReceiverRegistered = false;
        }
        packageReceiver = null;
    }

    protected void initSlidingTabLayout() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        if (this.tabLayout != null) {
            // 0 and 8 are View.VISIBLE and View.GONE; the tab strip and its parent are hidden
            // while the permission notice is shown.
            int layoutVisibility = 0;

            if (permissionNoticeShown) {
                layoutVisibility = 8;
            }
            ((ViewGroup) this.tabLayout.getParent()).setVisibility(layoutVisibility);
            this.tabLayout.setVisibility(layoutVisibility);
            this.tabLayout.setOnPageChangeListener(this.pageChangeListener);
        }
        // Needs tabFragment to be set already, which setMainView2 does earlier in onCreate; any
        // container that is not a TabFragment gets no listener.
        if (tabFragment == null || !(tabFragment instanceof TabFragment)) {
            return;
        }
        Logger.debug(this.logTag, "initSlidingTabLayout : " + this.tabFragment);
        ((TabFragment) this.tabFragment).setListener(this);
    }

    @Override
    protected void onSetupContent(Bundle savedInstance) {
        SALogUtil.changeScreenMode();

        super.onSetupContent(savedInstance);
    }

    @Override
    public void onSearchStateChanged() {
        if (this.tabFragment instanceof TabFragment) {
            ((TabFragment) this.tabFragment).refreshFragment();
        }
    }

    /**
     * The TabFragment calls this once its pager exists. The adapter is cached and the page at
     * position becomes the current fragment; then the tab strip is bound to the pager and
     * disableSwipe is called on it.
     */
    @Override
    public void onPagerPositionSet(SlidingViewPager pager, int position) {
        if (pager != null && (pager.getAdapter() instanceof TabFragment.TabAdapter)) {
            this.tabAdapter = (TabFragment.TabAdapter) pager.getAdapter();
            setFragment(this.tabAdapter.getItem(position));
        }
        if (this.tabLayout != null) {
            this.tabLayout.setViewPager(pager);
            this.tabLayout.disableSwipe();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Pen events are forwarded only on devices flagged sem3101b, and only when the front
        // fragment is a file or folder list, since both are NewLocalFragment. Normal dispatch
        // still runs afterwards in every case.
        if (DeviceFeatures.sem3101b) {
            NewLocalFragment localFragmentWithMultiSelector = null;
            if ((this.currentFragment instanceof NewLocalFileFragment) || (this.currentFragment instanceof NewLocalFolderFragment)) {
                localFragmentWithMultiSelector = (NewLocalFragment) this.currentFragment;
            }
            if (localFragmentWithMultiSelector != null) {
                localFragmentWithMultiSelector.onPenEvent(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void restartLoader2() {
        super.restartLoader2();
        Logger.debug(this.logTag, "restartLoader() ");

        // After the base restart, each page whose fragment is a NewBaseFragment restarts its own
        // loader; the loop is skipped until tabAdapter has been cached.
        if (this.tabFragment instanceof TabFragment) {
            TabFragment tabFragmentWithTabViewAdapter = (TabFragment) this.tabFragment;
            TabFragment.TabAdapter tabAdapter = this.tabAdapter;

            if (tabAdapter != null) {
                for (int index = 0; index < tabAdapter.getCount(); index++) {
                    Fragment fragment = tabFragmentWithTabViewAdapter.getFragment(index);
                    if (fragment instanceof NewBaseFragment) {
                        ((ListFragmentCallback) fragment).restartLoader();
                    }
                }
            }
        }
    }

    @Override
    public void onSearchFragmentChanged(boolean visible) {
        // The cast assumes tabFragment is either null or a TabFragment. The pager is hidden or
        // shown to match the search fragment's visibility.
        TabFragment tabFragment = (TabFragment) this.tabFragment;

        if (tabFragment != null) {
            tabFragment.setPagerVisible(visible);
            Logger.debug(this.logTag, "mTabFragment is not null. Setting the mTabFragment's visibility: " + visible);
        }
    }

    @Override
    protected void setMainView2() {
        super.setMainView2();
        final FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment foundFragment = fragmentManager.findFragmentById(R.id.content_area);

        // Three cases on content_area. If it is empty, showTabFragment creates the container. If
        // it holds a TabFragment, that one is reused. If the search fragment is in front and there
        // is back-stack history, the container lies beneath it and is found by its "TabFragment"
        // tag. Any other fragment leaves tabFragment unchanged.
        if (foundFragment == null) {
            Logger.debug(this.logTag, "setMainView - TabFragment is null.");
            showTabFragment();
        } else {
            if (foundFragment instanceof TabFragment) {
                Logger.debug(this.logTag, "setMainView() - TabFragment is on layout.");
                tabFragment = foundFragment;
            } else if (foundFragment instanceof NewLocalSearchFragment && fragmentManager.getBackStackEntryCount() > 0) {
                this.tabFragment = fragmentManager.findFragmentByTag("TabFragment");
                Logger.debug(this.logTag, "setMainView() - TabFragment found : " + this.tabFragment);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in this order: the base class first, through processBackKey2; then a
        // nested child fragment of the container is popped; only when nothing is nested does the
        // activity close.
        if (processBackKey2()) {
            return;
        }

        if (this.tabFragment != null && this.tabFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            this.tabFragment.getChildFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        Log.i("VerificationLog", "onCreate");
        this.logTag = "VideoList";
        super.onCreate(savedInstance);
        Intent intentFromVideoList = getIntent();
        // When a launcher MAIN intent starts this activity in a task it is not the root of, this
        // new instance finishes at once, so no duplicate screen stays on top.
        if (!isTaskRoot() &&
                intentFromVideoList.hasCategory("android.intent.category.LAUNCHER") &&
                intentFromVideoList.getAction() != null &&
                TextUtils.equals(intentFromVideoList.getAction(), "android.intent.action.MAIN")) {
            Logger.debug(this.logTag, "There's already root task launched previously. So finish this task.");
            finish();
            return;
        }
        // If the installed version is valid, the check for a newer version runs. Otherwise the
        // update popup is shown, and popupCallback decides between the network and store flow or
        // closing.
        if (UpdateCheckUtil.getInstance().setContext(this).isValidVersionInstalled()) {
            UpdateCheckUtil.getInstance().checkForNewVersion();
        } else {
            new UpdateAppNowPopup().setListener(this.popupCallback).setContext(this).build().show();
        }
        // Only a fresh launch resets listType to 0; on recreation it is left as the base class set
        // it.
        if (savedInstance == null) {
            this.listType = 0;
        }
        // setMainView2 has to run before initSlidingTabLayout, which reads tabFragment;
        // onSearchFinished sets up the action bar after initToolbar.
        registerPackageReceiver();
        setMainView2();
        initToolbar();
        onSearchFinished();
        initSlidingTabLayout();
        // Feature use is logged unless the "fromVideoPlayer" extra is true.
        if (intentFromVideoList != null && !intentFromVideoList.getBooleanExtra("fromVideoPlayer", false)) {
            LoggingUtil.logFeatureUse(this, "SVLT");
        }
    }

    @Override
    protected void onDestroy() {
        Logger.debug(this.logTag, "onDestroy() - " + DeviceFeatures.lowRam);
        Logger.info(this.logTag, "Package version : " + AppUtils.getVersionName(this));
        // Releases the package receiver and the observer registration and recycles the in-memory
        // image cache before the base teardown.
        unregisterPackageReceiver();
        ObserverRegistry.getInstance().unregister(this);
        ImageCacheManager.getInstance().recycleMemoryCache();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // A new intent reuses this instance without going through onCreate, so the new-version
        // check is repeated here, but only when atLeastSem3101 is true.
        if (DeviceFeatures.SemVersion.atLeastSem3101) {
            UpdateCheckUtil.getInstance().checkForNewVersion();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean itemSelected = false;

        // Home (up) while search is active closes the search and counts as handled. Otherwise the
        // base class decides, and true is returned if either of them handled the item.
        if (item != null && item.getItemId() == android.R.id.home && this.searchActive) {
            SALogUtil.insertEventLog("LIBRARY_CURRENT", "0001");

            onSearchFinished();
            closeSearchView();
            itemSelected = true;
        }
        if (!itemSelected && !super.onOptionsItemSelected(item)) {
            return false;
        }
        return true;
    }


    @Override
    public void onPostResume() {
        Logger.debug(this.logTag, "onPostResume");

        super.onPostResume();
        // Runs after the base post-resume so the stored view type is compared against the
        // fragments as they are on resume.
        refreshViewTypeOnResume();
    }

    @Override
    public void onResume() {
        Log.i("VerificationLog", "onResume");
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Flushes the disk image cache each time the activity stops.
        ImageCacheManager.getInstance().flushDiskCache();
    }

    @Override
    public void setFragment(Fragment fragment) {
        // After the base class records the new current fragment, the toolbar title is refreshed. A
        // file list then receives the content_root view as its parent view, and a folder list
        // re-applies its sort.
        super.setFragment(fragment);
        updateToolbarTitleForFragment();

        if (fragment instanceof NewLocalFileFragment) {
            View contentRootView = findViewById(R.id.content_root);

            ((ListFragmentCallback) fragment).setParentView(contentRootView);
        } else if (fragment instanceof NewLocalFolderFragment) {
            ((ListFragmentCallback) fragment).updateSortChanged();
        }
        Logger.debug(this.logTag, "setFragment mFragment : " + this.currentFragment);
    }

    @Override
    public void onSearchFinished() {
        // Puts the action bar back in its normal state: title and up arrow hidden, custom view
        // shown, then the title is set for the current fragment. onCreate also calls this for the
        // first setup.
        Logger.debug(this.logTag, "setVideoActionBar()");
        final ActionBar actionBar = ViewUtil.getActionBar(this);

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        updateToolbarTitleForFragment();
    }

    /**
     * Of this listener's callbacks, only onPageSelected and onTabReselected do any work.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new SlidingTabLayout.TabPageChangeListener() {
        @Override
        public void onPageScrolled(int event, float count, int index) {
        }

        @Override
        public void onPageScrollStateChanged(int event) {
            //Do nothing.
        }


        @Override
        public void onPageSelected(int index) {
            Logger.debug(VideoList.this.logTag, "onPageSelected : " + index);

            if (tabAdapter == null) {
                Logger.debug(VideoList.this.logTag, "onPageSelected, but mAdapter is null.");
            } else if (index < tabAdapter.getCount()) {
                // The outgoing file fragment gets closeVelbeDor before the switch, and the
                // incoming file fragment gets refreshDataPicker after it.
                if (currentFragment instanceof NewLocalFileFragment) {
                    ((ListFragmentCallback) currentFragment).closeVelbeDor();
                }
                setFragment(tabAdapter.getItem(index));
                if (currentFragment instanceof NewLocalFileFragment) {
                    ((ListFragmentCallback) currentFragment).refreshDataPicker();
                }
                // The saved index is the logical tab, not the pager position: with 2 tabs in
                // right-to-left layout, position 0 becomes 2 - 0 - 1 = 1.
                if (AppUtils.isRtl()) {
                    index = tabAdapter.getCount() - index - 1;
                }
                tabAdapter.setSelectedIndex(index);
                // "tab_type" is not saved in selection mode.
                if (!selectionMode) {
                    PrefStore.init(getApplicationContext()).putInt("tab_type", index);
                }
                // The same logical index goes to event logging and to
                // VideoListInfo.setNormalScreen.
                SALogUtil.logLibraryEvent(index);

                VideoListInfo.getInstance().setNormalScreen(index);
            }
        }

        @Override
        public void onTabReselected() {
            Logger.debug(VideoList.this.logTag, "onPageReselected");
            ((ListFragmentCallback) VideoList.this.currentFragment).goToTop();
        }
    };
}
