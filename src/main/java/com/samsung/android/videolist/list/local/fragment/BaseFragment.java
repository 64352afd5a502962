/*
 * Base fragment for the video list screens: shows rows from a media cursor in a GridView, plays a
 * video on tap, and drives multi-selection through an ActionMode. onCreateView inflates the layout
 * and wires the list. onActivityCreated then creates the DBMgr, the adapter and the loader, and
 * onLoadFinished swaps each new cursor into the adapter and restores any saved selection.
 * Selection state is split across mIsSelectionMode, the GridView's checked items and the shared
 * MultiSelector, and long-press, drag, select-all, keyboard and context-menu paths all feed it.
 * Sort and delete animators hold back cursor delivery or content notifications until their
 * animations finish. Subclasses supply the layout, menus, loader type and adapter.
 */
package com.samsung.android.videolist.list.local.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ActionMode;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altamirasoft.path_animation.PathAnimatorListener;
import com.altamirasoft.path_animation.PathLineAnimationView;
import com.altamirasoft.path_animation.PathListener;
import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.cmd.ListMenuExecutor;
import com.samsung.android.videolist.common.cmd.PackageChecker;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.database.DBMgr;
import com.samsung.android.videolist.common.database.Pref;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.ListMenuHelper;
import com.samsung.android.videolist.common.util.LoggingUtil;
import com.samsung.android.videolist.common.util.OnHandlerMessage;
import com.samsung.android.videolist.common.util.PermissionUtil;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.common.util.VideoListInfo;
import com.samsung.android.videolist.common.util.WeakReferenceHandler;
import com.samsung.android.videolist.list.activity.AboutVideoListActivity;
import com.samsung.android.videolist.list.activity.BaseList;
import com.samsung.android.videolist.list.local.activity.FolderItemList;
import com.samsung.android.videolist.list.local.adapter.BaseViewAdapter;
import com.samsung.android.videolist.list.local.adapter.FolderGridViewAdapter;
import com.samsung.android.videolist.list.local.animator.AddDeleteGridAnimator;
import com.samsung.android.videolist.list.local.animator.GridSortAnimator;
import com.samsung.android.videolist.list.local.animator.ListEditModeChbLeftAnimator;
import com.samsung.android.videolist.list.local.popup.SortbyPopup;
import com.samsung.android.videolist.list.local.util.MultiSelector;
import com.samsung.android.videolist.list.local.util.PlayIntent;
import com.samsung.android.videolist.list.local.util.VZCloudUtils;
import com.samsung.android.videolist.list.root.tab.SlidingTabLayout;
import com.samsung.android.videolist.list.root.tab.TabFragment;
import com.samsung.android.videolist.list.root.util.Utils;
import com.samsung.android.view.animation.SineInOut33;
import com.samsung.android.view.animation.SineInOut70;
import com.samsung.android.view.animation.SineInOut90;

import java.util.ArrayList;

/**
 * Acts as its own loader callback, action-mode callback and handler message target, so list
 * loading, selection and deferred refreshes all run through the methods below.
 */
public abstract class BaseFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, ActionMode.Callback, OnHandlerMessage {
    /**
     * Static, so it is shared by every instance of every subclass. clickItem sets it when the
     * list-to-player effect is on, onResume clears it, and onPause reads it to pause loader
     * notifications while the player opens.
     */
    private static boolean mPlayerCalled = false;
    /**
     * Delivers messages to handleMessage: what 100 refreshes the adapter and what 200 restarts the
     * loader. onPause removes every pending message.
     */
    final WeakReferenceHandler mHandler = new WeakReferenceHandler(this);
    protected GridView mListView = null;
    protected BaseViewAdapter mAdapter = null;
    /**
     * Placeholder until onCreate replaces it with the subclass's getClassTag value.
     */
    protected String TAG = BaseFragment.class.getSimpleName();
    /**
     * Views of type 1 and 4 use column-based drag selection in makeDragSelectedList, and type 1
     * also governs whether pinch zoom is restored when selection ends.
     */
    protected int mViewType = 1;
    /**
     * Read from the "list_type" argument. It also serves as the loader id, picks the play log's
     * extra value, and for value 0 makes onLoadFinished reload the sort preferences.
     */
    protected int mListType = 0;
    boolean isAdapterVisible;
    /**
     * Checked positions from the saved state, consumed once by restoreActionMode after the first
     * load and then nulled.
     */
    int[] mCheckedItemPositions;
    /**
     * Position under the last secondary-button press in desktop mode. It can be negative when the
     * press hit empty space, and context-menu actions use it as their target item.
     */
    int mListTouchPos;
    ActionMode mActionMode;
    /**
     * Both stay -1 until onLoadFinished reads the stored sort preferences for list type 0.
     */
    int mSortType = -1;
    int mSortOrder = -1;
    int mBucketId = 0;
    String mBucketName = "";
    DBMgr mDB = null;
    /**
     * True from startActionMode until onDestroyActionMode, and restored from saved state before
     * the view is built.
     */
    boolean mIsSelectionMode = false;
    /**
     * Passed to MultiSelector when selection starts: long press sets 1, edit and delete-style
     * actions set 2, share sets 3, and rename and action-mode teardown set 0.
     */
    int mSelectionType = 0;
    /**
     * True only when the last load returned exactly one row, so setItemCheck can preselect that
     * row when no position is given.
     */
    boolean mSelectedForOneItem = false;
    String mSearchKey;
    Menu mMainMenu;
    Menu mSelectionMenu;
    /**
     * After a scroll settles, asks for one adapter refresh and hides the keyboard while search
     * input is active. Subclasses can veto or observe through skipOnScrollStateChanged and
     * handleScrollStateChanged.
     */
    private final AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        int mScrollState = 0;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            LogS.d(TAG, "onScrollStateChanged. scrollState: " + scrollState);

            if (skipOnScrollStateChanged()) {
                return;
            }

            // Only a change into idle from a moving state counts. For example, fling (2) then idle
            // (0) posts message 100 after 50 ms, while idle followed by idle posts nothing; any
            // earlier pending 100 is dropped so bursts collapse into one refresh.
            if (BaseFragment.this.isResumed() && mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                mHandler.removeMessages(100);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(100), 50L);
            }

            handleScrollStateChanged(scrollState);
            // Stored after the hook runs, so the next callback can compare against the previous
            // state.
            mScrollState = scrollState;

            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard on any non-idle state while the search view is on and the input
            // method is taking text.
            if (isEnabledSearchView() && im.isAcceptingText()) {
                if (mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    hideSIPOnScroll();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };
    private Cursor mCursor;
    private CustomCursorLoader mCursorLoader;
    private Loader<Cursor> mLoader;
    /**
     * Registered in onCreate and removed in onDestroy, so it outlives view recreation. Only the
     * badge key refreshes the about-menu badge, and it relies on mMainMenu from the last options
     * menu inflation.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mPrefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key.equals("galaxyapps_show_badge_notifications")) {
                ListMenuHelper.getInstance().updateBadgeTextOnAboutVideoMenu(mMainMenu);
            }
        }
    };
    private boolean mIsCtrlKeyPressed = false;
    private View mEmptyViewStub;
    private LinearLayout mSelectLayout;
    private TextView mSelectedItemCountText;
    private CheckBox mSelectAllCheckBox;
    private ListEditModeChbLeftAnimator mListEditModeChbLeftAnimator;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private View mRootLayout;

    /**
     * In selection mode the GridView toggles the check itself in multiple-choice mode, so this
     * only refreshes the count and menus; outside selection mode the tap plays the item.
     */
    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogS.d(TAG, "onItemClick() : mIsSelectionMode = " + mIsSelectionMode);
            if (mIsSelectionMode) {
                BaseFragment.this.invalidateActionMode();
            } else {
                BaseFragment.this.clickItem(position, view);
            }
        }
    };

    /**
     * Collects positions touched during a long-press sweep, then reports each to MultiSelector
     * with the GridView's current checked state when the sweep ends.
     */
    private final AdapterView.SemLongPressMultiSelectionListener mLongPressMultiSelectionListener = new AdapterView.SemLongPressMultiSelectionListener() {
        // Holds the positions swept in the current gesture and is cleared at the end of each
        // gesture.
        private final ArrayList<Integer> mLongPressSelectedPositions = new ArrayList<>();

        @Override
        public void onLongPressMultiSelectionStarted(int x, int y) {
            LogS.d(TAG, "onLongPressMultiSelectionStarted");
        }

        @Override
        public void onLongPressMultiSelectionEnded(int x, int y) {
            if (mAdapter != null) {
                LogS.d(TAG, "onLongPressMultiSelectionEnded : Selected / Total : " + mLongPressSelectedPositions.size() + " / " + mAdapter.getCount());
                // Each swept position is sent with its live checked flag, so MultiSelector matches
                // what the GridView shows after toggling.
                for (Integer position : mLongPressSelectedPositions) {
                    MultiSelector.getInstance().checkSelectedItems((Cursor) mAdapter.getItem(position), mListView.isItemChecked(position));
                }
                mLongPressSelectedPositions.clear();
                invalidateActionMode();
            }
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Touching a position a second time removes it, so a sweep back over an item cancels
            // it. Positions at or past the adapter count are never added.
            if (mLongPressSelectedPositions.contains(position)) {
                mLongPressSelectedPositions.remove(Integer.valueOf(position));
            } else if (mAdapter != null && position < mAdapter.getCount()) {
                mLongPressSelectedPositions.add(position);
            }
            invalidateActionMode();
        }
    };

    private boolean mIsSelectionDragging = false;

    /**
     * Turns a drag between two points into a set of positions. The result either starts selection
     * mode with those items checked or toggles each of them inside an existing selection.
     */
    private final AdapterView.SemMultiSelectionListener mMultiSelectionListener = new AdapterView.SemMultiSelectionListener() {
        // A y coordinate of 10 px used to probe which column an x falls in when a drag endpoint
        // lies outside any item.
        private final int THRESHOLD = 10;
        private final ArrayList<Integer> mDragSelectedPositions = new ArrayList<>();
        private int mStartX;
        private int mStartY;
        private int mEndX;
        private int mEndY;
        private int mSelectionStartPosition = 0;
        private int mSelectionEndPosition = 0;

        @Override
        public void onMultiSelectionStarted(int x, int y) {
            mDragSelectedPositions.clear();
            mStartX = x;
            mStartY = y;
            mIsSelectionDragging = true;
            // This can be INVALID_POSITION when the drag starts in a gap or margin;
            // makeDragSelectedList resolves it later.
            mSelectionStartPosition = mListView.pointToPosition(mStartX, mStartY);
        }

        @Override
        public void onMultiSelectionEnded(int x, int y) {
            mEndX = x;
            mEndY = y;
            mIsSelectionDragging = false;
            mSelectionEndPosition = mListView.pointToPosition(mEndX, mEndY);
            LogS.d(TAG, " onMultiSelectionEnded" + " - mStartX : " + mStartX + " mStartY : " + mStartY + " mEndX : " + mEndX + " mEndY : " + mEndY);
            makeDragSelectedList();
            setCheckBox();
        }

        // For view types 1 and 4 it selects the rectangle of columns startCol..endCol across the
        // rows from start to end position. Other view types select every enabled position in the
        // contiguous range.
        private void makeDragSelectedList() {
            if (mViewType == 4 || mViewType == 1) {
                int numCol = mListView.getNumColumns();
                // A column is the position modulo the column count. With 4 columns, position 5 is
                // in column 1 and position 14 is in column 2.
                int startCol = mSelectionStartPosition % numCol;
                int endCol = mSelectionEndPosition % numCol;

                // For a start in a gap, the column comes from the item (or nearest item) at the
                // same x near the top, and the position from the item nearest the real point.
                if (mSelectionStartPosition == AdapterView.INVALID_POSITION) {
                    if (mListView.pointToPosition(mStartX, THRESHOLD) == AdapterView.INVALID_POSITION) {
                        startCol = mListView.semPointToNearPosition(mStartX, THRESHOLD) % numCol;
                    } else {
                        startCol = mListView.pointToPosition(mStartX, THRESHOLD) % numCol;
                    }
                    mSelectionStartPosition = mListView.semPointToNearPosition(mStartX, mStartY);
                }

                if (mSelectionEndPosition == AdapterView.INVALID_POSITION) {
                    mSelectionEndPosition = mListView.semPointToNearPosition(mEndX, mEndY);

                    // An end point dragged past the left or right edge clamps to the first or last
                    // column, whatever row it is on.
                    if (mEndX < 0) {
                        endCol = 0;
                    } else if (mEndX > mListView.getWidth()) {
                        endCol = numCol - 1;
                    } else {
                        if (mListView.pointToPosition(mEndX, THRESHOLD) == AdapterView.INVALID_POSITION) {
                            endCol = mListView.semPointToNearPosition(mEndX, THRESHOLD) % numCol;
                        } else {
                            endCol = mListView.pointToPosition(mEndX, THRESHOLD) % numCol;
                        }
                    }
                }

                LogS.d(TAG, " makeDragSelectedList" + " initPosition" + " - startColumn : " + startCol + " endColumn : " + endCol);
                LogS.d(TAG, " makeDragSelectedList" + " initPosition" + " - mSelectionStartPosition : " + mSelectionStartPosition + " mSelectionEndPosition : " + mSelectionEndPosition);

                // Columns are ordered so the later per-position test can use startCol <= column <=
                // endCol.
                if (startCol > endCol) {
                    int buffer = startCol;
                    startCol = endCol;
                    endCol = buffer;
                }

                // Drags that are not along the main diagonal need their start and end columns adjusted
                if ((mStartX <= mEndX || mStartY <= mEndY) && (mStartX >= mEndX || mStartY >= mEndY)) {
                    // With 4 columns, a drag from position 2 (column 2) down-left to position 9
                    // (column 1) gives diff 1. Since 2%4 > 9%4, start becomes 1 and end becomes
                    // 10, so the range 1..10 filtered to columns 1..2 yields 1, 2, 5, 6, 9, 10
                    // instead of only 2, 5, 6, 9.
                    int diff = endCol - startCol;

                    if ((mSelectionStartPosition % numCol) > (mSelectionEndPosition % numCol)) {
                        mSelectionStartPosition = mSelectionStartPosition - diff;
                        mSelectionEndPosition = mSelectionEndPosition + diff;
                    } else {
                        // This handles the mirrored case. Dragging from 9 up-right to 2 gives
                        // start 10 and end 1, which swapPosition then orders as 1..10.
                        mSelectionStartPosition = mSelectionStartPosition + diff;
                        mSelectionEndPosition = mSelectionEndPosition - diff;
                    }
                }

                // Upward drags end at a lower position, so the positions are ordered before the
                // ascending loop.
                swapPosition();

                LogS.d(TAG, " makeDragSelectedList" + " finalPosition" + " - mSelectionStartPosition : " + mSelectionStartPosition + " mSelectionEndPosition : " + mSelectionEndPosition);
                for (int i = mSelectionStartPosition; i <= mSelectionEndPosition; i++) {
                    int diffCol = i % numCol;

                    // Keeps only positions within the column band that the adapter marks enabled
                    // and that exist in the list.
                    if (startCol <= diffCol && diffCol <= endCol && mAdapter.isEnabled(i) && i < mListView.getCount()) {
                        mDragSelectedPositions.add(i);
                    }
                }
            } else {
                LogS.d(TAG, " makeDragSelectedList" + " initPosition"
                        + " mSelectionStartPosition : " + mSelectionStartPosition
                        + " mSelectionEndPosition : " + mSelectionEndPosition);

                // Outside the column-based view types, an endpoint in a gap snaps to the nearest
                // item and everything between is taken.
                if (mSelectionStartPosition == AdapterView.INVALID_POSITION) {
                    mSelectionStartPosition = mListView.semPointToNearPosition(mStartX, mStartY);
                }

                if (mSelectionEndPosition == AdapterView.INVALID_POSITION) {
                    mSelectionEndPosition = mListView.semPointToNearPosition(mEndX, mEndY);
                }

                swapPosition();

                LogS.d(TAG, " makeDragSelectedList" + " finalPosition"
                        + " mSelectionStartPosition : " + mSelectionStartPosition
                        + " mSelectionEndPosition : " + mSelectionEndPosition);
                for (int i = mSelectionStartPosition; i <= mSelectionEndPosition; i++) {
                    if (mAdapter.isEnabled(i) && i < mListView.getCount()) {
                        mDragSelectedPositions.add(i);
                    }
                }
            }
        }

        // If selection mode is off and something was dragged over, it starts the action mode with
        // those positions; otherwise it toggles each one. Dragging over an already checked item
        // therefore unchecks it.
        private void setCheckBox() {
            int[] selectionList = new int[mDragSelectedPositions.size()];
            for (int i = 0; i < mDragSelectedPositions.size(); i++) {
                selectionList[i] = mDragSelectedPositions.get(i);
            }
            LogS.d(TAG, " setCheckBox - mDragSelectedPositions size : " + mDragSelectedPositions.size());
            if (!mIsSelectionMode && mDragSelectedPositions.size() > 0) {
                if (mListView != null) {
                    startActionMode(selectionList);
                }
            } else {
                for (int i : selectionList) {
                    if (i != AdapterView.INVALID_POSITION) {
                        setItemCheckToggle(i);
                    }
                }
                invalidateActionMode();
            }
        }

        // Orders the two positions ascending so the selection loops can run from start to end.
        private void swapPosition() {
            if (mSelectionEndPosition < mSelectionStartPosition) {
                int buffer = mSelectionStartPosition;
                mSelectionStartPosition = mSelectionEndPosition;
                mSelectionEndPosition = buffer;
            }
        }
    };
    /**
     * Set by the context-menu delete so the delete animator is told to finish the action mode. It
     * is reset after being handed to setDeleteListener.
     */
    private boolean mIsFinishActionMode = false;
    private AddDeleteGridAnimator mAddDeleteGridAnimator = null;
    private GridSortAnimator mGridSortAnimator = null;

    /**
     * True while the checkbox slide animation runs, and also after rotation in non-tablet
     * selection mode. While true, startActionMode(int) refuses to start.
     */
    private boolean mIsRunningChbAnimator = false;
    /**
     * Built when a delete animation starts and run once when it finishes, to close the action mode
     * and re-enable the list.
     */
    private Runnable mActionModeChecker;
    /**
     * A long press on an item starts selection with that item checked. It is always consumed
     * unless the multi-window drag hook returns false, which the base hook does.
     */
    private final AdapterView.OnItemLongClickListener mOnLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            boolean consumeLongClick = true;
            if (isResumed()) {
                LogS.d(TAG, "onItemLongClick position : " + position);
                if (mIsSelectionMode) {
                    // Already in selection mode, only multi-window mode passes the press to
                    // setOnItemLongClickDrag; otherwise the press is consumed and nothing happens.
                    if (getActivity().isInMultiWindowMode()) {
                        consumeLongClick = setOnItemLongClickDrag(view);
                    }
                } else {
                    mSelectionType = 1;
                    SALogUtil.insertSelectionModeEvent();
                    startActionMode(position);
                }
            }
            return consumeLongClick;
        }
    };

    /**
     * Subclasses supply these. getLoaderType configures DBMgr, getNewAdapter builds the adapter in
     * onActivityCreated, and the menu ids feed the options and action-mode menus.
     */
    protected abstract int getLayout();

    protected abstract String getClassTag();

    protected abstract int getMenuRes();

    protected abstract int getSelectionMenuRes();

    protected abstract int getMenuGroup();

    protected abstract int getLoaderType();

    protected abstract BaseViewAdapter getNewAdapter();

    /**
     * Hook run on every scroll-state change that is not skipped, after the refresh check and
     * before the state is stored.
     */
    void handleScrollStateChanged(int scrollState) {
    }

    /**
     * When a subclass returns true, the scroll listener does nothing: no refresh and no keyboard
     * hiding.
     */
    boolean skipOnScrollStateChanged() {
        return false;
    }

    /**
     * Called on every onStart, so the column count is reapplied each time the fragment becomes
     * visible.
     */
    abstract void setNumColumns();

    /**
     * The pref listener registered here is removed only in onDestroy. The orientation captured
     * here lets onConfigurationChanged detect real rotations.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClassTag();
        LogS.d(TAG, "onCreate");

        setOptionMenu();

        mOrientation = getResources().getConfiguration().orientation;
        ListMenuHelper.getInstance().setContext(getActivity().getApplicationContext());
        Pref.getInstance(getContext()).registerOnSharedPreferenceChangeListener(mPrefListener);
    }

    /**
     * Saved state is restored before the arguments are read and the list is wired. A root layout
     * is inflated only when none is held, and onDestroyView clears it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogS.d(TAG, "onCreateView : " + mActionMode);
        restoreInstanceState(savedInstanceState);
        initArgs();

        if (mRootLayout == null) {
            mRootLayout = inflater.inflate(getLayout(), null);
        }
        initListView(mRootLayout);
        if (mActionMode != null) {
            // Any action mode left from an earlier view is finished, since it refers to the old
            // list.
            mActionMode.finish();
        }
        // The sort animator holds the old GridView, so it is released and setSortAnimator builds a
        // new one against the new list.
        if (mGridSortAnimator != null) {
            mGridSortAnimator.release();
            mGridSortAnimator = null;
        }
        setMultiSelectionEnable(true);
        return mRootLayout;
    }

    /**
     * Clears view references and the list's listeners, then destroys this fragment's loader so a
     * new view starts with a fresh load.
     */
    @Override
    public void onDestroyView() {
        LogS.d(TAG, "onDestroyView");
        mEmptyViewStub = null;
        destroyListView();
        mRootLayout = null;
        destroyLoader();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogS.d(TAG, "onDestroy");
        Pref.getInstance(getContext()).unregisterOnSharedPreferenceChangeListener(mPrefListener);
        super.onDestroy();
    }

    /**
     * Order matters: the DBMgr must exist before the adapter gets it and before onCreateLoader
     * queries it, and the GridView from onCreateView must exist before the adapter is attached.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogS.d(TAG, "onActivityCreated");
        initDB();
        setupAdapter();
        initLoader();
    }

    /**
     * Click listeners are attached here and removed in onStop, so taps are ignored while the
     * fragment is stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        LogS.d(TAG, "onStart");
        setNumColumns();
        setOnItemClickListener();
        setOnItemLongClickListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogS.d(TAG, "onResume");

        // Returning from the player clears the flag and lets loader content changes through again.
        if (Feature.VI_EFFECT_LIST_TO_PLAYER) {
            mPlayerCalled = false;
            setSkipNotify(false);
        }

        setPinchZoomOperation(true);
    }

    /**
     * Used when a pause follows a tap that launched the player: content-change notifications are
     * dropped for 1500 ms, then turned back on whether or not the fragment has resumed.
     */
    private void setSkipNotifyDuringAnimationToPlayer() {
        if (mPlayerCalled) {
            setSkipNotify(true);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSkipNotify(false);
                }
            }, 1500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogS.d(TAG, "onPause");
        // Drops any pending refresh or loader restart so none runs while paused.
        mHandler.removeCallbacksAndMessages(null);

        if (Feature.VI_EFFECT_LIST_TO_PLAYER) {
            setSkipNotifyDuringAnimationToPlayer();
        }
    }

    /**
     * Assumes the list view still exists, which holds because onDestroyView runs after onStop.
     */
    @Override
    public void onStop() {
        super.onStop();
        LogS.d(TAG, "onStop");

        mListView.setOnItemLongClickListener(null);
        mListView.setOnItemClickListener(null);
    }

    /**
     * Saves checked positions, the selection flag and the selection type only while selecting.
     * During a delete animation it saves an empty selection instead. The search-view flag is
     * always saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        int[] saveCheckedItems = null;

        LogS.d(TAG, "onSaveInstanceState mIsSelectionMode :" + mIsSelectionMode);

        if (mAddDeleteGridAnimator != null && mAddDeleteGridAnimator.isDeleteAnimationGoingOn()) {
            outState.putIntArray("checked_items_positions", null);
            outState.putBoolean("selection_mode_enabled", false);
        } else if (mIsSelectionMode == true) {
            saveCheckedItems = MultiSelector.getInstance().getSelectedItemPositions(mListView);
            outState.putIntArray("checked_items_positions", saveCheckedItems);
            outState.putBoolean("selection_mode_enabled", mIsSelectionMode);
            outState.putInt("selection_type", mSelectionType);
        }

        outState.putBoolean("search_view_enabled", isEnabledSearchView());
        super.onSaveInstanceState(outState);
    }

    /**
     * Does nothing on a first creation with no bundle. A saved selection is only recorded here and
     * applied by restoreActionMode after data arrives.
     */
    private void restoreInstanceState(final Bundle instance) {
        if (instance != null) {
            this.mIsSelectionMode = instance.getBoolean("selection_mode_enabled");
            this.mSelectionType = instance.getInt("selection_type");
            this.mCheckedItemPositions = instance.getIntArray("checked_items_positions");
            setEnabledSearchView(instance.getBoolean("search_view_enabled"));
            VideoListInfo.getInstance().setSearchMode(isEnabledSearchView());
            // Reopens the activity's search view when it was open before recreation.
            if (isEnabledSearchView()) {
                ((BaseList) getActivity()).searchViewChange();
            }

            LogS.d(TAG, "restoreInstanceState - mIsSelectionMode : " + mIsSelectionMode + " mSelectionType : " + mSelectionType + " mEnabledSearchView : " + isEnabledSearchView());
        }
    }

    /**
     * Column count and spacing are recomputed only when the orientation actually changes. Other
     * configuration changes keep the layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LogS.d(TAG, "onConfigurationChanged()");
        int rotate = newConfig.orientation;
        if (mOrientation != rotate) {
            LogS.d(TAG, "newConfig.orientation : " + rotate);
            mOrientation = rotate;
            mAdapter.getParams().setColumnProperties().changeNumOfColumns();
            mAdapter.getParams().setSpaceAndMargin();
        }

        // Outside selection mode, or on tablets, the checkbox-animation flag is cleared. On phones
        // in selection mode it is set, so startActionMode(int) is blocked until the animator's
        // completion clears it.
        if (!mIsSelectionMode || Feature.IS_TABLET) {
            mIsRunningChbAnimator = false;
        } else {
            mIsRunningChbAnimator = true;
        }
    }

    /**
     * Both pinch helpers do nothing before the adapter exists. Ctrl+wheel input calls them.
     */
    public void forcePinchIn() {
        if (mAdapter != null) {
            mAdapter.forcePinchIn();
        }
    }

    public void forcePinchOut() {
        if (mAdapter != null) {
            mAdapter.forcePinchOut();
        }
    }

    /**
     * Without arguments the list type stays 0. Subclasses read further arguments through
     * initOtherArgs.
     */
    private void initArgs() {
        Bundle args = getArguments();
        if (args != null) {
            mListType = args.getInt("list_type", 0);
        }

        LogS.d(TAG, "initArgs() : mListType = " + mListType);
        LogS.d(TAG, "initArgs() : mViewType = " + mViewType);
        initOtherArgs(args);
    }

    void initOtherArgs(Bundle args) {
    }

    /**
     * When the layout has no list_view id, none of these listeners are set and later calls that
     * use mListView assume it exists.
     */
    private void initListView(View v) {
        mListView = v.findViewById(R.id.list_view);
        if (mListView != null) {
            mListView.onWindowFocusChanged(true);
            mListView.semSetFastScrollCustomEffectEnabled(true);
            mListView.setFastScrollEnabled(true);
            mListView.semSetGoToTopEnabled(true);
            mListView.setOnScrollListener(mOnScrollListener);

            registerForContextMenu(mListView);

            // In desktop mode a secondary-button press records the position under the pointer. On
            // empty space (position below 0) it opens the context menu at that point. It always
            // returns false so normal touch handling continues.
            mListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (Utils.isSamsungDesktopMode(getActivity().getApplicationContext())) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN &&
                                event.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                            mListTouchPos = ((GridView) view).pointToPosition((int) event.getX(), (int) event.getY());
                            if (mListTouchPos < 0) {
                                mListView.showContextMenu(event.getX(), event.getY());
                            }
                        }
                    }
                    return false;
                }
            });

            // Ctrl plus the mouse wheel zooms the grid. A negative vertical scroll pinches in and
            // any other value pinches out, and the event is consumed. This is ignored during a
            // drag selection.
            mListView.setOnGenericMotionListener(new View.OnGenericMotionListener() {
                @Override
                public boolean onGenericMotion(View view, MotionEvent m) {
                    if ((m.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
                        if ((m.getMetaState() & KeyEvent.META_CTRL_ON) != 0 && !mIsSelectionDragging) {
                            switch (m.getAction()) {
                                case MotionEvent.ACTION_SCROLL:
                                    if (m.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0) {
                                        forcePinchIn();
                                    } else {
                                        forcePinchOut();
                                    }
                                    return true;
                                default:
                                    break;
                            }
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Clears the listeners and the context-menu registration so the old view holds no references
     * back to this fragment.
     */
    private void destroyListView() {
        if (mListView != null) {
            mListView.setOnScrollListener(null);
            mListView.setOnTouchListener(null);
            mListView.setOnGenericMotionListener(null);

            unregisterForContextMenu(mListView);
            mListView = null;
        }
    }

    /**
     * Separate from the long-click setter so subclasses can replace either one.
     */
    void setOnItemClickListener() {
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    protected void setOnItemLongClickListener() {
        mListView.setOnItemLongClickListener(mOnLongClickListener);
    }

    private void setOptionMenu() {
        setHasOptionsMenu(true);
    }

    /**
     * The DBMgr survives view recreation, but its type is reapplied on each call.
     */
    private void initDB() {
        if (mDB == null) {
            mDB = new DBMgr(getActivity());
        }
        mDB.setDBType(getLoaderType());
    }

    /**
     * Column properties and list settings are applied before the adapter is attached to the
     * GridView.
     */
    private void setupAdapter() {
        mAdapter = getNewAdapter()
                .setDBMgr(mDB)
                .getParams();

        mAdapter.setColumnProperties();
        mAdapter.setListViewProperty();
        mListView.setAdapter(mAdapter);
    }

    /**
     * Nested fragments use the parent's LoaderManager, so the list-type id is shared among
     * siblings. initLoader reuses an existing loader with the same id instead of querying again.
     */
    private void initLoader() {
        LogS.d(TAG, "initLoader() - loaderId : " + getLoaderId());
        if (getParentFragment() != null) {
            getParentFragment().getLoaderManager().initLoader(getLoaderId(), null, this);
        } else {
            getLoaderManager().initLoader(getLoaderId(), null, this);
        }
    }

    /**
     * Removing further queued messages of the same kind means a burst of requests runs only once.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                mHandler.removeMessages(100);
                updateListView();
                break;
            case 200:
                mHandler.removeMessages(200);
                restartLoader();
                break;
        }
    }

    private void updateListView() {
        LogS.d(TAG, "updateListView()");
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes the list type, folder bucket, thumbnail view and saved resume position to the player
     * launch.
     */
    void playIntent(Uri uri, View view, long resPos) {
        LogS.d(TAG, "playIntent : uri = " + uri.toString() + ", resume position = " + resPos);

        new PlayIntent(getActivity())
                .listType(mListType)
                .uri(uri)
                .bucket(mBucketId)
                .setBitmap(view, resPos, 0)
                .startActivity();
    }

    /**
     * The query is built from DBMgr's uri, columns and sort order plus this class's selection. A
     * 250 ms throttle limits how often bursts of content changes trigger reloads.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int loaderID, Bundle args) {
        mCursorLoader = new CustomCursorLoader(getActivity().getApplicationContext(),
                mDB.getContentUri(), getProjection(), getSelection(), null, getSortOrder());

        mCursorLoader.setUpdateThrottle(250L);
        return mCursorLoader;
    }

    /**
     * Has no effect before the first loader is created.
     */
    private void setSkipNotify(boolean skipNotify) {
        if (mCursorLoader != null) {
            mCursorLoader.setSkipNotify(skipNotify);
        }
    }

    String[] getProjection() {
        return mDB.getVideoColumns();
    }

    /**
     * Excludes rows whose path is empty or only spaces, and rows under one cache directory.
     * Subclasses can override it.
     */
    String getSelection() {
        return "length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'";
    }

    String getSortOrder() {
        return mDB.getSortOrderString();
    }

    /**
     * Applies a finished query unless a sort animation takes it first. It updates the empty view,
     * adapter, menus and pending delete, then restores or revalidates the selection.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        int cursorCount;

        // While a sort animation is running, the cursor is held back and replayed through
        // mSwapCursor when the animation ends.
        if (pendingChangeCursor(loader, cursor) == true) {
            return;
        }

        LogS.d(TAG, "onLoadFinished()");
        // A null or closed cursor, for example from a denied permission, counts as empty and shows
        // the empty view.
        cursorCount = ((cursor == null) || cursor.isClosed()) ? 0 : cursor.getCount();

        if (cursorCount == 0) {
            setEmptyView();
        }

        mSelectedForOneItem = ((cursor == null || cursor.isClosed()) || cursorCount != 1) ? false : true;
        LogS.v(TAG, "onLoadFinished() : " + cursorCount + ", select for one item : " + mSelectedForOneItem);

        LogS.d(TAG, "onLoadFinished() : " + mAdapter);
        // A null or closed cursor is never swapped in, so the adapter keeps its previous data in
        // that case.
        if (mAdapter != null && cursor != null && !cursor.isClosed()) {
            mAdapter.changeCursor(cursor);
        }

        // The options menu depends on the row count, so it is rebuilt after each load.
        getActivity().invalidateOptionsMenu();

        Log.i("VerificationLog", "Executed");
        pendingDeleteCompleted();

        restoreActionMode();

        if (mListType == 0) {
            // The defaults are sort type 0 and order 3 when nothing is stored.
            mSortType = Pref.getInstance(getActivity()).loadInt("sort_type", 0);
            mSortOrder = Pref.getInstance(getActivity()).loadInt("sort_order", 3);
            LogS.d(TAG, "onLoadFinished() : mSortType = " + mSortType);
            LogS.d(TAG, "onLoadFinished() : mSortOrder = " + mSortOrder);
        }

        if (mIsSelectionMode == true) {
            if (mListView == null || mListView.isEnabled()) {
                // In selection mode an empty result closes the action mode. Otherwise the count is
                // recomputed from the checked ids still in the data.
                if (cursor != null && cursor.getCount() == 0 && mActionMode != null) {
                    mActionMode.finish();
                }

                int checkedItemCount = updateSelectedCountAfterOnLoadFinished();
                invalidateActionMode(checkedItemCount);
            }
        }
    }

    /**
     * Runs once after a recreation: it reapplies the saved checked positions and then drops them
     * so later loads do not toggle them again.
     */
    void restoreActionMode() {
        LogS.d(TAG, "restoreActionMode mIsSelectionMode : " + mIsSelectionMode);

        if (mIsSelectionMode == true && mCheckedItemPositions != null) {
            startActionMode(mCheckedItemPositions);
            mCheckedItemPositions = null;
        }
    }

    /**
     * Releases the old cursor from the adapter and clears any pending sort trigger.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.changeCursor(null);
        if (mGridSortAnimator != null) {
            mGridSortAnimator.setSortTrigger(false);
        }
    }

    /**
     * Must use the same LoaderManager as initLoader. Without isAdded the LoaderManager is
     * unavailable, so the call is logged and ignored.
     */
    public void restartLoader() {
        LogS.d(TAG, "restartLoader() - loaderId : " + getLoaderId());

        if (isAdded() == false) {
            LogS.e(TAG, "restartLoader() - does not isAdded()");
            return;
        }

        if (getParentFragment() != null) {
            getParentFragment().getLoaderManager().restartLoader(getLoaderId(), null, this);
        } else {
            getLoaderManager().restartLoader(getLoaderId(), null, this);
        }
    }

    /**
     * Mirrors initLoader's choice of LoaderManager so the same loader is destroyed.
     */
    private void destroyLoader() {
        LogS.d(TAG, "destroyLoader() - loaderId : " + getLoaderId());
        if (getParentFragment() != null) {
            getParentFragment().getLoaderManager().destroyLoader(getLoaderId());
        } else {
            getLoaderManager().destroyLoader(getLoaderId());
        }
    }

    /**
     * The id is the list type, so two fragments with the same list type under one parent share a
     * loader.
     */
    private int getLoaderId() {
        return mListType;
    }

    /**
     * Runs once per view, because onDestroyView resets mEmptyViewStub. A ViewStub is inflated the
     * first time, and on tablets the message is set to the normal sans-serif face.
     */
    private void setEmptyView() {
        LogS.d(TAG, "setEmptyView()");
        if (getView() != null && mEmptyViewStub == null) {
            mEmptyViewStub = getView().findViewById(getEmptyLayout());

            if ((mEmptyViewStub instanceof ViewStub) == true) {
                View vs = ((ViewStub) mEmptyViewStub).inflate();
                TextView tv = vs.findViewById(R.id.empty_view_text);
                if (Feature.IS_TABLET) {
                    if (tv != null) {
                        tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                    }
                }
            }
            mListView.setEmptyView(mEmptyViewStub);

            // List types 7 and 15 show the empty view without the animated drawing.
            if (mListType == 7 || mListType == 15) {
                return;
            }

            setEmptyAction(getView());
        }
    }

    /**
     * Draws the empty-state SVG stroke by stroke, then slides and fades in the two text lines. The
     * per-path arrays have ten entries, so the SVG may have at most ten paths.
     */
    private void setEmptyAction(View root) {
        final float density = Resources.getSystem().getDisplayMetrics().density;

        final PathLineAnimationView pathLineView = root.findViewById(R.id.view);
        pathLineView.setVisibility(View.VISIBLE);
        pathLineView.setSVG(R.raw.video);

        pathLineView.setOnPathListener(new PathListener() {
            private final int mLineWidth[] = {2, 2, 1, 1, 1, 1, 1, 1, 1, 1};

            @Override
            public int getLineWidth(int pathNum) {
                // Widths are in dp scaled by density. At density 3, paths 0 and 1 are 6 px and the
                // rest 3 px.
                return (int) (mLineWidth[pathNum] * density);
            }

            @Override
            public int getLineColor(int pathNum) {
                return Color.parseColor("#000000");
            }

            @Override
            public Paint.Cap getLineCapStyle(int pathNum) {
                return Paint.Cap.ROUND;
            }
        });

        pathLineView.setOnPathAnimatorListener(new PathAnimatorListener() {
            // The first two paths draw over 500 ms in direction 1 and the other eight over 300 ms
            // in direction -1. None have a delay or repeat.
            private final int mDuration[] = {500, 500, 300, 300, 300, 300, 300, 300, 300, 300};
            private final int mDelay[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            private final int mDirection[] = {1, 1, -1, -1, -1, -1, -1, -1, -1, -1};
            private final TimeInterpolator mInterpolator[] = {
                    new SineInOut70(), new SineInOut70(), new SineInOut70(), new SineInOut70(), new SineInOut70(),
                    new SineInOut70(), new SineInOut70(), new SineInOut70(), new SineInOut70(), new SineInOut70()
            };

            @Override
            public TimeInterpolator getInterpolator(int pathNum) {
                return mInterpolator[pathNum];
            }

            @Override
            public long getDuration(int pathNum) {
                return mDuration[pathNum];
            }

            @Override
            public long getDelay(int pathNum) {
                return mDelay[pathNum];
            }

            @Override
            public int getRepeatMode(int pathNum) {
                return 0;
            }

            @Override
            public int getRepeatCount(int pathNum) {
                return 0;
            }

            @Override
            public int getDirection(int pathNum) {
                return mDirection[pathNum];
            }

            @Override
            public int getStartPoint(int pathNum) {
                return 0;
            }
        });

        ViewTreeObserver observer = pathLineView.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself on the first pre-draw so the drawing starts only
                // once, 200 ms after layout.
                pathLineView.getViewTreeObserver().removeOnPreDrawListener(this);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pathLineView.start();
                    }
                }, 200);
                return true;
            }
        });

        TextView noVideo = root.findViewById(R.id.empty_view_text);
        TextView detailVideo = root.findViewById(R.id.empty_view_detail_text);


        noVideo.setTextColor(Color.parseColor("#6B252525"));
        // Both texts start 25 dp below their place and fully transparent. At density 2 that is 50
        // px, and the animators return them to 0 offset and full opacity.
        noVideo.setTranslationY(1 * density * 25);
        noVideo.setAlpha(0f);

        detailVideo.setTextColor(Color.parseColor("#6B252525"));
        detailVideo.setTranslationY(1 * density * 25);
        detailVideo.setAlpha(0f);

        final ObjectAnimator transAnim = ObjectAnimator.ofFloat(noVideo, "translationY", new float[]{0f});
        transAnim.setDuration(500);
        transAnim.setInterpolator(new SineInOut90());

        final ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(noVideo, "alpha", new float[]{1f});
        alphaAnim.setDuration(333);
        alphaAnim.setInterpolator(new SineInOut33());

        final ObjectAnimator transAnim2 = ObjectAnimator.ofFloat(detailVideo, "translationY", new float[]{0f});
        transAnim2.setDuration(500);
        transAnim2.setInterpolator(new SineInOut90());

        final ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(detailVideo, "alpha", new float[]{1f});
        alphaAnim2.setDuration(333);
        alphaAnim2.setInterpolator(new SineInOut33());

        final AnimatorSet set1 = new AnimatorSet();
        set1.playTogether(alphaAnim, transAnim);

        final AnimatorSet set2 = new AnimatorSet();
        set2.playTogether(alphaAnim2, transAnim2);

        // Both lines animate together, each sliding over 500 ms while fading in over 333 ms.
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(set1, set2);

        set.start();
    }

    int getEmptyLayout() {
        return R.id.viewstub_personal_emptyview;
    }

    /**
     * Ignores positions outside the adapter, which also covers the negative mListTouchPos from a
     * context menu opened on empty space.
     */
    void clickItem(int position, View view) {
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
            return;
        }

        ActivityManager mActivityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // While the screen is pinned, playback is refused and the system's escape hint is shown
        // instead.
        if (ActivityManager.LOCK_TASK_MODE_PINNED == mActivityManager.getLockTaskModeState()) {
            LogS.d(TAG, "onItemClick() : pin window status.");
            getActivity().showLockTaskEscapeMessage();
            return;
        }

        // The row's uri is looked up for its saved resume position, so playback can continue where
        // it stopped.
        Cursor cursor = (Cursor) mAdapter.getItem(position);
        final Uri uri = mDB.getUri(cursor);
        long resPos = mDB.getResumePosition(uri);
        if (Feature.VI_EFFECT_LIST_TO_PLAYER) {
            mPlayerCalled = true;
        }

        playIntent(uri, view, resPos);

        LogS.d(TAG, "playVideo - position : " + position);
        LoggingUtil.insertLog(getActivity(), "VLST", getExtraValue());
        SALogUtil.insertPlayVideo();

        // Clears any check the tap may have left on the GridView.
        mListView.clearChoices();
    }

    /**
     * List type 0 logs "All", 4 logs "Folder", and every other type logs null.
     */
    private String getExtraValue() {
        String extraValue;
        switch (mListType) {
            case 0:
                extraValue = "All";
                break;
            case 4:
                extraValue = "Folder";
                break;
            default:
                extraValue = null;
                break;
        }
        return extraValue;
    }

    /**
     * With the feature flag set, long-press multi-selection is enabled and its listener passed;
     * otherwise only drag selection is wired.
     */
    protected void setMultiSelectionEnable(boolean enable) {
        LogS.d(TAG, "setMultiSelectionEnable : " + enable);
        if (Feature.SDK.SEP_81_SERIES) {
            setMultiSelectionEnable(enable, mMultiSelectionListener, mLongPressMultiSelectionListener);
            mListView.semSetLongPressMultiSelectionEnabled(true);
        } else {
            setMultiSelectionEnable(enable, mMultiSelectionListener, null);
        }
    }

    /**
     * Turns drag-block selection on or off and sets or clears both selection listeners together.
     */
    private void setMultiSelectionEnable(boolean isEnabled, AdapterView.SemMultiSelectionListener multiSelectionListener,
                                         AdapterView.SemLongPressMultiSelectionListener longPressMultiSelectionListener) {
        mListView.semSetDragBlockEnabled(isEnabled);
        if (isEnabled) {
            mListView.semSetMultiSelectionListener(multiSelectionListener);
            mListView.semSetLongPressMultiSelectionListener(longPressMultiSelectionListener);
        } else {
            mListView.semSetMultiSelectionListener(null);
            mListView.semSetLongPressMultiSelectionListener(null);
        }
    }

    public boolean isSelectionMode() {
        LogS.d(TAG, "isSelectionMode() : " + mIsSelectionMode);
        return mIsSelectionMode;
    }

    public boolean getCtrlKeyPressed() {
        LogS.d(TAG, "getCtrlKeyPressed() : " + mIsCtrlKeyPressed);
        return mIsCtrlKeyPressed;
    }

    /**
     * Stored even before the list exists, but only pushed to the GridView when it is present.
     */
    public void setCtrlKeyPressed(boolean isCtrlKeyPressed) {
        mIsCtrlKeyPressed = isCtrlKeyPressed;
        if (mListView != null) {
            mListView.semSetCtrlKeyPressed(mIsCtrlKeyPressed);
        }
    }

    /**
     * Enters selection mode with nothing checked if needed. It only checks the select-all box when
     * it is unchecked, so repeating the key never deselects.
     */
    public void keyActionSelectAll() {
        if (!mIsSelectionMode) {
            startActionMode(AdapterView.INVALID_POSITION);
        }

        if (mSelectAllCheckBox != null && !mSelectAllCheckBox.isChecked()) {
            mSelectAllCheckBox.toggle();
            setSelectAll(mSelectAllCheckBox.isChecked());
            invalidateActionMode();
        }
    }

    /**
     * Needs selection mode and at least one checked item. The delete command runs, and the
     * animator is told not to finish the action mode itself.
     */
    public void keyActionDelete() {
        if (!mIsSelectionMode || MultiSelector.getInstance().getCheckedItemCount() <= 0) {
            return;
        }

        ListMenuExecutor.getInstance()
                .setDBMgr(mDB)
                .setCmdId(R.id.action_delete_done)
                .execute(getActivity());

        if (mAddDeleteGridAnimator != null) {
            mAddDeleteGridAnimator.setDeleteListener(mActionMode, false);
        }
    }

    /**
     * Base behavior returns false, so a long press inside selection mode in multi-window mode is
     * not consumed.
     */
    boolean setOnItemLongClickDrag(View view) {
        return false;
    }

    /**
     * Enters selection mode with one item checked, or none for INVALID_POSITION. It refuses while
     * paused or during the checkbox animation and clears mSelectedForOneItem in those cases.
     */
    void startActionMode(int index) {
        if (!isResumed()) {
            mSelectedForOneItem = false;
            LogS.d(TAG, "startActionMode() : fragment is not resumed");
            return;
        } else if (mIsRunningChbAnimator) {
            mSelectedForOneItem = false;
            LogS.d(TAG, "startActionMode() animation is running.");
            return;
        }
        if (mMainMenu != null) {
            mMainMenu.setGroupVisible(getMenuGroup(), false);
        }
        LogS.d(TAG, "startActionMode() position = " + index);

        hideSIP();
        // The flag and the adapter's mode are set before Activity.startActionMode, which calls
        // onCreateActionMode right away.
        mIsSelectionMode = true;
        mAdapter.setSelectionMode(mIsSelectionMode);
        getActivity().startActionMode(this);

        // Multiple-choice mode is set and old choices cleared before the first check, so only the
        // requested item starts checked.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mListView.clearChoices();

        setPinchZoomOperation(false);
        setViewPagerSwipeable(false);
        setSelectionModeForRecentlyVideo(true);

        // MultiSelector is shared, so it is reset for this list type, selection type and DB before
        // any item is reported to it.
        MultiSelector.getInstance()
                .setContext(getActivity())
                .setListType(mListType, mSelectionType)
                .setDBMgr(mDB)
                .init();

        setItemCheck(index);
        invalidateActionMode();
    }

    void setViewPagerSwipeable(boolean enabled) {
        SlidingTabLayout sTab = getActivity().findViewById(R.id.sliding_tabs);
        if (sTab != null) {
            sTab.setSwipeable(enabled);
        }
    }

    void setSelectionModeForRecentlyVideo(boolean enabled) {
        if (Feature.SUPPORT_RECENTLY_PLAY && (getParentFragment() instanceof TabFragment)) {
            ((TabFragment) getParentFragment()).setSelectionMode(enabled);
        }
    }

    private void setPinchZoomOperation(boolean enable) {
        if (!Utils.isSupportExpandView()) {
            mAdapter.setPinchZoomOperation(enable);
        }
    }

    /**
     * Restores a set of checked positions without the resumed or animation checks and without
     * hiding the main menu group. Because each position is toggled, a duplicate cancels itself.
     */
    void startActionMode(int[] checkedPositions) {
        mIsSelectionMode = true;

        mAdapter.setSelectionMode(mIsSelectionMode);
        getActivity().startActionMode(this);

        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mListView.clearChoices();

        setPinchZoomOperation(false);
        setViewPagerSwipeable(false);
        setSelectionModeForRecentlyVideo(true);

        MultiSelector.getInstance()
                .setContext(getActivity())
                .setListType(mListType, mSelectionType)
                .setDBMgr(mDB)
                .init();

        if (checkedPositions != null) {
            for (int i : checkedPositions) {
                if (i != AdapterView.INVALID_POSITION) {
                    setItemCheckToggle(i);
                }
            }
        }

        invalidateActionMode();
    }

    public void refreshMenuAfterMultiwindowModeChange() {
        invalidateActionMode();
    }

    void setItemCheck(int index) {
        // With a single item in the list, select it even when no position is given
        if (index == AdapterView.INVALID_POSITION && mSelectedForOneItem) {
            index = 0;
        }

        // With no position, nothing is checked and the adapter is refreshed so the checkboxes
        // appear.
        if (index != AdapterView.INVALID_POSITION) {
            mListView.setItemChecked(index, true);
        } else {
            updateListView();
        }
    }

    void setItemCheckToggle(int index) {
        if (index != AdapterView.INVALID_POSITION) {
            // For example, an item that is already checked becomes unchecked, and an
            // INVALID_POSITION just refreshes the adapter.
            mListView.setItemChecked(index, !mListView.isItemChecked(index));
        } else {
            updateListView();
        }
    }

    void invalidateActionMode() {
        // Does nothing until an adapter, selection mode and a live action mode all exist. The
        // count comes from the GridView's checked items.
        if (mListView != null && mListView.getAdapter() != null && mIsSelectionMode && mActionMode != null) {
            int checkedItemCount = mListView.getCheckedItemCount();

            updateSelectedCount(checkedItemCount);
            prepareActionMode(checkedItemCount);
        }
    }

    /**
     * Used after a load with a recounted value. It does not require mActionMode and does check
     * that mListView exists.
     */
    private void invalidateActionMode(int checkedItemCount) {
        if (mListView.getAdapter() != null && mIsSelectionMode) {
            updateSelectedCount(checkedItemCount);
            prepareActionMode(checkedItemCount);
        }
    }

    /**
     * The search view owns the menu while it is open. With no list view the count stays -1 and no
     * menu is inflated.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isEnabledSearchView()) {
            return;
        }

        super.onCreateOptionsMenu(menu, inflater);

        int listCount = -1;
        if (mListView != null) {
            listCount = mListView.getCount();
        }

        if (listCount > 0) {
            inflater.inflate(getMenuRes(), menu);
        } else if (listCount == 0) {
            inflater.inflate(R.menu.list_empty_menu, menu);
        }

        mMainMenu = menu;

        ListMenuHelper.getInstance().setAboutVideoMenu(menu);
    }

    /**
     * Shows the full group when there are rows and the empty-list group when there are none. The
     * cloud menu entry is prepared only when rows exist.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (isEnabledSearchView()) {
            return;
        }

        int listCount = -1;
        if (mListView != null) {
            listCount = mListView.getCount();
        }

        if (listCount > 0) {
            menu.setGroupVisible(getMenuGroup(), true);
        } else if (listCount == 0) {
            menu.setGroupVisible(R.id.list_empty_menu, true);
        }

        if (listCount > 0) {
            VZCloudUtils.prepareOptionsMenu(getActivity(), menu, R.id.menu_vzcloud);
        }

        ListMenuHelper.getInstance().updateAboutVideoMenu(menu, mListType);
        ListMenuHelper.getInstance().updateContactUsMenu(menu, mListType);
        ListMenuHelper.getInstance().updateHideFolderMenu(menu, false);
    }

    /**
     * Share and edit set their selection type and start selection with nothing checked. Search
     * hides the main group, and sort opens the popup and arms the sort animator. Every case still
     * reaches the super call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String screenId = VideoListInfo.getInstance().getCurrentScreen();

        final int menuItemId = item.getItemId();
        switch (menuItemId) {
            case R.id.menu_aboutpage:
                SALogUtil.insertSALog(screenId, "0006");
                Intent intent = new Intent();
                intent.setClass(getActivity(), AboutVideoListActivity.class);
                startActivity(intent);
                break;

            case R.id.menu_contact_us:
                SALogUtil.insertSALog(screenId, "0007");
                Utils.callSamsungMembers(getContext());
                break;

            case R.id.action_share:
                SALogUtil.insertSALog("LIBRARY_CURRENT", "0004");
                mSelectionType = 3;
                startActionMode(AdapterView.INVALID_POSITION);
                break;

            case R.id.action_search:
                SALogUtil.insertSALog(screenId, "0002");
                ((BaseList) getActivity()).searchViewChange();
                if (mMainMenu != null) {
                    mMainMenu.setGroupVisible(getMenuGroup(), false);
                }
                break;

            case R.id.menu_vzcloud:
                VZCloudUtils.launchVZCloud(getActivity(), "com.vcast.mediamanager.ACTION_VIDEOS");
                break;

            case R.id.action_edit:
                mSelectionType = 2;
                startActionMode(AdapterView.INVALID_POSITION);
                SALogUtil.insertSALog(screenId, "0003");
                break;

            case R.id.action_sortby:
                SALogUtil.insertSALog(screenId, "0005");
                new SortbyPopup().setContext(getActivity()).create().show();
                setSortAnimator();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context-menu selections reach every fragment in the activity, so only the fragment
        // visible to the user handles them.
        if (getUserVisibleHint() == false) {
            return false;
        }

        final int itemId = item.getItemId();
        switch (itemId) {
            case R.id.action_delete:
                mSelectionType = 2;
                mIsFinishActionMode = true;
                setOnActionItemClicked(R.id.action_delete_done, false);
                break;

            case R.id.action_play:
                clickItem(mListTouchPos, mListView);
                break;

            case R.id.action_video_editor:
                mSelectionType = 2;
                setOnActionItemClicked(R.id.action_video_editor, false);
                break;

            case R.id.action_share:
                mSelectionType = 3;
                setOnActionItemClicked(R.id.action_share_done, false);
                break;

            case R.id.action_rename:
                mSelectionType = 0;
                setOnActionItemClicked(R.id.action_rename, true);
                break;
            case R.id.action_sortby_context:
                SALogUtil.insertSALog("LIBRARY_CURRENT", "1008");
                new SortbyPopup().setContext(getActivity()).create().show();
                setSortAnimator();
                break;
            default:
                break;
        }

        // This runs after the switch for any item, so a menu item in the private- or secure-mode
        // groups is always forwarded as a selection action.
        final int groupId = item.getGroupId();
        if (groupId == R.id.list_menu_group_private_mode || groupId == R.id.list_menu_group_secure_mode) {
            mSelectionType = 2;
            setOnActionItemClicked(itemId, false);
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Checks the long-pressed item, then runs the chosen command as if it were tapped in the
     * action bar. Only rename asks for the action mode to close afterwards.
     */
    private void setOnActionItemClicked(int actionId, boolean actionModeFinish) {
        startActionMode(mListTouchPos);

        if (mSelectionMenu != null) {
            onActionItemClicked(mActionMode, mSelectionMenu.findItem(actionId));
        }

        // With the share feature flag set, share_done keeps the action mode open even when a close
        // is requested.
        if (actionModeFinish && mActionMode != null && (!Feature.SUPPORT_CROWN_SHARE_CONCEPT || actionId != R.id.action_share_done)) {
            mActionMode.finish();
        }
    }

    /**
     * The select-all bar is inflated once and reused. The mode and menu are stored for later
     * updates, and the delete animator is prepared for this selection session.
     */
    @Override
    @SuppressLint("InflateParams")
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        LogS.d(TAG, "onCreateActionMode");
        if (mSelectLayout == null) {
            mSelectLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.videolist_actionbar_select_layout, null);
        }
        mSelectLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mode.setCustomView(mSelectLayout);
        setSelectAllLayout(mSelectLayout);
        setListEditModeChbLeftAnimator();
        setEditMode(true);

        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(getSelectionMenuRes(), menu);
        mActionMode = mode;
        mSelectionMenu = menu;

        PackageChecker.checkAvailable(getActivity().getApplicationContext());

        setDeleteAnimator();

        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item != null) {
            int menuItemId = item.getItemId();

            if (mListView != null) {
                // The checked ids are handed to MultiSelector before the command runs, so the
                // command acts on the current selection.
                long[] ids = mListView.getCheckedItemIds();
                MultiSelector.getInstance().createCheckedItemList(ids);
            }

            ListMenuExecutor.getInstance()
                    .setDBMgr(mDB)
                    .setCmdId(item.getItemId())
                    .execute(getActivity());

            // Commands that keep the action mode open hand it to the delete animator instead,
            // which may finish it after the animation.
            if (isFinishActionMode(menuItemId)) {
                mActionMode.finish();
            } else {
                if (mAddDeleteGridAnimator != null) {
                    mAddDeleteGridAnimator.setDeleteListener(mode, mIsFinishActionMode);
                    mIsFinishActionMode = false;
                }
            }
            return true;
        }
        return false;
    }

    public void finishActionMode() {
        if (mActionMode != null && isAdded()) {
            mActionMode.finish();
        }
    }

    /**
     * Without the share feature flag, only delete_done keeps the action mode open. With the flag,
     * share and share_done keep it open too.
     */
    private boolean isFinishActionMode(int itemId) {
        boolean isFinish = true;
        if (Feature.SUPPORT_CROWN_SHARE_CONCEPT) {
            if (itemId == R.id.action_delete_done || itemId == R.id.action_share || itemId == R.id.action_share_done) {
                isFinish = false;
            }
        } else {
            if (itemId == R.id.action_delete_done) {
                isFinish = false;
            }
        }
        return isFinish;
    }

    /**
     * Clears all selection state, re-enables the list and restores pinch zoom for view type 1
     * outside list type 1. The adapter is refreshed here only when no checkbox-hide animation was
     * started, because the animation refreshes on completion.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        LogS.d(TAG, "onDestroyActionMode");

        mIsSelectionMode = false;
        mCheckedItemPositions = null;
        mSelectionType = 0;

        if (mListView != null) {
            mListView.setEnabled(true);
            mListView.clearChoices();
            mListView.requestLayout();

            if (mViewType == 1) {
                if (mListType != 1) {
                    setPinchZoomOperation(true);
                }
            }
            setViewPagerSwipeable(true);
        }

        boolean ret = setEditMode(false);
        if (mAdapter != null) {
            mAdapter.setSelectionMode(mIsSelectionMode);
            if (ret == true) {
                updateListView();
            }
        }

        // The delete animator and select bar are per session; onCreateActionMode builds new ones
        // next time.
        mAddDeleteGridAnimator = null;
        mSelectLayout = null;

        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    /**
     * When a sort was triggered, it starts the sort animation and stores the loader and cursor.
     * The runnable replays onLoadFinished with them and re-enables the list once the animation
     * ends.
     */
    private boolean pendingChangeCursor(Loader<Cursor> loader, Cursor cursor) {
        boolean pending = false;

        if (mGridSortAnimator != null && mGridSortAnimator.isSortTriggered()) {
            mGridSortAnimator.sort();
            mLoader = loader;
            mCursor = cursor;
            mSwapCursor = new Runnable() {
                public void run() {
                    BaseFragment.this.onLoadFinished(mLoader, mCursor);
                    if (mListView != null) {
                        mListView.setEnabled(true);
                    }
                }
            };

            pending = true;
        }

        return pending;
    }

    private void pendingDeleteCompleted() {
        if (mAddDeleteGridAnimator != null && mAddDeleteGridAnimator.isDeletePending()) {
            if (mAddDeleteGridAnimator.isDeletePending()) {
                mAddDeleteGridAnimator.deleteCompleted();
            }
        }
    }

    /**
     * Counts checked ids that still match a row in the new data. For checked ids {5, 9} and new
     * rows with ids 9 and 3, the result is 1. The cost grows with checked items times rows.
     */
    private int updateSelectedCountAfterOnLoadFinished() {
        LogS.d(TAG, "updateSelectedCountAfterOnLoadFinished()");
        if (mListView == null) {
            return 0;
        }

        long[] checkedItemIds = mListView.getCheckedItemIds();
        int totalCount = mListView.getCount();
        int checkedItemCount = 0;

        for (long checkedItemId : checkedItemIds) {
            for (int i = 0; i < totalCount; ++i) {
                if (mListView.getItemIdAtPosition(i) == checkedItemId) {
                    ++checkedItemCount;
                }
            }
        }

        return checkedItemCount;
    }

    /**
     * With zero checked items the header shows the select prompt; tablets use a formatted
     * "selected" string for non-zero counts. The select-all box and its spoken description follow
     * whether every row is checked.
     */
    void updateSelectedCount(int checkedItemCount) {
        String selectedCountText;
        if (checkedItemCount == 0) {
            selectedCountText = getString(getSelectStringID());
        } else {
            selectedCountText = String.format("%d", checkedItemCount);
        }

        if (mSelectedItemCountText != null) {
            if (Feature.IS_TABLET && checkedItemCount != 0) {
                mSelectedItemCountText.setText(getActivity().getString(R.string.IDS_VIDEO_HEADER_PD_SELECTED, checkedItemCount));
            } else {
                mSelectedItemCountText.setText(selectedCountText);
            }
        }

        String contentDescription;
        if (mListView.getAdapter().getCount() == checkedItemCount) {
            contentDescription = getString(R.string.IDS_COM_BODY_PD_SELECTED, checkedItemCount) + " " + getString(R.string.IDS_BR_BODY_DOUBLE_TAP_TO_DESELECT_T_TTS);
            mSelectAllCheckBox.setChecked(true);
        } else {
            if (checkedItemCount == 0) {
                contentDescription = getString(R.string.IDS_COM_POP_NOTHING_SELECTED);
            } else {
                contentDescription = getString(R.string.IDS_COM_BODY_PD_SELECTED, checkedItemCount);
            }

            contentDescription += " ";
            contentDescription += getString(R.string.IDS_TPLATFORM_BODY_DOUBLE_TAP_TO_SELECT_ALL_T_TTS);
            mSelectAllCheckBox.setChecked(false);
        }
        mSelectAllCheckBox.setContentDescription(contentDescription);
    }

    int getSelectStringID() {
        return R.string.IDS_VPL_HEADER_SELECT_VIDEOS;
    }

    /**
     * The whole select-all row is the touch target: it toggles the box, applies it to every row,
     * refreshes the count and announces the change to accessibility services when checking.
     */
    private void setSelectAllLayout(View view) {
        RelativeLayout selectAllLayout = view.findViewById(R.id.selection_mode_checkbox_layout);

        mSelectAllCheckBox = view.findViewById(R.id.select_all_checkbox);
        ColorStateList list = getContext().getColorStateList(R.color.action_bar_selection_mode_checkbox_color);
        mSelectAllCheckBox.setButtonTintList(list);
        mSelectedItemCountText = view.findViewById(R.id.selected_count_text);

        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectAllCheckBox.toggle();
                boolean isChecked = mSelectAllCheckBox.isChecked();
                setSelectAll(isChecked);
                invalidateActionMode();

                if (isChecked) {
                    if (getContext() != null) {
                        AccessibilityManager accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
                        if (accessibilityManager != null && accessibilityManager.isEnabled()) {
                            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                            event.getText().clear();
                            String checkedText = getContext().getResources().getString(R.string.IDS_ACCS_OPT_SELECTED_TTS);
                            event.getText().add(checkedText);
                            accessibilityManager.sendAccessibilityEvent(event);
                        }
                    }
                }
                SALogUtil.insertSALog("LIBRARY_CURRENT", "1031");
            }
        });
    }

    /**
     * Sets every position to the same state one by one, so each row fires its own check change.
     */
    void setSelectAll(boolean checked) {
        if (mListView != null) {
            int total = mListView.getCount();
            for (int i = 0; i < total; ++i) {
                mListView.setItemChecked(i, checked);
            }
        }
    }

    /**
     * With nothing checked every selection menu item is hidden; otherwise the shared helper
     * updates them and subclasses adjust further.
     */
    void prepareActionMode(int checkedItemCount) {
        LogS.d(TAG, "prepareActionMode() ");

        ListMenuHelper menuHelper = ListMenuHelper.getInstance();
        if (checkedItemCount == 0) {
            menuHelper.invisibleMenus(mSelectionMenu);
        } else {
            menuHelper.updateMenus(mSelectionMenu);
            updateActionModeMenus();
        }
    }

    void updateActionModeMenus() {
    }

    /**
     * Opens the folder list for the tapped row, passing its bucket id and display name read from
     * the cursor.
     */
    void launchFolderItemList(int position, int listType) {
        SALogUtil.insertSALog("103", "1061");

        Cursor cursor = (Cursor) mAdapter.getItem(position);
        int bucketId = cursor.getInt(cursor.getColumnIndex("bucket_id"));
        Intent intent = new Intent(getActivity(), FolderItemList.class);
        intent.putExtra("list_type", listType);
        intent.putExtra("bucket_id", bucketId);
        intent.putExtra("bucket_name", cursor.getString(cursor.getColumnIndex("bucket_display_name")));
        getActivity().startActivity(intent);
    }

    /**
     * The key is stored and given to the adapter, then the loader restarts so a new query runs.
     */
    public void search(String keyWord) {
        mSearchKey = keyWord;
        if (mAdapter != null) {
            mAdapter.setSearchKey(keyWord);
        }
        restartLoader();
    }

    /**
     * The search state lives on the BaseList activity, so this returns false when the fragment is
     * detached or hosted elsewhere.
     */
    private boolean isEnabledSearchView() {
        return getActivity() instanceof BaseList && ((BaseList) getActivity()).mEnabledSearchView;
    }

    private void setEnabledSearchView(boolean set) {
        if (getActivity() instanceof BaseList) {
            ((BaseList) getActivity()).mEnabledSearchView = set;
        }
    }

    /**
     * A CursorLoader that returns null instead of failing without permission, and that can ignore
     * content changes while animations run.
     */
    private static class CustomCursorLoader extends CursorLoader {
        final private static String TAG = CustomCursorLoader.class.getSimpleName();
        boolean skipNotifyChanged = false;

        public CustomCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            super(context, uri, projection, selection, selectionArgs, sortOrder);
        }

        @Override
        public Cursor loadInBackground() {
            // Without list permission no query runs, and onLoadFinished treats the null as an
            // empty list.
            if (!PermissionUtil.hasListSelfPermission(getContext())) {
                return null;
            }

            Cursor cursor = null;

            try {
                cursor = super.loadInBackground();
            } catch (SecurityException e) {
                LogS.e(TAG, e.toString());
            }

            return cursor;
        }

        void setSkipNotify(boolean skip) {
            LogS.d(TAG, "setSkipNotify() : " + skip);
            skipNotifyChanged = skip;
        }

        @Override
        public void onContentChanged() {
            LogS.d(TAG, "onContentChanged()");

            // Changes arriving while skipping are dropped, not queued, so they show up only at the
            // next reload.
            if (!skipNotifyChanged) {
                super.onContentChanged();
            }
        }
    }

    /**
     * On devices with minimized input the keyboard is shrunk; otherwise it is hidden and focus is
     * taken from the action bar's custom view.
     */
    private void hideSIPOnScroll() {
        if (Feature.MINIMIZED_SIP) {
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.semMinimizeSoftInput(getView().getWindowToken(), 22);
        } else {
            hideSIP();
            getActivity().getActionBar().getCustomView().clearFocus();
        }
    }

    void hideSIP() {
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getView() != null) {
            im.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /**
     * Built once per selection session. At delete start it pauses notifications and folder
     * post-binding and prepares the teardown runnable; on delete it resumes notifications, locks
     * the list and reloads; on finish it runs the teardown and resumes post-binding.
     */
    private void setDeleteAnimator() {
        if (mAddDeleteGridAnimator == null) {
            mAddDeleteGridAnimator = new AddDeleteGridAnimator(getActivity(), mListView, mDB).
                    setDeleteListener(new AddDeleteGridAnimator.DeleteListener() {
                        @Override
                        public void onStart() {
                            setSkipNotify(true);
                            if ((BaseFragment.this.mAdapter instanceof FolderGridViewAdapter) == true) {
                                ((FolderGridViewAdapter) (BaseFragment.this.mAdapter)).setSkipPostBinding(true);
                            }

                            mActionModeChecker = new Runnable() {
                                public void run() {
                                    if (mActionMode != null) {
                                        mActionMode.finish();
                                    }
                                    if (mListView != null) {
                                        mListView.setEnabled(true);
                                    }
                                }
                            };
                        }

                        @Override
                        public void onFinish() {
                            if (mActionModeChecker != null) {
                                mActionModeChecker.run();
                                mActionModeChecker = null;
                            }
                            if ((mAdapter instanceof FolderGridViewAdapter) == true) {
                                ((FolderGridViewAdapter) mAdapter).setSkipPostBinding(false);
                            }
                        }

                        @Override
                        public void onDelete() {
                            setSkipNotify(false);

                            if (mListView != null) {
                                mListView.setEnabled(false);
                            }

                            restartLoader();
                        }
                    });
        }
    }

    /**
     * The first sort builds the animator. Its onSort locks the list, flags a sort in progress and
     * reloads; the resulting cursor is held by pendingChangeCursor until onFinished replays it.
     */
    private void setSortAnimator() {
        if (mGridSortAnimator == null) {
            mGridSortAnimator = new GridSortAnimator(mListView).
                    setSortListener(new GridSortAnimator.SortListener() {
                        @Override
                        public void onSort() {
                            if (mListView != null) {
                                mListView.setEnabled(false);
                            }
                            Utils.setGridSortStarted(true);
                            restartLoader();
                        }

                        @Override
                        public void onFinished() {
                            if (mSwapCursor != null) {
                                mSwapCursor.run();
                                mSwapCursor = null;
                            }
                            Utils.setGridSortStarted(false);
                        }
                    });
        }
        // Re-armed on every sort request, including reuse of an existing animator.
        mGridSortAnimator.setSortbyListener();
    }

    /**
     * Holds the deferred onLoadFinished replay from pendingChangeCursor and is cleared after it
     * runs once.
     */
    private Runnable mSwapCursor;

    /**
     * Created for each action mode. On completion it clears the animation flag, unchecks visible
     * checkboxes, discards itself, ends recent-video selection mode and refreshes the adapter.
     */
    private void setListEditModeChbLeftAnimator() {
        mListEditModeChbLeftAnimator = new ListEditModeChbLeftAnimator(mListView, mSelectLayout, getActivity().getResources(), mViewType)
                .setAnimationListener(
                        new ListEditModeChbLeftAnimator.AnimationListener() {
                            public void onAnimationStart() {
                                mIsRunningChbAnimator = true;
                            }

                            public void onAnimationComplete() {
                                mIsRunningChbAnimator = false;
                                if (mListView != null) {
                                    int count = mListView.getChildCount();
                                    for (int i = 0; i < count; i++) {
                                        View v = mListView.getChildAt(i);
                                        View chb = v.findViewById(R.id.checkbox);
                                        if (chb != null) {
                                            ((CheckBox) chb).setChecked(false);
                                        }
                                    }
                                }

                                if (mListEditModeChbLeftAnimator != null) {
                                    mListEditModeChbLeftAnimator.setAnimationListener(null);
                                    mListEditModeChbLeftAnimator = null;
                                }

                                setSelectionModeForRecentlyVideo(false);
                                updateListView();
                            }
                        }
                );
    }

    private boolean setEditMode(boolean editMode) {
        boolean ret = true;

        // Returns true when there is no animator or no state change, which tells
        // onDestroyActionMode to refresh the adapter itself.
        if (mListEditModeChbLeftAnimator != null) {
            boolean mEditMode = mListEditModeChbLeftAnimator.isInEditorMode();
            if (editMode == true && mEditMode == false) {
                mListEditModeChbLeftAnimator.showCheckBox();
            }

            // Returns false only when the checkboxes are being hidden on leaving edit mode
            if (editMode == false && mEditMode == true) {
                ret = false;
                mListEditModeChbLeftAnimator.hideCheckBox();
            }
        }
        return ret;
    }
}
