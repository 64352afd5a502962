/*
 * Base activity for the video list screens. It sets up a collapsing toolbar and an app bar, and it
 * builds a search view on first use. Query changes from the search view go through uiHandler as
 * message 1 and end in handleMessage, which switches listType to a search value and pushes a
 * search fragment, updates that fragment, or pops it again when the query is empty. Receivers and
 * the desktop-mode listener are registered in onSetupContent and released in onDestroy. The
 * stopped flag, set between onStop and onStart, keeps toasts and query messages from running while
 * the screen is not started. Permission requests, the permission notice and voice input return
 * through onActivityResult and onRequestPermissionsResult, which usually reload the search through
 * restartLoader2.
 */
package com.samsung.android.videolist.list.activity;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.desktopmode.SemDesktopModeState;
import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.activity.fragment.NewBaseFragment;
import com.samsung.android.videolist.list.activity.fragment.NewLocalFileFragment;
import com.samsung.android.videolist.list.activity.fragment.NewLocalFolderHideFragment;
import com.samsung.android.videolist.list.activity.fragment.NewLocalFragment;
import com.samsung.android.videolist.list.activity.fragment.NewLocalSearchFragment;
import com.samsung.android.videolist.list.activity.tab.SlidingTabLayout;
import com.samsung.android.videolist.list.view.BottomBar;

import app.config.PermissionNotice;
import app.animation3.AnimationUtils2;
import app.list.BaseActivity;
import app.list.ListFragmentCallback;
import app.brariria.AppUtils;
import app.brariria.ItemManager;
import app.brariria.NfcShareManager;
import app.brariria.SystemSettingsUtil;
import app.config.DeviceFeatures;
import app.config.StoragePermissions;
import app.popup2.Popup;
import app.popup2.PopupManager;
import app.popup2.RequestPermissionRationalePopup;
import app.filedialog.DeleteConfirmDialog;
import app.videolist.fragment.FragmentArgsBuilder;
import app.videolist.fragment.FragmentFactory;
import app.videolist.fragment.TabFragment;
import imageloader.ImageLoader;
import log.Logger;
import app.permission.ManageAppPermissionsCmd;
import app.popup.CopyOrMovePopup;
import app.popup.SortbyPopup;
import app.receiver.BatteryReceiver;
import app.receiver.MediaMountReceiver;
import app.receiver.SystemEventReceiver;
import app.receiver.VideoListReceiver;
import util.MessageCallback;
import util.PermissionUtil;
import util.SALogUtil;
import util.VideoListInfo;
import util.ViewUtil;
import util.WeakHandler;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Optional;

/**
 * Implements MessageCallback so that the messages posted to uiHandler, which is built with this
 * activity, are handled by handleMessage below as codes 1, 2 and 3.
 */
public class VideoListBaseActivity extends BaseActivity implements MessageCallback {
    /**
     * Values 0 and 4 are regular list types, and 7 and 15 are their search counterparts (see
     * toggleListType). The value is saved under "list_type" and read back in onSetupContent.
     */
    protected int listType;
    protected int bucketId;
    protected String headerTitle;

    /**
     * tabFragment is created once and reused by showTabFragment. currentFragment comes from
     * setFragment or from showSearchFragment(null). searchFragment is the fragment pushed on the
     * back stack, or it is looked up lazily in searchInFragment. It is cleared by closeSearchView
     * and restoreFragment.
     */
    protected Fragment tabFragment;
    protected Fragment currentFragment;
    protected Fragment searchFragment;
    EditText searchEditText;
    private SearchView searchView;
    private AppBarLayout appBarLayout;
    private AppBarOffsetListener offsetListener;
    private AppBarDragCallback dragCallback;
    protected Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    protected SlidingTabLayout tabLayout;
    /**
     * Set through setFileNum2 and shown as the plural subtitle in updateToolbarTitle2.
     */
    private int fileCount, folderCount;
    /**
     * True from the moment PermissionNoticeActivity is started until its result (request 20)
     * arrives. While it is true, setTabLayoutVisible leaves the tab layout as it is.
     */
    protected boolean permissionNoticeShown;
    private FrameLayout bottomAreaLayout;
    private SemDesktopModeManager desktopModeManager;
    private SemDesktopModeManager.DesktopModeListener desktopModeListener;
    protected Animation slideUpAnimation, slideDownAnimation;
    private ImageView closeButton, voiceButton;
    /**
     * Layout direction at creation, saved as "was_rtl". When it differs on recreation, onCreate
     * discards the saved state.
     */
    private boolean wasRtl;

    private BottomBar bottomBar;
    private final SystemEventReceiver shortcutReceiver = new SystemEventReceiver();
    private final MediaMountReceiver mediaReceiver = new MediaMountReceiver();
    private final VideoListReceiver wfdReceiver = new VideoListReceiver();
    private final BatteryReceiver batteryReceiver = new BatteryReceiver();
    /**
     * Codes posted here: 1 carries a search query, 2 sets up NFC sharing, 3 relayouts the list
     * view.
     */
    private final WeakHandler uiHandler = new WeakHandler(this);
    public boolean searchActive = false;
    private boolean desktopModeActive = false;
    /**
     * True between onStop and onStart. It gates query messages, battery and desktop-mode toasts,
     * and the wireless-display toast.
     */
    private boolean stopped = false;
    /**
     * Set when collapseExpandedBar2 issues a collapse. The offset listener clears it as soon as
     * the app bar reports any state other than 1, so further collapse requests are dropped while
     * the state stays 1.
     */
    private boolean searchPending = false;
    private boolean batteryLow = false;
    protected boolean selectionMode = false;

    private final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String query) {
            // Only queries typed while search is open and the activity is started are forwarded.
            // removeMessages(1) keeps at most one query waiting: if "a" is still queued when "ab"
            // arrives, only "ab" reaches handleMessage.
            if (uiHandler != null && searchActive && !stopped) {
                Logger.d(logTag, "onQueryTextChange() : " + query);
                Message msg = uiHandler.obtainMessage(1);
                msg.obj = query;
                uiHandler.removeMessages(1);
                uiHandler.sendMessage(msg);
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // The query is already applied through the change messages, so submit only hides the
            // keyboard and drops focus. Returning true keeps SearchView from launching its own
            // search intent.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            View view = getSupportActionBar().getCustomView();
            if (view != null) {
                view.clearFocus();
            }
            return true;
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The close button collapses the search view, and the voice button launches speech
            // recognition (request 555).
            if (v == closeButton) {
                clearSearchText();
            } else if (v == voiceButton) {
                startVoiceRecognition();
            }
        }
    };
    protected int screenWidthDp = 0;
    private int screenHeightDp = 0;
    private int densityDpi = 0;
    /**
     * Opens the app's permission management when the rationale popup reports true.
     */
    private final RequestPermissionRationalePopup.ResultCallback permissionResultCallback = (granted, context) -> showPermissionDialogIfNeeded(granted, context);

    /**
     * Implemented by list fragments that want hardware keys. Their onKeyDown result also decides
     * whether search and zoom keys are acted on here.
     */
    public interface KeyEventHandler {
        boolean onKeyDown(int keyCode, KeyEvent event);

        boolean onKeyUp(int keyCode, KeyEvent event);
    }

    /**
     * Caches the app bar state from the semhost helper on every offset change. getOffsetState
     * reports 0 when no listener exists, and collapseExpandedBar2 treats state 0 as a reason to
     * skip the animation.
     */
    public class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
        private int collapseState = 0;

        public int getCollapseState() {
            return collapseState;
        }

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            collapseState = semhost.AppBarLayoutSem.seslGetAppBarState(appBarLayout).getState();
            if (collapseState != 1) {
                searchPending = false;
            }
        }
    }

    /**
     * Installed lazily by setAppBarLayoutDrag2. Dragging the app bar is allowed only when it is
     * enabled and the current list fragment cannot scroll vertically. Fragments that are not
     * NewLocalFragment count as not scrollable.
     */
    private class AppBarDragCallback extends AppBarLayout.Behavior.DragCallback {
        private boolean dragEnabled = true;

        @Override
        public boolean canDrag(AppBarLayout appBarLayout) {
            Fragment fragment = getCurrentListFragment();
            boolean canScroll = false;
            if (fragment instanceof NewLocalFragment)
                canScroll = ((ListFragmentCallback) fragment).canScrollVertically();
            return dragEnabled && !canScroll;
        }

        public void setDragEnabled(boolean dragEnabled) {
            this.dragEnabled = dragEnabled;
        }
    }

    /**
     * Undoes registerDesktopModeListener. The Optional guard is needed because desktopModeActive
     * becomes true even when no manager was found.
     */
    private void restoreDesktopModeListener() {
        if (DeviceFeatures.knoxDesktopSupported) {
            if (desktopModeActive) {
                Optional.ofNullable(desktopModeManager).ifPresent(this::unregisterDesktopModeListener);
                desktopModeActive = false;
            }
        }
    }

    /**
     * Called from onDestroy, as the counterpart of registerReceivers.
     */
    private void unregisterReceivers() {
        mediaReceiver.unregister(this);
        batteryReceiver.unregister(this);
        shortcutReceiver.unregister(this);
        wfdReceiver.unregister(this);
    }

    /**
     * The checks run in order: search mode wins over fragment type, then hidden folders, then the
     * file list (headerTitle or a default, plus a video count), then folders with a folder count.
     * For example, a NewLocalFileFragment with fileCount 3 gets the video plural for 3 as its
     * subtitle. Search and hidden folders get an empty subtitle.
     */
    private void updateToolbarTitle2(Fragment fragment) {
        if (fragment == null) {
            setTitle2(getString(R.string.IDS_VPL_HEADER_VIDEO_M_APPLICATION_NAME));
            return;
        }

        String title;
        String subtitle = "";
        if (VideoListInfo.getInstance().isSearchMode()) {
            title = getResources().getString(R.string.IDS_MUSIC_OPT_SEARCH);
        } else if (fragment instanceof NewLocalFolderHideFragment) {
            title = getResources().getString(R.string.DREAM_VIDEO_OPT_HIDE_FOLDERS_ABB);
        } else if (fragment instanceof NewLocalFileFragment) {
            title = headerTitle != null ? headerTitle : getResources().getString(R.string.IDS_VPL_HEADER_VIDEOS);
            subtitle = getResources().getQuantityString(R.plurals.number_of_video_count, fileCount, fileCount);
        } else {
            title = getResources().getString(R.string.IDS_MUSIC_HEADER_FOLDERS);
            subtitle = getResources().getQuantityString(R.plurals.number_of_folder_count, folderCount, folderCount);
        }

        Logger.d(logTag, "updateToolbarTitle() : " + Logger.mask(title) + ", " + subtitle);
        setTitle2(title);
        setSubtitle(subtitle);
    }

    /**
     * Popups of these three types survive a screen size change in onOrientationChanged. Any other
     * popup, including none (null), leads to dismissCurrent.
     */
    private boolean isVelbeDorSupported(Popup popup) {
        return popup instanceof SortbyPopup
                || popup instanceof DeleteConfirmDialog
                || popup instanceof CopyOrMovePopup;
    }

    /**
     * Toolbar navigation takes the same path as back: search first, then the tab back stack, then
     * the default.
     */
    private void onBackButtonClicked(View view) {
        onBackPressedInternal();
    }

    /**
     * Static so the lambda in permissionResultCallback holds no activity state of its own.
     */
    private static void showPermissionDialogIfNeeded(boolean shown, Context context) {
        if (shown) {
            ManageAppPermissionsCmd manageAppPermissionsCmd = new ManageAppPermissionsCmd();
            manageAppPermissionsCmd.execute(context);
        }
    }

    private void onDesktopModeEnabled() {
        Logger.d(logTag, "onDesktopModeStateChanged E: ENABLED / STATE_UNDEFINED");
        showToast(R.string.DREAM_VIDEO_TPOP_CANT_USE_INSTANT_PLAYER_IN_SAMSUNG_DEX);
    }

    private void onDesktopModeStateChanged(SemDesktopModeState state) {
        // enabled 4 / state 0: desktop mode enabled, state undefined
        if (!stopped && state.enabled == 4 && state.state == 0) {
            // runOnUiThread makes the toast work run on the main thread, whichever thread delivers
            // the listener callback.
            runOnUiThread(this::onDesktopModeEnabled);
        }
    }

    /**
     * A true state means the battery is low. It is stored for isBatteryLow, and a toast is shown
     * only while the activity is started.
     */
    private void onBatteryStatusChanged(boolean state) {
        Logger.d(logTag, "onBatteryStatus : state = " + state);
        batteryLow = state;
        if (!stopped && state) {
            showToast(R.string.IDS_MUSIC_POP_BATTERY_LOW);
        }
    }

    /**
     * Callback of wfdReceiver. It ends the action mode of the current list fragment when that
     * fragment is a NewBaseFragment.
     */
    private void onChosenComponent() {
        Logger.d(logTag, "onChosenComponent");
        Fragment fragment = getCurrentListFragment();
        if (fragment instanceof NewBaseFragment) {
            ListFragmentCallback callback = (ListFragmentCallback) fragment;
            callback.finishActionMode();
            Logger.d(logTag, "finishActionMode");
        }
    }

    /**
     * The search view's up button acts as back, so an open search is closed first.
     */
    private void onSearchVoiceClicked(View view) {
        onBackPressedInternal();
    }

    /**
     * With an accessory keyboard attached, the soft keyboard is forced hidden instead of shown.
     */
    private void showSearchKeyboard() {
        if (getBaseContext() != null) {
            InputMethodManager inputManager = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!semhost.InputMethodManagerSem.semIsAccessoryKeyboard(inputManager)) {
                inputManager.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
            } else {
                semhost.InputMethodManagerSem.semForceHideSoftInput(inputManager);
            }
        }
    }

    private void onSearchFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            // Showing the keyboard is posted 200 ms after focus is gained. Losing focus does
            // nothing here.
            searchEditText.postDelayed(this::showSearchKeyboard, 200);
        }
    }

    /**
     * Returning true tells SearchView the close is consumed, so its default clearing and
     * collapsing does not run.
     */
    private static boolean onSearchCloseClicked() {
        return true;
    }

    private void unregisterDesktopModeListener(SemDesktopModeManager manager) {
        manager.unregisterListener(desktopModeListener);
    }

    private void clearSearchText() {
        // Iconifying collapses the search view, and an event is logged.
        searchView.setIconified(true);
        SALogUtil.insertEventLog("LIBRARY_CURRENT", "1211");
    }

    /**
     * Without an app bar nothing happens. Otherwise the bar collapses without animation and a list
     * relayout (message 3) is queued.
     */
    private void onScreenSizeChanged() {
        if (appBarLayout != null) {
            Logger.d(logTag, "onScreenSizeChanged ");
            collapseExpandedBar2(false);
            sendToolbarUpdate();
        }
    }

    private void startVoiceRecognition() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.IDS_VOICE_BODY_SPEAK_NOW));
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        // A missing recognizer is only logged. The event log entry is written either way.
        try {
            startActivityForResult(intent, 555);
        } catch (ActivityNotFoundException e) {
            Logger.error(logTag, e.toString());
        }
        SALogUtil.insertEventLog("LIBRARY_CURRENT", "1181");
    }

    private void sendToolbarUpdate() {
        if (null != uiHandler) {
            // removeMessages(3) merges repeated requests into one relayout.
            Message message = uiHandler.obtainMessage(3);
            uiHandler.removeMessages(3);
            uiHandler.sendMessage(message);
        }
    }

    private void registerDesktopModeListener() {
        if (DeviceFeatures.knoxDesktopSupported) {
            // desktopModeActive is set even when the manager lookup returns null, so the lookup is
            // not repeated. The listener reference is kept so that the same object can be
            // unregistered later.
            if (!desktopModeActive) {
                desktopModeManager = (SemDesktopModeManager) getSystemService("desktopmode");
                if (null != desktopModeManager) {
                    desktopModeListener = this::onDesktopModeStateChanged;
                    desktopModeManager.registerListener(desktopModeListener);
                }
                desktopModeActive = true;
            }
        }
    }

    private void registerReceivers() {
        mediaReceiver.register(this);
        batteryReceiver.register(this);
        // Listeners are attached right after each receiver is registered.
        batteryReceiver.setListener(this::onBatteryStatusChanged);
        shortcutReceiver.register(this);
        shortcutReceiver.setListener(new SystemEventReceiver.SystemEventListener() {

            @Override
            public void onHomeKeyPressed() {
                Logger.d(logTag, "onHomeKeyPressed E:");
            }

            @Override
            public void onWifiDisplayStarted() {
                Logger.d(logTag, "onWfdConnected E:");
                // The toast is skipped while stopped or while the device is connected to a PC in
                // desktop mode.
                if (!stopped && !SystemSettingsUtil.isDexOnPcConnected(VideoListBaseActivity.this)) {
                    showToast(R.string.DREAM_VIDEO_TPOP_CANT_USE_INSTANT_PLAYER_IN_SMART_VIEW);
                }
            }
        });
        wfdReceiver.register(this);
        wfdReceiver.setListener(this::onChosenComponent);
    }

    /**
     * Drops the pending query (1) and NFC setup (2) messages during onDestroy.
     */
    private void removePendingMessages() {
        if (uiHandler != null) {
            if (uiHandler.hasMessages(2)) {
                uiHandler.removeMessages(2);
            }
            if (uiHandler.hasMessages(1)) {
                uiHandler.removeMessages(1);
            }
        }
    }

    /**
     * No back stack entry is added, so back does not return to the replaced fragment.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_area, fragment, tag);
        transaction.commit();
    }

    /**
     * A request is needed when the required permissions are missing, or, on a fresh start only (no
     * saved state), when a notice is due. If the privacy notice is required,
     * PermissionNoticeActivity handles it. Otherwise the rationale popup is shown only when
     * requestRequiredPermissions returns true.
     */
    private void requestPermissionsIfNeeded(Bundle savedInstanceState) {
        boolean isPrivacyVisible = PermissionNotice.getInstance().isRequired(this);
        if (!PermissionUtil.hasRequiredPermissions(this)
                || (PermissionUtil.shouldNoticePermission(this, isPrivacyVisible) && savedInstanceState == null)) {
            if (isPrivacyVisible) {
                showPermissionNotice2();
            } else {
                Logger.d(logTag, "requestPermissions() : need to request List Permissions");
                if (PermissionUtil.requestRequiredPermissions(this)) {
                    String[] permissions = PermissionUtil.getRequiredPermissions();
                    new RequestPermissionRationalePopup().setType(1)
                            .setCallback(permissionResultCallback)
                            .setPermissions(permissions)
                            .setPresetGroups(StoragePermissions.storagePermissionGroup)
                            .setContext(this).build()
                            .show();
                }
            }
        }
    }

    private void searchInFragment(String query) {
        // Falls back to whatever fragment sits in content_area. Only a NewLocalSearchFragment
        // receives the query, and any other fragment ignores it.
        if (searchFragment == null) {
            searchFragment = getSupportFragmentManager().findFragmentById(R.id.content_area);
        }
        if (searchFragment instanceof NewLocalSearchFragment) {
            ((ListFragmentCallback) searchFragment).search(query);
        }
    }

    /**
     * Called from onCreate before super.onCreate, so both slide animations exist before any bottom
     * bar call. Both use the same sine in-out interpolator.
     */
    private void initAnimations() {
        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        AnimationUtils2.InterpolatorType type = AnimationUtils2.InterpolatorType.TYPE_SINE_IN_OUT_90;
        slideUpAnimation.setInterpolator(AnimationUtils2.getInterpolator(type));
        slideDownAnimation.setInterpolator(AnimationUtils2.getInterpolator(type));
    }

    /**
     * The back stack entry added here is what restoreFragment pops through super.onBackPressed.
     */
    private void addFragmentToBackStack(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_area, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Toggles between the regular list types (0, 4) and their search counterparts (7, 15)
    private void toggleListType() {
        Logger.d(logTag, "setListType : " + listType);
        // Any other value is left unchanged, so isListTypeSearchable stays false for it and
        // updateSearchFragment keeps pushing a fresh search fragment.
        switch (listType) {
            case 0:
                listType = 7;
                break;
            case 4:
                listType = 15;
                break;
            case 7:
                listType = 0;
                break;
            case 15:
                listType = 4;
                break;
        }
    }

    /**
     * Runs once, from openSearch, when searchView is still null. It puts the search layout into
     * the action bar as a custom view.
     */
    private void initSearchView() {
        ActionBar actionBar = getSupportActionBar();
        View customView = getLayoutInflater().inflate(R.layout.videolist_tab_action_layout, null, false);
        actionBar.setCustomView(customView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        searchView = customView.findViewById(R.id.search_view);
        searchView.setQueryHint(getString(R.string.IDS_MUSIC_OPT_SEARCH));
        searchView.setSuggestionsAdapter(null);
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        semhost.SearchViewSem.seslSetUpButtonVisibility(searchView, View.VISIBLE);
        semhost.SearchViewSem.seslSetOnUpButtonClickListener(searchView, this::onSearchVoiceClicked);

        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Tells the input method to offer no emoticon or image input.
        searchEditText.setPrivateImeOptions("disableEmoticonInput=true;disableImage=true");
        searchEditText.setOnFocusChangeListener(this::onSearchFocusChanged);
        // Expands the view right away instead of starting as an icon.
        searchView.onActionViewExpanded();
        searchView.setOnQueryTextListener(queryTextListener);
        searchView.setOnCloseListener(VideoListBaseActivity::onSearchCloseClicked);

        voiceButton = searchView.findViewById(R.id.search_voice_btn);
        closeButton = searchView.findViewById(R.id.search_close_btn);
        voiceButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);

        // LengthFilter returns null when the whole input fits. When input is cut or rejected it
        // returns a non-null value, which triggers the snackbar. Example: with 250 characters
        // present, pasting 10 keeps 6 and shows the 256-character notice.
        searchEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(256) {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                if (null != result) {
                    ViewUtil.showSnackbar(findViewById(android.R.id.content), getString(R.string.MIDS_IS_POP_UP_TO_PD_CHARACTERS_AVAILABLE, 256));
                }
                return result;
            }
        }});

        Window window = getWindow();
        if (window != null) {
            // Resize mode makes the layout shrink above the keyboard.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            semhost.WindowManagerLayoutParamsSem.semAddExtensionFlags(layoutParams, 1);
            getWindow().setAttributes(layoutParams);
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the keyboard closed until the focus listener asks for it.
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * Looks up bottom_area once and caches it.
     */
    private FrameLayout getBottomArea() {
        if (bottomAreaLayout == null) {
            bottomAreaLayout = findViewById(R.id.bottom_area);
        }
        return bottomAreaLayout;
    }

    private void showPermissionNotice2() {
        Logger.d(logTag, "showPermissionNotice()");
        Intent intent = new Intent();
        intent.putExtra("mode", 0);
        intent.setClass(this, PermissionNoticeActivity.class);
        // Set before starting the activity so tab visibility stays frozen until onActivityResult
        // receives request 20.
        permissionNoticeShown = true;
        try {
            startActivityForResult(intent, 20);
        } catch (ActivityNotFoundException e) {
            Logger.error(logTag, e.toString());
        }
    }

    private void handleSearchIntent(Intent intent) {
        // Other actions are ignored. The search view opens first (it is built on first use), as
        // from the menu and the keys.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            Logger.d(logTag, "handleIntent() : " + intent);
            String query = intent.getStringExtra(SearchManager.QUERY);
            openSearch();
            // Setting the text fires onQueryTextChange while searchActive is now true, which posts
            // message 1. The true flag also submits, which hides the keyboard.
            searchView.setQuery(query, true);
        }
    }

    /**
     * The bottom area slides down only for folder item lists, search list types or hidden tabs,
     * which is the same condition setBottomMargin checks. The bottom bar itself is hidden whenever
     * videolist_bottom_area is not already invisible.
     */
    public void hideBottomBar() {
        if (bottomBar != null) {
            if (getBottomArea() != null && bottomAreaLayout.getVisibility() != View.INVISIBLE &&
                    (this instanceof FolderItemList || isListTypeSearchable() || !isTabVisible())) {
                bottomAreaLayout.setVisibility(View.INVISIBLE);
                bottomAreaLayout.startAnimation(slideDownAnimation);
                setBottomMargin(false);
            }
            if (findViewById(R.id.videolist_bottom_area).getVisibility() != View.INVISIBLE) {
                bottomBar.hideBar();
            }
        }
    }

    /**
     * The query is cleared before searchActive is reset, so the listener can still post the empty
     * query, which handleMessage answers with restoreFragment. The title is then recomputed for
     * currentFragment now that search mode is off.
     */
    public void closeSearchView() {
        if (searchView != null) {
            searchView.setVisibility(View.GONE);
            searchView.setQuery("", false);
            searchActive = false;
            searchFragment = null;
            VideoListInfo.getInstance().setSearchMode(false);
            setTabLayoutVisible(true);
            invalidateOptionsMenu();
            updateToolbarTitleForFragment();
        }
    }

    /**
     * Looks up views, so the content layout (setMainView2) must already be set. The offset
     * listener registered here is what collapseExpandedBar2 and getOffsetState read.
     */
    protected void initToolbar() {
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(this::onBackButtonClicked);
        }
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        if (appBarLayout != null) {
            offsetListener = new AppBarOffsetListener();
            appBarLayout.addOnOffsetChangedListener(offsetListener);
        }
    }

    protected void showSearchFragment(String query) {
        // A null query gives view type 2 and replaces the content as currentFragment. Any other
        // query gives view type 3 and is pushed on the back stack as searchFragment, after the
        // onSearchFragmentChanged(false) hook.
        int viewType = (query == null) ? 2 : 3;
        FragmentArgsBuilder args = new FragmentArgsBuilder()
                .withListType(listType)
                .withSearchKey(query)
                .withBucketId(bucketId)
                .withBucketName(headerTitle)
                .withViewType(viewType)
                .withEnableAnimator(true)
                .withSelectionMode(selectionMode);

        if (query == null) {
            currentFragment = FragmentFactory.createFragment(args);
            replaceFragment(currentFragment, currentFragment.getClass().getSimpleName());
        } else {
            onSearchFragmentChanged(false);
            searchFragment = FragmentFactory.createFragment(args);
            addFragmentToBackStack(searchFragment);
        }
    }

    public boolean isBatteryLow() {
        return batteryLow;
    }

    /**
     * The first query switches the list type and pushes a search fragment. Later queries go to
     * that fragment. Example: listType 0 with "cat" becomes 7 and adds a view-type-3 fragment, and
     * a following "cats" only calls search on it.
     */
    public void updateSearchFragment(String searchKey) {
        Logger.d(logTag, "updateSearchFragment : " + searchKey);
        if (!isListTypeSearchable()) {
            toggleListType();
            showSearchFragment(searchKey);
        } else {
            searchInFragment(searchKey);
        }
    }

    boolean isListTypeSearchable() {
        return (listType == 7
                || listType == 15);
    }

    public void updateToolbarTitleForFragment() {
        updateToolbarTitle2(currentFragment);
    }

    public boolean isTabVisible() {
        return tabLayout != null && tabLayout.getVisibility() == View.VISIBLE;
    }

    public void setToolbarTitle(String title) {
        Logger.d(logTag, "updateToolbarTitle() : " + title);
        setTitle2(title);
        setSubtitle("");
    }

    @Override
    public void onOrientationChanged(Configuration config) {
        // The dp sizes are compared with those cached in onResume or on the previous call. On a
        // change, unsupported popups are dismissed and the bar is collapsed, and the new sizes are
        // stored either way.
        AppUtils.setCrashReportEnabled(isInMultiWindowMode());

        if (screenWidthDp != config.screenWidthDp
                || screenHeightDp != config.screenHeightDp) {
            PopupManager pm = PopupManager.getInstance();
            Popup current = pm.getCurrent();
            if (!isVelbeDorSupported(current)) {
                pm.dismissCurrent();
            }
            onScreenSizeChanged();
        }
        screenWidthDp = config.screenWidthDp;
        screenHeightDp = config.screenHeightDp;
    }

    @Override
    protected void onSetupContent(Bundle savedInstanceState) {
        // Permissions are checked first. listType is then restored, volume keys are bound to the
        // music stream, NFC setup is queued 1 second later, and receivers and the desktop listener
        // are registered.
        requestPermissionsIfNeeded(savedInstanceState);

        if (savedInstanceState != null) {
            listType = savedInstanceState.getInt("list_type");
        }

        AppUtils.setCrashReportEnabled(isInMultiWindowMode());

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        if (uiHandler != null) {
            uiHandler.removeMessages(2);
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(2), 1000);
        }
        registerReceivers();
        registerDesktopModeListener();
    }

    public void onBackPressedInternal() {
        // Order: close search if it is open, otherwise pop the tab's child back stack, otherwise
        // default back.
        if (!finishSearchView2()) {
            if (tabFragment != null && tabFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                tabFragment.getChildFragmentManager().popBackStack();
            } else {
                super.onBackPressed();
            }
        }
    }

    public boolean processBackKey2() {
        Logger.d(logTag, "processBackKey() ");
        // If the Instant-Player is visible, finish the Instant-Player
        return closeVelbeDorIfVisible(true)
                // If the search view is active, finish the search view
                || finishSearchView2();
    }

    public void onSearchStateChanged() {
    }

    /**
     * Reruns the current search text, but only when search is open with a search list type. It is
     * called after permission results.
     */
    protected void restartLoader2() {
        Logger.d(logTag, "restartLoader()");
        if (searchActive && isListTypeSearchable()) {
            if (searchEditText != null && searchEditText.getText() != null) {
                updateSearchFragment(searchEditText.getText().toString());
            }
        }
    }

    public void restoreFragment() {
        Logger.d(logTag, "restoreFragment");
        // A search list type is toggled back even when the back stack is empty; the search
        // fragment is popped only if there is an entry.
        if (isListTypeSearchable()) {
            toggleListType();
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // The hook runs before the pop. super.onBackPressed removes the entry added by
            // addFragmentToBackStack.
            onSearchFragmentChanged(true);
            searchFragment = null;
            super.onBackPressed();
        }
    }

    public void openSearch() {
        if (searchView == null) {
            initSearchView();
        }

        // searchActive becomes true before the view is shown, so typing from here on posts query
        // messages. Tabs are hidden and the menu is rebuilt for search.
        ActionBar actionBar = ViewUtil.getActionBar(this);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        setToolbarTitle(getResources().getString(R.string.IDS_MUSIC_OPT_SEARCH));
        searchActive = true;
        VideoListInfo.getInstance().setSearchMode(true);
        searchView.setVisibility(View.VISIBLE);
        searchView.requestFocus();
        searchView.setIconified(false);
        setTabLayoutVisible(false);
        invalidateOptionsMenu();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // A non-empty query closes a visible VelbeDor through its fragment (false means no
                // deletion) before searching. An empty query undoes the search fragment.
                String query = message.obj.toString();
                if (!TextUtils.isEmpty(query)) {
                    closeVelbeDorIfVisible(false);
                    updateSearchFragment(query);
                } else {
                    restoreFragment();
                }
                break;
            case 2:
                // Only a NfcShareManager is constructed. The 1-second delay comes from
                // onSetupContent.
                new NfcShareManager(this);
                break;
            case 3:
                // Forces the list view of the current list fragment to redraw and remeasure after
                // a size change.
                if (getCurrentListFragment() != null && getCurrentListFragment().getView() != null) {
                    View listView = getCurrentListFragment().getView().findViewById(R.id.list_view);
                    if (listView != null) {
                        listView.invalidate();
                        listView.requestLayout();
                    }
                }
                break;
        }
    }

    public void setAppBarLayoutDrag2(boolean enabled, boolean needAnim) {
        Logger.d(logTag, "setAppBarLayoutDrag() : enable = " + enabled + ", anim = " + needAnim);
        // The Behavior with the drag callback is installed only once. This needs appBarLayout to
        // exist with CoordinatorLayout params. Later calls only change the flag and collapse the
        // bar.
        if (dragCallback == null) {
            dragCallback = new AppBarDragCallback();
            AppBarLayout.Behavior barBehavior = new AppBarLayout.Behavior();
            barBehavior.setDragCallback(dragCallback);
            ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).setBehavior(barBehavior);
        }
        dragCallback.setDragEnabled(enabled);
        collapseExpandedBar2(needAnim);
    }

    public void onSearchFragmentChanged(boolean forwarding) {
    }

    public void setBottomMargin(boolean isBottomBarShown) {
        RelativeLayout contentRoot = findViewById(R.id.content_root);
        if (contentRoot == null) {
            return;
        }
        // Margins change only for folder item lists, search types or hidden tabs. Example: a bar
        // height of 56 and a grid bottom margin of 8 (px after conversion) give a bottom margin of
        // 48. Hiding resets it to 0.
        if (this instanceof FolderItemList || isListTypeSearchable() || !isTabVisible()) {
            ViewGroup.MarginLayoutParams params = null;
            ViewGroup.LayoutParams lp = contentRoot.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                params = (ViewGroup.MarginLayoutParams) lp;
            }
            if (params != null) {
                if (isBottomBarShown) {
                    int bottomBarHeight = (int) getResources().getDimension(R.dimen.video_bottom_bar_height);
                    int subtractBottom = (int) getResources().getDimension(R.dimen.gridview_margin_bottom);
                    params.bottomMargin = bottomBarHeight - subtractBottom;
                } else {
                    params.bottomMargin = 0;
                }
                contentRoot.setLayoutParams(params);
            }
        }
    }

    // type 0: file count, type 1: folder count
    public void setFileNum2(int type, int num, boolean needReset) {
        // Types other than 0 and 1 change no count, yet needReset still refreshes the title.
        if (type == 0) {
            Logger.d(logTag, "setFileNum() mFileNum = " + num);
            fileCount = num;
        } else if (type == 1) {
            Logger.d(logTag, "setFileNum() mFolderNum = " + num);
            folderCount = num;
        }
        if (needReset) {
            updateToolbarTitleForFragment();
        }
    }

    public void collapseExpandedBar2(boolean needAnim) {
        if (appBarLayout == null) return;
        // Only one collapse is issued until the offset listener clears searchPending. The
        // animation is skipped when it is not asked for, when there is no listener, or when the
        // state is 0: needAnim true with state 0 collapses instantly.
        if (!searchPending) {
            boolean animation = true;
            searchPending = true;
            if (!needAnim
                    || offsetListener == null
                    || offsetListener.getCollapseState() == 0) {
                animation = false;
            }
            Logger.d(logTag, "collapseExpandedBar() : needAnim = " + animation);
            appBarLayout.setExpanded(false, animation);
        }
    }

    public void showToast(int resId) {
        if (closeVelbeDorIfVisible(true)) {
            ViewUtil.showSnackbarFormat(this, resId);
        }
    }

    protected void setMainView2() {
        Logger.d(logTag, "setMainView()");
        setContentView(R.layout.videolist_base_activity_main);
    }

    /**
     * The current list fragment is cast to ListFragmentCallback. When its VelbeDor is visible, a
     * true flag removes the item through ItemManager and a false flag asks the fragment to close
     * it. The method returns true only in that visible case.
     */
    public boolean closeVelbeDorIfVisible(boolean needDeletion) {
        Logger.d(logTag, "finishVelbeDor() ");
        Fragment fragment = getCurrentListFragment();
        if (fragment != null) {
            ListFragmentCallback callback = (ListFragmentCallback) fragment;
            if (callback.isVelbeDorVisible()) {
                if (needDeletion) {
                    ItemManager.getInstance().deleteItemAt(logTag, 60010);
                } else {
                    callback.closeVelbeDor();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(logTag, "onActivityResult.");
        // Request 10 with permissions reloads for a NewBaseFragment. Request 20 with RESULT_OK
        // stops future notices, shows the tabs and reloads. Request 555 with RESULT_OK puts the
        // first recognized phrase into the search box, which searches through the query listener.
        // Requests 10 and 20 otherwise break out to finish(). Other codes, and request 555 without
        // RESULT_OK, just return.
        switch (requestCode) {
            case 10:
                if (PermissionUtil.hasRequiredPermissions(this)) {
                    if (!(getCurrentListFragment() instanceof NewBaseFragment)) {
                        return;
                    }
                    restartLoader2();
                    return;
                }
                Logger.d(logTag, "onActivityResult. You have disabled a required permission");
                break;
            case 20:
                Logger.d(logTag, "onActivityResult. PERMISSION_NOTICE : resultCode = " + resultCode);
                permissionNoticeShown = false;
                if (resultCode == RESULT_OK) {
                    PermissionUtil.setShouldNoticePermission(this, false);
                    setTabLayoutVisible(true);
                    restartLoader2();
                    return;
                }
                break;
            case 555:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> recResult = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (recResult == null) return;
                    String voiceResult = recResult.get(0);
                    Logger.d(logTag, " onActivityResult Voice recognition result is : " + voiceResult);
                    searchEditText.setText(voiceResult);
                    searchEditText.setSelection(voiceResult.length());
                    return;
                }
            default:
                return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When the layout direction changed since the state was saved, super gets a null bundle,
        // so the screen is rebuilt from scratch instead of restoring mirrored fragments.
        wasRtl = AppUtils.isRtl();
        boolean rtlChanged = savedInstanceState != null
                && savedInstanceState.getBoolean("was_rtl", false) != wasRtl;
        initAnimations();
        super.onCreate(rtlChanged ? null : savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Pending messages go first, then receivers, then the desktop listener.
        removePendingMessages();
        unregisterReceivers();
        restoreDesktopModeListener();
        AppUtils.setCrashReportEnabled(isInMultiWindowMode());
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Fragment handling comes first. The search and F keys open search only when the fragment
        // handled them. The zoom, minus and equals keys are consumed when handled. Everything else
        // falls through to super.
        if (event.isCanceled()) return false;
        Logger.d(logTag, "onKeyDown() : " + keyCode);

        boolean handled = false;
        Fragment fragment = getCurrentListFragment();
        if (fragment instanceof KeyEventHandler) {
            handled = ((KeyEventHandler) fragment).onKeyDown(keyCode, event);
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_F:
                if (handled) {
                    openSearch();
                }
                break;
            case KeyEvent.KEYCODE_MINUS:
            case KeyEvent.KEYCODE_EQUALS:
            case KeyEvent.KEYCODE_ZOOM_IN:
            case KeyEvent.KEYCODE_ZOOM_OUT:
                if (handled) {
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.isCanceled()) return false;
        Logger.d(logTag, "onKeyUp() : " + keyCode);

        Fragment fragment = getCurrentListFragment();
        // The fragment's result is ignored; super always decides the return value.
        if (fragment instanceof KeyEventHandler) {
            ((KeyEventHandler) fragment).onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isMultiWindow) {
        AppUtils.setCrashReportEnabled(isMultiWindow);
        super.onMultiWindowModeChanged(isMultiWindow);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d(logTag, "onNewIntent() : " + intent);
        // setIntent makes getIntent return this latest intent before any search it carries is
        // handled.
        setIntent(intent);
        handleSearchIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            // Pending image loads are cancelled only when the activity is actually finishing.
            ImageLoader.getInstance().cancelAll(0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If any permission is refused, each requested one is marked and the activity finishes.
        // restartLoader2 still runs afterwards.
        if (!PermissionUtil.allGranted(grantResults)) {
            for (String permission : permissions) {
                PermissionUtil.markPermissionRequested(this, permission);
            }
            Logger.d(logTag, "onRequestPermissionsResult. You have disabled a required permission");
            finish();
        }
        restartLoader2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.setPlayerSupported(false);
        AppUtils.initEasyModeSetting(getApplicationContext());

        // These cached values feed the size comparison in onOrientationChanged and the title width
        // in adjustToolbarTitleWidth.
        screenWidthDp = getBaseContext().getResources().getConfiguration().screenWidthDp;
        screenHeightDp = getBaseContext().getResources().getConfiguration().screenHeightDp;
        densityDpi = getBaseContext().getResources().getConfiguration().densityDpi;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.d(logTag, "onSaveInstanceState()");
        // Read back by onSetupContent ("list_type") and onCreate ("was_rtl").
        outState.putInt("list_type", listType);
        outState.putBoolean("was_rtl", wasRtl);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onSearchRequested() {
        // Consumes the search key request without starting the system search UI.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    /**
     * Returns whether a search was open. The onSearchFinished hook runs before the view is closed.
     */
    public boolean finishSearchView2() {
        Logger.d(logTag, "finishSearchView() ");
        boolean finished = false;
        if (searchActive) {
            onSearchFinished();
            closeSearchView();
            finished = true;
        }
        return finished;
    }

    public void setSearchViewVisibility(boolean visible) {
        if (searchView != null && searchActive) {
            Logger.d(logTag, "setSearchViewVisibility");
            // INVISIBLE keeps the view's space, unlike the GONE used by closeSearchView.
            searchView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    public void setFragment(Fragment fragment) {
        currentFragment = fragment;
        Logger.d(logTag, "setFragment mFragment : " + currentFragment);
    }

    protected void showTabFragment() {
        if (tabFragment == null) {
            tabFragment = new TabFragment();
        }
        replaceFragment(tabFragment, "TabFragment");
        setTabLayoutVisible(true);
        Logger.d(logTag, "setTabFragment mTabFragment : " + tabFragment);
    }

    public BottomBar getBottomBar() {
        if (bottomBar == null) {
            // The stub inflates once. After that it is no longer in the hierarchy, so the cached
            // bottomBar is what later calls return.
            ViewStub viewStub = findViewById(R.id.videolist_bottom_bar);
            if (viewStub != null) {
                bottomBar = (BottomBar) viewStub.inflate();
            }
        }
        return bottomBar;
    }

    public void setToolbarPadding(int start, int top, int end, int bottom) {
        if (toolbar != null) {
            toolbar.setTitleMargin(start, top, end, bottom);
            // The action bar is set again after the margin change.
            setSupportActionBar(toolbar);
        }
    }

    public int getBottomAreaHeight() {
        return findViewById(R.id.bottom_area).getHeight();
    }

    public void adjustToolbarTitleWidth() {
        if (toolbar != null) {
            TextView toolbarTitle = null;
            // The last TextView child of the toolbar is taken as the title.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                final View child = toolbar.getChildAt(i);
                if (child instanceof TextView) {
                    toolbarTitle = (TextView) toolbar.getChildAt(i);
                }
            }

            if (null == toolbarTitle) return;

            // dp become px through densityDpi/160. Example: 360 dp at 480 dpi gives 1080 px, minus
            // the start margin and three menu item sizes. Before onResume both cached values are
            // 0.
            float dip = densityDpi / 160f;
            int titleWidth = (int) (screenWidthDp * dip - getResources().getDimensionPixelSize(R.dimen.folder_item_list_toolbar_title_margin_start) - getResources()
                    .getDimensionPixelSize(R.dimen.folder_item_list_toolbar_menu_item_size) * 3);
            toolbarTitle.setWidth(titleWidth);
            toolbarTitle.setLines(1);
        }
    }

    public CollapsingToolbarLayout getCollapsingToolbar() {
        return collapsingToolbar;
    }

    protected void setSubtitle(String subTitle) {
        if (collapsingToolbar != null) {
            // A no-op when there is no collapsing toolbar.
            semhost.CollapsingToolbarLayoutSem.seslSetSubtitle(collapsingToolbar, subTitle);
        }
    }

    public int getOffsetState() {
        return offsetListener != null ?
                offsetListener.getCollapseState() : 0;
    }

    protected void setTitle2(String title) {
        if (collapsingToolbar != null) {
            collapsingToolbar.setTitle(title);
            // Its own title is off (it would take the toolbar's width): the toolbar shows it.
            toolbar.setTitle(title);
        }
    }

    public Fragment getCurrentListFragment() {
        // An open search with a NewLocalSearchFragment wins. Otherwise currentFragment is returned
        // only if it is a NewLocalFragment, and null in all other cases.
        if (searchActive && searchFragment instanceof NewLocalSearchFragment) {
            return searchFragment;
        }
        return currentFragment instanceof NewLocalFragment ? currentFragment : null;
    }

    public void onSearchFinished() {
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void showBottomBar() {
        if (bottomBar != null) {
            // Slides up only when tabs are hidden and the area is not already visible. The bottom
            // margin is applied once the slide-up ends, and the listener is replaced on each call.
            if (getBottomArea() != null && !isTabVisible() && bottomAreaLayout.getVisibility() != View.VISIBLE) {
                bottomAreaLayout.setVisibility(View.VISIBLE);
                slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setBottomMargin(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                bottomAreaLayout.startAnimation(slideUpAnimation);
            }
            if (findViewById(R.id.videolist_bottom_area).getVisibility() != View.VISIBLE) {
                bottomBar.showBar();
            }
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setTabLayoutVisible(boolean visible) {
        // The tab layout and its parent are toggled together, except while the permission notice
        // is up. The pager margin of TabFragment follows the request regardless.
        if (tabLayout != null && !permissionNoticeShown) {
            tabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            ((ViewGroup) tabLayout.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (tabFragment instanceof TabFragment) {
            ((TabFragment) tabFragment).setPagerBottomMargin(visible);
        }
    }
}
