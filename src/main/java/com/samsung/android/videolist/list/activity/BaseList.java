/*
 * Hosts the video list screen: it owns the collapsing app bar and toolbar, swaps list fragments in
 * and out of the content area, and runs an in-toolbar search view. Typed search text travels as
 * message 1 through the handler into handleMessage, which either switches mListType to its search
 * variant and pushes a search fragment on the back stack, forwards the text to the search fragment
 * already showing, or, for empty text, pops back to the list. getCurrentFragment decides which
 * fragment receives key events, drag checks and close requests, so mEnabledSearchView, mListType
 * and the search fragment reference must stay in step. Receivers and the desktop mode listener are
 * registered in handleOnCreate and released in onDestroy, and mOnStop makes their callbacks and
 * query changes do nothing while the activity is stopped.
 */
package com.samsung.android.videolist.list.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.popup.Popup;
import com.samsung.android.videolist.common.popup.PopupMgr;
import com.samsung.android.videolist.common.receiver.BatteryStatusReceiver;
import com.samsung.android.videolist.common.receiver.ChosenComponentReceiver;
import com.samsung.android.videolist.common.receiver.FrameworkEventReceiver;
import com.samsung.android.videolist.common.receiver.MediaMountedReceiver;
import com.samsung.android.videolist.common.util.OnHandlerMessage;
import com.samsung.android.videolist.common.util.PermissionUtil;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.common.util.VideoListInfo;
import com.samsung.android.videolist.common.util.WeakReferenceHandler;
import com.samsung.android.videolist.list.fragment.NewBaseFragment;
import com.samsung.android.videolist.list.fragment.NewLocalFileFragment;
import com.samsung.android.videolist.list.fragment.NewLocalFragment;
import com.samsung.android.videolist.list.fragment.NewLocalSearchFragment;
import com.samsung.android.videolist.list.imageloader.ImageUpdater;
import com.samsung.android.videolist.list.popup.CopyOrMovePopup;
import com.samsung.android.videolist.list.popup.DeletePopup;
import com.samsung.android.videolist.list.popup.SortbyPopup;
import com.samsung.android.videolist.list.tab.ContentsData;
import com.samsung.android.videolist.list.tab.FragmentFactory;
import com.samsung.android.videolist.list.tab.SlidingTabLayout;
import com.samsung.android.videolist.list.tab.TabFragment;
import com.samsung.android.videolist.list.util.EventMgr;
import com.samsung.android.videolist.list.util.NfcDirectShareMgr;
import com.samsung.android.videolist.list.util.SystemSettingsUtil;
import com.samsung.android.videolist.list.util.Utils;
import com.samsung.android.videolist.list.util.ViewUtil;
import com.samsung.android.videolist.list.view.BottomBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Optional;

public class BaseList extends CommonActivity implements OnHandlerMessage {

    private final FrameworkEventReceiver mFrameworkEventReceiver = new FrameworkEventReceiver();
    private final MediaMountedReceiver mMediaMountedReceiver = new MediaMountedReceiver();
    private final ChosenComponentReceiver mChosenComponentReceiver = new ChosenComponentReceiver();
    private final BatteryStatusReceiver mBatteryStatusReceiver = new BatteryStatusReceiver();
    /**
     * Handler bound to this activity through OnHandlerMessage; message 1 carries search text, 2
     * builds the NFC share manager and 3 refreshes the list view layout.
     */
    private final WeakReferenceHandler mHandler = new WeakReferenceHandler(this);

    protected Toolbar mToolBar;
    private CollapsingToolbarLayout mCollapsingToolbar;
    private AppBarLayout mAppBar;
    private AppBarStateChangeListener mAppBarListener;
    private AppBarDragCallback mAppBarDragCallback;

    /**
     * True only between searchViewChange and hideSearchViewActionBar; query text changes are
     * ignored while it is false.
     */
    public boolean mEnabledSearchView = false;
    private SearchView mSearchView;
    EditText mEditText;
    private ImageView mVoiceButton;
    private ImageView mCloseButton;
    /**
     * Layout direction at creation, saved as "was_rtl" so onCreate can tell whether a restored
     * state came from the other direction.
     */
    private boolean mIsRtl;

    /**
     * Guards the desktop mode listener against double registration and marks that unregistering is
     * needed.
     */
    private boolean mReceiverRegistered = false;
    /**
     * Set in onStop and cleared in onStart, so callbacks arriving while the screen is not visible
     * are dropped.
     */
    private boolean mOnStop = false;
    /**
     * One-shot latch for collapseExpandedBar; AppBarStateChangeListener clears it once the bar
     * leaves state 1.
     */
    private boolean mCollapseCalled = false;
    protected boolean mIsPickerMode = false;

    protected Fragment mFragment;
    protected Fragment mTabFragment;
    protected SlidingTabLayout mSlidingTab;

    /**
     * Values handled here are 0 and 4 for plain lists and 7 and 15 for their search variants;
     * setListType moves between the pairs.
     */
    protected int mListType;
    protected String mBucketName;
    protected int mBucketId;
    private int mFileNum;
    private int mFolderNum;

    protected int mScreenWidthDp = 0;
    private int mScreenHeightDp = 0;
    private int mScreenDensity = 0;

    private Toast mToast;
    private boolean mLowBattery = false;

    /**
     * Implemented by fragments that want key events before the activity; onKeyDown uses the
     * boolean to decide whether to open search or swallow zoom keys.
     */
    public interface OnKeyListener {
        boolean onKeyDown(int keyCode, KeyEvent event);

        boolean onKeyUp(int keyCode, KeyEvent event);
    }

    protected Fragment mSearchFragment;

    private SemDesktopModeManager mDesktopModeMgr;
    private SemDesktopModeManager.DesktopModeListener mDesktopModeListener;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        mIsRtl = Utils.isRtl();
        // A saved state from the opposite direction is treated as absent, so the activity is built
        // fresh rather than restored.
        boolean layoutLocaleChanged = savedInstanceState != null
                && savedInstanceState.getBoolean("was_rtl", false) != mIsRtl;

        /* if layout locale directionality is changed, recreate activity without
         * savedInstance. */
        super.onCreate(layoutLocaleChanged ? null : savedInstanceState);
    }

    @Override
    protected void handleOnCreate(Bundle savedInstanceState) {
        // Permissions are requested before anything else; the result arrives in
        // onRequestPermissionsResult, which may finish the activity.
        requestPermissions();

        if (savedInstanceState != null) {
            // Restores the list type written by onSaveInstanceState, so a search list type
            // survives recreation.
            mListType = savedInstanceState.getInt("list_type");
        }

        Utils.setMultiWindowStatus(isInMultiWindowMode());

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // message 2: create the NFC direct share manager
        if (mHandler != null) {
            // Removing first keeps at most one pending NFC setup if this runs again, and the one
            // second delay keeps that work off the creation path.
            mHandler.removeMessages(2);
            mHandler.sendMessageDelayed(
                    mHandler.obtainMessage(2), 1000);
        }
        registerReceiver();
        registerDesktopModeListener();
    }

    protected void setMainView() {
        LogS.i(TAG, "setMainView()");
        setContentView(R.layout.videolist_base_activity_main);
    }

    /**
     * Must run after the content view is set, since every view is looked up by id; the offset
     * listener is what feeds getCurrentAppBarState and resets the collapse latch.
     */
    protected void initToolbar() {
        mCollapsingToolbar = findViewById(R.id.collapsing_toolbar);
        mToolBar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        if (mToolBar != null) {
            mToolBar.setNavigationOnClickListener(view -> onNavigateUpPressed());
        }
        mAppBar = findViewById(R.id.appbar);
        if (mAppBar != null) {
            mAppBarListener = new AppBarStateChangeListener();
            mAppBar.addOnOffsetChangedListener(mAppBarListener);
        }
    }

    public void setToolBarTitleMargin(int start, int top, int end, int bottom) {
        if (mToolBar != null) {
            mToolBar.setTitleMargin(start, top, end, bottom);
            // Re-sets the support action bar so the new margins are taken up by the action bar
            // layout.
            setSupportActionBar(mToolBar);
        }
    }

    public void setToolBarTitleWidth() {
        if (mToolBar != null) {
            TextView actionBarTextView = null;
            // When several TextView children exist, the last one found is the one resized.
            for (int i = 0; i < mToolBar.getChildCount(); i++) {
                if (mToolBar.getChildAt(i) instanceof TextView) {
                    actionBarTextView = (TextView) mToolBar.getChildAt(i);
                }
            }
            if (actionBarTextView == null)
                return;

            // Uses the size cached in onResume, e.g. 480 dpi gives density 3, so 360 dp becomes
            // 1080 px, from which the start margin and room for three menu items are subtracted.
            float density = mScreenDensity / 160f;
            actionBarTextView.setWidth((int) ((mScreenWidthDp * density)
                    - getResources().getDimensionPixelSize(R.dimen.folder_item_list_toolbar_title_margin_start)
                    - (getResources().getDimensionPixelSize(
                    R.dimen.folder_item_list_toolbar_menu_item_size) * 3)));
            actionBarTextView.setLines(1);
        }
    }

    public CollapsingToolbarLayout getToolBar() {
        return mCollapsingToolbar;
    }

    public AppBarLayout getAppBar() {
        return mAppBar;
    }

    /**
     * Returns 0 when the app bar was not found and no listener exists.
     */
    public int getCurrentAppBarState() {
        if (mAppBarListener != null) {
            return mAppBarListener.getCurrentState();
        }
        return 0;
    }

    public int getBottomBarHeight() {
        // Assumes the layout has a bottom_area view; there is no null check here.
        return findViewById(R.id.bottom_area).getHeight();
    }

    protected void setToolbarTitle(String title) {
        if (mCollapsingToolbar != null) {
            mCollapsingToolbar.setTitle(title);
        }
    }

    protected void setToolbarSubTitle(String title) {
        if (mCollapsingToolbar != null) {
            mCollapsingToolbar.seslSetSubtitle(title);
        }
    }

    /**
     * Does nothing in this class; updateFragment and restoreFragment call it around showing and
     * hiding the search fragment.
     */
    public void setBelowFragmentVisibility(boolean visibility) {
    }

    /**
     * Requires mAppBar to exist and to sit in a CoordinatorLayout, because its layout params are
     * cast to install the behavior.
     */
    public void setAppBarLayoutDrag(boolean enable, boolean anim) {
        LogS.i(TAG, "setAppBarLayoutDrag() : enable = " + enable + ", anim = " + anim);
        // The behavior and callback are created once; later calls only flip the enabled flag.
        if (mAppBarDragCallback == null) {
            mAppBarDragCallback = new AppBarDragCallback();
            AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
            behavior.setDragCallback(mAppBarDragCallback);
            CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) mAppBar.getLayoutParams();
            p.setBehavior(behavior);
        }
        mAppBarDragCallback.setDragEnabled(enable);
        // Every call also tries to collapse the bar, subject to the one-shot latch in
        // collapseExpandedBar.
        collapseExpandedBar(anim);
    }

    private class AppBarDragCallback extends AppBarLayout.Behavior.DragCallback {
        private boolean mDragEnabled = true;

        public void setDragEnabled(boolean enabled) {
            mDragEnabled = enabled;
        }

        /**
         * Dragging the bar is allowed only when enabled and the current list cannot scroll
         * vertically; for any fragment other than NewLocalFragment canScroll stays false, so only
         * the flag decides.
         */
        @Override
        public boolean canDrag(AppBarLayout appBarLayout) {
            boolean canScroll = false;
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof NewLocalFragment) {
                canScroll = ((ActivityToFragmentInteractionListener) fragment).canScrollVertically();
            }
            return mDragEnabled && !canScroll;
        }
    }

    /**
     * With a null key the list fragment replaces the content area; with a key a search fragment is
     * added on top and pushed on the back stack, so restoreFragment can pop it.
     */
    protected void updateFragment(String key) {
        // 1: list view, 3: search view
        int viewType = (key == null) ? 1 : 3;
        ContentsData data = new ContentsData();
        data.setListType(mListType);
        data.setSearchKey(key);
        data.setBucketId(mBucketId);
        data.setBucketName(mBucketName);
        data.setViewType(viewType);
        // Animation is always requested for fragments built here.
        data.setEnableAni(true);
        data.setPickerMode(mIsPickerMode);

        if (key == null) {
            mFragment = FragmentFactory.create(data);
            // The class simple name is used as the transaction tag.
            replaceFragment(mFragment, mFragment.getClass().getSimpleName());
        } else {
            setBelowFragmentVisibility(false);
            mSearchFragment = FragmentFactory.create(data);
            addFragment(mSearchFragment);
        }
    }

    private void replaceFragment(Fragment fragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        ft.replace(R.id.content_area, fragment, tag);
        ft.commit();
    }

    /**
     * The tab fragment is created once and reused on later calls.
     */
    protected void setTabFragment() {
        if (mTabFragment == null) {
            mTabFragment = new TabFragment();
        }
        replaceFragment(mTabFragment, TabFragment.class.getSimpleName());
        showSlidingTab(true);
        LogS.i(TAG, "setTabFragment mTabFragment : " + mTabFragment);
    }

    /**
     * updates selected fragment variable
     *
     * @param in Fragment fragment
     */
    public void setSelectedFragment(Fragment in) {
        mFragment = in;
    }

    /**
     * Get current tab Fragment
     *
     * @return Fragment mFragment
     */
    public Fragment getSelectedFragment() {
        return mFragment;
    }

    /**
     * True for the two search variants produced by setListType.
     */
    boolean isSearchListType() {
        return (mListType == 7
                || mListType == 15);
    }

    // search and restore
    public void updateSearchFragment(String key) {
        LogS.i(TAG, "updateSearchFragment : " + key);
        // First search text: switch to the search list type and add a search fragment; later text
        // goes to the fragment already present.
        if (!isSearchListType()) {
            setListType();

            // for switching mSearchFragment
            updateFragment(key);
        } else {
            search(key);
        }
    }

    /**
     * Switches back from a search list type and pops the search fragment, but only when the back
     * stack holds an entry; otherwise the list type is still switched and nothing else changes.
     */
    public void restoreFragment() {
        LogS.i(TAG, "restoreFragment");
        if (isSearchListType()) {
            setListType();
        }

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            setBelowFragmentVisibility(true);
            mSearchFragment = null;

            // Calls the superclass back handling directly, which pops the entry pushed by
            // addFragment.
            super.onBackPressed();
        }
    }

    // toggles between a list type and its search list type
    private void setListType() {
        // Any other value is left unchanged, e.g. 0 becomes 7, 7 becomes 0, and 4 and 15 swap the
        // same way.
        LogS.i(TAG, "setListType : " + mListType);
        if (mListType == 0) {
            mListType = 7;
        } else if (mListType == 4) {
            mListType = 15;
        } else if (mListType == 7) {
            mListType = 0;
        } else if (mListType == 15) {
            mListType = 4;
        }
    }

    private void addFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.content_area, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    private void search(String key) {
        // Falls back to whatever fragment currently fills the content area when no reference is
        // held.
        if (mSearchFragment == null) {
            mSearchFragment = getSupportFragmentManager().findFragmentById(R.id.content_area);
        }

        // Only a NewLocalSearchFragment receives the key; any other fragment is left alone.
        if (mSearchFragment instanceof NewLocalSearchFragment) {
            ActivityToFragmentInteractionListener currentFragment = (ActivityToFragmentInteractionListener) mSearchFragment;
            currentFragment.search(key);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // search by word
                // Empty text, as after clearing the field, restores the list instead of searching.
                String searchWord = msg.obj.toString();

                if (!TextUtils.isEmpty(searchWord)) {
                    // Closes the VelbeDor directly rather than by event before the search fragment
                    // changes.
                    finishVelbeDor(false);
                    updateSearchFragment(searchWord);
                } else {
                    restoreFragment();
                }
                break;

            case 2: // NFC direct share
                // The instance is not stored; its constructor receives this activity.
                new NfcDirectShareMgr(this);
                break;

            case 3: // refresh list view
                Fragment fragment = getCurrentFragment();
                // Skips the refresh when no list fragment is current or its view is not created
                // yet.
                if (fragment == null || fragment.getView() == null) {
                    break;
                }

                View listView = fragment.getView().findViewById(R.id.list_view);
                if (listView != null) {
                    listView.invalidate();
                    listView.requestLayout();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Only messages 1 and 2 are removed; a pending message 3 is left.
     */
    private void removeDelayedMessage() {
        if (mHandler != null) {
            if (mHandler.hasMessages(2)) {
                mHandler.removeMessages(2);
            }
            if (mHandler.hasMessages(1)) {
                mHandler.removeMessages(1);
            }
        }
    }

    /**
     * The search fragment wins while the search view is open; otherwise only a NewLocalFragment is
     * returned, and anything else, including the tab fragment, gives null.
     */
    public Fragment getCurrentFragment() {
        if (mEnabledSearchView && mSearchFragment instanceof NewLocalSearchFragment) {
            return mSearchFragment;
        }

        if (mFragment instanceof NewLocalFragment) {
            return mFragment;
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Cancelled key events are reported as not handled and reach neither the fragment nor the
        // superclass.
        if (event.isCanceled()) {
            return false;
        }

        LogS.i(TAG, "onKeyDown() : " + keyCode);
        boolean isConsumedByFragment = false;
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof OnKeyListener) {
            isConsumedByFragment = ((OnKeyListener) fragment).onKeyDown(keyCode, event);
        }

        // F or SEARCH opens the search view only when the fragment accepted the key, and the event
        // still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_F || keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (isConsumedByFragment) {
                searchViewChange();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MINUS
                || keyCode == KeyEvent.KEYCODE_EQUALS
                || keyCode == KeyEvent.KEYCODE_ZOOM_IN
                || keyCode == KeyEvent.KEYCODE_ZOOM_OUT) {
            // Zoom keys accepted by the fragment stop here so the superclass never sees them.
            if (isConsumedByFragment) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.isCanceled()) {
            return false;
        }

        LogS.i(TAG, "onKeyUp() : " + keyCode);
        Fragment fragment = getCurrentFragment();
        // The fragment's return value is ignored; the superclass always handles key up as well.
        if (fragment instanceof OnKeyListener) {
            ((OnKeyListener) fragment).onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Reports the request as handled without starting anything, so search only opens through
     * searchViewChange.
     */
    @Override
    public boolean onSearchRequested() {
        return true;
    }

    public void searchViewChange() {
        // The search view is built on first use and reused afterwards.
        if (mSearchView == null) {
            setSearchView();
        }

        ActionBar actionBar = ViewUtil.getActionBar(this);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);

        // Must be set before the view gets focus and text, since onQueryTextChange ignores changes
        // while this is false.
        mEnabledSearchView = true;

        VideoListInfo.getInstance().setSearchMode(true);

        // show search view
        mSearchView.setVisibility(View.VISIBLE);

        mSearchView.requestFocus();
        mSearchView.setIconified(false);

        // hide sliding tab
        showSlidingTab(false);

        invalidateOptionsMenu();
    }

    /**
     * Returns true when a visible VelbeDor was asked to close through the event, otherwise whether
     * the search view was closed; false means nothing was consumed.
     */
    public boolean processBackKey() {
        LogS.i(TAG, "processBackKey() ");
        boolean finish = false;
        if (!finishVelbeDor(true)) {
            finish = finishSearchView();
        } else {
            finish = true;
        }
        return finish;
    }

    /**
     * Closes search first; failing that pops the tab fragment's child back stack, and only when
     * that is empty falls back to the activity back behavior.
     */
    public void onNavigateUpPressed() {
        if (!finishSearchView()) {
            if (mTabFragment != null
                    && mTabFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                mTabFragment.getChildFragmentManager().popBackStack();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Shows the string as a toast only when a VelbeDor was actually open and asked to close.
     */
    public void finishVelbeDor(int stringId) {
        if (finishVelbeDor(true)) {
            String toastMsg = getString(stringId);
            LogS.i(TAG, "finishVelbeDor() : " + toastMsg);
            showToast(toastMsg);
        }
    }

    /**
     * With sendEvent true the close is requested through UI event 60010; with false the fragment
     * closes it directly. Returns true only if one was visible, and assumes the current fragment
     * implements ActivityToFragmentInteractionListener.
     */
    public boolean finishVelbeDor(boolean sendEvent) {
        LogS.i(TAG, "finishVelbeDor() ");
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            ActivityToFragmentInteractionListener listener = (ActivityToFragmentInteractionListener) fragment;
            if (listener.isVelbeDorVisible()) {
                if (sendEvent) {
                    EventMgr.getInstance().sendUiEvent(TAG, 60010);
                } else {
                    listener.closeVelbeDor();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false and changes nothing when the search view is not open.
     */
    public boolean finishSearchView() {
        LogS.i(TAG, "finishSearchView() ");
        boolean isFinished = false;
        if (mEnabledSearchView) {
            // setVideoActionBar does nothing in this class; the search view is then hidden and
            // state reset.
            setVideoActionBar();
            hideSearchViewActionBar();
            isFinished = true;
        }
        return isFinished;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        Utils.setMultiWindowStatus(isInMultiWindowMode);
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @SuppressLint("StringFormatInvalid")
    private void setSearchView() {
        // Builds the search view once into the action bar's custom view and wires its text box,
        // buttons, filters and keyboard behavior.
        ActionBar actionBar = getSupportActionBar();
        View serchView = getLayoutInflater().inflate(R.layout.videolist_tab_action_layout, null,
                false);
        actionBar.setCustomView(serchView, new ActionBar.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT));

        mSearchView = serchView.findViewById(R.id.search_view);
        mSearchView.setQueryHint(getString(R.string.IDS_MUSIC_OPT_SEARCH));
        mSearchView.setSuggestionsAdapter(null);
        mSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Links the view to this component's searchable configuration from the system search
        // service.
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // set back button
        mSearchView.seslSetUpButtonVisibility(View.VISIBLE);
        mSearchView.seslSetOnUpButtonClickListener(view -> {
            onNavigateUpPressed();
        });

        // set edit text
        mEditText = (EditText) mSearchView.findViewById(R.id.search_src_text);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEditText.setPrivateImeOptions("disableEmoticonInput=true;disableImage=true");
        // Sets the cursor drawable through a private field by reflection; if the field cannot be
        // reached the error is logged and the default cursor stays.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(mEditText, R.drawable.color_cursor);
        } catch (Exception e) {
            LogS.e(TAG, e.toString());
        }

        mEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // The keyboard is shown 200 ms after focus; with an accessory keyboard attached
                // the soft keyboard is forced hidden instead.
                mEditText.postDelayed(() -> {
                    Context context = getBaseContext();
                    if (context != null) {
                        InputMethodManager imm = (InputMethodManager) context
                                .getSystemService(INPUT_METHOD_SERVICE);
                        if (!imm.semIsAccessoryKeyboard()) {
                            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
                        } else {
                            imm.semForceHideSoftInput();
                        }
                    }
                }, 200);
            }
        });

        mSearchView.onActionViewExpanded();

        mSearchView.setOnQueryTextListener(searchQueryListener);

        // Returning true keeps SearchView from running its own close behavior; the close button is
        // handled by mSearchOnClickListener.
        mSearchView.setOnCloseListener(() -> true);

        mVoiceButton = mSearchView.findViewById(R.id.search_voice_btn);
        mCloseButton = mSearchView.findViewById(R.id.search_close_btn);
        mVoiceButton.setOnClickListener(mSearchOnClickListener);
        mCloseButton.setOnClickListener(mSearchOnClickListener);

        // Caps the text at 256 characters; a non-null result from the length filter means input
        // was cut, which triggers the toast.
        mEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(256) {
                    @Override
                    public CharSequence filter(
                            CharSequence source, int start, int end,
                            Spanned dest, int dstart, int dend) {
                        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                        if (result != null) {
                            showToast(getString(R.string.MIDS_IS_POP_UP_TO_PD_CHARACTERS_AVAILABLE,
                                    256));
                        }
                        return result;
                    }
                }
        });

        Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            WindowManager.LayoutParams params = window.getAttributes();
            params.semAddExtensionFlags(1);
            getWindow().setAttributes(params);
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard starts hidden; it appears only through the delayed focus handler above.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    public void setSearchViewVisibility(boolean visible) {
        // Has no effect unless the search view exists and is currently open.
        if (mSearchView != null && mEnabledSearchView) {
            LogS.i(TAG, "setSearchViewVisibility");
            mSearchView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Any denied permission marks every requested permission as asked and finishes the
        // activity; restartLoader still runs afterwards.
        if (!PermissionUtil.verifyPermissions(grantResults)) {
            // registered if denied
            for (String permission : permissions) {
                PermissionUtil.setPermissionRequested(this, permission);
            }
            LogS.i(TAG, "onRequestPermissionsResult. You have disabled a required permission");
            finish();
        }
        restartLoader();
    }

    private void requestPermissions() {
        LogS.i(TAG, "requestPermissions()");
        if (PermissionUtil.hasListSelfPermission(this)) {
            LogS.i(TAG, "requestPermissions() : already has all List Permissions");
            return;
        }
        PermissionUtil.requestListPermissions(this);
    }

    /**
     * Reruns the current search text only while the search view is open and the list type is a
     * search type, so updateSearchFragment forwards it to the search fragment.
     */
    protected void restartLoader() {
        LogS.i(TAG, "restartLoader()");
        if (!mEnabledSearchView || !isSearchListType() || mEditText == null
                || mEditText.getText() == null) {
            return;
        }
        updateSearchFragment(mEditText.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogS.i(TAG, "onActivityResult.");
        // Request 10 rechecks permissions: with them granted a NewBaseFragment reloads, otherwise
        // the activity finishes.
        if (requestCode == 10) {
            if (PermissionUtil.hasListSelfPermission(this)) {
                Fragment fragment = getCurrentFragment();
                if (fragment instanceof NewBaseFragment) {
                    restartLoader();
                }
            } else {
                LogS.i(TAG, "onActivityResult. You have disabled a required permission");
                finish();
            }
        } else if (requestCode == 555
                && resultCode == Activity.RESULT_OK) {
            // Request 555 is the voice search started by onVoiceClicked; only a successful result
            // is read.
            ArrayList<String> results = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results == null) {
                return;
            }

            String recognizedText = results.get(0);
            LogS.i(TAG, " onActivityResult Voice recognition result is : " + recognizedText);
            // Setting the text goes through the query listener, so the recognized words are
            // searched like typed text, and the cursor is put at the end.
            mEditText.setText(recognizedText);
            mEditText.setSelection(recognizedText.length());
        }
    }

    /**
     * Submit only hides the keyboard and clears focus; the search itself is driven entirely by
     * text changes.
     */
    private final SearchView.OnQueryTextListener searchQueryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
            View customView = getSupportActionBar().getCustomView();
            if (customView != null) {
                customView.clearFocus();
            }
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if (mHandler == null || !mEnabledSearchView || mOnStop) {
                return true;
            }

            LogS.i(TAG, "onQueryTextChange() : " + newText);
            // Dropping any pending message 1 before sending keeps only the newest text queued.
            Message msg = mHandler.obtainMessage(1);
            msg.obj = newText;
            mHandler.removeMessages(1);
            mHandler.sendMessage(msg);
            return true;
        }
    };

    private void onVoiceClicked() {
        // Starts free-form speech recognition in the default locale; the result comes back in
        // onActivityResult with request 555.
        final Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        i.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getResources().getString(R.string.IDS_VOICE_BODY_SPEAK_NOW));
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        try {
            startActivityForResult(i, 555);
        } catch (ActivityNotFoundException e) {
            LogS.e(TAG, e.toString());
        }
        SALogUtil.insertSALog("LIBRARY_CURRENT", "1181");
    }

    private void onCloseClicked() {
        // Iconifying collapses the search view through SearchView's own handling.
        mSearchView.setIconified(true);
        SALogUtil.insertSALog("LIBRARY_CURRENT", "1211");
    }

    private final View.OnClickListener mSearchOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mCloseButton) {
                onCloseClicked();
            } else if (v == mVoiceButton) {
                onVoiceClicked();
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogS.i(TAG, "onSaveInstanceState()");
        // Both values are read back on recreation: list_type in handleOnCreate and was_rtl in
        // onCreate.
        outState.putInt("list_type", mListType);
        outState.putBoolean("was_rtl", mIsRtl);
        super.onSaveInstanceState(outState);
    }

    /**
     * Does nothing when the search view was never built.
     */
    public void hideSearchViewActionBar() {
        if (mSearchView != null) {
            mSearchView.setVisibility(View.GONE);
            // The query is cleared while mEnabledSearchView is still true, so a text change from
            // it is not ignored by onQueryTextChange and can post empty text that restores the
            // list.
            mSearchView.setQuery("", false);
            mEnabledSearchView = false;
            mSearchFragment = null;

            VideoListInfo.getInstance().setSearchMode(false);

            showSlidingTab(true);

            invalidateOptionsMenu();
        }
    }

    public void showSlidingTab(boolean show) {
        if (mSlidingTab != null) {
            // The tab and its parent container are shown or hidden together.
            mSlidingTab.setVisibility(show ? View.VISIBLE : View.GONE);
            ((ViewGroup) mSlidingTab.getParent()).setVisibility(!show ? View.GONE : View.VISIBLE);
        }

        if (mTabFragment instanceof TabFragment) {
            ((TabFragment) mTabFragment).adjustViewPagerBottomMargin(show);
        }
    }

    public boolean isSlidingTabVisible() {
        return (mSlidingTab != null && mSlidingTab.getVisibility() == View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mOnStop = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        Utils.initEasyModeSettingValue(getApplicationContext());

        // Cached size and density are used by setToolBarTitleWidth and compared in
        // handleOnConfigurationChanged.
        mScreenWidthDp = this.getBaseContext().getResources().getConfiguration().screenWidthDp;
        mScreenHeightDp = this.getBaseContext().getResources().getConfiguration().screenHeightDp;
        mScreenDensity = this.getBaseContext().getResources().getConfiguration().densityDpi;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending image loading is cancelled only when the activity is really finishing, not on an
        // ordinary pause.
        if (isFinishing()) {
            ImageUpdater.getInstance().cancelWorkingTask(0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mOnStop = true;
    }

    @Override
    protected void onDestroy() {

        // Pending work is removed and listeners dropped before the superclass teardown.
        removeDelayedMessage();
        unregisterReceiver();
        unregisterDesktopModeListener();

        Utils.setMultiWindowStatus(isInMultiWindowMode());

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogS.i(TAG, "onNewIntent() : " + intent);
        // Replacing the stored intent keeps getIntent in step with the latest launch.
        setIntent(intent);
        handleIntent(intent);

    }

    /**
     * Handle search intent
     */
    private void handleIntent(Intent intent) {
        // A search intent opens the search view if none exists and submits the query, which runs
        // the search and hides the keyboard.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            LogS.i(TAG, "handleIntent() : " + intent);
            String query = intent.getStringExtra(SearchManager.QUERY);
            if (mSearchView == null) {
                searchViewChange();
            }
            mSearchView.setQuery(query, true);
        }
    }

    /**
     * Collapses the bar without animation and queues a list relayout; does nothing when the layout
     * has no app bar.
     */
    private void onScreenSizeChanged() {
        if (mAppBar != null) {
            LogS.i(TAG, "onScreenSizeChanged ");
            collapseExpandedBar(false);
            refreshListViewLayout();
        }
    }

    private void refreshListViewLayout() {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(3);
            // Keeps at most one pending refresh.
            mHandler.removeMessages(3);
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void handleOnConfigurationChanged(Configuration newConfig) {
        Utils.setMultiWindowStatus(isInMultiWindowMode());

        // Only width or height changes count; density is not compared here.
        if ((mScreenWidthDp != newConfig.screenWidthDp) ||
                (mScreenHeightDp != newConfig.screenHeightDp)) {
            PopupMgr popupMgr = PopupMgr.getInstance();
            // Sort, delete and copy or move popups stay open across a size change; any other popup
            // is dismissed.
            if (!keepShowingPopup(popupMgr.getPopup())) {
                popupMgr.dismiss();
            }
            onScreenSizeChanged();
        }

        mScreenWidthDp = newConfig.screenWidthDp;
        mScreenHeightDp = newConfig.screenHeightDp;
    }

    @Override
    protected void handleNightModeLocaleFontSizeChanged() {
        // In picker mode a night mode, locale or font size change ends the activity instead of the
        // usual handling.
        if (mIsPickerMode) {
            finish();
        } else {
            super.handleNightModeLocaleFontSizeChanged();
        }
    }

    @Override
    protected String getOnConfigurationChangedLog(Configuration newConfig) {
        return "onConfigurationChanged." +
                " orientation / night mode / screenWidthDp / screenHeightDp / smallestScreenWidthDp / locale / font scale / flip font: "
                + mOrientation + " / " + mNightMode + " / " +
                mScreenWidthDp + " / " + mScreenHeightDp + " / " + newConfig.smallestScreenWidthDp
                + " / " +
                Optional.ofNullable(mOldLocale).map(Locale::toString).orElse("null") + " / "
                + mFontScale
                + " / " + mFlipFont;
    }

    private boolean keepShowingPopup(Popup popup) {
        return popup instanceof SortbyPopup
                || popup instanceof DeletePopup
                || popup instanceof CopyOrMovePopup;
    }

    /**
     * Shows Toast message
     *
     * @param text Input String value
     */
    private void showToast(String text) {
        // Cancelling the previous toast keeps only one message on screen.
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        mToast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        if (mToast != null) {
            mToast.show();
        }
    }

    private void registerReceiver() {
        mMediaMountedReceiver.register(this);

        // battery
        mBatteryStatusReceiver.register(this);
        // Besides recording the state, a low battery while visible closes any VelbeDor with a
        // toast.
        mBatteryStatusReceiver.setBatteryStatusListener(state -> {
            LogS.i(TAG, "onBatteryStatus : state = " + state);
            mLowBattery = state;
            if (!mOnStop && mLowBattery) {
                finishVelbeDor(R.string.IDS_MUSIC_POP_BATTERY_LOW);
            }
        });

        // Smart View
        mFrameworkEventReceiver.register(this);
        mFrameworkEventReceiver.setFrameworkEventListener(new FrameworkEventReceiver.OnFrameworkEventListener() {
            @Override
            public void onHomeKeyPressed() {
                LogS.i(TAG, "onHomeKeyPressed E:");
            }

            @Override
            public void onWfdConnected() {
                LogS.i(TAG, "onWfdConnected E:");
                // A wireless display connection closes any VelbeDor unless the Dop check reports a
                // connection.
                if (!mOnStop && !SystemSettingsUtil.isDopConnected(BaseList.this)) {
                    finishVelbeDor(R.string.DREAM_VIDEO_TPOP_CANT_USE_INSTANT_PLAYER_IN_SMART_VIEW);
                }
            }
        });

        if (Feature.SUPPORT_CROWN_SHARE_CONCEPT) {
            mChosenComponentReceiver.register(this);
            // Choosing a share target ends action mode on a NewBaseFragment.
            mChosenComponentReceiver.setChosenComponentListener(() -> {
                LogS.i(TAG, "onChosenComponent");
                Fragment fragment = getCurrentFragment();
                if (fragment instanceof NewBaseFragment) {
                    ((ActivityToFragmentInteractionListener) fragment).finishActionMode();
                    LogS.i(TAG, "finishActionMode");
                }
            });
        }
    }

    public boolean isLowBattery() {
        return mLowBattery;
    }

    /**
     * Mirrors registerReceiver, including the feature check for the chosen component receiver.
     */
    private void unregisterReceiver() {
        mMediaMountedReceiver.unregister(this);
        mBatteryStatusReceiver.unregister(this);
        mFrameworkEventReceiver.unregister(this);

        if (Feature.SUPPORT_CROWN_SHARE_CONCEPT) {
            mChosenComponentReceiver.unregister(this);
        }
    }

    private void registerDesktopModeListener() {
        // The flag is set even when the manager is unavailable, so no second attempt is made.
        if (Feature.SUPPORT_SAMSUNG_DESKTOP && !mReceiverRegistered) {
            mDesktopModeMgr = (SemDesktopModeManager) getSystemService("desktopmode");
            if (mDesktopModeMgr != null) {
                // enabled == 4: ENABLED, state == 0: STATE_UNDEFINED
                mDesktopModeListener = state -> {
                    if (!mOnStop
                            && state.enabled == 4
                            && state.state == 0) {
                        // finishVelbeDor touches views, so it is posted to the UI thread.
                        runOnUiThread(() -> {
                            LogS.i(TAG, "onDesktopModeStateChanged E: ENABLED / STATE_UNDEFINED");
                            finishVelbeDor(R.string.DREAM_VIDEO_TPOP_CANT_USE_INSTANT_PLAYER_IN_SAMSUNG_DEX);
                        });
                    }
                };
                mDesktopModeMgr.registerListener(mDesktopModeListener);
            }
            mReceiverRegistered = true;
        }
    }

    private void unregisterDesktopModeListener() {
        // Skips the call when no manager was obtained, but still clears the flag.
        if (Feature.SUPPORT_SAMSUNG_DESKTOP && mReceiverRegistered) {
            Optional.ofNullable(mDesktopModeMgr).ifPresent(value -> value.unregisterListener(mDesktopModeListener));
            mReceiverRegistered = false;
        }
    }

    /**
     * Type 0 stores the file count and type 1 the folder count; other types change nothing, though
     * the title can still refresh.
     */
    public void setFileNum(int type, int fileNum, boolean isUpdate) {
        if (type == 0) {
            LogS.i(TAG, "setFileNum() mFileNum = " + fileNum);
            mFileNum = fileNum;
        } else if (type == 1) {
            LogS.i(TAG, "setFileNum() mFolderNum = " + fileNum);
            mFolderNum = fileNum;
        }

        if (isUpdate) {
            updateToolbarTitle();
        }
    }

    public void updateToolbarTitle() {
        updateToolbarTitle(mFragment);
    }

    public void updateToolbarTitle(String title) {
        LogS.i(TAG, "updateToolbarTitle() : " + title);
        setToolbarTitle(title);
        setToolbarSubTitle("");
    }

    /**
     * With no fragment the app name is shown without touching the subtitle. A file list shows the
     * bucket name, or the generic title when it is null, with a plural count; e.g. mFileNum 1
     * picks the singular form.
     */
    private void updateToolbarTitle(Fragment fragment) {
        if (fragment == null) {
            setToolbarTitle(getString(R.string.IDS_VPL_HEADER_VIDEO_M_APPLICATION_NAME));
            return;
        }

        String title, subTitle;
        if (fragment instanceof NewLocalFileFragment) {
            title = (mBucketName == null)
                    ? getResources().getString(R.string.IDS_VPL_HEADER_VIDEOS)
                    : mBucketName;
            subTitle = getResources().getQuantityString(R.plurals.number_of_video_count, mFileNum,
                    mFileNum);
        } else {
            // Every other fragment is treated as the folder view and shows the folder count.
            title = getResources().getString(R.string.IDS_MUSIC_HEADER_FOLDERS);
            subTitle = getResources().getQuantityString(R.plurals.number_of_folder_count,
                    mFolderNum,
                    mFolderNum);
        }

        LogS.i(TAG, "updateToolbarTitle() : " + LogS.getSecLog(title) + ", " + subTitle);
        setToolbarTitle(title);
        setToolbarSubTitle(subTitle);
    }

    private BottomBar mBottomBar;

    /**
     * Inflated from the ViewStub on first call and cached, since the stub leaves the hierarchy
     * once inflated; returns null if the stub is absent.
     */
    public BottomBar getBottomBar() {
        if (mBottomBar == null) {
            ViewStub bottomBar = (ViewStub) findViewById(R.id.videolist_bottom_bar);
            if (bottomBar != null) {
                mBottomBar = (BottomBar) bottomBar.inflate();
            }
        }
        return mBottomBar;
    }

    public void hideBottomBar() {
        if (mBottomBar != null) {
            if (findViewById(R.id.bottom_area) != null) {
                // The bottom area is hidden only in FolderItemList, in a search list type or while
                // the tab is hidden; otherwise it stays and only the bar hides.
                if (this instanceof FolderItemList ||
                        isSearchListType() || !isSlidingTabVisible()) {
                    findViewById(R.id.bottom_area).setVisibility(View.GONE);
                }
            }
            mBottomBar.hide();
        }
    }

    public void showBottomBar() {
        if (mBottomBar != null) {
            if (findViewById(R.id.bottom_area) != null) {
                findViewById(R.id.bottom_area).setVisibility(View.VISIBLE);
            }
            mBottomBar.show();
        }
    }

    /**
     * The margin leaves room for the bottom bar minus the grid's own bottom margin, e.g. 168 px
     * and 24 px give 144 px; hiding sets 0. The same three cases as hideBottomBar apply.
     */
    public void adjustBottomMargin(boolean show) {
        RelativeLayout contentRoot = (RelativeLayout) findViewById(R.id.content_root);
        if (contentRoot == null) {
            return;
        }

        if (this instanceof FolderItemList ||
                isSearchListType() || !isSlidingTabVisible()) {
            ViewGroup.LayoutParams param = contentRoot.getLayoutParams();
            ViewGroup.MarginLayoutParams mlp = null;
            // Layout params without margins are left unchanged.
            if (param instanceof ViewGroup.MarginLayoutParams) {
                mlp = (ViewGroup.MarginLayoutParams) param;
            }
            if (mlp != null) {
                if (show) {
                    mlp.bottomMargin = (int) getResources().getDimension(
                            R.dimen.video_bottom_bar_height)
                            - (int) getResources().getDimension(R.dimen.gridview_margin_bottom);
                } else {
                    mlp.bottomMargin = 0;
                }

                contentRoot.setLayoutParams(mlp);
            }
        }
    }

    public class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
        private int mCurrentState = 0;

        public int getCurrentState() {
            return mCurrentState;
        }

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Keeps the collapsed height equal to the bar height minus its scroll range each time
            // the offset changes.
            appBarLayout.seslSetCollapsedHeight(
                    appBarLayout.getHeight() - appBarLayout.getTotalScrollRange());
            mCurrentState = appBarLayout.seslGetAppBarState().getState();
            // Any state other than 1 re-arms collapseExpandedBar.
            if (mCurrentState != 1)
                mCollapseCalled = false;
        }
    }

    /**
     * Collapses once until the listener re-arms it; animation runs only when requested, a listener
     * exists and the current state is not 0.
     */
    public void collapseExpandedBar(boolean animated) {
        if (mAppBar == null || mCollapseCalled) {
            return;
        }
        mCollapseCalled = true;
        boolean isAnimRequiredCollapse = animated
                && mAppBarListener != null
                && mAppBarListener.getCurrentState() != 0;
        LogS.i(TAG, "collapseExpandedBar() : needAnim = " + isAnimRequiredCollapse);
        mAppBar.setExpanded(false, isAnimRequiredCollapse);

    }

    /**
     * Does nothing in this class.
     */
    public void refreshFragment() {
    }

    /**
     * Does nothing in this class; finishSearchView calls it before hiding the search view.
     */
    public void setVideoActionBar() {
    }
}
