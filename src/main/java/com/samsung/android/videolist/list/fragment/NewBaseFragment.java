/*
 * Shared base for fragments that show videos in a RecyclerView grid fed by a cursor loader, with a
 * multi-selection ActionMode over that grid. onActivityCreated sets things up in a fixed order: DB
 * manager, column count, adapter, then loader. onCreateLoader builds a CustomCursorLoader from the
 * DBMgr URI, projection, selection and sort order. onLoadFinished swaps the cursor into the
 * adapter, toggles the empty view and restores or refreshes the selection. Taps, long presses,
 * drag selection and keyboard shortcuts all update the MultiSelector singleton and the
 * MultiSelectionHelper together, and action mode and context menu commands then run on that
 * selection through ListMenuExecutor.
 */
package com.samsung.android.videolist.list.fragment;

import android.annotation.SuppressLint;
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
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.constant.Path;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.popup.Popup;
import com.samsung.android.videolist.common.preference.Pref;
import com.samsung.android.videolist.common.receiver.SecMpUpdatedReceiver;
import com.samsung.android.videolist.common.util.DeviceUtil;
import com.samsung.android.videolist.common.util.OnHandlerMessage;
import com.samsung.android.videolist.common.util.PermissionUtil;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.common.util.VideoListInfo;
import com.samsung.android.videolist.common.util.WeakReferenceHandler;
import com.samsung.android.videolist.list.activity.AboutVideoListActivity;
import com.samsung.android.videolist.list.activity.ActivityToFragmentInteractionListener;
import com.samsung.android.videolist.list.activity.BaseList;
import com.samsung.android.videolist.list.activity.CommonActivity;
import com.samsung.android.videolist.list.activity.FolderItemList;
import com.samsung.android.videolist.list.activity.NewFolderPickerActivity;
import com.samsung.android.videolist.list.adapter.MultiSelectionHelper;
import com.samsung.android.videolist.list.adapter.NewBaseViewAdapter;
import com.samsung.android.videolist.list.adapter.NewFolderHideViewAdapter;
import com.samsung.android.videolist.list.adapter.recycler.utilities.CommonItemDecoration;
import com.samsung.android.videolist.list.adapter.recycler.utilities.DeleteAnimationHelper;
import com.samsung.android.videolist.list.adapter.recycler.utilities.DragSelectionItemTouchListener;
import com.samsung.android.videolist.list.adapter.recycler.utilities.ItemClickListeners;
import com.samsung.android.videolist.list.adapter.recycler.utilities.NewGridLayoutManager;
import com.samsung.android.videolist.list.adapter.recycler.utilities.OnItemInteractionListener;
import com.samsung.android.videolist.list.animator.AddDeleteGridAnimator;
import com.samsung.android.videolist.list.animator.NewGridSortAnimator;
import com.samsung.android.videolist.list.cmd.ListMenuExecutor;
import com.samsung.android.videolist.list.cmd.PackageChecker;
import com.samsung.android.videolist.list.database.DBMgr;
import com.samsung.android.videolist.list.fileoperation.DeleteOperation;
import com.samsung.android.videolist.list.popup.SortbyPopup;
import com.samsung.android.videolist.list.tab.SlidingTabLayout;
import com.samsung.android.videolist.list.tab.TabFragment;
import com.samsung.android.videolist.list.util.EventMgr;
import com.samsung.android.videolist.list.util.ListMenuHelper;
import com.samsung.android.videolist.list.util.MultiSelector;
import com.samsung.android.videolist.list.util.PlayIntent;
import com.samsung.android.videolist.list.util.SystemSettingsUtil;
import com.samsung.android.videolist.list.util.Utils;
import com.samsung.android.videolist.list.util.VZCloudUtils;
import com.samsung.android.videolist.list.util.ViewUtil;

import java.util.ArrayList;
import java.util.Optional;

/*
 * Common base for the cursor-loader backed video list fragments.
 */
public abstract class NewBaseFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>
        , ActionMode.Callback, OnHandlerMessage, BaseList.OnKeyListener
        , DeleteOperation.DeleteListener, ActivityToFragmentInteractionListener
        , SecMpUpdatedReceiver.OnSecMediaProviderUpdated {

    /**
     * Looked up once in setEmptyView and afterwards only switched between visible and gone;
     * cleared in onDestroyView so the next view looks it up again.
     */
    private View mEmptyViewStub;
    /**
     * Loader built in onCreateLoader and kept so setSkipNotify can reach it; setSkipNotify does
     * nothing while this is still null.
     */
    private CustomCursorLoader mCursorLoader;
    private LinearLayout mSelectLayout;
    private TextView mSelectedItemCountText;
    /**
     * Adapter positions captured by skipNotify just before a delete; onLoadFinished hands them to
     * DeleteAnimationHelper to prepare the delete animation.
     */
    private ArrayList<Integer> mDeletePositions;
    /**
     * Its callback is set to this fragment in onCreate; it is registered in initLoader and
     * unregistered in destroyLoader.
     */
    private final SecMpUpdatedReceiver mSecMpUpdatedReceiver = new SecMpUpdatedReceiver();
    private boolean mIsCtrlKeyPressed = false;
    boolean mIsEnterKeyPressed = false;
    /**
     * One toast is kept and reused, so repeated limit messages replace the text shown instead of
     * queueing new toasts.
     */
    private Toast mToast = null;

    protected View mRootLayout;
    /**
     * Replaced by getClassTag() in onCreate, so log lines from then on carry the subclass tag.
     */
    protected String TAG = NewBaseFragment.class.getSimpleName();
    protected RecyclerView mRecyclerView;
    protected NewBaseViewAdapter mAdapter;
    protected MultiSelectionHelper mMultiSelectionHelper;
    protected String mPickerFolderPath;
    protected String mPickerFolderTitle;
    protected DragSelectionItemTouchListener mDragSelectionItemTouchListener;
    protected Cursor mCursor;
    protected SelectionModeHelper mSelectionModeHelper;
    /**
     * Read from the "view_type" argument. A value of 3 makes resetColumnsInfo leave the grid
     * alone. A value of 1, with a list type other than 1, re-enables pinch zoom when selection
     * ends.
     */
    protected int mViewType = 1;
    /**
     * Read from the "list_type" argument and also used as the loader id by getLoaderId, so
     * fragments with the same list type under one LoaderManager use the same loader id.
     */
    protected int mListType = 0;
    /**
     * Position that setOnActionItemClicked checks when a context menu command starts selection
     * mode.
     */
    int mListTouchPos;
    /**
     * Both sort fields start at -1, so the first checkSortChanged reports a change unless the
     * stored value is also -1.
     */
    int mSortType = -1;
    int mSortOrder = -1;
    int mBucketId = 0;
    /**
     * Height of the last visible item view, refreshed on every scroll; it is 0 when that holder is
     * not laid out.
     */
    int mItemHeight = 0;
    String mBucketName = "";
    String mSearchKey;
    DBMgr mDB = null;
    boolean mIsSelectionMode = false;
    /**
     * Copied into the MultiSelectionHelper in setupAdapter, and decides whether startActionMode
     * opens a system ActionMode.
     */
    boolean mIsPickerMode = false;
    /**
     * Set to true while selection state is saved in onSaveInstanceState, and reset in onStart and
     * restoreInstanceState.
     */
    boolean mSkipSetEditMode = false;
    /**
     * True only after a permission-checked initLoader. restartLoader initializes instead of
     * restarting while this is false.
     */
    boolean mInitLoaderCalled = false;
    /**
     * Set by skipNotify when a delete starts; the next onLoadFinished with an open action mode
     * runs the delete animation branch and clears it.
     */
    boolean mIsDeletePending = false;
    boolean mNeedKeepActionMode = false;
    NewGridLayoutManager mGridLayoutManager;

    Menu mMainMenu;
    Menu mSelectionMenu;
    ActionMode mActionMode;
    /**
     * Positions restored from saved state. restoreActionMode replays them once after a load and
     * then sets this to null.
     */
    int[] mCheckedItemPositions;
    /**
     * Passed to MultiSelector.setListType and kept across recreation. Long press sets it to 1;
     * edit, rename done, delete and video editor set 2; share sets 3; plain rename and the end of
     * the action mode set 0.
     */
    int mSelectionType = 0;

    Uri mRestoredUri = null;

    /**
     * Holds this fragment weakly and routes messages to handleMessage; onPause removes every
     * pending message.
     */
    final WeakReferenceHandler mHandler = new WeakReferenceHandler(this);

    boolean isAdapterVisible;

    /*
     * Refreshes the badge on the About menu when the badge preference changes.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mPrefListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
        // Only the badge notification key triggers a refresh of the About menu badge; other
        // preference changes are ignored.
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key.equals("galaxyapps_show_badge_notifications")) {
                ListMenuHelper.getInstance().updateBadgeTextOnAboutVideoMenu(mMainMenu);
            }
        }
    };

    /**
     * True when the last load returned exactly one row and selection room remains; setItemCheck
     * then checks row 0 when it is asked for position -1.
     */
    boolean mSelectedForOneItem = false;
    /**
     * Hides the soft keyboard when a scroll state change happens while search is active, and
     * tracks the item height while scrolling.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Subclasses override skipOnScrollStateChanged to turn off this keyboard handling.
            if (skipOnScrollStateChanged()) {
                return;
            }

            final InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only if search is active and the input method is currently
            // taking text.
            if (isEnabledSearchView() && imm.isAcceptingText()) {
                hideSIPOnScroll();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Finds the holder at the last visible position through the grid layout manager and
            // stores its item height in mItemHeight.
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(
                    mGridLayoutManager.findLastVisibleItemPosition());
            mItemHeight = viewHolder != null ? viewHolder.itemView.getHeight() : 0;
        }
    };

    /**
     * Receives drag-selection callbacks. bReachedMaxCount makes the limit toast appear once per
     * drag, until a position is applied again or the drag ends.
     */
    private OnItemInteractionListener mListener = new OnItemInteractionListener() {
        private boolean bReachedMaxCount = false;
        /*
         * Called by the drag selection touch listener while items are drag-selected.
         */

        @SuppressLint("StringFormatInvalid")
        @Override
        public void onMultiViewHoldersSelected(SparseBooleanArray selectedPosition, int itemRangeStart,
                                               int itemRangeEnd, int anchorItem) {
            LogS.i(TAG, "selectedPosition: " + selectedPosition);
            Cursor c = mAdapter.getCursor();
            /*
             * Check items from itemRangeStart to itemRangeEnd.
             */
            for (int pos = itemRangeStart; pos <= itemRangeEnd; pos++) {
                boolean selected = selectedPosition.get(pos);
                c.moveToPosition(pos);
                // With the hide-folder adapter, reaching a system folder bucket ends the whole
                // pass at that position, so the anchor step and the count update below are skipped
                // as well.
                if (mAdapter instanceof NewFolderHideViewAdapter) {
                    int bucketId = c.getInt(c.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));

                    if (!checkSystemFolder(bucketId)) {
                        return;
                    }
                }

                // In picker mode, once 1000 items are picked, any attempt to select ends the pass.
                // Deselections still go through, because selected is false for them.
                if (!isSelectSpaceRemained() && selected) { // reached to max number of selection
                    if (!bReachedMaxCount && !mMultiSelectionHelper.isSelected(pos)) {
                        bReachedMaxCount = true;
                        String displayStringFormat = getResources()
                                .getString(R.string.DREAM_GALLERY_TPOP_CANT_SELECT_MORE_THAN_PD_ITEMS, 1000);
                        showToast(displayStringFormat);
                    }
                    return;
                }
                // Both selection stores are updated in step: MultiSelector from the current cursor
                // row, and the helper by position and row id.
                MultiSelector.getInstance().checkSelectedItems(c, selected);
                mMultiSelectionHelper.setSelected(pos, getLongID(c), selected);
                bReachedMaxCount = false;
            }

            /*
             * When the anchor item is outside the range <itemRangeStart, itemRangeEnd>,
             * apply its selection state from selectedPosition as well.
             */
            if ((anchorItem < itemRangeStart || anchorItem > itemRangeEnd) && isSelectSpaceRemained()) {
                c.moveToPosition(anchorItem);
                if (mAdapter instanceof NewFolderHideViewAdapter) {
                    int bucketId = c.getInt(c.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));

                    if (!checkSystemFolder(bucketId)) {
                        return;
                    }
                }

                MultiSelector.getInstance().checkSelectedItems(c, selectedPosition.get(anchorItem));
                mMultiSelectionHelper.setSelected(anchorItem, getLongID(c), selectedPosition.get(anchorItem));
            }
            // The title count is updated on every callback, but the action mode menus are
            // refreshed only when the drag ends.
            updateSelectedCount(mMultiSelectionHelper.getCheckedItemsCount());
        }

        @Override
        public void onMultiViewHoldersSelectedEnded() {
            bReachedMaxCount = false;
            // One ActionMode refresh at the end of a drag instead of one per position.
            invalidateActionMode();
        }
    };

    /*
     * Set on the adapter through setItemClickListeners.
     * Handles item taps and long presses.
     */
    private final ItemClickListeners mOnItemClickListener = new ItemClickListeners() {
        @Override
        public void onItemClick(int position, Cursor cursor) {
            LogS.i(TAG, "item clicked at: " + position
                + " is Selection Mode on?: " + mMultiSelectionHelper.getSelectable());
            // Ignore invalid position values
            if (position < 0 || position >= mAdapter.getItemCount()) {
                LogS.i(TAG, "Invalid item position: " + position);
                return;
            }
            /*
             * In selection mode a tap toggles the item's check state.
             */
            if (mMultiSelectionHelper.getSelectable()) {
                // setItemCheckToggle enforces the picker limit and skips rows that have no URI, so
                // the tap can leave the state unchanged.
                setItemCheckToggle(position);

                invalidateActionMode();
            } else {
                LogS.i(TAG, "item clicked");
                // The cursor is moved to the tapped row before the subclass's handleItemClick
                // reads it.
                cursor.moveToPosition(position);
                handleItemClick(cursor, position);
            }
        }

        @Override
        public boolean onItemLongClick(View view, int position, Cursor cursor) {
            return handleItemLongClick(view, position, cursor);
        }
    };

    /**
     * Consumes the long press by returning true, except on the multi-window drag path, which
     * returns whatever setOnItemLongClickDrag gives (false in this class).
     */
    @SuppressLint("StringFormatInvalid")
    protected boolean handleItemLongClick(View view, int position, Cursor cursor) {
        LogS.i(TAG, "onItemLongClick position : " + position
            + " mIsSelectionMode: " + mIsSelectionMode);

        // Long presses are swallowed while the fragment is not resumed.
        if (!isResumed()) {
            return true;
        }

        // In picker mode with 1000 items already picked, long pressing an unpicked item only shows
        // the limit toast. Long pressing a picked item still goes on.
        if (!isSelectSpaceRemained() && !mMultiSelectionHelper.isSelected(position)) {
            /* The selection limit is reached and a not yet selected item is long pressed. */
            String dispStrFormat = getResources().getString(R.string.DREAM_GALLERY_TPOP_CANT_SELECT_MORE_THAN_PD_ITEMS, 1000);
            showToast(dispStrFormat);
            return true;
        }

        // Already in selection mode, a long press checks the row in MultiSelector and starts drag
        // selection from it. Otherwise it opens selection mode with selection type 1.
        if (mIsSelectionMode) {
            if (getActivity().isInMultiWindowMode()) {
                return setOnItemLongClickDrag(view);
            }
            cursor.moveToPosition(position);
            MultiSelector.getInstance().checkSelectedItems(cursor, true);
            startDragSelection(position, cursor);
        } else {
            mSelectionType = 1;
            SALogUtil.insertSelectionModeEvent();
            startActionMode(position);
            // When Enter is held, the long press came from the keyboard, and UI event 60010 is
            // sent through EventMgr.
            if (mIsEnterKeyPressed) {
                EventMgr.getInstance().sendUiEvent(TAG, 60010);
            }
        }
        return true;
    }

    /**
     * Position -1 comes from starts with no item, such as select-all or the edit menu, and no drag
     * is started for it.
     */
    private void startDragSelection(int position, Cursor cursor) {
        if (position == -1) {
            return;
        }
        // The app bar counts as visible while its top is above fully collapsed. With a total
        // scroll range of 200, top -200 gives false and top -150 gives true.
        mDragSelectionItemTouchListener.setOnAppbarVisibleListener(
                new DragSelectionItemTouchListener.OnAppbarVisibleListener() {
                    @Override
                    public boolean isAppbarVisible() {
                        if (getActivity() instanceof BaseList) {
                            AppBarLayout appBar = ((BaseList) getActivity()).getAppBar();
                            return appBar != null && -appBar.getTotalScrollRange() < appBar.getTop();
                        }
                        return false;
                    }
                });
        // The start item is marked selected before the drag begins, so the anchor is included in
        // the selection.
        mMultiSelectionHelper.setSelected(position, getLongID(cursor), true);
        mDragSelectionItemTouchListener.startDragSelection(position);
    }

    /**
     * Returns 0 when the host activity is not a BaseList.
     */
    public int getBottomBarHeight() {
        if (getActivity() instanceof BaseList) {
            return ((BaseList) getActivity()).getBottomBarHeight();
        }
        return 0;
    }

    /**
     * Hook for subclasses to read extra fragment arguments; initArgs calls it with the arguments
     * bundle, which can be null.
     */
    void initOtherArgs(Bundle savedInstanceState) {
    }

    /**
     * Multi-window long press hook; the default returns false, so no drag happens in multi-window
     * unless a subclass overrides it.
     */
    boolean setOnItemLongClickDrag(View view) {
        return false;
    }

    /**
     * Hook that lets a subclass turn off keyboard hiding on scroll; the default keeps it on.
     */
    boolean skipOnScrollStateChanged() {
        return false;
    }

    void updateActionModeMenus() {
    }

    /**
     * Subclass contract. The loader type goes to DBMgr.setDBType, the layout is inflated in
     * onCreateView, the tag names log lines, and the menu resources and group drive both the
     * options menu and the selection menu.
     */
    protected abstract int getLoaderType();
    protected abstract int getLayout();
    protected abstract String getClassTag();
    protected abstract NewBaseViewAdapter getNewAdapter();
    protected abstract int getMenuRes();
    protected abstract int getMenuGroup();
    protected abstract int getSelectionMenuRes();

    /**
     * Bottom bar menu used by default; subclasses can return another menu resource.
     */
    protected int getBottomBarId() {
        return R.menu.menu_default_bottom_bar;
    }

    public abstract boolean isFolder();
    public abstract int getGapBetweenColumns();
    abstract void setNumColumns();
    abstract void handleItemClick(Cursor c, int pos);

    /**
     * Id that setEmptyView looks up the first time the list is found empty.
     */
    int getEmptyLayout() {
        return R.id.viewstub_personal_emptyview;
    }

    /**
     * Column read by getLongID for selection ids; override it when rows use a different id column.
     */
    protected String getIdColumn() {
        return MediaStore.Video.Media._ID;
    }
    int getSelectStringID() {
        return R.string.IDS_VPL_HEADER_SELECT_VIDEOS;
    }
    /**
     * A null or closed cursor counts as 0, so onLoadFinished shows the empty view instead of
     * failing.
     */
    int getCount(Cursor c) {
        if (c == null || c.isClosed()) {
            return 0;
        }
        return c.getCount();
    }

    /**
     * Ctrl state is tracked across key down and key up. Ctrl+A selects all, Ctrl+D or Forward
     * Delete deletes checked items, and Ctrl+F and Search are consumed only outside selection
     * mode. Every other case returns false, so the host keeps handling the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogS.i(TAG, "onKeyDown() : " + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_A:
                if (getCtrlKeyPressed()) {
                    keyActionSelectAll();
                }
                break;
            case KeyEvent.KEYCODE_D:
                if (getCtrlKeyPressed()) {
                    keyActionDelete();
                }
                break;
            case KeyEvent.KEYCODE_F:
                if (getCtrlKeyPressed() && !isSelectionMode()) {
                    return true;
                }
                break;
            // handleItemLongClick reads this flag to tell keyboard long presses apart.
            case KeyEvent.KEYCODE_ENTER:
                setEnterKeyPressed(true);
                break;
            case KeyEvent.KEYCODE_SEARCH:
                if (!isSelectionMode()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_FORWARD_DEL:
                keyActionDelete();
                break;
            case KeyEvent.KEYCODE_CTRL_LEFT:
            case KeyEvent.KEYCODE_CTRL_RIGHT:
                setCtrlKeyPressed(true);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Clears the Enter and Ctrl flags. Both Ctrl keys share one flag, so releasing either one
     * clears it.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogS.i(TAG, "onKeyUp() : " + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                setEnterKeyPressed(false);
                break;
            case KeyEvent.KEYCODE_CTRL_LEFT:
            case KeyEvent.KEYCODE_CTRL_RIGHT:
                setCtrlKeyPressed(false);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Called by DeleteOperation. When skip is true, the selected positions are saved for the
     * delete animation. The pending flag is set in both cases, and the loader's change
     * notifications follow skip.
     */
    @Override
    public void skipNotify(boolean skip) {
        LogS.i(TAG, "skipNotify");
        if (skip) {
            mDeletePositions = mMultiSelectionHelper.getSelectedPositions();
            LogS.i(TAG, "mDeletePositions: " + mDeletePositions);
        }
        mIsDeletePending = true;
        setSkipNotify(skip);
    }

    @Override
    public void reInitLoader() {
        restartLoader();
    }

    /**
     * While true, startActionMode(int) returns without entering selection mode. It is set from
     * outside through setRunningChbAnimator and recomputed on each configuration change.
     */
    private boolean mIsRunningChbAnimator = false;

    public LinearLayout getSelectLayout() {
        return mSelectLayout;
    }

    public TextView getSelectedItemCountText() {
        return mSelectedItemCountText;
    }

    public void setSelectedItemCountText(TextView selectedItemCountText) {
        this.mSelectedItemCountText = selectedItemCountText;
    }

    public CheckBox getSelectAllCheckBox() {
        return mSelectAllCheckBox;
    }

    public void setSelectAllCheckBox(CheckBox selectAllCheckBox) {
        this.mSelectAllCheckBox = selectAllCheckBox;
    }

    private CheckBox mSelectAllCheckBox;

    public void setRunningChbAnimator(boolean run) {
        mIsRunningChbAnimator = run;
    }

    /**
     * TAG is set first so every later log line uses the subclass tag. The SelectionModeHelper is
     * created last, with this fragment as its owner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            new SparseBooleanArray(0);
        }

        TAG = getClassTag();
        LogS.i(TAG, "onCreate");

        setOptionMenu();

        // Orientation captured here is compared in onConfigurationChanged to detect rotations.
        mOrientation = getResources().getConfiguration().orientation;

        ListMenuHelper.getInstance().setContext(getActivity().getApplicationContext());
        // Registered here and unregistered in onDestroy, so the badge listener lasts as long as
        // the fragment and not just its view.
        Pref.getInstance(getContext()).registerOnSharedPreferenceChangeListener(this.mPrefListener);
        mSecMpUpdatedReceiver.setCallback(this);
        mSelectionModeHelper = new SelectionModeHelper(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogS.i(TAG, "onCreateView : " + mActionMode);

        // Saved state is restored before arguments and views, so selection and search flags are
        // already set when the views are built.
        restoreInstanceState(savedInstanceState);

        initArgs();

        LogS.i(TAG, "mRootLayout : " + mRootLayout);
        // A root layout still held from before is reused instead of inflated again.
        if (mRootLayout == null) {
            mRootLayout = inflater.inflate(getLayout(), null);
        }
        LogS.i(TAG, "mRootLayout NULL: " + (mRootLayout == null));
        initRecyclerView(mRootLayout);

        // An action mode left over from an earlier view is finished so it does not stay bound to
        // views that are being replaced.
        if (mActionMode != null) {
            mActionMode.finish();
        }

        // The sort animator was built on the previous RecyclerView, so it is released here, and
        // setSortAnimator creates a new one on demand.
        if (mGridSortAnimator != null) {
            mGridSortAnimator.release();
            mGridSortAnimator = null;
        }

        return mRootLayout;
    }

    /**
     * View references are dropped and the loader is destroyed here; onActivityCreated sets both up
     * again for the next view.
     */
    @Override
    public void onDestroyView() {
        LogS.i(TAG, "onDestroyView");

        mEmptyViewStub = null;
        destroyRecyclerView();
        mRootLayout = null;
        destroyLoader();

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogS.i(TAG, "onDestroy");

        Pref.getInstance(getContext()).unregisterOnSharedPreferenceChangeListener(this.mPrefListener);

        super.onDestroy();
    }

    /**
     * Order matters. The DB comes before the adapter (setupAdapter passes mDB in) and before the
     * loader (onCreateLoader reads mDB), and the adapter comes before the loader so onLoadFinished
     * finds mAdapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LogS.i(TAG, "onActivityCreated");

        initDB();
        setNumColumns();
        setupAdapter();
        initLoader();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogS.i(TAG, "onStart");

        mSkipSetEditMode = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        LogS.i(TAG, "onResume");

        // The orientation is read again on resume, so a rotation that happened while paused does
        // not later count as a change in onConfigurationChanged.
        mOrientation = getContext().getResources().getConfiguration().orientation;

        // Loader notifications are turned back on in case a delete left them suspended.
        setSkipNotify(false);
        setPinchZoomOperation(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        LogS.i(TAG, "onPause");

        // Drops queued refresh messages, so no refresh runs against a paused fragment.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Three cases. While a delete animation runs, saved selection is cleared. In selection mode,
     * unless a multi-window UI reconfiguration is under way, the checked positions, the mode and
     * the type are saved. Otherwise nothing about selection is written. The search flag is saved
     * every time.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        LogS.i(TAG, "onSaveInstanceState mIsSelectionMode :" + mIsSelectionMode);
        if (mAddDeleteGridAnimator != null && mAddDeleteGridAnimator.isDeleteAnimationGoingOn()) {
            savedInstanceState.putIntArray("checked_items_positions", null);
            savedInstanceState.putBoolean("selection_mode_enabled", false);
        } else if (mIsSelectionMode &&
                !(Utils.getMultiWindowStatus() && getActivity() instanceof CommonActivity
                    && ((CommonActivity) getActivity()).isUIConfigurationChanged())) {
            // MultiSelector turns the helper's selections into positions, given the adapter item
            // count, which is 0 when there is no adapter.
            savedInstanceState.putIntArray("checked_items_positions",
                MultiSelector.getInstance().getSelectedItemPositions(
            (mRecyclerView != null && mRecyclerView.getAdapter() != null) ? mRecyclerView.getAdapter().getItemCount() : 0,
                mMultiSelectionHelper.getSelections()));
            savedInstanceState.putBoolean("selection_mode_enabled", mIsSelectionMode);
            savedInstanceState.putInt("selection_type", mSelectionType);
            mSkipSetEditMode = true;
        }
        savedInstanceState.putBoolean("search_view_enabled", isEnabledSearchView());

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Restores selection mode, selection type, checked positions and the search flag. In
     * multi-window, if the easy-mode setting changed, selection mode is dropped instead of
     * restored.
     */
    protected void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        if (Utils.getMultiWindowStatus()
                && Utils.isEasyModeValueChanged(Settings.System.getInt(getContext().getContentResolver(), "easy_mode_switch", 1))) {
            mIsSelectionMode = false;
        } else {
            mIsSelectionMode = savedInstanceState.getBoolean("selection_mode_enabled");
        }
        mSelectionType = savedInstanceState.getInt("selection_type");
        mCheckedItemPositions = savedInstanceState.getIntArray("checked_items_positions");
        setEnabledSearchView(savedInstanceState.getBoolean("search_view_enabled"));
        // The restored search flag is written to the host activity and to VideoListInfo, so both
        // agree.
        VideoListInfo.getInstance().setSearchMode(isEnabledSearchView());

        // If search was on before, the host's search view is opened again.
        if (isEnabledSearchView()) {
            ((BaseList) getActivity()).searchViewChange();
        }

        mSkipSetEditMode = false;

        LogS.i(TAG, "restoreInstanceState - mIsSelectionMode : " + mIsSelectionMode + " mSelectionType : "
                                + mSelectionType + " mEnabledSearchView : " + isEnabledSearchView());
    }


    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        LogS.i(TAG, "onConfigurationChanged()");

        final int newOrientation = config.orientation;
        if (mOrientation != newOrientation) {
            LogS.i(TAG, "newConfig.orientation : " + newOrientation);
            if (isSelectionMode()) {
                ListMenuHelper.getInstance().invisibleMenus(mSelectionMenu);
                prepareActionMode(mMultiSelectionHelper.getCheckedItemsCount());
            }
            mOrientation = newOrientation;
            resetColumnsInfo();
        }

        mIsRunningChbAnimator = mIsSelectionMode && !DeviceUtil.isTabletLayoutRequired(getContext());
    }

    /**
     * Does nothing for view type 3 or before the adapter exists. Otherwise it recomputes the span
     * count and spacing, then replaces the decoration at index 0 with one built from the new span
     * count and the subclass's column gap.
     */
    public void resetColumnsInfo() {
        if (mAdapter != null && mViewType != 3) {
            mGridLayoutManager.changeNumOfColumns();
            mGridLayoutManager.setSpaceAndMargin(isFolder());
            mRecyclerView.removeItemDecorationAt(0);
            mRecyclerView.addItemDecoration(new CommonItemDecoration(mGridLayoutManager.getSpanCount(),
                    getGapBetweenColumns()));
        }
    }

    /**
     * Without arguments, the defaults are list type 0 and view type 1.
     */
    private void initArgs() {
        Bundle args = getArguments();
        if (args != null) {
            mListType = args.getInt("list_type", 0);
            mViewType = args.getInt("view_type", 1);
        }

        LogS.i(TAG, "initArgs() : mListType = " + mListType);
        LogS.i(TAG, "initArgs() : mViewType = " + mViewType);

        initOtherArgs(args);
    }

    /*
     * Create and initialize RecyclerView after inflating fragment layouts.
     */
    private void initRecyclerView(View view) {
        LogS.i(TAG, "initRecyclerView");

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mGridLayoutManager = new NewGridLayoutManager(getContext(), -1);
        mGridLayoutManager.setRecyclerView(mRecyclerView);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        mDragSelectionItemTouchListener = new DragSelectionItemTouchListener(mListener, this);
        mRecyclerView.addOnItemTouchListener(mDragSelectionItemTouchListener);

        if (null != mRecyclerView) {
            mRecyclerView.onWindowFocusChanged(true);

            // Key listener that reacts only to key-up events and always returns false, so the
            // RecyclerView still handles the key itself.
            mRecyclerView.setOnKeyListener((view1, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    handleOnKeyUp(event);
                }
                return false;
            });

            registerForContextMenu(mRecyclerView);
        }
    }

    /**
     * Up, Down and Tab collapse the host's app bar, but only when its current state is expanded.
     */
    private void handleOnKeyUp(KeyEvent event) {
        final int keyCode = event.getKeyCode();

        if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                                || keyCode == KeyEvent.KEYCODE_TAB)
                        && getActivity() instanceof BaseList) {
            // 1: app bar is expanded
            if (((BaseList) getActivity()).getCurrentAppBarState() == 1) {
                ((BaseList) getActivity()).collapseExpandedBar(true);
            }
        }
    }

    /*
     * Release all using resources when RecyclerView is expired.
     */
    private void destroyRecyclerView() {
        if (null != mRecyclerView) {
            mRecyclerView.seslSetOnMultiSelectedListener(null);
            mRecyclerView.setOnTouchListener(null);
            mRecyclerView.setOnGenericMotionListener(null);
            // Click listeners are removed from the adapter while mRecyclerView is still set,
            // because setClickListeners does nothing once it is null.
            setClickListeners(false);
            unregisterForContextMenu(mRecyclerView);
            mRecyclerView = null;
        }
    }

    /**
     * Passing false sets the adapter's click listeners to null; it does nothing without a
     * RecyclerView.
     */
    public void setClickListeners(boolean bSetListener) {
        if (null != mRecyclerView) {
            mAdapter.setItemClickListeners((bSetListener) ? mOnItemClickListener : null);
        }
    }

    private void setOptionMenu() {
        setHasOptionsMenu(true);
    }

    /*
     * Create a DB manager that actually connects with Provider.
     */
    private void initDB() {
        // The DBMgr is created once per fragment and kept across view recreation; only its type is
        // set again each time.
        if (null == mDB) {
            mDB = new DBMgr(getActivity());
        }
        mDB.setDBType(getLoaderType());
    }

    /*
     * Create an Adapter, bind it to the RecyclerView.
     */
    private void setupAdapter() {
        // Must run after onCreateView, because the helper is initialized with mRecyclerView.
        // Picker mode is copied into the helper at this point.
        LogS.i(TAG, "Setting up RecyclerView Adapter");
        NewBaseViewAdapter adapter = getNewAdapter();
        adapter.setDBMgr(mDB);
        mAdapter = adapter;
        // Listeners go on only after mAdapter is assigned, since setClickListeners reads it.
        setClickListeners(true);
        mMultiSelectionHelper = new MultiSelectionHelper();
        mMultiSelectionHelper.init(mRecyclerView);
        mMultiSelectionHelper.setIsPickerMode(mIsPickerMode);
        mAdapter.setMultiSelectionHelper(mMultiSelectionHelper);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.seslSetFastScrollerEnabled(true);
        mRecyclerView.seslSetGoToTopEnabled(true);
        mRecyclerView.seslSetLastRoundedCorner(false);
    }

    /**
     * Without list permission, the flag stays false and nothing is registered, so a later
     * restartLoader tries to initialize again. Nested fragments use the parent fragment's
     * LoaderManager.
     */
    public void initLoader() {
        if (!PermissionUtil.hasListSelfPermission(getContext())) {
            mInitLoaderCalled = false;
            return;
        }

        LogS.i(TAG, "initLoader() - loaderId : " + getLoaderId());

        mInitLoaderCalled = true;

        if (getParentFragment() != null) {
            getParentFragment().getLoaderManager().initLoader(getLoaderId(), null, this);
        } else {
            this.getLoaderManager().initLoader(getLoaderId(), null, this);
        }

        // The media provider receiver is registered after each initialization that passes the
        // permission check.
        mSecMpUpdatedReceiver.register(getContext());
    }

    /**
     * Message 300 first removes any other queued 300 messages, so a burst of requests collapses
     * into one adapter refresh.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 300:
                mHandler.removeMessages(300);
                updateRecyclerView();
                break;
        }
    }

    /**
     * Full adapter refresh; does nothing before the adapter exists.
     */
    public void updateRecyclerView() {
        LogS.i(TAG, "updateRecyclerView()");

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Compares the stored sort preferences (defaults 0 and 3) with the cached ones. For example,
     * stored 1/3 against cached 0/3 updates the cache and returns true, and an immediate second
     * call returns false.
     */
    public boolean checkSortChanged() {
        boolean bRet = false;
        int nSortType = Pref.getInstance(getActivity()).loadInt("sort_type", 0);
        int nSortOrder = Pref.getInstance(getActivity()).loadInt("sort_order", 3);

        if (mSortType != nSortType || mSortOrder != nSortOrder) {
            mSortType = nSortType;
            mSortOrder = nSortOrder;
            LogS.i(TAG, "checkSortChange() : mSortType = " + mSortType);
            LogS.i(TAG, "checkSortChange() : mSortOrder = " + mSortOrder);
            bRet = true;
        }

        return bRet;
    }

    /*
     * Launch Full Screen Player.
     */
    protected void launchFullPlayer(Uri uri) {
        LogS.i(TAG, "launchFullPlayer : uri = " + uri.toString());
        PlayIntent playIntent = new PlayIntent(getActivity());
        playIntent.listType(mListType);
        playIntent.uri(uri);
        playIntent.bucket(mBucketId);
        playIntent.search(mSearchKey);
        playIntent.startActivity();
    }

    /**
     * Does nothing until onCreateLoader has created the loader.
     */
    private void setSkipNotify(boolean skip) {
        if (mCursorLoader != null) {
            mCursorLoader.setSkipNotify(skip);
        }
    }

    String[] getProjection() {
        LogS.i(TAG, "mDB.getVideoColumns()");
        return mDB.getVideoColumns();
    }

    /**
     * Keeps rows whose _data is not blank and leaves out one cache directory prefix.
     */
    String getSelection() {
        String where = "length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'";

        return where;
    }

    String getSortOrder() {
        return mDB.getSortOrderString();
    }

    /*
     * Create an instance as CursorLoader to request to DB.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        mCursorLoader = new CustomCursorLoader(getActivity().getApplicationContext(),
                mDB.getContentUri(), getProjection(), getSelection(), null, getSortOrder());
        mCursorLoader.setUpdateThrottle(250L);
        return mCursorLoader;
    }

    /* When query is complete to DB, update Adapter for refreshing.
     * If there is no item then handle to show No Item/No Contents (Like Default Contents) layouts.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Order: the empty view and single-item flag first, then the cursor swap and any delete
        // animation, then the menu refresh, action mode restore and sort cache, and last the
        // selection count when in selection mode.
        LogS.i(TAG, "onLoadFinished()");
        final int cnt = getCount(data);
        setEmptyView(cnt == 0);

        // For example, a one-row result outside picker mode sets the flag, so select-all style
        // starts check row 0.
        mSelectedForOneItem = data != null && !data.isClosed() && cnt == 1
                && isSelectSpaceRemained();
        LogS.v(TAG, "onLoadFinished() : " + cnt + ", select for one item : " + mSelectedForOneItem);

        LogS.i(TAG, "onLoadFinished() : " + mAdapter);
        if (null != mAdapter) {
            if (null != data && !data.isClosed()) {
                // The second argument is false only while a delete is pending with the action mode
                // still open.
                mAdapter.changeCursor(data, !mIsDeletePending || mActionMode == null);
                // Delete branch. Notifications are paused while the animation is prepared. The
                // action mode is finished after 1000 ms if the animation runs, or right away (0
                // ms) if not. The pending flag and notifications are reset at once, not after the
                // delay.
                if (mIsDeletePending && mActionMode != null) {
                    setSkipNotify(true);
                    LogS.v(TAG, "mIsDeletePending() : " + mIsDeletePending);
                    int delayedMS = 0;
                    DeleteAnimationHelper deleteAnimationHelper = new DeleteAnimationHelper();
                    deleteAnimationHelper.onPrepareDelete(mGridLayoutManager, mDeletePositions, mAdapter.getItemCount());
                    if (deleteAnimationHelper.handleDeleteAnimation(mRecyclerView, mAdapter,
                                                                    mAdapter.getItemCount())) {
                        delayedMS = 1000;
                    }
                    new Handler().postDelayed(() -> {
                        if (mActionMode != null) {
                            mActionMode.finish();
                        }

                    }, delayedMS);
                    mIsDeletePending = false;
                    setSkipNotify(false);
                }

                // Selected positions are checked again against the new cursor while selection mode
                // is on.
                if (mIsSelectionMode) {
                    mMultiSelectionHelper.confirmCheckedPositions();
                }
            }
        }

        // Picker-mode selections are refreshed from the new data, even when the cursor is null.
        if (MultiSelector.getInstance().isIsPickerMode()) {
            mMultiSelectionHelper.refreshDataPicker(data);
        }

        // The options menu is rebuilt because the item count may have switched between the empty
        // and non-empty menus.
        getActivity().invalidateOptionsMenu();
        Log.i("VerificationLog", "Executed");
        pendingDeleteCompleted();
        // Saved positions are replayed only after the cursor swap, so they refer to rows of the
        // new data.
        restoreActionMode();

        // For list type 0, the cached sort values are synced to the stored preferences, so
        // checkSortChanged compares against what was just loaded.
        if (mListType == 0) {
            mSortType = Pref.getInstance(getActivity()).loadInt("sort_type", 0);
            mSortOrder = Pref.getInstance(getActivity()).loadInt("sort_order", 3);
            LogS.i(TAG, "onLoadFinished() : mSortType = " + mSortType);
            LogS.i(TAG, "onLoadFinished() : mSortOrder = " + mSortOrder);
        }

        if (!mIsSelectionMode) {
            return;
        }
        // A selection mode whose list became empty is closed.
        if (cnt == 0 && mActionMode != null) {
            mActionMode.finish();
        }
        // A disabled RecyclerView, as during a sort animation, skips the selection count refresh.
        if (mRecyclerView != null && !mRecyclerView.isEnabled()) {
            return;
        }
        int listCount = updateSelectedCountAfterOnLoadFinished();
        mSelectionModeHelper.invalidateActionMode(listCount);
    }

    /**
     * Replays the saved checked positions once, after a load. Picker mode is excluded.
     */
    void restoreActionMode() {
        if (mIsPickerMode) {
            return;
        }
        LogS.i(TAG, "restoreActionMode mIsSelectionMode : " + mIsSelectionMode);
        if (mIsSelectionMode && mCheckedItemPositions != null) {
            startActionMode(mCheckedItemPositions);
            mCheckedItemPositions = null;
        }
    }

    /*
     * When loader data is invalidated, information for mAdapter will be invalidated.
     * (Cursor = null)
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.changeCursor(null, true);
        if (mGridSortAnimator != null) {
            mGridSortAnimator.setSortTrigger(false);
        }
    }

    /*
     * Restart Loader to reload DB Query.
     */
    @Override
    public boolean restartLoader() {
        LogS.i(TAG, "restartLoader() - loaderId : " + getLoaderId());
        boolean result = false;

        if (!isAdded()) {
            LogS.e(TAG, "restartLoader() - does not isAdded()");
            return false;
        }

        if (!mInitLoaderCalled) {
            initLoader();
        } else {
            if (getParentFragment() != null) {
                getParentFragment().getLoaderManager().restartLoader(getLoaderId(), null, this);
            } else {
                this.getLoaderManager().restartLoader(getLoaderId(), null, this);
            }
            result = true;
        }

        return result;
    }

    /**
     * Does nothing when the list is already at the top. Otherwise it stops any fling and may first
     * jump to the position equal to the current child count, then smooth-scrolls to 0. For
     * example, with 12 children and first visible position 200, it jumps to 12 first.
     */
    @Override
    public void goToTop() {
        Optional.ofNullable(mRecyclerView).ifPresent(rv -> {
            int lastGroupPos = rv.getChildCount();
            LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();

            if (rv.computeVerticalScrollOffset() != 0) {
                rv.stopScroll();

                if (lastGroupPos > 0 && lm != null && lastGroupPos < lm.findFirstVisibleItemPosition()) {
                    lm.scrollToPositionWithOffset(lastGroupPos, 0);
                }

                // The smooth scroll is posted so it starts after the jump has been laid out.
                rv.post(() -> {
                    rv.smoothScrollToPosition(0);
                });
            }
        });
    }

    /*
     * Release loader object and unregister the media provider receiver.
     */
    private void destroyLoader() {
        LogS.i(TAG, "destroyLoader() - loaderId : " + getLoaderId());
        mSecMpUpdatedReceiver.unregister(getContext());
        // Clearing the flag makes the next restartLoader initialize the loader again.
        mInitLoaderCalled = false;

        if (getParentFragment() != null) {
            getParentFragment().getLoaderManager().destroyLoader(getLoaderId());
        } else {
            this.getLoaderManager().destroyLoader(getLoaderId());
        }
    }

    /**
     * The loader id is simply the list type.
     */
    private int getLoaderId() {
        return mListType;
    }

    /**
     * The first call finds the empty layout and inflates it if it is a ViewStub. Later calls only
     * switch visibility, which a ViewStub passes on to the view it inflated. The list and the
     * empty view are always given opposite visibility.
     */
    private void setEmptyView(boolean bActivated) {
        LogS.i(TAG, "setEmptyView()");

        // Nothing happens before the view exists or after it is destroyed.
        if (getView() == null) {
            return;
        }

        if (mEmptyViewStub != null) {
            mEmptyViewStub.setVisibility(bActivated ? View.VISIBLE : View.GONE);
            mRecyclerView.setVisibility(bActivated ? View.GONE : View.VISIBLE);
            return;
        }

        mEmptyViewStub = getView().findViewById(getEmptyLayout());

        if (mEmptyViewStub instanceof ViewStub) {
            View emptyView = ((ViewStub) mEmptyViewStub).inflate();
            // The inflated empty view is made non-focusable, so keyboard focus does not stop on
            // it.
            emptyView.setFocusable(false);

            TextView emptyTitle = emptyView.findViewById(R.id.empty_view_text);

            if (DeviceUtil.isTabletLayoutRequired(getContext()) && null != emptyTitle) {
                emptyTitle.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            }
        }

        mEmptyViewStub.setVisibility(bActivated ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(bActivated ? View.GONE : View.VISIBLE);
    }

    /**
     * List type 0 gives "All", 4 gives "Folder", and any other type gives null.
     */
    protected String getExtraValue() {
        switch (mListType) {
            case 0:
                return "All";
            case 4:
                return "Folder";
            default:
                return null;
        }
    }

    public boolean isSelectionMode() {
        LogS.i(TAG, "isSelectionMode() : " + mIsSelectionMode);
        return mIsSelectionMode;
    }

    public boolean getCtrlKeyPressed() {
        LogS.i(TAG, "getCtrlKeyPressed() : " + mIsCtrlKeyPressed);
        return mIsCtrlKeyPressed;
    }

    public void setCtrlKeyPressed(boolean keyPressed) {
        mIsCtrlKeyPressed = keyPressed;
    }

    public void setEnterKeyPressed(boolean keyPressed) {
        mIsEnterKeyPressed = keyPressed;
    }

    /**
     * Enters selection mode without checking an item, then ticks the select-all box if it is not
     * already checked. It never clears an existing select-all.
     */
    public void keyActionSelectAll() {
        if (!mIsSelectionMode) {
            startActionMode(-1);
        }
        if (mSelectAllCheckBox != null && !mSelectAllCheckBox.isChecked()) {
            mSelectAllCheckBox.toggle();
            setSelectAll(mSelectAllCheckBox.isChecked());
            invalidateActionMode();
        }
    }

    /**
     * Runs only in selection mode with at least one checked item. The delete command goes through
     * the shared executor, and if a delete animator exists it gets the current action mode with
     * finish set to false.
     */
    public void keyActionDelete() {
        if (mIsSelectionMode && MultiSelector.getInstance().getCheckedItemCount() > 0) {
            ListMenuExecutor deleteExecutor = ListMenuExecutor.getInstance();
            deleteExecutor.setDBMgr(mDB);
            deleteExecutor.setCmdId(R.id.action_delete_done);
            deleteExecutor.execute(getActivity());
            if (mAddDeleteGridAnimator != null)
                mAddDeleteGridAnimator.setDeleteListener(mActionMode, false);
        }
    }

    // Selection and ActionMode

    private boolean isSelectSpaceRemained() {
        // Outside picker mode this is always true. In picker mode it is true below 1000 picked
        // items: 999 gives true, 1000 gives false.
        return !mIsPickerMode || (MultiSelector.getInstance().getPickedItemCount() < 1000);
    }

    /*
     * Enters selection mode, checks the given position and starts the action mode.
     */
    void startActionMode(int position) {
        LogS.i(TAG, "startActionMode() position = " + position);

        if (getActivity() instanceof FolderItemList) {
            if (!isEnabledSearchView()) {
                ((FolderItemList) getActivity()).setNavigationUpVisibility(false);
            }
        }

        // When not resumed, or while the checkbox animator runs, it gives up and clears the
        // single-item flag, so a later start does not auto-check row 0.
        if (!isResumed()) {
            mSelectedForOneItem = false;
            return;
        }

        if (mIsRunningChbAnimator) {
            // Selection mode is not started while the check box animator is running.
            mSelectedForOneItem = false;
            return;
        }


        // The main menu group is hidden while selection mode is active; onPrepareOptionsMenu shows
        // it again.
        if (mMainMenu != null) {
            mMainMenu.setGroupVisible(getMenuGroup(), false);
        }

        hideSIP();

        // The adapter and helper are switched to selection mode before MultiSelector is reset with
        // the current context, list type, selection type and DB.
        mIsSelectionMode = true;
        mAdapter.setSelectionMode(mIsSelectionMode);
        mMultiSelectionHelper.setSelectable(mIsSelectionMode);

        MultiSelector.getInstance().setContext(getActivity());
        MultiSelector.getInstance().setListType(mListType, mSelectionType);
        MultiSelector.getInstance().setDBMgr(mDB);
        MultiSelector.getInstance().init();

        // Position -1 checks row 0 only when the list has exactly one selectable row.
        setItemCheck(position);
        updateRecyclerView();

        // The adapter cursor is moved even for -1; startDragSelection then returns at once for
        // that position.
        Cursor cursor = mAdapter.getCursor();
        cursor.moveToPosition(position);
        startDragSelection(position, cursor);

        // Outside picker mode, a system ActionMode is started, which calls onCreateActionMode. In
        // picker mode with list type 4, the sliding tabs are hidden instead.
        if (!mIsPickerMode) {
            getActivity().startActionMode(this);
        } else if (mListType == 4) {
            setViewPagerTabHide(true);
        }

        setPinchZoomOperation(false);

        // Tab swiping stays allowed only in picker mode while selecting.
        setViewPagerSwipeable(mIsPickerMode);
        invalidateActionMode();
    }

    /**
     * Turns swiping and focus of the sliding tabs on or off together; does nothing when the
     * activity has no tabs.
     */
    void setViewPagerSwipeable(boolean enabled) {
        SlidingTabLayout tabLayout = getActivity().findViewById(R.id.sliding_tabs);
        if (tabLayout != null) {
            tabLayout.setSwipeable(enabled);
            tabLayout.setFocusable(enabled);
        }
    }

    /**
     * Passing true hides the sliding tab strip, but only for the folder picker activity or a
     * BaseList whose current fragment is the local folder fragment.
     */
    void setViewPagerTabHide(boolean enabled) {
        FragmentActivity activity = getActivity();
        if (activity instanceof NewFolderPickerActivity || activity instanceof BaseList &&
            ((BaseList) activity).getCurrentFragment() instanceof NewLocalFolderFragment) {
            ((BaseList) activity).showSlidingTab(!enabled);
        }
    }

    /**
     * Restore path. It skips the resumed and animator checks and always starts a system
     * ActionMode. Each saved position other than -1 then goes through setItemCheckToggle, which
     * applies the picker limit and the URI check.
     */
    void startActionMode(int[] checkItemsPos) {
        mIsSelectionMode = true;
        mAdapter.setSelectionMode(mIsSelectionMode);
        mMultiSelectionHelper.setSelectable(mIsSelectionMode);

        // Force calling onCreateActionMode() for mIsSelectionMode=true.
        getActivity().startActionMode(this);

        setPinchZoomOperation(false);

        setViewPagerSwipeable(mIsPickerMode);

        MultiSelector.getInstance().setContext(getActivity());
        MultiSelector.getInstance().setListType(mListType, mSelectionType);
        MultiSelector.getInstance().setDBMgr(mDB);
        MultiSelector.getInstance().init();

        if (checkItemsPos != null) {
            for (int pos : checkItemsPos) {
                if (pos != -1) {
                    setItemCheckToggle(pos);
                }
            }
        }

        invalidateActionMode();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        invalidateActionMode();
    }
    /*
     * Checks the item at the given position.
     */
    void setItemCheck(int pos) {
        LogS.i(TAG, "setItemCheck: " + mSelectedForOneItem);
        /* With a single item in the list, check the first item. */
        if (pos == -1 && mSelectedForOneItem) {
            pos = 0;
        }

        /* -1 means there is no item to check. */
        if (pos != -1) {
            mCursor.moveToPosition(pos);
            mMultiSelectionHelper.setSelected(pos, getLongID(mCursor), true);
        }
    }

    /**
     * Does nothing when the fragment is detached, since the toast needs the activity.
     */
    protected void showToast(String text) {
        if (!isAdded()) {
            return;
        }
        if (null == mToast) {
            mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    /**
     * The picker limit is checked only when checking a new item in a non-folder list; unchecking
     * is never blocked.
     */
    @SuppressLint("StringFormatInvalid")
    void setItemCheckToggle(int pos) {
        /* -1 means there is no item to toggle. */
        if (pos == -1) {
            return;
        }

        boolean check = mMultiSelectionHelper.isSelected(pos);
        if (!isFolder() && !check) {
            if (!isSelectSpaceRemained()) {
                String dispStrFormat = getResources().getString(R.string.DREAM_GALLERY_TPOP_CANT_SELECT_MORE_THAN_PD_ITEMS, 1000);
                showToast(dispStrFormat);
                return;
            }
        }

        Cursor cursor = mAdapter.getCursor();

        cursor.moveToPosition(pos);

        // Rows for which DBMgr gives no URI are left unchanged.
        if (mDB != null && mDB.getUri(cursor) != null) {
            MultiSelector.getInstance().checkSelectedItems(cursor, !check);
            // MultiSelector receives the explicit new state (!check), while the helper flips the
            // state it already holds for this position.
            mMultiSelectionHelper.tapSelection(pos, getLongID(cursor));
        }
    }


    /*
     * Call when any change in selection, so ActionMode update is needed.
     */
    void invalidateActionMode() {
        mSelectionModeHelper.invalidateActionMode();
    }

    /**
     * Asked about pending delete animations; set to null when the action mode ends.
     */
    private AddDeleteGridAnimator mAddDeleteGridAnimator = null;

    // Menu Handling

    /*
     * Inflate the option menu depending on whether the list has items.
     * If mRecyclerView is null no menu is inflated.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // No options menu while the search view is enabled.
        if (isEnabledSearchView()) {
            return;
        }

        super.onCreateOptionsMenu(menu, inflater);

        // -1 when there is no RecyclerView, so neither menu is inflated. For example, 5 items
        // inflate the subclass menu and 0 items inflate the empty-list menu.
        int itemCount = mRecyclerView != null ? mAdapter.getItemCount() : -1;
        if (itemCount > 0) {
            inflater.inflate(getMenuRes(), menu);
        } else if (itemCount == 0) {
            inflater.inflate(R.menu.list_empty_menu, menu);
        }
        mMainMenu = menu;

        // The About menu is handed to ListMenuHelper so badge updates from mPrefListener can reach
        // it.
        ListMenuHelper.getInstance().setAboutVideoMenu(menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (isEnabledSearchView()) {
            return;
        }

        // The group is shown again here because startActionMode and the search action hide it.
        int itemCount = mRecyclerView != null ? mAdapter.getItemCount() : -1;

        if (itemCount > 0) {
            menu.setGroupVisible(getMenuGroup(), true);
        } else if (itemCount == 0) {
            menu.setGroupVisible(R.id.list_empty_menu, true);
        }

        if (itemCount > 0) {
            VZCloudUtils.prepareOptionsMenu(getActivity(), menu, R.id.menu_vzcloud);
        }

        ListMenuHelper.getInstance().updateAboutVideoMenu(menu, mListType);
        ListMenuHelper.getInstance().updateContactUsMenu(menu, mListType);
        ListMenuHelper.getInstance().updateHideFolderMenu(menu, false);
    }

    /**
     * Every recognised item logs an analytics event first. Edit and share enter selection mode
     * with no item checked, using types 2 and 3. Sort opens the sort popup and arms the sort
     * animator.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String screenId = VideoListInfo.getInstance().getCurrentScreen();
        switch (item.getItemId()) {
            case R.id.action_edit:
                mSelectionType = 2;
                startActionMode(-1);
                SALogUtil.insertSALog(screenId, "0003");
                break;
            case R.id.action_search:
                SALogUtil.insertSALog(screenId, "0002");
                ((BaseList) getActivity()).searchViewChange();

                if (mMainMenu != null) {
                    mMainMenu.setGroupVisible(getMenuGroup(), false);
                }
                break;
            case R.id.action_sortby:
                SALogUtil.insertSALog(screenId, "0005");
                Popup popup = new SortbyPopup();
                popup.setContext(getActivity());
                popup.create();
                popup.show();
                setSortAnimator();
                break;
            case R.id.action_share:
                SALogUtil.insertSALog("LIBRARY_CURRENT", "0004");
                mSelectionType = 3;
                startActionMode(-1);
                break;
            case R.id.velbedor:
                SALogUtil.insertSALog(screenId, "0008");
                // Flips the stored value between 1 and 0: 1 becomes 0, and 0 (or any stored 0)
                // becomes 1. The log code then follows the new value.
                int value = 1 - Pref.getInstance(getContext()).loadInt("instantplay_type", 1);

                Pref.getInstance(getContext()).saveState("instantplay_type", value);
                SALogUtil.insertSALog("LIBRARY_CURRENT", value == 1 ? "1011" : "1012");
                break;
            case R.id.action_hide_done:
                // In the folder picker, finishes with result -1 (RESULT_OK) and leaves picker mode
                // in both this fragment and MultiSelector.
                if (mIsPickerMode && getActivity() instanceof NewFolderPickerActivity) {
                    getActivity().setResult(-1);
                    getActivity().finish();
                    mIsPickerMode = false;
                    MultiSelector.getInstance().setIsPickerMode(false);
                }
                break;
            case R.id.menu_aboutpage:
                SALogUtil.insertSALog(screenId, "0006");
                final Intent intent = new Intent();
                intent.setClass(getActivity(), AboutVideoListActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_contact_us:
                SALogUtil.insertSALog(screenId, "0007");
                Utils.callSamsungMembers(getContext());
                break;
            case R.id.menu_vzcloud:
                VZCloudUtils.launchVZCloud(getActivity(), "com.vcast.mediamanager.ACTION_VIDEOS");
                break;
            default:
                break;
        }

        // Returns the superclass result in every case, including items handled above.
        return super.onOptionsItemSelected(item);
    }

    /*
     * Handles a context menu item selected on a list item.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // A fragment the user cannot see returns false, so the context item is passed on to other
        // fragments.
        if (!getUserVisibleHint()) {
            return false;
        }

        int actionId = item.getItemId();
        switch (actionId) {
            case R.id.action_rename:
                mSelectionType = 0;
                setOnActionItemClicked(R.id.action_rename, true);
                break;
            case R.id.action_rename_done:
                mSelectionType = 2;
                setOnActionItemClicked(R.id.action_rename_done, false);
                break;
            case R.id.action_delete:
                mSelectionType = 2;
                // Makes the next onActionItemClicked hand a finish request to the delete animator.
                mIsFinishActionMode = true;
                setOnActionItemClicked(R.id.action_delete_done, false);
                break;
            case R.id.action_share:
                mSelectionType = 3;
                setOnActionItemClicked(R.id.action_share_done, false);
                break;
            case R.id.action_sortby_context:
                SALogUtil.insertSALog("LIBRARY_CURRENT", "1008");
                Popup popup = new SortbyPopup();
                popup.setContext(getActivity());
                popup.create();
                popup.show();
                setSortAnimator();
                break;
            case R.id.action_video_editor:
                mSelectionType = 2;
                setOnActionItemClicked(R.id.action_video_editor, false);
                break;
            default:
                break;
        }

        // Items in the secure-mode group run as selection type 2, in addition to any case matched
        // above.
        if (item.getGroupId() == R.id.list_menu_group_secure_mode) {
            mSelectionType = 2;
            setOnActionItemClicked(actionId, false);
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Opens selection mode at the last touched position and runs the command as if it were picked
     * from the selection menu. Only the rename case passes true, which then finishes the action
     * mode right after the command.
     */
    private void setOnActionItemClicked(int actionId, boolean needFinishActionMode) {
        startActionMode(mListTouchPos);
        // No command runs when the selection menu has not been created.
        if (mSelectionMenu != null) {
            onActionItemClicked(mActionMode, mSelectionMenu.findItem(actionId));
        }
        if (needFinishActionMode) {
            if (mActionMode != null && (!Feature.SUPPORT_CROWN_SHARE_CONCEPT
                    || actionId != R.id.action_share_done)) {
                mActionMode.finish();
            }
        }
    }

    // Create ActionMode for Selection Mode & Handle ActionMode
    @SuppressLint("InflateParams")
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu selectionMenu) {
        LogS.i(TAG, "onCreateActionMode");

        if (mSelectLayout == null) {
            mSelectLayout = (LinearLayout) LayoutInflater.from(getActivity())
                    .inflate(R.layout.videolist_actionbar_select_layout, null);
        }
        mSelectLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mode.setCustomView(mSelectLayout);
        mSelectionModeHelper.setSelectAllLayout(mSelectLayout);
        setSearchViewVisibility(false);

        if (!mIsPickerMode) {
            mSelectionModeHelper.setListEditModeChbLeftAnimator();
            mSelectionModeHelper.setEditMode(true);
        }
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(getSelectionMenuRes(), selectionMenu);

        mActionMode = mode;
        mSelectionMenu = selectionMenu;

        PackageChecker.checkAvailable(getActivity().getApplicationContext());

        return true;
    }

    // Called when the action mode is shown.
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true; // Return false if nothing is done
    }

    // Called when the user selects a contextual menu item
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item == null) {
            return false;
        }
        int actionId = item.getItemId();

        ListMenuExecutor.getInstance().setDBMgr(mDB);
        ListMenuExecutor.getInstance().setHelper(mMultiSelectionHelper);
        ListMenuExecutor.getInstance().setListener(this);

        ListMenuExecutor.getInstance().setCmdId(item.getItemId());
        ListMenuExecutor.getInstance().execute(getActivity());

        if (mSelectionModeHelper.isFinishActionMode(actionId)) {
            if (mActionMode != null) {
                mActionMode.finish();
            }
        } else {
            if (mAddDeleteGridAnimator != null) {
                mAddDeleteGridAnimator.setDeleteListener(mode, mIsFinishActionMode);
                mIsFinishActionMode = false;
            }
        }
        return true;
    }

    /**
     * One-shot flag set by the context delete command and cleared once handed to the delete
     * animator.
     */
    private boolean mIsFinishActionMode = false;
    @Override
    public void finishActionMode() {
        if (mActionMode != null && isAdded()) {
            mActionMode.finish();
        }
    }

    /**
     * Created lazily by setSortAnimator and released in onCreateView.
     */
    private NewGridSortAnimator mGridSortAnimator = null;

    // Called when the user exits the action mode
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        LogS.i(TAG, "onDestroyActionMode");

        if (getActivity() instanceof FolderItemList) {
            if (!isEnabledSearchView()) {
                ((FolderItemList) getActivity()).setNavigationUpVisibility(true);
            }
        }

        mIsSelectionMode = false;
        mCheckedItemPositions = null;

        mSelectionType = 0;
        setSearchViewVisibility(true);

        if (null != mRecyclerView) {
            mRecyclerView.setEnabled(true);
            if (mViewType == 1 && mListType != 1) {
                setPinchZoomOperation(true);
            }
            setViewPagerSwipeable(true);
        }

        // A full adapter refresh happens only when ending edit mode reports that a change is
        // needed.
        boolean bRet = mSelectionModeHelper.setEditMode(false);

        if (null != mAdapter) {
            mAdapter.setSelectionMode(mIsSelectionMode);
            if (bRet) {
                updateRecyclerView();
            }
        }

        if (null != mRecyclerView) {
            mRecyclerView.setEnabled(true);
            mMultiSelectionHelper.setSelectable(mIsSelectionMode);
            LogS.i(TAG, "mSelections: " + mMultiSelectionHelper.getSelections());
            mRecyclerView.requestLayout();
            if (mViewType == 1 && mListType != 1) {
                setPinchZoomOperation(true);
            }
            setViewPagerSwipeable(true);
        }

        mAddDeleteGridAnimator = null;
        // The select layout is dropped, so the next onCreateActionMode inflates a new one.
        mSelectLayout = null;

        if (getActivity() instanceof BaseList) {
            BaseList mBaseList = ((BaseList) getActivity());
            mBaseList.invalidateOptionsMenu();
            mBaseList.hideBottomBar();
            mBaseList.adjustBottomMargin(false);
            mBaseList.updateToolbarTitle();

            if (mBaseList.getAppBar() != null) {
                mSelectionModeHelper.removeAppBarTitleChangeListener(mBaseList.getAppBar());
            }
        }
        mActionMode = null;
    }

    /**
     * Lets the delete animator complete a pending delete once fresh data has arrived.
     */
    private void pendingDeleteCompleted() {
        if (mAddDeleteGridAnimator != null && mAddDeleteGridAnimator.isDeletePending()
                && mAddDeleteGridAnimator.isDeletePending()) {
            mAddDeleteGridAnimator.deleteCompleted();
        }
    }
    /*
     * Counts the checked ids that are still present after the DB query has been done.
     */
    private int updateSelectedCountAfterOnLoadFinished() {
        LogS.i(TAG, "updateSelectedCountAfterOnLoadFinished()");
        if (mRecyclerView == null) {
            return 0;
        }

        // Cost grows with checked ids times items. For example, checked ids {5, 9} against adapter
        // ids 5 and 7 give a count of 1.
        long[] idList = mMultiSelectionHelper.getCheckedItemIds();
        int itemCount = mRecyclerView.getAdapter().getItemCount();
        int listCount = 0;

        for (long id : idList) {
            for (int position = 0; position < itemCount; position++) {
                if (mRecyclerView.getAdapter().getItemId(position) == id) {
                    listCount++;
                }
            }
        }
        return listCount;
    }

    @SuppressLint("StringFormatInvalid")
    void updateSelectedCount(int count) {
        String selectedString = count == 0 ? getString(getSelectStringID()) :
            String.format("%d", count);
        if (mSelectedItemCountText != null) {
            if (count != 0) {
                mSelectedItemCountText.setText(getActivity().getString(
                    R.string.IDS_VIDEO_HEADER_PD_SELECTED, count));
            } else {
                mSelectedItemCountText.setText(selectedString);
            }

            final FragmentActivity activity = getActivity();
            if (activity instanceof BaseList && mSelectedItemCountText.getText() != null) {
                ((BaseList) activity).updateToolbarTitle(mSelectedItemCountText.getText().toString());
            }
        }
        if (mRecyclerView != null && mSelectAllCheckBox != null) {
            String allCheckBoxString;

            if (mAdapter.getItemCount() == count) {
                allCheckBoxString = getString(R.string.IDS_COM_BODY_PD_SELECTED, count) + " "
                        + getString(R.string.IDS_BR_BODY_DOUBLE_TAP_TO_DESELECT_T_TTS);
                mSelectAllCheckBox.setChecked(true);
            } else {
                allCheckBoxString = (count == 0
                        ? getString(R.string.IDS_COM_POP_NOTHING_SELECTED)
                        : getString(R.string.IDS_COM_BODY_PD_SELECTED, count)) + " ";
                allCheckBoxString += getString(R.string.IDS_TPLATFORM_BODY_DOUBLE_TAP_TO_SELECT_ALL_T_TTS);
                mSelectAllCheckBox.setChecked(false);
            }

            // The spoken description is set only while TalkBack is on, and cleared otherwise.
            if (!SystemSettingsUtil.isTalkBackOn(getContext())) {
                mSelectAllCheckBox.setContentDescription(null);
            } else {
                mSelectAllCheckBox.setContentDescription(allCheckBoxString);
            }
        }
    }

    /**
     * Keeps the helper's select-all flag on during the loop and turns it off afterwards, whatever
     * the argument. Every row is set or cleared by id, then the adapter is fully refreshed.
     */
    void setSelectAll(boolean selectAll) {
        mMultiSelectionHelper.setSelectAll(true);
        if (mRecyclerView != null) {
            int itemCount = mAdapter.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                Cursor cursor = mAdapter.getCursor();
                cursor.moveToPosition(i);
                mMultiSelectionHelper.setSelected(i, getLongID(cursor), selectAll);
            }
        }
        mMultiSelectionHelper.setSelectAll(false);
        mAdapter.notifyDataSetChanged();
    }

    void prepareActionMode(int listCount) {
        LogS.i(TAG, "prepareActionMode() + checkedItemCount: " + listCount);
        mSelectionModeHelper.prepareActionMode(listCount);
    }

    /**
     * Compares the bucket id against the hashCode of each lowercased system folder path constant,
     * which is how MediaStore forms bucket ids. It returns false for those folders and true for
     * any other bucket.
     */
    protected boolean checkSystemFolder(int bucketId) {
        int imagesBucketId = Path.CAMERA_DIR.toLowerCase().hashCode();
        int sdCardImagesBucketId = Path.SDCARD_CAMERA_DIR.toLowerCase().hashCode();
        int sdCardImagesBucketIdMnt = Path.SDCARD_CAMERA_DIR_MNT.toLowerCase().hashCode();
        int screenShotsBucketId = Path.SCREENSHOTS_DIR.toLowerCase().hashCode();
        int downloadBucketId = Path.DOWNLOADS_DIR.toLowerCase().hashCode();
        int rootBucketID = Path.ROOT_FOLDER.toLowerCase().hashCode();

        return !(bucketId == imagesBucketId || bucketId == sdCardImagesBucketId
                        || bucketId == sdCardImagesBucketIdMnt || bucketId == screenShotsBucketId
                        || bucketId == downloadBucketId || bucketId == rootBucketID);
    }

    @Override
    public void search(String key) {
        mSearchKey = key;
        if (mAdapter != null) {
            mAdapter.setSearchKey(mSearchKey);
        }
        restartLoader();
    }

    public void setSearchViewVisibility(boolean visibility) {
        if (getActivity() instanceof BaseList) {
            ((BaseList) getActivity()).setSearchViewVisibility(visibility);
        }
    }

    /**
     * The search flag lives on the host activity, so every fragment of that activity sees the same
     * value; it is false when the host is not a BaseList.
     */
    protected boolean isEnabledSearchView() {
        return (getActivity() instanceof BaseList)
                && ((BaseList) getActivity()).mEnabledSearchView;
    }

    private void setEnabledSearchView(boolean enabled) {
        if (getActivity() instanceof BaseList) {
            ((BaseList) getActivity()).mEnabledSearchView = enabled;
        }
    }

    /**
     * When the feature flag is set, the keyboard is minimised instead of hidden. Otherwise it is
     * hidden and focus is cleared from the action bar's custom view.
     */
    private void hideSIPOnScroll() {
        if (Feature.MINIMIZED_SIP) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.semMinimizeSoftInput(getView().getWindowToken(), 22);
        } else {
            hideSIP();
            View view = ViewUtil.getActionBar((AppCompatActivity) getActivity()).getCustomView();
            if (view != null) {
                view.clearFocus();
            }
        }
    }

    /**
     * Does nothing when there is no view to take a window token from.
     */
    void hideSIP() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (getView() != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0); // Hide SIP
        }
    }

    /**
     * The animator and its sort listener are created once. On each sort, the list is disabled
     * (which makes onLoadFinished skip the count refresh), the animation flags are set and the
     * loader restarts. A self-removing layout listener turns the adapter animation flag off after
     * the next layout.
     */
    private void setSortAnimator() {
        LogS.i(TAG, "setSortAnimator");
        if (mGridSortAnimator == null) {
            mGridSortAnimator = new NewGridSortAnimator(mRecyclerView);
            mGridSortAnimator.setSortListener(() -> {
                LogS.i(TAG, "onSort()");

                if (mRecyclerView != null) {
                    mRecyclerView.setEnabled(false);
                }

                Utils.setGridSortStarted(true);
                mAdapter.setAnimNeeded(true);
                restartLoader();

                mRecyclerView.getViewTreeObserver()
                                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        mAdapter.setAnimNeeded(false);
                                        mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                });
            });
        }

        // The sort-by listener is armed again on every call, including when the animator already
        // exists.
        mGridSortAnimator.setSortbyListener();
    }

    @Override
    public void setLocalFragmentVisibility(boolean visibility) {
        if (mRootLayout != null) {
            mRootLayout.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
        }

        if (null != mRecyclerView) {
            mRecyclerView.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Reads the row id from the column named by getIdColumn at the cursor's current position.
     */
    private long getLongID(Cursor item) {
        return item.getLong(item.getColumnIndex(getIdColumn()));
    }

    /**
     * Shows the parent tab fragment's options menu only when the count is above 0.
     */
    public void setPickerOptionsMenu(int nCount) {
        if (getParentFragment() instanceof TabFragment) {
            ((TabFragment) getParentFragment()).setOptionsMenu(nCount > 0);
        }
    }

    private void setPinchZoomOperation(boolean value) {
        // No-op.
    }

    /**
     * Bottom navigation items go through the same command path as action mode items; a null item
     * returns false.
     */
    BottomNavigationView.OnNavigationItemSelectedListener tabSelectedListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    return item != null ? onActionItemClicked(mActionMode, item) : false;
                }
            };
}
