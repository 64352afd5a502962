/*
 * Shows a cursor-backed list of videos or folders in a RecyclerView, loads its rows through a
 * LoaderManager cursor loader, and runs a multi-selection action mode over them. Setup happens in
 * lifecycle order: onCreate builds the helpers, onCreateView restores saved state and wires the
 * RecyclerView, and onActivityCreated creates the database manager and adapter and then starts the
 * loader. Each load comes back through onLoadFinished, which swaps the cursor, toggles the empty
 * view, plays any pending delete animation and rebuilds a saved action mode. Checked rows live in
 * two places that every check path updates together: the per-list MultiSelectionHelper, keyed by
 * position and row id, and the MultiSelector singleton. Subclasses supply the layout, adapter,
 * menus, loader type, column setup and plain-click handling.
 */
package com.samsung.android.videolist.list.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.activity.AboutVideoListActivity;
import com.samsung.android.videolist.list.activity.FolderItemList;
import com.samsung.android.videolist.list.activity.NewFolderPickerActivity;
import com.samsung.android.videolist.list.activity.VideoListBaseActivity;
import com.samsung.android.videolist.list.activity.fragment.adapter.MultiSelectionHelper;
import com.samsung.android.videolist.list.activity.fragment.adapter.NewBaseViewAdapter;
import com.samsung.android.videolist.list.activity.fragment.adapter.NewCommonLayoutManager;
import com.samsung.android.videolist.list.activity.fragment.adapter.NewDefaultLayoutManager;
import com.samsung.android.videolist.list.activity.fragment.adapter.NewFolderHideViewAdapter;
import com.samsung.android.videolist.list.activity.fragment.adapter.recycler.utilities.CommonItemDecoration;
import com.samsung.android.videolist.list.activity.fragment.adapter.recycler.utilities.DeleteAnimationHelper;
import com.samsung.android.videolist.list.activity.fragment.adapter.recycler.utilities.DragSelectionItemTouchListener;
import com.samsung.android.videolist.list.activity.fragment.adapter.recycler.utilities.ItemClickListeners;
import com.samsung.android.videolist.list.activity.fragment.adapter.recycler.utilities.OnItemInteractionListener;
import com.samsung.android.videolist.list.activity.fragment.animator.NewGridSortAnimator;
import com.samsung.android.videolist.list.activity.tab.SlidingTabLayout;

import util.DeviceUtil;
import util.MessageCallback;
import util.PermissionUtil;
import util.SALogUtil;
import util.VideoListInfo;
import util.ViewUtil;
import util.WeakHandler;

import app.command.ListMenuExecutor;
import app.config.DeviceFeatures;
import app.config.StoragePaths;

import java.util.ArrayList;
import java.util.Optional;

import app.config.PermissionNotice;
import app.brariria.AppUtils;
import app.brariria.ItemManager;
import app.brariria.ListMenuHelper;
import app.brariria.MultiSelector;
import app.brariria.PlayIntentBuilder;
import app.brariria.SystemSettingsUtil;
import app.brariria.UpdateCheckUtil;
import app.editor.PackageChecker;
import app.filedialog.DeleteOperation;
import velbedor.ListActionCallback;
import app.list.ListFragmentCallback;
import androidx.loader.content.Loader;
import log.Logger;
import app.media.MediaDbManager;
import app.popup.SortbyPopup;
import app.prefs.PrefStore;
import app.receiver.PlayerUpdateReceiver;
import app.videolist.fragment.TabFragment;

/**
 * Implements the loader, action-mode, key, delete, list and reload callbacks itself, so the
 * LoaderManager, the platform action mode, the hosting activity, ListMenuExecutor and
 * PlayerUpdateReceiver all call straight back into this instance.
 */
public abstract class NewBaseFragment extends Fragment implements
        androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor>, ActionMode.Callback, MessageCallback,
        VideoListBaseActivity.KeyEventHandler,
        DeleteOperation.DeleteListener, ListFragmentCallback, PlayerUpdateReceiver.ReloadListener,
        ListActionCallback {

    /**
     * Delivers its messages to handleMessage. onPause drops every queued message, so a refresh
     * queued before a pause never runs.
     */
    final WeakHandler mHandler = new WeakHandler(this);
    /**
     * Replaced in onCreate with the subclass's getClassTag(). The listeners below read it at call
     * time, so they log under the subclass tag.
     */
    protected String TAG = "NewBaseFragment";
    /**
     * Registered by initLoader only after the loader starts, and unregistered in destroyLoader.
     * onCreate sets this fragment as its listener.
     */
    private final PlayerUpdateReceiver mSecMpUpdatedReceiver = new PlayerUpdateReceiver();
    /**
     * Shared scroll listener. It is added once per initRecyclerView call and never removed in this
     * class.
     */
    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Subclasses override skipOnScrollStateChanged to suppress both the go-to-top refresh
            // and the keyboard handling below.
            if (skipOnScrollStateChanged()) {
                return;
            }
            enableGoToTopIcon();
            InputMethodManager imm =
                    (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is only minimized or hidden while the activity's search view is active
            // and the input method is accepting text, so ordinary scrolling leaves other inputs
            // alone.
            if (isEnabledSearchView() && imm.isAcceptingText()) {
                hideSIPOnScroll();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Measures the row at the last visible adapter position. mItemHeight becomes 0 when no
            // holder is bound there, for example while the list is empty.
            RecyclerView.ViewHolder vh = mRecyclerView.findViewHolderForAdapterPosition(
                    mLayoutManager.findLastVisibleItemPosition());
            mItemHeight = (vh != null ? vh.itemView.getHeight() : 0);
        }
    };

    protected NewBaseViewAdapter mAdapter;
    private CheckBox mSelectAllCheckBox;
    /**
     * Adapter position under the last secondary-button (right-click) press, or -1 on empty space.
     * setOnActionItemClicked starts the action mode on this row for context-menu actions.
     */
    int mListTouchPos;
    /**
     * Defaults to 2 and is replaced by the "view_type" argument in initArgs. When it is 3,
     * resetColumnsInfo does nothing.
     */
    protected int mViewType = 2;
    /**
     * Read from the "list_type" argument. It also serves as the loader id, picks the extra value
     * in getExtraValue, and gates the sort re-read in onLoadFinished and the tab hiding in
     * startActionMode.
     */
    protected int mListType = 0;
    /**
     * Both sort fields start at -1, so the first checkSortChanged call reports a change unless the
     * stored preferences also hold -1.
     */
    int mSortType = -1;
    int mSortOrder = -1;
    int mBucketId = 0;
    int mItemHeight = 0;
    String mBucketName = "";
    String mSearchKey;
    MediaDbManager mDB = null;
    /**
     * True from either startActionMode overload until onDestroyActionMode. It is saved with the
     * selection and can be restored in restoreInstanceState.
     */
    boolean mIsSelectionMode = false;
    boolean mIsPickerMode = false;
    /**
     * Set when the selection is written to the saved state, and cleared again in onStart and in
     * restoreInstanceState.
     */
    boolean mSkipSetEditMode = false;
    /**
     * Tells restartLoader whether initLoader actually reached the LoaderManager. While it is
     * false, a restart request falls back to initLoader.
     */
    boolean mInitLoaderCalled = false;
    /**
     * True between the start of a delete animation in onLoadFinished and
     * onDeleteAnimationFinished. While it is set, onSaveInstanceState stores no selection, because
     * the checked rows are being removed.
     */
    boolean mIsDeleteAnimationFinishing = false;
    /**
     * Set by skipNotify before a delete and consumed by the next onLoadFinished, which plays the
     * delete animation only when an action mode is also active.
     */
    boolean mIsDeletePending = false;
    boolean mNeedKeepActionMode = false;
    /**
     * Passed to MultiSelector.setListType. It is set to 1 on a long press, 2 for edit, delete,
     * rename-done, video editor and secure-mode items, 3 for share, and 0 for rename and when the
     * action mode ends.
     */
    int mSelectionType = 0;
    Uri mRestoredUri = null;
    /**
     * Positions restored from saved state but not yet applied. restoreActionMode applies them once
     * and then sets this back to null.
     */
    int[] mCheckedItemPositions;
    protected View mRootLayout;
    protected RecyclerView mRecyclerView;
    protected MultiSelectionHelper mMultiSelectionHelper;
    /**
     * The loader most recently built by onCreateLoader. setSkipNotify forwards to it and does
     * nothing before the first load.
     */
    private CustomCursorLoader mCursorLoader;
    protected String mPickerFolderPath;
    protected String mPickerFolderTitle;
    NewCommonLayoutManager mLayoutManager;
    protected SelectionModeHelper mSelectionModeHelper;
    /**
     * Assigned in onCreateActionMode rather than from the startActionMode return value, and
     * cleared as the last step of onDestroyActionMode.
     */
    ActionMode mActionMode;
    /**
     * Options menu captured in onCreateOptionsMenu. Search and startActionMode hide its content
     * and common groups, and the preference listener clears its badge.
     */
    Menu mMainMenu;
    /**
     * Menu of the current action mode. setOnActionItemClicked looks items up in it, and
     * onConfigurationChanged hides all of them before re-preparing.
     */
    Menu mSelectionMenu;
    protected PopupMenu mPopUpMenu;
    protected ListAutoScrollHandler mListAutoScrollHandler;
    protected DragSelectionItemTouchListener mDragSelectionItemTouchListener;
    /**
     * Routes bottom navigation items into onActionItemClicked with the current action mode, so
     * bottom-bar taps take the same path as action-mode menu taps.
     */
    BottomNavigationView.OnNavigationItemSelectedListener tabSelectedListener;
    boolean isAdapterVisible;
    private LinearLayout mSelectLayout;
    private TextView mSelectedItemCountText;
    /**
     * Holds the view found under getEmptyLayout(), which is the ViewStub itself. After the stub
     * has been inflated, ViewStub.setVisibility forwards to the inflated view, so later toggles
     * still reach the empty view.
     */
    private View mEmptyViewStub;
    private boolean mIsCtrlKeyPressed = false;
    boolean mIsEnterKeyPressed = false;
    /**
     * Receives drag-selection callbacks from DragSelectionItemTouchListener and applies each
     * dragged range to both selection stores.
     */
    private final OnItemInteractionListener mListener =
            new OnItemInteractionListener() {

                // Makes the "can't select more" snackbar appear once per drag instead of once per
                // row. A successful check or the end of the drag resets it.
                private boolean bReachedMaxCount = false;

                @Override
                public void onMultiViewHoldersSelected(SparseBooleanArray selectedPositions,
                                                       int startDisplayPosition,
                                                       int endDisplayPosition,
                                                       int lastCheckedPosition) {
                    Logger.d(TAG, "selectedPosition: " + selectedPositions);
                    Cursor cursor = mAdapter.getCursor();
                    // Walks every row in the dragged display range and writes its state from
                    // selectedPositions. Rows outside the range keep what they had.
                    for (int i = startDisplayPosition; i <= endDisplayPosition; i++) {
                        boolean isChecked = selectedPositions.get(i);
                        cursor.moveToPosition(i);
                        // With the hide-folder adapter, meeting a system folder stops the whole
                        // update. Later rows in the range, the anchor row and the count label are
                        // then left unchanged.
                        if (mAdapter instanceof NewFolderHideViewAdapter &&
                                !isNotSystemFolder(cursor.getInt(cursor.getColumnIndex("bucket_id")))) {
                            return;
                        }
                        // In picker mode with 1000 items already checked, dragging onto an
                        // unchecked row shows the snackbar once and stops. Rows that are already
                        // selected do not show the snackbar.
                        if (!isSelectSpaceRemained() && isChecked) {
                            if (!bReachedMaxCount && !mMultiSelectionHelper.isSelected(i)) {
                                ViewUtil
                                        .showSnackbarFormat(getActivity(), R.string.DREAM_GALLERY_TPOP_CANT_SELECT_MORE_THAN_PD_ITEMS, 1000);
                                bReachedMaxCount = true;
                            }
                            return;
                        }
                        // The singleton and the helper are updated together so the global checked
                        // list and the per-list positions stay in step.
                        MultiSelector.getInstance().checkItem(cursor, isChecked);
                        mMultiSelectionHelper.setSelected(i, getLongID(cursor), isChecked);
                        bReachedMaxCount = false;
                    }

                    // When the anchor row lies outside the current range, its own state from
                    // selectedPositions is applied separately, as long as the limit still allows
                    // it.
                    if ((lastCheckedPosition < startDisplayPosition || lastCheckedPosition > endDisplayPosition) &&
                            isSelectSpaceRemained()) {
                        cursor.moveToPosition(lastCheckedPosition);
                        if (mAdapter instanceof NewFolderHideViewAdapter &&
                                !isNotSystemFolder(cursor.getInt(cursor.getColumnIndex("bucket_id")))) {
                            return;
                        }
                        MultiSelector.getInstance().checkItem(cursor, selectedPositions.get(lastCheckedPosition));
                        mMultiSelectionHelper.setSelected(lastCheckedPosition, getLongID(cursor),
                                selectedPositions.get(lastCheckedPosition));
                    }
                    // Only the count label is refreshed on each drag step. The action mode menus
                    // are rebuilt once, in onMultiViewHoldersSelectedEnded.
                    updateSelectedCount(mMultiSelectionHelper.getCheckedItemsCount());
                }

                @Override
                public void onMultiViewHoldersSelectedEnded() {
                    bReachedMaxCount = false;
                    invalidateActionMode();
                }
            };
    /**
     * Registered in onCreate and unregistered in onDestroy. A change to the badge key clears the
     * badge on the main menu, and every other key is ignored.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mPrefListener =
            new SharedPreferences
                    .OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    if (TextUtils.equals(key, "galaxyapps_show_badge_notifications")) {
                        ListMenuHelper.getInstance().clearBadge(mMainMenu);
                    }
                }
            };
    /**
     * True when the last load returned exactly one row and selection space remained.
     * startActionMode(int) resets it when it bails out early.
     */
    boolean mSelectedForOneItem = false;
    /**
     * Attached to the adapter by setClickListeners(true) and detached when the RecyclerView is
     * torn down.
     */
    protected ItemClickListeners mOnItemClickListener = new ItemClickListeners() {
        @Override
        public void onItemClick(int position, Cursor cursor) {
            Logger.d(TAG, "item clicked at: " + position + " is Selection Mode on?: " +
                    mMultiSelectionHelper.getSelectable());

            // Positions outside 0 to count-1 are only logged, so a click on a row the adapter no
            // longer has does nothing.
            if (position >= 0 && position < mAdapter.getItemCount()) {
                // In selection mode a tap toggles the row and rebuilds the action mode. Otherwise
                // the cursor is moved to the row first, so handleItemClick reads that row's
                // columns.
                if (mMultiSelectionHelper.getSelectable()) {
                    dismissIfAlreadyShowing();
                    setItemCheckToggle(position);
                    invalidateActionMode();
                } else {
                    Logger.d(TAG, "item clicked");
                    cursor.moveToPosition(position);
                    handleItemClick(cursor, position);
                }
            } else {
                Logger.d(TAG, "Invalid item position: " + position);
            }
        }

        @Override
        public boolean onItemLongClick(View v, int position, Cursor cursor) {
            return handleItemLongClick(v, position, cursor);
        }
    };
    /**
     * Last known orientation, refreshed in onCreate and onResume. onConfigurationChanged compares
     * against it so that only real orientation changes reset the columns.
     */
    private int mOrientation = 1;
    /**
     * Built lazily by setSortAnimator and released in onCreateView, so a new one is built against
     * the current RecyclerView.
     */
    private NewGridSortAnimator mGridSortAnimator = null;
    /**
     * While true, startActionMode(int) refuses to start. It is set in onConfigurationChanged and
     * through setRunningChbAnimator.
     */
    private boolean mIsRunningChbAnimator = false;

    public NewBaseFragment() {
        // A null item returns false, meaning the navigation event is not handled.
        tabSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                if (menuItem != null) {
                    return onActionItemClicked(mActionMode, menuItem);
                }
                return false;
            }
        };
    }

    public abstract boolean isFolder();

    /**
     * The base version ignores spanCount and always passes -1. Subclasses override it to supply
     * their own layout manager.
     */
    protected NewCommonLayoutManager getLayoutManager(Context context, int spanCount) {
        return new NewDefaultLayoutManager(context, -1);
    }

    protected abstract int getLoaderType();

    protected abstract int getMenuRes();

    protected abstract int getSelectionMenuRes();

    protected abstract int getCommonMenuGroup();

    protected abstract int getContentMenuGroup();

    /**
     * Column that getLongID reads to key each selected row, so every row's selection id comes from
     * here.
     */
    protected String getIdColumn() {
        return "_id";
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag is replaced before any logging so that every later log line names the subclass.
        TAG = getClassTag();
        Logger.d(TAG, "onCreate");
        setOptionMenu();
        mOrientation = getResources().getConfiguration().orientation;
        // The menu helper gets the application context so it does not hold on to this activity.
        ListMenuHelper.getInstance().setContext(getActivity().getApplicationContext());
        PrefStore.init(getContext()).registerListener(mPrefListener);
        mSecMpUpdatedReceiver.setListener(this);
        // The selection and auto-scroll helpers receive this fragment and exist from here on.
        // Several callbacks use them without null checks.
        mSelectionModeHelper = new SelectionModeHelper(this);
        mListAutoScrollHandler = new ListAutoScrollHandler(this);
    }

    protected abstract String getClassTag();

    private void setOptionMenu() {
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(TAG, "onActivityCreated");
        // Order matters here. initDB must run before setupAdapter, which hands mDB to the adapter,
        // and before initLoader, whose onCreateLoader reads mDB's content URI. setupAdapter also
        // relies on mRecyclerView set by onCreateView.
        initDB();
        setNumColumns();
        setupAdapter();
        initLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView : " + mActionMode);
        // Saved state is applied before the view exists. restoreInstanceState writes the search
        // state to the activity and may reopen search there.
        restoreInstanceState(savedInstanceState);
        initArgs();
        Logger.d(TAG, "mRootLayout : " + mRootLayout);
        // A root layout still held is reused. onDestroyView sets it to null, so a recreated view
        // normally inflates afresh.
        if (mRootLayout == null) {
            mRootLayout = inflater.inflate(getLayout(), null);
        }
        Logger.d(TAG, "mRootLayout NULL: " + (mRootLayout == null));
        initRecyclerView(mRootLayout);

        // A leftover action mode is ended. Ending it runs onDestroyActionMode, which resets the
        // selection fields.
        if (mActionMode != null) {
            mActionMode.finish();
        }
        // The old sort animator is bound to the previous RecyclerView, so it is released and
        // setSortAnimator builds a new one on demand.
        if (mGridSortAnimator != null) {
            mGridSortAnimator.release();
            mGridSortAnimator = null;
        }
        return mRootLayout;
    }

    protected abstract int getLayout();

    @Override
    public void onDestroy() {
        Logger.d(TAG, "onDestroy");
        // Pairs with the registration in onCreate.
        PrefStore.init(getContext()).unregisterListener(mPrefListener);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.d(TAG, "onSaveInstanceState mIsSelectionMode :" + mIsSelectionMode);
        // Selection is saved only while selection mode is on and no delete animation is finishing.
        // Positions restored earlier but not yet applied are saved as they are; otherwise they are
        // computed from MultiSelector over the current item count, using 0 when there is no
        // adapter.
        if (mIsSelectionMode && !mIsDeleteAnimationFinishing) {
            if (mCheckedItemPositions != null && mCheckedItemPositions.length > 0) {
                outState.putIntArray("checked_items_positions", mCheckedItemPositions);
            } else {
                int noOfItems = mRecyclerView != null && mRecyclerView.getAdapter() != null ?
                        mRecyclerView.getAdapter().getItemCount() : 0;
                outState.putIntArray("checked_items_positions",
                        MultiSelector.getInstance().getCheckedPositions(noOfItems,
                                mMultiSelectionHelper.getSelections())
                );
            }
            outState.putBoolean("selection_mode_enabled", mIsSelectionMode);
            outState.putInt("selection_type", mSelectionType);
            outState.putBoolean("picker_mode_enabled", mIsPickerMode);

            mSkipSetEditMode = true;
        }
        // The search state is saved whether or not selection mode is on.
        outState.putBoolean("search_view_enabled", isEnabledSearchView());
        super.onSaveInstanceState(outState);
    }

    protected abstract NewBaseViewAdapter getNewAdapter();

    int getEmptyLayout() {
        // Id of the ViewStub that setEmptyView inflates the first time the list is empty.
        return R.id.viewstub_personal_emptyview;
    }

    protected abstract void enableGoToTopIcon();

    @Override
    public void onStart() {
        super.onStart();
        Logger.d(TAG, "onStart");
        // Clears the flag set when the selection was saved, once the fragment becomes visible
        // again.
        mSkipSetEditMode = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
        mOrientation = getContext().getResources().getConfiguration().orientation;
        // Turns loader notifications back on, in case a delete turned them off through
        // skipNotify(true).
        setSkipNotify(false);
    }

    private void setSkipNotify(boolean onOff) {
        if (mCursorLoader != null) {
            mCursorLoader.setSkipNotify(onOff);
        }
    }

    /**
     * Removing everything with a null token also discards any pending what-300 refresh.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause");
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message message) {
        // Removes any other queued copies of message 300 before refreshing, so a burst of them
        // produces one notifyDataSetChanged.
        if (message.what == 300) {
            mHandler.removeMessages(300);
            updateRecyclerView();
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Nothing is built while search is active. onOptionsItemSelected hides the groups when
        // search opens.
        if (isEnabledSearchView()) {
            return;
        }
        super.onCreateOptionsMenu(menu, inflater);
        menu.setGroupDividerEnabled(true);
        // -1 means there is no RecyclerView yet, and then no menu is inflated. With 0 rows the
        // empty-list menu is used, and with for example 5 rows the subclass menu from getMenuRes.
        int noOfItems = -1;
        if (mRecyclerView != null) {
            noOfItems = mAdapter.getItemCount();
        }

        if (noOfItems > 0) {
            int menuId = getMenuRes();
            inflater.inflate(menuId, menu);
        } else if (noOfItems == 0) {
            inflater.inflate(R.menu.list_empty_menu, menu);
        }
        // The menu is kept even when nothing was inflated, so the search, action-mode and badge
        // code can still reach it.
        mMainMenu = menu;
        ListMenuHelper.getInstance().setAboutPageTitle(menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (isEnabledSearchView()) {
            return;
        }
        // Uses the same -1, 0 and positive row-count cases as onCreateOptionsMenu to choose which
        // groups to show.
        int noOfItems = -1;

        if (mRecyclerView != null) {
            noOfItems = mAdapter.getItemCount();
        }
        if (noOfItems > 0) {
            menu.setGroupVisible(getContentMenuGroup(), true);
            menu.setGroupVisible(getCommonMenuGroup(), true);
        } else if (noOfItems == 0) {
            menu.setGroupVisible(R.id.list_empty_menu, true);
        }
        ListMenuHelper.getInstance().updateAboutPageBadge(menu, mListType);
        ListMenuHelper.getInstance().setContactUsVisible(menu, mListType);
        // The hide-folder item is always hidden from this menu.
        ListMenuHelper.getInstance().setHideFolderVisible(menu, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String screenId = VideoListInfo.getInstance().getCurrentScreen();
        switch (item.getItemId()) {
            // Opening search also hides both menu groups, since onPrepareOptionsMenu returns early
            // while search is active.
            case R.id.action_search:
                SALogUtil.insertEventLog(screenId, "0002");
                ((VideoListBaseActivity) getActivity()).openSearch();
                if (mMainMenu != null) {
                    mMainMenu.setGroupVisible(getContentMenuGroup(), false);
                    mMainMenu.setGroupVisible(getCommonMenuGroup(), false);
                }
                break;
            case R.id.action_edit: {
                // Edit starts an action mode with no row checked, because startDragSelection
                // ignores position -1.
                mSelectionType = 2;
                startActionMode(-1);
                SALogUtil.insertEventLog(screenId, "0003");
            }
            break;
            case R.id.velbedor: {
                SALogUtil.insertEventLog(screenId, "0008");
                // Flips the stored value between 0 and 1, reading 1 when it is unset: 1 becomes 0
                // and 0 becomes 1. Tag 1011 is logged when the new value is 1 and 1012 otherwise,
                // and the options menu is rebuilt.
                int playType = (1 - (PrefStore.init(getContext())
                        .getInt2("instantplay_type", 1)));
                PrefStore.init(getContext()).putInt("instantplay_type", playType);
                String tag = "1011";
                if (playType == 1) {
                    tag = "1011";
                } else {
                    tag = "1012";
                }
                SALogUtil.insertEventLog("LIBRARY_CURRENT", tag);
                getActivity().invalidateOptionsMenu();
            }
            break;
            case R.id.action_share: {
                SALogUtil.insertEventLog("LIBRARY_CURRENT", "0004");
                // Share starts an empty action mode with selection type 3.
                mSelectionType = 3;
                startActionMode(-1);
            }
            break;

            case R.id.action_hide_done: {
                // Only acts in picker mode inside NewFolderPickerActivity. It returns RESULT_OK,
                // finishes the activity and turns global selection off.
                if (mIsPickerMode && getActivity() instanceof NewFolderPickerActivity) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    mIsPickerMode = false;
                    MultiSelector.getInstance().setSelectionEnabled(false);
                }
            }
            break;

            case R.id.action_sortby: {
                SALogUtil.insertEventLog(screenId, "0005");
                // The popup is anchored to the activity toolbar, and setSortAnimator prepares the
                // animated reload used when the sort changes.
                SortbyPopup popup = new SortbyPopup();
                popup.setContext(getActivity())
                        .setView(((VideoListBaseActivity) getActivity()).getToolbar()).build().show();
                setSortAnimator();
            }
            break;

            case R.id.menu_aboutpage: {
                SALogUtil.insertEventLog(screenId, "0006");
                Intent aboutVideoList = new Intent();
                aboutVideoList.setClass(getActivity(), AboutVideoListActivity.class);
                startActivity(aboutVideoList);
            }
            break;

            case R.id.menu_contact_us: {
                SALogUtil.insertEventLog(screenId, "0007");
                AppUtils.openContactUs(getContext());
            }
            break;

            default:
                break;
        }
        // Every case, handled or not, returns super's result.
        return super.onOptionsItemSelected(item);
    }

    private void initArgs() {
        Bundle b = getArguments();
        // Without arguments the defaults 0 and 2 stay. initOtherArgs still receives the bundle,
        // which may be null.
        if (b != null) {
            mListType = b.getInt("list_type", 0);
            mViewType = b.getInt("view_type", 2);
        }
        Logger.d(TAG, "initArgs() : mListType = " + mListType);
        Logger.d(TAG, "initArgs() : mViewType = " + mViewType);
        initOtherArgs(b);
    }

    abstract void setNumColumns();

    protected boolean handleItemLongClick(View v, int index, Cursor cursor) {
        Logger.d(TAG, "onItemLongClick position : " + index
                + " mIsSelectionMode: " + mIsSelectionMode);

        // Every path returns true, so the long press is always consumed. If the fragment is not
        // resumed it is consumed with no effect.
        if (!isResumed()) {
            return true;
        }

        // The selection limit is checked first, but a row that is already selected is always
        // allowed through.
        if (!isSelectSpaceRemained() && !mMultiSelectionHelper.isSelected(index)) {
            ViewUtil.showSnackbarFormat(getActivity(), R.string.DREAM_GALLERY_TPOP_CANT_SELECT_MORE_THAN_PD_ITEMS, 1000);
            return true;
        }
        if (mIsSelectionMode) {
            // In multi-window mode the subclass hook decides. The base hook returns false, which
            // leaves the long press unconsumed.
            if (getActivity().isInMultiWindowMode()) {
                return setOnItemLongClickDrag(v);
            }

            // Already in selection mode: the row is checked in the singleton, and a drag selection
            // starts from it, checking it in the helper.
            cursor.moveToPosition(index);
            MultiSelector.getInstance().checkItem(cursor, true);
            startDragSelection(index, cursor);
        } else {
            // Outside selection mode the long press opens the action mode on this row with
            // selection type 1.
            mSelectionType = 1;
            SALogUtil.logPlayEvent();
            startActionMode(index);
            if (mIsEnterKeyPressed) {
                ItemManager.getInstance().deleteItemAt(TAG, 60010);
            }
        }
        // A key's long press (Enter, a keypad's centre) leaves touch mode: no finger is on the
        // list to end the drag started above.
        if (!v.isInTouchMode()) {
            mDragSelectionItemTouchListener.cancelPreviousSelection();
        }
        return true;
    }

    /**
     * Header text shown by updateSelectedCount when nothing is checked.
     */
    int getSelectStringID() {
        return R.string.IDS_VPL_HEADER_SELECT_VIDEOS;
    }

    private void initDB() {
        // One manager is kept for the fragment's life. initDb runs on every call so it always
        // matches getLoaderType().
        if (mDB == null) {
            mDB = new MediaDbManager(getActivity());
        }
        mDB.initDb(getLoaderType());
    }

    private void initRecyclerView(View view) {
        Logger.d(TAG, "initRecyclerView");
        mRecyclerView = view.findViewById(R.id.recycler_view);
        if (mRecyclerView != null) {
            // The layout manager must know its RecyclerView before it is attached.
            mLayoutManager = getLayoutManager(getContext(), -1);
            mLayoutManager.setRecyclerView(mRecyclerView);
            mRecyclerView.setLayoutManager(mLayoutManager);

            mRecyclerView.addOnScrollListener(mOnScrollListener);

            // The drag listener reports drags through mListener. The supplier gives the activity's
            // bottom-area height, or 0 outside VideoListBaseActivity.
            mDragSelectionItemTouchListener = new DragSelectionItemTouchListener(mListener, () -> {
                if (getActivity() instanceof VideoListBaseActivity) {
                    return ((VideoListBaseActivity) getActivity()).getBottomAreaHeight();
                }
                return 0;
            });
            mRecyclerView.addOnItemTouchListener(mDragSelectionItemTouchListener);
            mRecyclerView.onWindowFocusChanged(true);

            // Only key-up is acted on, and the listener returns false so the event still reaches
            // default key handling.
            mRecyclerView.setOnKeyListener((v, keyCode, event) -> {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            handleOnKeyUp(event);
                        }
                        return false;
                    }
            );
            registerForContextMenu(mRecyclerView);
            // A secondary-button press records the row under the pointer (-1 on empty space) for
            // the context menu.
            mRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, android.view.MotionEvent e) {
                    if (e.getAction() == android.view.MotionEvent.ACTION_DOWN && e.getButtonState() == android.view.MotionEvent.BUTTON_SECONDARY) {
                        View row = rv.findChildViewUnder(e.getX(), e.getY());
                        mListTouchPos = row != null ? rv.getChildAdapterPosition(row) : -1;
                    }
                    return false;
                }
            });
        }
    }

    public LinearLayout getSelectLayout() {
        return mSelectLayout;
    }

    private void setupAdapter() {
        Logger.d(TAG, "Setting up RecyclerView Adapter");
        // The adapter receives the shared database manager, so it and the loader use the same mDB.
        mAdapter = getNewAdapter()
                .setDBMgr(mDB);
        setClickListeners(true);
        // One helper instance is shared by this fragment and the adapter. It is built on the
        // RecyclerView and set to picker mode before the adapter is attached.
        mMultiSelectionHelper = new MultiSelectionHelper().init(mRecyclerView);
        mMultiSelectionHelper.setIsPickerMode(mIsPickerMode);
        mAdapter.setMultiSelectionHelper(mMultiSelectionHelper);
        mRecyclerView.setAdapter(mAdapter);
        // Turns on the fast scroller and go-to-top features and turns off the last rounded corner,
        // through the semhost wrappers.
        semhost.RecyclerViewSem.seslSetFastScrollerEnabled(mRecyclerView, true);
        semhost.RecyclerViewSem.seslSetGoToTopEnabled(mRecyclerView, true);
        semhost.RecyclerViewSem.seslSetLastRoundedCorner(mRecyclerView, false);
    }

    public void setClickListeners(boolean flag) {
        // Passing false detaches the click listener. Nothing happens while there is no
        // RecyclerView.
        if (mRecyclerView != null) {
            mAdapter.setItemClickListeners(flag ? mOnItemClickListener : null);
        }
    }

    private void startDragSelection(int pos, Cursor cursor) {
        // Position -1, used by edit, share and select-all, starts no drag.
        if (pos == -1) {
            return;
        }
        mDragSelectionItemTouchListener.setOnAppbarVisibleListener(
                new DragSelectionItemTouchListener.OnAppbarVisibleListener() {
                    @Override
                    public boolean isAppbarVisible() {
                        if (getActivity() instanceof VideoListBaseActivity) {
                            AppBarLayout appBarLayout =
                                    ((VideoListBaseActivity) getActivity()).getAppBarLayout();
                            // The app bar counts as visible when its top is above its fully
                            // collapsed offset. With a scroll range of 200, top -200 means
                            // collapsed and returns false, while top -150 returns true.
                            return appBarLayout != null
                                    && -appBarLayout.getTotalScrollRange() < appBarLayout.getTop();
                        }
                        return false;
                    }
                });
        // The start row is marked in the helper before the listener starts tracking the drag from
        // it.
        mMultiSelectionHelper.setSelected(pos, getLongID(cursor), true);
        mDragSelectionItemTouchListener.startDragSelection(pos);
    }


    protected void launchFullPlayer(Uri uri) {
        Logger.d(TAG, "launchFullPlayer : uri = " + uri.toString());
        // The player intent carries the list type, bucket and current search key along with the
        // URI.
        new PlayIntentBuilder(getActivity())
                .setListType(mListType)
                .setData(uri)
                .setBucketId(mBucketId)
                .setSearchString(mSearchKey)
                .start();
    }

    public void moveToScrollOnBottomLine() {
        if (mListAutoScrollHandler != null) {
            // Does nothing before onCreate builds the handler.
            mListAutoScrollHandler.moveToScrollOnBottomLine();
        }
    }

    @Override
    public void search(String query) {
        // The key is stored on the fragment and on the adapter, and then the loader is restarted
        // so the query is built again.
        mSearchKey = query;
        if (mAdapter != null) {
            mAdapter.setSearchKey(mSearchKey);
        }
        restartLoader();
    }

    public boolean checkSortChanged() {
        // Reads the stored sort, using 0 and 3 when unset, and keeps it. For example, cached 0/3
        // against stored 1/3 updates both fields and returns true.
        int sortType =
                PrefStore.init(getActivity()).getInt2("sort_type", 0);
        int sortOrder =
                PrefStore.init(getActivity()).getInt2("sort_order",
                        3);
        if ((mSortType != sortType) || (mSortOrder != sortOrder)) {
            mSortType = sortType;
            mSortOrder = sortOrder;
            Logger.d(TAG, "checkSortChange() : mSortType = " + mSortType);
            Logger.d(TAG, "checkSortChange() : mSortOrder = " + mSortOrder);
            return true;
        }

        return false;
    }

    protected boolean isNotSystemFolder(int bucketId) {
        // A bucket counts as a system folder when its id equals String.hashCode of one of six
        // lower-cased storage paths. Any other id returns true.
        return (bucketId != StoragePaths.dcimCameraPath.toLowerCase().hashCode() &&
                bucketId != StoragePaths.externalCameraPath.toLowerCase().hashCode() &&
                bucketId != StoragePaths.mediaRwCameraPath.toLowerCase().hashCode() &&
                bucketId != StoragePaths.dcimScreenshotsPath.toLowerCase().hashCode() &&
                bucketId != StoragePaths.downloadsDirPath.toLowerCase().hashCode() &&
                bucketId != StoragePaths.externalStorageRoot.toLowerCase().hashCode());
    }

    boolean skipOnScrollStateChanged() {
        // The base version never skips. Subclasses return true to ignore scroll-state changes.
        return false;
    }

    private void handleOnKeyUp(KeyEvent event) {

        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_TAB:
                // D-pad up, d-pad down and Tab collapse the expanded bar when the activity reports
                // offset state 1. Other keys do nothing.
                if (getActivity() instanceof VideoListBaseActivity &&
                        ((VideoListBaseActivity) getActivity()).getOffsetState() == 1) {
                    ((VideoListBaseActivity) getActivity()).collapseExpandedBar2(true);
                }
                break;
            default:
                break;
        }
    }

    protected boolean isEnabledSearchView() {
        // The flag lives on the activity, so every fragment in that activity sees the same value.
        // It is false in any other activity.
        return getActivity() instanceof VideoListBaseActivity
                && ((VideoListBaseActivity) getActivity()).searchActive;
    }

    private void setEnabledSearchView(boolean isEnabledSearchView) {
        // Writes the activity-wide flag and does nothing outside VideoListBaseActivity.
        if (getActivity() instanceof VideoListBaseActivity) {
            ((VideoListBaseActivity) getActivity()).searchActive = isEnabledSearchView;
        }
    }

    public void setSearchViewVisibility(boolean visibility) {
        if (getActivity() instanceof VideoListBaseActivity) {
            ((VideoListBaseActivity) getActivity()).setSearchViewVisibility(visibility);
        }
    }

    public void dismissIfAlreadyShowing() {
        // Only a popup that is currently showing is dismissed.
        if (mPopUpMenu != null && semhost.PopupMenuSem.isShowing(mPopUpMenu)) {
            mPopUpMenu.dismiss();
        }
    }

    @Override
    public void finishActionMode() {
        // The isAdded check keeps a detached fragment from ending the mode.
        if (mActionMode != null && isAdded()) {
            mActionMode.finish();
        }
    }

    @Override
    public void reInitLoader() {
        // Entry point used by others. It just restarts the loader.
        restartLoader();
    }


    protected int getBottomBarId() {
        return R.menu.menu_default_bottom_bar;
    }

    protected String getExtraValue() {
        // List type 0 maps to "All", 4 maps to "Folder", and any other type gives null.
        switch (mListType) {
            case 0:
                return "All";
            case 4:
                return "Folder";
            default:
                return null;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        Logger.d(TAG, "onCreateActionMode");

        // onDestroyActionMode sets the layout to null, so each new action mode inflates a fresh
        // select layout.
        if (mSelectLayout == null) {
            mSelectLayout =
                    (LinearLayout)LayoutInflater.from(getActivity())
                            .inflate(R.layout.videolist_actionbar_select_layout, null);
        }
        mSelectLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        mode.setCustomView(mSelectLayout);

        // The helper needs the select-all layout before the mode's menu and edit state are set up.
        mSelectionModeHelper.setSelectAllLayout(mSelectLayout);
        setSearchViewVisibility(false);


        // The edit-mode checkbox animation and edit state are skipped in picker mode.
        if (!mIsPickerMode) {
            mSelectionModeHelper.setListEditModeChbLeftAnimator();
            mSelectionModeHelper.setEditMode(true);
        }

        getActivity().getMenuInflater().inflate(getSelectionMenuRes(), menu);
        // The mode and menu are stored here, because the startActionMode callers don't keep the
        // returned mode.
        mActionMode = mode;
        mSelectionMenu = menu;

        // Refreshes installed-package state each time a selection mode opens.
        PackageChecker.updateInstallState(getActivity().getApplicationContext());

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Always true, so the platform treats the menu as prepared. Menu contents are managed
        // through the selection helper instead.
        return true;
    }

    /**
     * Empty hook for subclasses.
     */
    void updateActionModeMenus() {
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Ignored when the item is null or the fragment is not resumed. Otherwise the executor
        // receives the database and this fragment as its listener, which calls back through
        // skipNotify and the other ListActionCallback methods.
        if (item != null && isResumed()) {

            int id = item.getItemId();
            ListMenuExecutor.getInstance().setDataSource(mDB).setListener(this)
                    .setMenuId(item.getItemId()).execute(getActivity());

            // After the action runs, the helper decides by id whether this item also ends the
            // action mode.
            if (mSelectionModeHelper.isFinishActionMode(id) && mActionMode != null) {
                mActionMode.finish();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        Logger.d(TAG, "onDestroyActionMode");
        // Up navigation, turned off by startActionMode in FolderItemList, is turned back on unless
        // search is active.
        if (getActivity() instanceof FolderItemList && !isEnabledSearchView()) {
            ((FolderItemList)getActivity()).setHomeUpEnabled(true);
        }
        // Resets all selection state first, so the callbacks below see a list that is no longer
        // selecting.
        mIsSelectionMode = false;
        mCheckedItemPositions = null;
        mSelectionType = 0;
        setSearchViewVisibility(true);
        setHasOptionsMenu(true);
        if (mRecyclerView != null) {
            mRecyclerView.setEnabled(true);
            setViewPagerSwipeable(true);
        }

        // Leaving edit mode reports whether rows need a full rebind. Only then is the adapter
        // notified.
        boolean clearIconVisibility = mSelectionModeHelper.setEditMode(false);

        if (mAdapter != null) {
            mAdapter.setSelectionMode(mIsSelectionMode);
            if (clearIconVisibility) {
                updateRecyclerView();
            }
        }

        if (mRecyclerView != null) {
            mRecyclerView.setEnabled(true);
            // Selection is turned off in the helper. Its stored selections are only logged here,
            // not cleared.
            mMultiSelectionHelper.setSelectable(false);
            Logger.d(TAG, "mSelections: " + mMultiSelectionHelper.getSelections());
            mRecyclerView.requestLayout();
            setViewPagerSwipeable(true);
        }

        // Dropped so the next onCreateActionMode inflates a new layout.
        mSelectLayout = null;
        // The activity rebuilds its options menu, hides the bottom bar, restores the bottom margin
        // and title, and removes the app-bar title listener.
        if (getActivity() instanceof VideoListBaseActivity) {
            VideoListBaseActivity baseActivity = (VideoListBaseActivity)getActivity();
            baseActivity.invalidateOptionsMenu();
            baseActivity.hideBottomBar();

            baseActivity.setBottomMargin(false);

            baseActivity.updateToolbarTitleForFragment();
            if (baseActivity.getAppBarLayout() != null) {
                mSelectionModeHelper
                        .removeAppBarTitleChangeListener(baseActivity.getAppBarLayout());
            }
        }
        // Cleared last, so the steps above can still see the mode being destroyed.
        mActionMode = null;

    }

    @Override
    public void onDestroyView() {
        Logger.d(TAG, "onDestroyView");
        mEmptyViewStub = null;
        // The RecyclerView listeners are removed before the root is released. The loader is
        // destroyed with this view and started again by onActivityCreated.
        destroyRecyclerView();
        mRootLayout = null;
        destroyLoader();
        super.onDestroyView();
    }

    private void destroyLoader() {
        Logger.d(TAG, "destroyLoader() - loaderId : " + getLoaderId());
        // Unregisters the receiver that initLoader registered.
        mSecMpUpdatedReceiver.unregister(getContext());
        // Uses the parent's loader manager when nested, as initLoader and restartLoader do, so all
        // three act on the same loader id.
        mInitLoaderCalled = false;
        (getParentFragment() != null ? getParentFragment().getLoaderManager() : getLoaderManager())
                .destroyLoader(getLoaderId());
    }

    private void destroyRecyclerView() {
        // Listeners and the context menu are detached before the field is set to null.
        // setClickListeners must run while mRecyclerView is still set, or it does nothing.
        if (mRecyclerView != null) {
            semhost.RecyclerViewSem.seslSetOnMultiSelectedListener(mRecyclerView, null);
            mRecyclerView.setOnTouchListener(null);
            mRecyclerView.setOnGenericMotionListener(null);
            setClickListeners(false);
            unregisterForContextMenu(mRecyclerView);
            mRecyclerView = null;
        }
    }

    void prepareActionMode(int count) {
        Logger.d(TAG, "prepareActionMode() + checkedItemCount: " + count);
        // Passes the checked count to the selection helper, which rebuilds the action mode menus.
        mSelectionModeHelper.prepareActionMode(count);
    }

    int getCount(Cursor c) {
        // A null or closed cursor counts as 0 rows.
        if (c == null || c.isClosed()) {
            return 0;
        }
        return c.getCount();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderID, Bundle args) {
        // Uses the application context so the loader does not hold this activity. The query is
        // built from getProjection, getSelection, getSortOrder and getGroupBy, which subclasses
        // can override.
        mCursorLoader = new CustomCursorLoader(getActivity().getApplicationContext(),
                mDB.getContentUri(),
                getProjection(),
                MediaDbManager.buildQueryArgs(getSelection(),
                        null,
                        getSortOrder(),
                        getGroupBy()));

        // Deliveries are throttled to at most one every 250 ms, so bursts of content changes
        // reload once.
        mCursorLoader.setUpdateThrottle(250L);
        return mCursorLoader;
    }

    String getSelection() {
        // Keeps rows whose _data is not blank and whose path does not start with the listed cache
        // folder.
        return "length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'";
    }

    String getGroupBy() {
        // No grouping in the base query.
        return null;
    }

    String[] getProjection() {
        Logger.d(TAG, "mDB.getVideoColumns()");
        // Columns come from the database manager set up for this loader type.
        return mDB.getProjection();
    }

    String getSortOrder() {
        // Sort order comes from the database manager.
        return mDB.getSortOrder();
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Logger.d(TAG, "onLoadFinished()");

        int count = getCount(data);
        // The empty view is switched before the adapter changes.
        setEmptyView(count == 0);

        // True only when the cursor is open, has exactly one row, and selection space remains.
        mSelectedForOneItem = (data != null && !data.isClosed() && count == 1) && isSelectSpaceRemained();
        Logger.info(TAG, "onLoadFinished() : " + count + ", select for one item : " + mSelectedForOneItem);

        Logger.d(TAG, "onLoadFinished() : " + mAdapter);
        if (mAdapter != null && data != null && !data.isClosed()) {
            // The second argument is false only on the delete-animation path below.
            mAdapter.changeCursor(data, !mIsDeletePending || mActionMode == null);
            // A delete was announced through skipNotify while an action mode is open. Loader
            // notifications stay paused while the animation helper compares the saved positions
            // with the new item count.
            if (mIsDeletePending && mActionMode != null) {
                setSkipNotify(true);

                Logger.info(TAG, "mIsDeletePending() : " + mIsDeletePending);

                DeleteAnimationHelper animHelper = new DeleteAnimationHelper();
                animHelper.onPrepareDelete(mLayoutManager, mDeletePositions, mAdapter.getItemCount());
                // If an animation starts, a poll runs until it ends, and then the mode finishes.
                // Without one the mode ends at once. Either way the pending flag is cleared and
                // notifications resume.
                if (animHelper.handleDeleteAnimation(mRecyclerView, mAdapter)) {
                    mIsDeleteAnimationFinishing = true;
                    new Handler().post(mWaitForDeleteAnimationRunnable);
                } else {
                    if (mActionMode != null) {
                        mActionMode.finish();
                    }
                }

                mIsDeletePending = false;
                setSkipNotify(false);
            }
            if (mIsSelectionMode) {
                // The helper matches its checked positions against the new cursor.
                mMultiSelectionHelper.confirmCheckedPositions();
            }
        }

        // While global selection is on, the helper's picker data is refreshed from the new cursor,
        // even when that cursor is null.
        if (MultiSelector.getInstance().isSelectionEnabled()) {
            mMultiSelectionHelper.refreshDataPicker(data);
        }
        getActivity().invalidateOptionsMenu();

        // Runs after the cursor is set, so the saved positions can be checked against real rows.
        restoreActionMode();

        // For list type 0, the cached sort is updated to what this load used, so checkSortChanged
        // compares against the stored values.
        if (mListType == 0) {
            mSortType = PrefStore.init(getActivity()).getInt2("sort_type", 0);
            mSortOrder = PrefStore.init(getActivity()).getInt2("sort_order", 3);
            Logger.d(TAG, "onLoadFinished() : mSortType = " + mSortType);
            Logger.d(TAG, "onLoadFinished() : mSortOrder = " + mSortOrder);
        }
        if (!mIsSelectionMode) {
            return;
        }

        // An empty result ends selection mode.
        if (count == 0 && mActionMode != null) {
            mActionMode.finish();
        }
        // A disabled list means a sort reload is in progress (see setSortAnimator), so the action
        // mode is left as it is.
        if (mRecyclerView != null && !mRecyclerView.isEnabled()) {
            return;
        }
        // The action mode is rebuilt with the count of checked ids still present after the reload.
        mSelectionModeHelper.invalidateActionMode(updateSelectedCountAfterOnLoadFinished());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releases the old cursor from the adapter and disarms any sort animation.
        mAdapter.changeCursor(null, true);
        if (mGridSortAnimator != null) {
            mGridSortAnimator.setSortTrigger(false);
        }
    }

    private int updateSelectedCountAfterOnLoadFinished() {
        Logger.d(TAG, "updateSelectedCountAfterOnLoadFinished()");
        if (mRecyclerView == null) {
            return 0;
        }
        int count = 0;
        // Counts checked ids that still exist among the adapter's rows by comparing every id with
        // every row. For example, checked ids {7, 9} against row ids 3, 7 and 8 give 1. The cost
        // grows with checked times rows.
        long[] checkedItemIds = mMultiSelectionHelper.getCheckedItemIds();
        int noOfItems = mRecyclerView.getAdapter().getItemCount();

        for (long selectedId : checkedItemIds) {
            for (int i = 0; i < noOfItems; ++i) {
                if (mRecyclerView.getAdapter().getItemId(i) == selectedId) {
                    ++count;
                }
            }
        }
        return count;
    }

    @Override
    public void invalidateActionMode() {
        // Forwards to the selection helper with no count.
        mSelectionModeHelper.invalidateActionMode();
    }


    void restoreActionMode() {
        // Saved selections are never rebuilt in picker mode.
        if (mIsPickerMode) {
            return;
        }

        Logger.d(TAG, "restoreActionMode mIsSelectionMode : " + mIsSelectionMode);
        // Saved positions are applied once and then set back to null, so later loads don't select
        // them again. For lists other than folders, MultiSelector's checked list is rebuilt from
        // the helper's ids.
        if (mIsSelectionMode && mCheckedItemPositions != null) {
            startActionMode(mCheckedItemPositions);
            if (!isFolder()) {
                MultiSelector.getInstance()
                        .createCheckedItemList(mMultiSelectionHelper.getCheckedItemIds(), false);
            }
            mCheckedItemPositions = null;
        }
    }

    protected void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Selection mode comes back only when it was saved as on, and not when crash reporting
            // is enabled together with a changed easy-mode setting.
            mIsSelectionMode = (!AppUtils.isCrashReportEnabled() || !AppUtils.isEasyModeChanged(Settings.System.getInt(getContext().getContentResolver(), "easy_mode_switch", 1)))
                    && savedInstanceState.getBoolean("selection_mode_enabled");
            mSelectionType = savedInstanceState.getInt("selection_type");
            mCheckedItemPositions = savedInstanceState
                    .getIntArray("checked_items_positions");
            mIsPickerMode = savedInstanceState
                    .getBoolean("picker_mode_enabled");
            // A restored non-picker selection suppresses the options menu until the action mode
            // ends.
            if (mIsSelectionMode && mCheckedItemPositions != null && mIsPickerMode == false) {
                setHasOptionsMenu(false);
            }
            setEnabledSearchView(savedInstanceState
                    .getBoolean("search_view_enabled"));
            VideoListInfo.getInstance().setSearchMode(isEnabledSearchView());
            // The cast holds because isEnabledSearchView is only true inside
            // VideoListBaseActivity.
            if (isEnabledSearchView()) {
                ((VideoListBaseActivity)getActivity()).openSearch();
            }
            mSkipSetEditMode = false;
            Logger.d(TAG, "restoreInstanceState - mIsSelectionMode : " + mIsSelectionMode
                    + " mSelectionType : " + mSelectionType + " mEnabledSearchView : "
                    + isEnabledSearchView());
        }
    }

    public void setSelectedItemCountText(TextView textView) {
        mSelectedItemCountText = textView;
    }

    public TextView getSelectedItemCountText() {
        return mSelectedItemCountText;
    }

    public void setSelectAllCheckBox(CheckBox checkBox) {
        mSelectAllCheckBox = checkBox;
    }

    void updateSelectedCount(int checkedItemCount) {
        String count = "";
        // With 0 checked the header shows the "select" text; otherwise it shows the formatted
        // count, for example "3" inside the selected-count string.
        if (checkedItemCount == 0) {
            count = getString(getSelectStringID());
        } else {
            count = String.format("%d", checkedItemCount);
        }

        if (mSelectedItemCountText != null) {
            mSelectedItemCountText.setText(
                    checkedItemCount != 0 ? getActivity().getString(R.string.IDS_VIDEO_HEADER_PD_SELECTED,
                            new Object[] { checkedItemCount }) : count);

            // The same text becomes the activity toolbar title.
            if (getActivity() instanceof VideoListBaseActivity
                    && mSelectedItemCountText.getText() != null) {
                ((VideoListBaseActivity) getActivity())
                        .setToolbarTitle(mSelectedItemCountText.getText().toString());
            }
        }
        if (mRecyclerView != null && mSelectAllCheckBox != null) {
            String status = "";
            // With all 5 of 5 rows checked, the select-all box is checked and announces
            // "deselect". With 3 of 5 it is unchecked and offers "select all". With 0 checked it
            // says nothing is selected.
            if (mAdapter.getItemCount() == checkedItemCount) {
                status = getString(R.string.IDS_COM_BODY_PD_SELECTED,
                        new Object[] { checkedItemCount }) + " "
                        + getString(R.string.IDS_BR_BODY_DOUBLE_TAP_TO_DESELECT_T_TTS);
                mSelectAllCheckBox.setChecked(true);
            } else {
                status = checkedItemCount == 0
                        ? getString(R.string.IDS_COM_POP_NOTHING_SELECTED)
                        : getString(R.string.IDS_COM_BODY_PD_SELECTED,
                                new Object[] { checkedItemCount });
                status += " ";
                status += getString(R.string.IDS_TPLATFORM_BODY_DOUBLE_TAP_TO_SELECT_ALL_T_TTS);
                mSelectAllCheckBox.setChecked(false);
            }

            // The description is set only while TalkBack is on and cleared otherwise.
            status = SystemSettingsUtil.isTalkBackEnabled(getContext()) ? status : null;
            mSelectAllCheckBox.setContentDescription(status);
        }
    }

    @Override
    public void startActionMode(int[] checkedPositions) {
        // Restore path. Selection is switched on before the platform mode starts, and
        // onCreateActionMode then records the mode and menu.
        mIsSelectionMode = true;
        mAdapter.setSelectionMode(true);
        mMultiSelectionHelper.setSelectable(true);
        getActivity().startActionMode(NewBaseFragment.this);
        // The pager can be swiped only in picker mode.
        setViewPagerSwipeable(mIsPickerMode);
        // The global selection is reset and then rebuilt from the saved positions, with -1 entries
        // skipped.
        MultiSelector.getInstance()
                .setContext(getActivity())
                .setListType(mListType, mSelectionType)
                .setUriProvider(mDB).clearSelection();
        if (checkedPositions != null) {
            for (int position : checkedPositions) {
                if (position != -1) {
                    setItemCheckToggle(position);
                }
            }
        }
        invalidateActionMode();
    }

    /**
     * Subclasses mark the row at this index as checked when an action mode opens on it.
     */
    protected abstract void setItemCheck(int index);

    void startActionMode(int pos) {
        Logger.d(TAG, "startActionMode() position = " + pos);
        // In FolderItemList, up navigation is turned off unless search is active. This happens
        // before the guards, so it runs even when the mode does not start.
        if (getActivity() instanceof FolderItemList && !isEnabledSearchView()) {
            ((FolderItemList)getActivity()).setHomeUpEnabled(false);
        }

        // The mode is not started while the fragment is paused or while the checkbox animation
        // runs after a rotation.
        if (!isResumed()) {
            mSelectedForOneItem = false;
            return;
        }

        if (mIsRunningChbAnimator) {
            mSelectedForOneItem = false;
            return;
        }

        if (mMainMenu != null) {
            mMainMenu.setGroupVisible(getContentMenuGroup(), false);
            mMainMenu.setGroupVisible(getCommonMenuGroup(), false);
        }
        // Both menu groups are hidden and the keyboard closed before switching into selection
        // mode.
        hideSIP();
        mIsSelectionMode = true;
        mAdapter.setSelectionMode(true);
        mMultiSelectionHelper.setSelectable(true);

        MultiSelector.getInstance()
                .setContext(getActivity())
                .setListType(mListType, mSelectionType)
                .setUriProvider(mDB).clearSelection();

        // The subclass checks the row and rows are rebound. The cursor is then moved to it so
        // startDragSelection can read its id; position -1 checks nothing.
        setItemCheck(pos);
        updateRecyclerView();
        Cursor c = mAdapter.getCursor();
        c.moveToPosition(pos);
        startDragSelection(pos, c);

        // Picker mode shows no platform action mode. With list type 4 it hides the tabs instead.
        if (!mIsPickerMode) {
            setHasOptionsMenu(false);
            getActivity().startActionMode(NewBaseFragment.this);
        } else if (mListType == 4) {
            setViewPagerTabHide(true);
        }

        // Swipe is left alone inside NewFolderPickerActivity.
        if (!(getActivity() instanceof NewFolderPickerActivity)) {
            setViewPagerSwipeable(mIsPickerMode);
        }
        invalidateActionMode();
    }

    public void updateRecyclerView() {
        Logger.d(TAG, "updateRecyclerView()");
        // Rebinds every row. Nothing happens before the adapter exists.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    void hideSIP() {
        InputMethodManager inputManager =
                (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a view there is no window token, so nothing is hidden.
        if (getView() != null) {
            inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    private void hideSIPOnScroll() {
        // Where minimizing is supported, the keyboard is minimized with flag 22 through semhost.
        // Otherwise it is hidden and the search view loses focus.
        if (DeviceFeatures.minimizedSipSupported) {
            InputMethodManager imm = (InputMethodManager)getActivity().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            semhost.InputMethodManagerSem.semMinimizeSoftInput(imm, getView().getWindowToken(), 22);
        } else {
            hideSIP();

            AppCompatActivity ab = (AppCompatActivity)getActivity();
            View searchView = ViewUtil.getActionBar(ab).getCustomView();
            if (searchView != null) {
                searchView.clearFocus();
            }
        }
    }

    /**
     * Subclasses handle a plain tap. The cursor is already at pos.
     */
    abstract void handleItemClick(Cursor cursor, int pos);

    private void setEmptyView(boolean visible) {
        Logger.d(TAG, "setEmptyView()");
        // Does nothing until the view exists.
        if (getView() == null) {
            return;
        }
        // Later calls only flip visibility. The empty view and the list are always shown opposite
        // each other.
        if (mEmptyViewStub != null) {
            mEmptyViewStub.setVisibility(visible ? View.VISIBLE : View.GONE);
            mRecyclerView.setVisibility(!visible ? View.VISIBLE : View.GONE);
        } else {
            mEmptyViewStub = getView().findViewById(getEmptyLayout());
            // The first call inflates the stub once, makes it unfocusable, and on tablet layouts
            // sets the text in normal sans-serif.
            if (mEmptyViewStub instanceof ViewStub) {
                View emptyView = ((ViewStub)mEmptyViewStub).inflate();
                emptyView.setFocusable(false);
                TextView emptyText = emptyView.findViewById(R.id.empty_view_text);
                if (DeviceUtil.isTabletLayout(getContext()) && emptyText != null ) {
                    emptyText.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                }
            }
            mEmptyViewStub.setVisibility(visible ? View.VISIBLE : View.GONE);
            mRecyclerView.setVisibility(!visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setItemCheckToggle(int position) {
        // -1 means no row, for example a context menu opened on empty space.
        if (position == -1) {
            return;
        }
        boolean isChecked = mMultiSelectionHelper.isSelected(position);
        // The limit applies only to lists other than folders, and only when adding a row.
        // Unchecking is always allowed.
        if (!isFolder() &&
                !isChecked && !isSelectSpaceRemained()) {
            ViewUtil.showSnackbarFormat(getActivity(), R.string.DREAM_GALLERY_TPOP_CANT_SELECT_MORE_THAN_PD_ITEMS, 1000);
            return;
        }
        Cursor cursor = mAdapter.getCursor();
        cursor.moveToPosition(position);

        // Rows without a URI are not toggled.
        if (mDB == null || mDB.getUriFromCursor(cursor) == null) {
            return;
        }

        // Both stores are flipped to the opposite of the helper's current state.
        MultiSelector.getInstance().checkItem(cursor, !isChecked);
        mMultiSelectionHelper.tapSelection(position, getLongID(cursor));
        // Newly checked rows scroll into view through the auto-scroll handler.
        if (!isChecked) {
            if (mListAutoScrollHandler != null) {
                mListAutoScrollHandler.moveToScrollOnBottomLine(position);
            }
        }
    }

    void setViewPagerTabHide(boolean enable) {
        FragmentActivity activity = getActivity();
        // Tabs are hidden or shown only in the folder picker or when the current list fragment is
        // the local folder list.
        if ((activity instanceof NewFolderPickerActivity) ||
                (activity instanceof VideoListBaseActivity
                        && ((VideoListBaseActivity)activity).getCurrentListFragment() instanceof
                        NewLocalFolderFragment)) {
            ((VideoListBaseActivity)activity).setTabLayoutVisible(!enable);
        }
    }

    void setViewPagerSwipeable(boolean swipeable) {
        // The tab strip is looked up on the activity each time and ignored when it is absent.
        SlidingTabLayout tabLayout = getActivity().findViewById(R.id.sliding_tabs);
        if (tabLayout != null) {
            tabLayout.setSwipeable(swipeable);
            tabLayout.setFocusable(swipeable);
        }
    }

    private int getLoaderId() {
        // The list type doubles as the loader id, so initLoader, restartLoader and destroyLoader
        // all address the same loader.
        return mListType;
    }

    public void initLoader() {
        // The loader does not start without required permissions, while a permission notice is
        // pending, or when the version check fails. The flag stays false so a later restartLoader
        // tries again.
        if (!PermissionUtil.hasRequiredPermissions(getContext()) ||
                PermissionUtil.shouldNoticePermission(getContext(), PermissionNotice.getInstance().isRequired(getContext())) ||
                !UpdateCheckUtil.getInstance().isValidVersion()) {
            mInitLoaderCalled = false;
            return;
        }

        Logger.d(TAG, "initLoader() - loaderId : " + getLoaderId());

        mInitLoaderCalled = true;
        (getParentFragment() != null ? getParentFragment().getLoaderManager() : getLoaderManager())
                .initLoader(getLoaderId(), null, this);
        // The reload receiver is registered only after the loader is running.
        mSecMpUpdatedReceiver.register(getContext());
    }

    @Override
    public boolean restartLoader() {

        Logger.d(TAG, "restartLoader() - loaderId : " + getLoaderId());
        // Returns true only for a real restart. A detached fragment or a first-time start returns
        // false.
        if (!isAdded()) {
            Logger.warn(TAG, "restartLoader() - does not isAdded()");
            return false;
        }

        if (!mInitLoaderCalled) {
            initLoader();
            return false;
        }

        (getParentFragment() != null ? getParentFragment().getLoaderManager() : getLoaderManager())
                .restartLoader(getLoaderId(), null, this);
        return true;
    }

    private long getLongID(Cursor c) {
        // Reads the row's id from the column named by getIdColumn at the cursor's current
        // position.
        return c.getLong(c.getColumnIndex(getIdColumn()));
    }

    private boolean isSelectSpaceRemained() {
        // Outside picker mode there is no limit. In picker mode, 999 checked items still allow one
        // more, while 1000 block any new row.
        if (!mIsPickerMode ||
                MultiSelector.getInstance().getCheckedItemInfoCount() < 1000) {
            return true;
        } else {
            return false;
        }
    }

    boolean setOnItemLongClickDrag(View view) {
        // Subclass hook for a long press in multi-window selection mode. Returning false leaves
        // the press unconsumed.
        return false;
    }

    @Override
    public void skipNotify(boolean isSkip) {
        Logger.d(TAG, "skipNotify");
        // The selected positions are captured before their rows disappear, so onLoadFinished can
        // animate them away. The delete is marked pending even when isSkip is false.
        if (isSkip) {
            mDeletePositions = mMultiSelectionHelper.getSelectedPositions();
            Logger.d(TAG, "mDeletePositions: " + mDeletePositions);
        }
        mIsDeletePending = true;
        setSkipNotify(isSkip);
    }

    /**
     * Positions captured by skipNotify(true) and used by the next onLoadFinished to animate their
     * removal.
     */
    private ArrayList<Integer> mDeletePositions;

    /**
     * Posted once by onLoadFinished, and posted again by the finish listener while animations
     * continue.
     */
    private Runnable mWaitForDeleteAnimationRunnable = () -> checkDeleteAnimationFinished();

    private void checkDeleteAnimationFinished() {
        // The delete is treated as finished at once when the view is gone, has no item animator,
        // or isAnimating() is false. Otherwise a finish listener is registered, and it reposts this
        // same check, so the action mode only ends after a check that passes.
        if (mRecyclerView == null || mRecyclerView.getItemAnimator() == null || !mRecyclerView.isAnimating()) {
            onDeleteAnimationFinished();
        } else {
            mRecyclerView.getItemAnimator().isRunning(mAnimationFinishedListener);
        }
    }

    /**
     * Called when the animator finishes. It posts the same check again instead of ending the mode
     * directly.
     */
    private RecyclerView.ItemAnimator.ItemAnimatorFinishedListener mAnimationFinishedListener = () ->
            new Handler().post(mWaitForDeleteAnimationRunnable);

    private void onDeleteAnimationFinished() {
        // Clears the flag that blocks saving the selection, then ends the action mode.
        mIsDeleteAnimationFinishing = false;
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context item callbacks can reach every fragment, so only the fragment visible to the
        // user acts on them.
        if (!getUserVisibleHint()) {
            return false;
        }

        switch (item.getItemId()) {
            // Each case sets the selection type and then runs the matching action on the
            // right-clicked row. Rename sets type 0 and ends the mode afterwards.
            case R.id.action_share:
                mSelectionType = 3;
                setOnActionItemClicked(R.id.action_share_done, false);
                break;
            case R.id.action_delete:
                mSelectionType = 2;
                setOnActionItemClicked(R.id.action_delete_done, false);
                break;
            case R.id.action_rename:
                mSelectionType = 0;
                setOnActionItemClicked(R.id.action_rename, true);
                break;
            case R.id.action_rename_done:
                mSelectionType = 2;
                setOnActionItemClicked(R.id.action_rename_done, false);
                break;
            case R.id.action_video_editor:
                mSelectionType = 2;
                setOnActionItemClicked(R.id.action_video_editor, false);
                break;
            case R.id.action_sortby_context:
                SALogUtil.insertEventLog("LIBRARY_CURRENT", "1008");
                SortbyPopup popup = new SortbyPopup();
                // The context version of sort opens the popup without a toolbar anchor.
                popup.setContext(getActivity()).build().show();
                setSortAnimator();
                break;
        }
        // Any item in the secure-mode group also runs with selection type 2.
        if (item.getGroupId() == R.id.list_menu_group_secure_mode) {
            mSelectionType = 2;
            setOnActionItemClicked(item.getItemId(), false);
        }
        return super.onContextItemSelected(item);
    }

    private void setSortAnimator() {
        Logger.d(TAG, "setSortAnimator");
        // Built once per RecyclerView. Later calls only re-arm the sort listener.
        if (mGridSortAnimator == null) {
            mGridSortAnimator = new NewGridSortAnimator(mRecyclerView)
                    .setSortListener(new NewGridSortAnimator.SortListener() {
                        @Override
                        public void onSort() {
                            // On a sort, the list is disabled, which onLoadFinished checks, and
                            // the adapter is told to animate. The loader then restarts, and a
                            // one-shot layout listener turns the animation flag off after the next
                            // layout.
                            if (mRecyclerView != null) {
                                Logger.d(TAG, "onSort()");
                                mRecyclerView.setEnabled(false);
                                AppUtils.setDevMode(true);
                                mAdapter.setAnimNeeded(true);
                                restartLoader();
                                mRecyclerView.getViewTreeObserver()
                                        .addOnGlobalLayoutListener(
                                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                                    @Override
                                                    public void onGlobalLayout() {
                                                        mAdapter.setAnimNeeded(false);
                                                        mRecyclerView
                                                                .getViewTreeObserver()
                                                                .removeOnGlobalLayoutListener(this);
                                                    }
                                                });
                            }
                        }
                    });
        }
        mGridSortAnimator.setSortbyListener();
    }

    private void setOnActionItemClicked(int menuId, boolean isFinishCurrentActionMode) {
        // Starts the mode on the row under the last right-click.
        startActionMode(mListTouchPos);
        // No finger is down on the list here to end the drag that startActionMode starts.
        mDragSelectionItemTouchListener.cancelPreviousSelection();
        // The action then runs through the same path as a tap in the action-mode menu.
        if (mSelectionMenu != null) {
            onActionItemClicked(mActionMode, mSelectionMenu.findItem(menuId));
        }
        // Share-done is never ended here, even when asked to finish.
        if (isFinishCurrentActionMode && mActionMode != null && menuId != R.id.action_share_done) {
            mActionMode.finish();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // The action mode is rebuilt for the new window size.
        invalidateActionMode();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d(TAG, "onConfigurationChanged()");

        // Only a real rotation hides the selection menu and rebuilds it from the checked count,
        // then recomputes columns.
        if (mOrientation != newConfig.orientation) {
            Logger.d(TAG, "newConfig.orientation : " + newConfig.orientation);
            if (isSelectionMode()) {
                ListMenuHelper.getInstance().hideAllMenuItems(mSelectionMenu);
                prepareActionMode(mMultiSelectionHelper.getCheckedItemsCount());
            }

            mOrientation = newConfig.orientation;

            resetColumnsInfo();
        }
        // Set on every configuration change: true in selection mode on non-tablet layouts, which
        // blocks startActionMode(int) until setRunningChbAnimator(false).
        mIsRunningChbAnimator = mIsSelectionMode
                && !DeviceUtil.isTabletLayout(getContext());

    }

    public void setRunningChbAnimator(boolean isRunning) {
        // Clears or sets the block on startActionMode(int).
        mIsRunningChbAnimator = isRunning;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Gap passed to the column item decoration.
     */
    public abstract int getGapBetweenColumns();

    public void resetColumnsInfo() {
        // Does nothing before the adapter exists or when the view type is 3.
        if (mAdapter == null || mViewType == 3) {
            return;
        }

        mLayoutManager.changeNumOfColumns();
        mLayoutManager.setSpaceAndMargin();
        // Assumes the column decoration sits at index 0 and swaps it for one built with the new
        // span count, for example 3 to 5 columns after rotation.
        mRecyclerView.removeItemDecorationAt(0);
        int newNumOfColumns = mLayoutManager.getSpanCount();
        mRecyclerView.addItemDecoration(new CommonItemDecoration(newNumOfColumns,
                getGapBetweenColumns()));
    }

    public MultiSelectionHelper getMultiSelectionHelper() {
        return mMultiSelectionHelper;
    }

    @Override
    public void goToTop() {
        // Nothing happens when there is no RecyclerView or it is already at the top.
        Optional.ofNullable(mRecyclerView).ifPresent(recyclerView -> {
            int firstCompletelyVisivleItem = recyclerView.getChildCount();
            LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
            if(recyclerView.computeVerticalScrollOffset() != 0){
                recyclerView.stopScroll();
                // If the child count is below the first visible position, the list jumps to that
                // position first, so the smooth scroll only covers that many rows. For example,
                // with 10 children and the first visible at 200, it jumps to 10.
                if (firstCompletelyVisivleItem > 0 && manager != null && firstCompletelyVisivleItem < manager.findFirstVisibleItemPosition()) {
                    manager.scrollToPositionWithOffset(firstCompletelyVisivleItem,0);
                }
                recyclerView.post(()-> recyclerView.smoothScrollToPosition(0));
            }
        });
    }

    /**
     * Hook for subclasses to read more arguments. The bundle may be null.
     */
    void initOtherArgs(Bundle b) {

    }

    public void keyActionDelete() {
        // Runs the same delete-done command as the menu, only in selection mode with at least one
        // selected item.
        if (mIsSelectionMode && MultiSelector.getInstance().getSelectedCount() > 0) {
            ListMenuExecutor.getInstance().setDataSource(mDB).setListener(this).setMenuId(R.id.action_delete_done).execute(
                    getActivity());
        }
    }

    public void setPickerOptionsMenu(int selectionNo) {
        // The parent tab's options are enabled only while something is selected.
        if (getParentFragment() instanceof TabFragment) {
            ((TabFragment)getParentFragment()).setOptionsMenuEnabled(selectionNo > 0);
        }
    }

    /**
     * @param selectAll
     * select all selected checkBox
     */
    void setSelectAll(boolean selectAll) {
        // The helper's select-all flag is raised around the loop. Each row is then set to
        // selectAll, and the adapter is notified once at the end.
        mMultiSelectionHelper.setSelectAll(true);
        if(mRecyclerView != null) {
            int checkedItemCount = mAdapter.getItemCount();
            for(int i = 0; i < checkedItemCount ; i++) {
                Cursor cursor = mAdapter.getCursor();
                cursor.moveToPosition(i);
                mMultiSelectionHelper.setSelected(i, getLongID(cursor), selectAll);
            }
        }
        mMultiSelectionHelper.setSelectAll(false);
        mAdapter.notifyDataSetChanged();
    }

    public void setCtrlKeyPressed(boolean isCtrlKeyPressed) {
        // Set and cleared by onKeyDown and onKeyUp, and read by the Ctrl shortcuts.
        this.mIsCtrlKeyPressed = isCtrlKeyPressed;
    }

    public void setEnterKeyPressed(boolean isEnterKeyPressed) {
        // A long press read while Enter is held also calls ItemManager with code 60010.
        this.mIsEnterKeyPressed = isEnterKeyPressed;
    }

    public boolean getCtrlKeyPressed() {
        Logger.d(TAG, "getCtrlKeyPressed() : " + mIsCtrlKeyPressed);
        return mIsCtrlKeyPressed;
    }

    @Override
    public boolean isSelectionMode() {
        Logger.d(TAG, "isSelectionMode() : " + mIsSelectionMode);
        // Logs and returns the current selection flag.
        return mIsSelectionMode;
    }
    public void keyActionSelectAll() {
        // Starts an empty action mode if needed; it may not start, for example while paused.
        if (!mIsSelectionMode) {
            startActionMode(-1);
        }

        // Acts only when the box is unchecked, so Ctrl+A never deselects.
        if (mSelectAllCheckBox != null && !mSelectAllCheckBox.isChecked()) {
            mSelectAllCheckBox.toggle();
            setSelectAll(mSelectAllCheckBox.isChecked());
            invalidateActionMode();
        }
    }

    @Override
    public void setLocalFragmentVisibility(boolean showFragment) {
        if (mRootLayout != null) {
            // INVISIBLE keeps the layout space, so showing the fragment again does not shift the
            // layout.
            mRootLayout.setVisibility(showFragment ? View.VISIBLE : View.INVISIBLE);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(showFragment ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.d(TAG, "onKeyDown() : " + keyCode);
        // Ctrl is tracked as a pressed state. Forward-delete and Ctrl+D delete, and Ctrl+A selects
        // all.
        if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT) {
            setCtrlKeyPressed(true);
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            setEnterKeyPressed(true);
        } else if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL
                || (keyCode == KeyEvent.KEYCODE_D && getCtrlKeyPressed())) {
            keyActionDelete();
        } else if (keyCode == KeyEvent.KEYCODE_A && getCtrlKeyPressed()) {
            keyActionSelectAll();
        } else if (keyCode == KeyEvent.KEYCODE_F) {
            // Ctrl+F and the search key return true, consuming the key, only outside selection
            // mode. Other keys return false.
            return getCtrlKeyPressed() && !isSelectionMode();
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return !isSelectionMode();
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger.d(TAG, "onKeyUp() : " + keyCode);
        // Releasing Ctrl or Enter clears the matching flag. The key is never consumed.
        if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT) {
            setCtrlKeyPressed(false);
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            setEnterKeyPressed(false);
        }
        return false;
    }
}
