/*
 * Abstract base for the video list screens. It loads a cursor through a CursorLoader whose id is
 * the list type, binds that cursor to an adapter on a ViewInterface list, and plays a video when
 * an item is clicked. It also runs a selection action mode with a select-all header, a context
 * menu and an options menu. The lifecycle sets things up in order: onCreateView builds the list
 * view and its listeners, onActivityCreated creates the DBMgr, the adapter and the loader,
 * onResume attaches the click listeners, and onLoadFinished swaps in each new cursor. The sort and
 * delete flows share state through mSwapCursor, mActionModeChecker and the loader's skip-notify
 * flag. They disable the list, reload it, and then finish their work when the next load arrives.
 * Subclasses supply the layouts, menus, loader type and log tag.
 */
package com.samsung.android.videolist.list.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.videolist.InterfaceLib.list.view.ViewInterface;
import com.samsung.android.videolist.R;
import app.command.ListMenuExecutor;
import app.editor.PackageChecker;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.database.DBMgr;
import app.prefs.PrefStore;
import com.samsung.android.videolist.common.factory.MultiWindowFactory;
import com.samsung.android.videolist.common.factory.SamsungDexUtilFactory;
import com.samsung.android.videolist.common.imageloader.ImageCacheManager;
import app.brariria.ListMenuHelper;
import util.LoggingUtil;
import util.MessageCallback;
import util.PermissionUtil;
import util.WeakHandler;
import com.samsung.android.videolist.list.activity.AboutVideoListActivity;
import com.samsung.android.videolist.list.activity.VideoListBaseActivity;
import com.samsung.android.videolist.list.activity.FolderItemList;
import com.samsung.android.videolist.list.adapter.BaseViewAdapter;
import com.samsung.android.videolist.list.adapter.FolderGridViewAdapter;
import com.samsung.android.videolist.list.adapter.GridViewAdapter;
import com.samsung.android.videolist.list.adapter.GridViewExAdapter;
import app.filedialog.DeleteOperation;
import com.samsung.android.videolist.list.animator.GridSortAnimator;
import com.samsung.android.videolist.list.animator.ListEditModeChbLeftAnimator;
import com.samsung.android.videolist.list.factory.ViewFactory;
import app.popup.SortbyPopup;
import app.brariria.MultiSelector;
import app.media.MediaDbManager;
import com.samsung.android.videolist.list.util.PlayIntent;
import com.samsung.android.videolist.common.log.LogS;
import app.brariria.AppUtils;
import com.samsung.android.videolist.list.util.VZCloudUtils;
import com.samsung.android.videolist.list.activity.tab.SlidingTabLayout;

import java.util.ArrayList;

/**
 * The fragment is its own loader callbacks, its own action mode callback and the message target of
 * mHandler. Subclasses must implement the abstract menu, loader-type and tag getters.
 */
public abstract class BaseFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        ActionMode.Callback, MessageCallback {
    /**
     * Replaced by getClassTag() in onCreate, so any log written before that uses the base class
     * name.
     */
    protected String TAG = BaseFragment.class.getSimpleName();

    /**
     * Read by setNumColumns, onDestroyActionMode and the checkbox animator. It is 0 unless
     * something else sets it.
     */
    protected int mViewType = 0;
    protected ViewInterface mListView;
    protected int mListType = 0;
    /**
     * Passed to PlayIntent.bucket in playIntent. This class never assigns it, so it stays 0 here.
     */
    protected int mBucketId = 0;
    protected boolean mInFolder = false;
    protected String mBucketName = "";

    /**
     * mMainMenu is captured in onCreateOptionsMenu and mSelectionMenu in onCreateActionMode. The
     * context-menu handlers call findItem on mSelectionMenu right after startActionMode, relying
     * on that call having filled it through onCreateActionMode.
     */
    protected Menu mMainMenu;
    protected Menu mSelectionMenu;

    protected LinearLayout mSelectLayout;
    protected CheckBox mSelectAllCheckBox;
    protected TextView mSelectedItemCountText;

    /**
     * Created lazily by initDB and kept across view recreations. Its DB type is reapplied every
     * time initDB runs.
     */
    protected DBMgr mDB = null;

    public BaseViewAdapter mAdapter;
    /**
     * Caches the inflated empty view. onDestroyView clears it so that each new view hierarchy
     * inflates its own.
     */
    protected View mEmptyViewStub;
    /**
     * Compared against the new orientation in onConfigurationChanged, so the column work only runs
     * on a real rotation.
     */
    protected int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Watches scroll state to refresh the adapter once scrolling stops and to hide the soft
     * keyboard while a search list is scrolling.
     */
    ViewInterface.OnScrollListener mOnScrollListener = new ViewInterface.OnScrollListener() {
        // The previous scroll state, used to spot the change from moving to idle.
        int mScrollState = 0;

        @Override
        public void onScroll() {
        }

        @Override
        public void onScrollStateChanged(int scrollState) {
            LogS.d(TAG, TAG + " onScrollStateChanged. scrollState: " + scrollState);

            // Subclasses can return true here to bypass all handling below, including the keyboard
            // hiding.
            if(skipOnScrollStateChanged()){
                return;
            }

            // 0 is the idle scroll state
            if (isResumed() && mScrollState != 0 && scrollState == 0) {
                // Removing any queued refresh first merges repeated idle transitions into one
                // notifyDataSetChanged, which fires 50 ms after the last one.
                mHandler.removeMessages(MSG_NOTIFY_DATA_SET_CHANGED);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_NOTIFY_DATA_SET_CHANGED), 50);
            }

            handleScrollStateChanged(scrollState);
            // Stored after the hook runs, so handleScrollStateChanged can still compare against
            // the old value in mScrollState.
            mScrollState = scrollState;

            // The keyboard is hidden only when search is active, the input method is accepting
            // text and the new state is not idle. It stays up once the list has settled.
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if ((((VideoListBaseActivity)getActivity()).searchActive) && imm.isAcceptingText() && (mScrollState != 0)) {
                hideSIPOnScroll();
            }
        }
    };

    /**
     * Subclass hook, called with each new scroll state. It does nothing by default.
     */
    protected void handleScrollStateChanged(int scrollState) {}
    /**
     * Subclass hook. Returning true makes the scroll listener ignore the state change entirely.
     */
    protected boolean skipOnScrollStateChanged() {return false;}

    /**
     * Perform initialization of all fragments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Swaps in the subclass tag, so later logs name the concrete fragment.
        TAG = getClassTag();
        LogS.d(TAG, TAG + " onCreate");

        // Records the starting orientation, so the first configuration change has a baseline to
        // compare against.
        mOrientation = getResources().getConfiguration().orientation;
    }

    /**
     * Create and return the view hierarchy you want to be associated with
     * the fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogS.d(TAG, TAG + " onCreateView : " + mActionMode);

        // Runs first because mListType, which becomes the loader id, and any subclass arguments
        // must be known before the view and the loader are set up.
        initArgs();

        // A fresh ViewInterface is needed before inflation, because getLayout() asks mListView for
        // the layout id.
        mListView = ViewFactory.getView();
        View root = inflater.inflate(getLayout(), null);
        initListView(root);
        mListView.setOnScrollListener(mOnScrollListener);
        // Drag multi-selection is switched on only when the feature reports stylus selection
        // support.
        setMultiSelectionEnable(Feature.SUPPORT_SPEN_SELECTION());

        // An action mode left over from an earlier view is finished. Finishing it runs
        // onDestroyActionMode, which resets the selection fields before the new view is used.
        if (mActionMode != null) {
            mActionMode.finish();
        }

        // The sort animator was built on the old list view. It is released here, and
        // setSortAnimator builds a new one on the next sort request.
        if (mGridSortAnimator != null){
            mGridSortAnimator.release();
            mGridSortAnimator = null;
        }

        registerForContextMenu(mListView.getListView());
        // In desktop mode, a secondary-button press is mapped to a grid position and stored in
        // mListTouchPos for onCreateContextMenu. On empty space the position is negative and the
        // context menu opens at the pointer. Returning false lets normal touch handling continue.
        // The cast assumes the list view is a GridView.
        mListView.getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (SamsungDexUtilFactory.getInstance().isSamsungDesktopMode()) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (event.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                            mListTouchPos = ((GridView)v).pointToPosition((int)event.getX(), (int)event.getY());
                            if (mListTouchPos < 0) {
                                mListView.getListView().showContextMenu(event.getX(), event.getY());
                            }
                        }
                    }
                }

                return false;
            }
        });

        return root;
    }

    /**
     * Called when the fragment's activity has been created and this
     * fragment's view hierarchy instantiated.
     * It can also be used to retrieve views.
     */
    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogS.d(TAG, TAG + " onActivityCreated");

        // Order matters here. The DB must exist before the adapter, which is given mDB, and the
        // adapter must exist before the loader, whose results go to mAdapter.
        initDB();
        setupAdapter();
        initLoader();

        // The image cache size is the maximum heap in bytes cast to int. For example, a 256 MB
        // heap gives 268435456.
        ImageCacheManager.getInstance()
                         .setContext(getActivity())
                         .setSize((int)Runtime.getRuntime().maxMemory());
    }

    /**
     * Called when the Fragment is visible to the user.
     * It is generally tied to Activity.onResume() of the containing Activity's lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogS.d(TAG, TAG + " onResume");

        // Coming back from the player, the player-called flag is reset and loader content
        // notifications are turned back on. The one-second timer in
        // setSkipNotifyDuringAnimationToPlayer may already have done this.
        if (Feature.VI_EFFECT_LIST_TO_PLAYER) {
            mPlayerCalled = false;
            setSkipNotify(false);
        }

        // Listeners are attached here and detached in onPause, so item clicks are ignored while
        // the fragment is not resumed.
        setOnItemClickListener();
        setOnItemLongClickListener();
        // Reapplies the column count in case the orientation changed while the fragment was away.
        setNumColumns();
    }

    /**
     * Only acts after clickItem has launched the player. Loader content changes are then ignored
     * for one second, so the list does not reload during the transition. The Handler posts back to
     * the looper of the thread that calls this method.
     */
    void setSkipNotifyDuringAnimationToPlayer(){
        if (mPlayerCalled){
            setSkipNotify(true);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSkipNotify(false);
                }
            }, 1000);
        }
    }

    /**
     * Called when the Fragment is no longer resumed.
     * It is generally tied to Activity.onPause() of the containing Activity's lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogS.d(TAG, TAG + " onPause");

        if (mHandler != null) {
            // Drops every queued refresh and restart message, so none of them run while the
            // fragment is paused.
            mHandler.removeCallbacksAndMessages(null);
        }

        mListView.setOnItemLongClickListener(null);
        mListView.setOnItemClickListener(null);

        if (Feature.VI_EFFECT_LIST_TO_PLAYER) {
            // Starts the one-second notification pause when the pause was caused by launching the
            // player.
            setSkipNotifyDuringAnimationToPlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogS.d(TAG, TAG + " onStop");
    }

    /**
     * Called when the view previously created by @onCreateView() has
     * been detached from the fragment.  The next time the fragment needs
     * to be displayed, a new view will be created.
     */
    @Override
    public void onDestroyView() {
        // Cleared so the next onCreateView inflates a new empty view instead of reusing a view
        // from the destroyed hierarchy.
        mEmptyViewStub = null;
        LogS.d(TAG, TAG + " onDestroyView");
        super.onDestroyView();
    }

    /**
     * Called when the fragment is no longer in use.  This is
     * called after destroyView()
     */
    @Override
    public void onDestroy() {
        LogS.d(TAG, TAG + " onDestroy");

        if (mListView != null) {
            // Detaches the list view from the ViewInterface before the loader is torn down.
            mListView.setListView(null);
        }
        // Destroys the loader with id mListType, which is the same id that initLoader used.
        destroyLoader();
        super.onDestroy();
    }

    /**
     * Sent when configuration changes have happened.
     * This is called on the main thread of the application: you can generally not do anything
     * in this method that takes more than a few milliseconds to complete.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogS.d(TAG, TAG + " onConfigurationChanged()");

        int rotate = newConfig.orientation;
        // Column properties and the change in column count, then spacing and margins, are
        // recomputed through the adapter params, and only when the orientation value actually
        // changed.
        if (mOrientation != rotate) {
            LogS.d(TAG, TAG + " newConfig.orientation : " + rotate);
            mOrientation =rotate;
            mAdapter.getParams()
                    .setColumnProperties()
                    .changeNumOfColumns();
            mAdapter.getParams()
                    .setSpaceAndMargin();
        }

        // The flag that blocks startActionMode is cleared on every configuration change, except
        // while selection mode is on a non-tablet device.
        if (mIsSelectionmode && !Feature.IS_TABLET) {
        } else {
            mIsRunningChbAnimator = false;
        }
    }

    /**
     * Called when a context menu for the view is about to be shown.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        LogS.d(TAG, TAG + " onCreateContextMenu");

        // A position of -1 gives a null cursor. mListTouchPos only changes through the
        // desktop-mode touch listener, so otherwise it keeps its last value, starting at 0.
        Cursor cursor = (mListTouchPos == -1) ? null : (Cursor) mAdapter.getItem(mListTouchPos);
        ListMenuHelper.getInstance().setContext(getActivity());
        // Lets the menu helper show or hide the secure-mode entries for the touched item, or for
        // no item when the cursor is null.
        ListMenuHelper.getInstance().updateSecureMenu(menu, cursor);

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * This hook is called whenever an item in a context menu is selected.
     * @param item The context menu item that was selected.
     * @return boolean Return false to allow normal context menu processing to
     *         proceed, true to consume it here.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context item selections are dispatched to every fragment. A fragment that is not visible
        // returns false so the selection is left for the visible one.
        if (!getUserVisibleHint()) {
            return false;
        }

        int cmdId = item.getItemId();
        switch (cmdId) {
        case R.id.action_play:
        {
            // Plays the item under the last recorded touch position, with the list view standing
            // in as the clicked view.
            clickItem(mListTouchPos, mListView.getListView());
            break;
        }
        case R.id.action_delete:
        {
            // Delete, share and editor all enter selection mode with the touched item checked,
            // then fire the matching selection-menu item as if it had been tapped. For example, a
            // touched position of 4 becomes a one-item delete.
            mSelectionType = 2;
            startActionMode(mListTouchPos);
            onActionItemClicked(mActionMode, mSelectionMenu.findItem(R.id.action_delete_done));
            break;
        }
        case R.id.action_share:
        {
            mSelectionType = 3;
            startActionMode(mListTouchPos);
            onActionItemClicked(mActionMode, mSelectionMenu.findItem(R.id.action_share_done));
            break;
        }
        case R.id.action_sortby_time:
        {
            // The animator is created first so that startSortby has something to trigger. Argument
            // 0 sorts by time and 1 by title.
            setSortAnimator();
            startSortby(0); // time
            break;
        }
        case R.id.action_sortby_title:
        {
            setSortAnimator();
            startSortby(1); // title
            break;
        }
        case R.id.action_video_editor:
        {
            mSelectionType = 2;
            startActionMode(mListTouchPos);
            onActionItemClicked(mActionMode, mSelectionMenu.findItem(R.id.action_video_editor));
            break;
        }
        default:
        {
            break;
        }
        }

        int groupId = item.getGroupId();
        // Entries in the private, knox and secure menu groups take the same path as delete: select
        // the touched item, then run the same menu id from the selection menu.
        if (groupId == R.id.list_menu_group_private_mode
                || groupId == R.id.list_menu_group_knox_mode
                || groupId == R.id.list_menu_group_secure_mode) {
            mSelectionType = 2;
            startActionMode(mListTouchPos);
            onActionItemClicked(mActionMode, mSelectionMenu.findItem(cmdId));
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Initialize arguments which is sent to this Fragment.
     */
    protected void initArgs() {
        // list_type defaults to 0 when there are no arguments or the key is missing. initOtherArgs
        // is still called, and it may receive null.
        Bundle args = getArguments();

        if (args != null) {
            mListType = args.getInt("list_type", 0);
        }
        LogS.d(TAG, TAG + " initArgs() : mListType = " + mListType);
        LogS.d(TAG, TAG + " initArgs() : mViewType = " + mViewType);

        initOtherArgs(args);
    }

    /**
     * Subclass hook for extra arguments. The Bundle it receives can be null.
     */
    protected void initOtherArgs(Bundle args) {
    }

    /**
     * Return the UI layout resource id to be created by onCreateView().
     */
    protected int getLayout() {
        // Asks the ViewInterface for its layout, so mListView must be assigned before this is
        // called.
        return mListView.getLayout(1);
    }

    protected void initListView(View v) {
        // Binds the ViewInterface to the inflated root. The go-to-top control is enabled only when
        // the feature supports it.
        mListView.setListView(v);

        if (mListView.getListView() != null) {
            mListView.getListView().onWindowFocusChanged(true);
        }
        mListView.setFluidScrollEnabled(true);
        if (Feature.SUPPORT_GO_TO_TOP) {
            mListView.enableGoToTop(true);
        }
    }

    /**
     * Set the number of columns in the grid view.
     */
    protected boolean setNumColumns() {
        // Returns false when there is no list view yet. View type 0 with list type 0 or 4 leaves
        // the layout's own column count alone. View type 1 uses 1 column in portrait and 2 in
        // landscape. Other view types use 4 in landscape and 2 in portrait, or 3 in portrait on a
        // tablet. For example, a phone in portrait with view type 2 shows 2 columns.
        if (mListView.getListView() == null) {
            return false;
        } else if ((mViewType == 0) && (mListType == 0 || mListType == 4)) {
            return true;
        }

        int portColumn;
        int landColumn;

        if (mViewType == 1) {
            landColumn = 2;
            portColumn = 1;
        } else {
            landColumn = 4;
            portColumn = (Feature.IS_TABLET) ? 3 : 2;
        }

        mListView.setNumColumns((AppUtils.isLandscape(getActivity())) ? landColumn : portColumn);

        return true;
    }

    protected void setOnItemClickListener() {
        // Clicks route through mOnItemClickListener, which either updates the selection count or
        // plays the item.
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    protected void setOnItemLongClickListener() {
        mListView.setOnItemLongClickListener(mOnLongClickListener);
    }

    protected void setOptionMenu() {
        // Called after each load so the options menu is rebuilt for the current item count.
        setHasOptionsMenu(true);
    }

    protected void initDB() {
        // The DBMgr is reused if it already exists. Its type comes from the subclass loader type,
        // and that type decides the content URI, columns and sort order the loader queries.
        if (mDB == null) {
            mDB = new DBMgr(getActivity());
        }
        mDB.setDBType(getLoaderType());
    }

    /**
     * Set the gridview adapter.
     */
    protected void setupAdapter() {
        // getParams() on the new adapter returns the adapter used from here on. Column and list
        // properties are applied before the adapter is attached to the list.
        mAdapter = getNewAdapter()
                .setDBMgr(mDB)
                .getParams();

        mAdapter.setColumnProperties();
        mAdapter.setListViewProperty();
        mListView.setAdapter(mAdapter);
    }

    /**
     * Return new Adapter object
     */
    protected BaseViewAdapter getNewAdapter() {
        // The default adapter is a GridViewExAdapter linked to mListView through its view manager.
        // Subclasses can override this to supply other adapters.
        GridViewAdapter adapter = new GridViewExAdapter(getActivity());
        adapter.setViewMgr()
                .setView(mListView);

        return adapter;
    }

    protected void initLoader() {
        LogS.d(TAG, TAG + " initLoader() - loaderId : " + getLoaderId());

        // Uses mListType as the loader id. If a loader with that id already exists in this
        // LoaderManager, it is reused instead of created.
        getLoaderManager().initLoader(getLoaderId(), null, this);
    }

    /**
     * Message codes handled in handleMessage. Messages posted to mHandler arrive there.
     */
    private static final int MSG_NOTIFY_DATA_SET_CHANGED = 100;
    private static final int MSG_MULTI_WINDOW_ON_SEARCH = 200;
    private final WeakHandler mHandler = new WeakHandler(this);

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_NOTIFY_DATA_SET_CHANGED:
            // Drops any duplicate refreshes still queued before notifying, so one burst of
            // scroll-idle events causes a single rebind.
            mHandler.removeMessages(MSG_NOTIFY_DATA_SET_CHANGED);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            break;
        case MSG_MULTI_WINDOW_ON_SEARCH:
            mHandler.removeMessages(MSG_MULTI_WINDOW_ON_SEARCH);
            // Reloads the list with the current arguments, such as a changed search key.
            restartLoader();
            break;
        default:
            break;
        }
    }

    protected void playIntent(Uri uri) {
        // Builds text only for the log. It is empty when the list-to-player effect is off.
        String rectStr = Feature.VI_EFFECT_LIST_TO_PLAYER ? ((mRect == null) ? "null" : mRect.toString() ) : "";
        LogS.d(TAG, TAG + " playIntent : " + rectStr);

        // mRect is the thumbnail's on-screen rect, or null when the effect is not used. It goes to
        // PlayIntent together with the list type, the item URI and the bucket id.
        new PlayIntent(getActivity(), mRect)
                .listType(mListType)
                .uri(uri)
                .bucket(mBucketId)
                .startActivity();
    }

    /**
     * Called when a new Loader needs to be created.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int loaderID, Bundle arg1) {
        // The query uses the application context, the DB content URI, and this fragment's
        // projection, selection and sort order, with no selection arguments. The 250 ms throttle
        // limits how often bursts of content changes can trigger reloads.
        mCursorLoader = new CustomCusorLoader(
                getActivity().getApplicationContext(), mDB.getContentUri(), getProjection(), getSelection(), null,
                getSortOrder());
        mCursorLoader.setUpdateThrottle(250);

        return mCursorLoader;
    }

    // Loader result held back while the sort animation is running
    private Loader<Cursor> mLoader;
    /**
     * mCursor is handed back to onLoadFinished by mSwapCursor once the sort animation finishes.
     */
    private Cursor mCursor;
    private Runnable mSwapCursor;

    /**
     * When a sort has been triggered, this runs the animator's sort step and stores the loader and
     * cursor. It then builds mSwapCursor, which later calls onLoadFinished with them and
     * re-enables the list. It returns true so the current onLoadFinished returns without swapping
     * the cursor.
     */
    boolean pendingChangeCursor(Loader<Cursor> loader, Cursor c){
        boolean pending = false;
        if (mGridSortAnimator != null && mGridSortAnimator.isSortTriggered()){
            mGridSortAnimator.sort();
            pending = true;
            mLoader = loader;
            mCursor = c;

            mSwapCursor = new Runnable() {
                @Override
                public void run() {
                    onLoadFinished(mLoader, mCursor);

                    if (mListView.getListView() != null) {
                        mListView.getListView().setEnabled(true);
                    }
                }
            };
        }
        return pending;
    }

    private CustomCusorLoader mCursorLoader;
    /**
     * A CursorLoader that loads nothing without the required permissions and can be told to ignore
     * content changes.
     */
    private static class CustomCusorLoader extends CursorLoader{
        private static final String TAG = CustomCusorLoader.class.getSimpleName();
        /**
         * While true, content changes are dropped rather than deferred, so changes made in that
         * window do not reload the list until another change or an explicit restart.
         */
        boolean skipNotifyChanged = false;

        public CustomCusorLoader(Context context, Uri uri, String[] projection, String selection,
                                 String[] selectionArgs, String sortOrder) {
            super(context, uri, projection, selection, selectionArgs, sortOrder);
        }

        @Override
        public Cursor loadInBackground() {
            Cursor cursor = null;
            // Without permissions the loader delivers null. onLoadFinished then counts 0 rows,
            // shows the empty view and keeps the adapter's previous cursor.
            if (!PermissionUtil.hasRequiredPermissions(getContext())) {
                return null;
            }
            try{
                cursor = super.loadInBackground();
            }catch (SecurityException e){
                Log.e(TAG, e.toString());
            }
            return cursor;
        }

        void setSkipNotify(boolean flag){
            LogS.d(TAG, TAG + " setSkipNotify() : " + flag);
            skipNotifyChanged = flag;
        }

        @Override
        public void onContentChanged() {
            Log.d(TAG,"onContentChanged() : " );
            if (!skipNotifyChanged) {
                super.onContentChanged();
            }
        }
    }

    void setSkipNotify(boolean flag){
        // Does nothing until onCreateLoader has created the loader.
        if (mCursorLoader != null) {
            mCursorLoader.setSkipNotify(flag);
        }
    }

    protected String[] getProjection() {
        // The projection comes from the DBMgr columns for the current DB type.
        return mDB.getVideoColumns();
    }

    protected String getSelection() {
        StringBuilder selection = new StringBuilder();
        // Excludes rows whose _data is blank after trimming, and rows under the fixed cache path.
        // Subclasses override this to narrow the query.
        selection.append("length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'");

        return selection.toString();
    }

    protected String getSortOrder() {
        // The sort order string comes from mDB, the same source that startSortby changes through
        // the stored preference.
        return mDB.getSortOrderString();
    }

    /**
     * Called when a Loader has finished loading its data.
     * This means that the adapter has to be updated.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        // During a sort animation the result is held in mSwapCursor and applied later, once the
        // animation ends.
        if (pendingChangeCursor(loader, c)) {
            return;
        }

        LogS.d(TAG, TAG + " onLoadFinished()");

        // A null or closed cursor counts as 0 rows, which shows the empty view.
        int count = ((c == null) || (c.isClosed())) ? 0 : c.getCount();
        if (count == 0) {
            setEmptyView();
        }
        // True only when exactly one row loaded. setItemCheck then checks position 0 when
        // selection starts without a position. For example, with one video, Edit calls
        // startActionMode(-1) and row 0 becomes checked.
        if (c != null && !c.isClosed() && count == 1) {
            mSelecteForOneItem = true;
        } else {
            mSelecteForOneItem = false;
        }
        LogS.d(TAG, TAG + " onLoadFinished() : " + count +", select for one item : " + mSelecteForOneItem);
        LogS.d(TAG, TAG + " onLoadFinished() : " + mAdapter);

        // Only an open cursor replaces the adapter's data. A null or closed one leaves the old
        // cursor bound.
        if (mAdapter != null && !(c == null || c.isClosed())) {
            mAdapter.changeCursor(c);
        }
        setOptionMenu();
        // The options menu depends on the item count, so it is invalidated after every load.
        getActivity().invalidateOptionsMenu();

        Log.i("VerificationLog", "Executed");

        // Completes a pending delete now that the reloaded data has arrived.
        pendingDeleteCompleted();
        if (mIsSelectionmode) {
            // A disabled list means a delete or sort reload just finished. In that case the action
            // mode closes if the list became empty, and the header is updated with only the
            // checked ids still present.
            if (mListView.getListView() == null || !mListView.getListView().isEnabled()) {
                if (c != null && c.getCount() == 0 && mActionMode != null) {
                    mActionMode.finish();
                }
                invalidateActionMode(updateSelectedCountAfterOnLoadFinished());
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        // Releases the adapter's cursor and clears the sort trigger, so the next load is not held
        // back.
        mAdapter.changeCursor(null);

        if (mGridSortAnimator != null){
            mGridSortAnimator.setSortTrigger(false);
        }
    }

    public void restartLoader() {
        LogS.d(TAG, TAG + " restartLoader() - loaderId : " + getLoaderId());

        // getLoaderManager needs the fragment to be attached, so a fragment that is not added just
        // logs and returns.
        if (!isAdded()) {
            Log.e(TAG, "restartLoader() - does not isAdded()");
            return;
        }
        getLoaderManager().restartLoader(getLoaderId(), null, this);
    }

    private void destroyLoader() {
        LogS.d(TAG, TAG + " destroyLoader() - loaderId : " + getLoaderId());

        getLoaderManager().destroyLoader(getLoaderId());
    }

    private int getLoaderId() {
        // The loader id equals the list type, so initArgs must run before initLoader,
        // restartLoader or destroyLoader.
        return mListType;
    }

    protected void setEmptyView() {
        LogS.d(TAG, TAG + " setEmptyView()");

        // The empty view is set up once per view hierarchy. On the first call the ViewStub is
        // found and inflated, and on tablets its text is switched to a normal sans-serif font.
        if (mEmptyViewStub == null) {
            mEmptyViewStub = getView().findViewById(getEmptyLayout());

            if (mEmptyViewStub instanceof ViewStub) {
                View empty = ((ViewStub) mEmptyViewStub).inflate();
                TextView tv = (TextView) empty.findViewById(R.id.empty_view_text);
                if (Feature.IS_TABLET && (tv != null)) {
                    tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                }
            }
            mListView.setEmptyView(mEmptyViewStub);

            // List types 7 and 14 get an empty view without the empty action.
            if (mListType != 7 &&
                    mListType != 14) {
                mListView.setEmptyAction(getView());
            }
        }
    }

    protected int getEmptyLayout() {
        // Default empty-view stub id. Subclasses may return another one.
        return R.id.viewstub_personal_emptyview;
    }

    protected Rect mRect;
    /**
     * Static, so the flag is shared by every instance of this fragment class.
     */
    static boolean mPlayerCalled = false;

    /**
     * Returns the thumbnail's rect on screen, with its top clamped to at least the action bar
     * height. For example, a location of (40, 100), an action bar 168 high and a 300x200 thumbnail
     * give Rect(40, 168, 340, 300). The bottom still uses the unclamped y. The method returns null
     * when the view or its thumbnail is missing.
     */
    private Rect getViewRect(View v) {
        Rect rect = null;
        if (v != null) {
            int actionBarHeight = getActivity().getActionBar().getHeight();
            LogS.d(TAG, TAG + " getViewRect : " + actionBarHeight);

            int[] location = { 0, 0 };
            View view = v.findViewById(R.id.thumbnail);
            if (view != null) {
                view.getLocationOnScreen(location);

                rect = new Rect(location[0],
                        (location[1] > actionBarHeight) ? location[1] : actionBarHeight,
                        location[0] + view.getWidth(),
                        location[1] + view.getHeight());
            }
        }
        if (rect == null) {
            LogS.d(TAG, TAG + " getViewRect : view is null");
        }

        return rect;
    }

    boolean mSelecteForOneItem=false;
    /**
     * Positions outside the adapter range are ignored. In pinned lock-task mode only the escape
     * message is shown. Otherwise the item's URI is resolved, the effect rect is set or cleared,
     * the player is started, a feature log is written and list choices are cleared.
     */
    protected void clickItem(int position, View view) {
        if (mAdapter != null && position >= 0 && position < mAdapter.getCount()) {
            ActivityManager activityManager = (ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_PINNED) {
                LogS.d(TAG, TAG + " onItemClick() : pin window status.");
                getActivity().showLockTaskEscapeMessage();
            } else {
                Cursor cursor = (Cursor) mAdapter.getItem(position);
                Uri uri = mDB.getUri(cursor);

                if (canLaunchPlayerWithViEffect()) {
                    setBitmap(view, uri);
                } else {
                    mRect = null;
                }

                if (Feature.VI_EFFECT_LIST_TO_PLAYER) {
                    mPlayerCalled = true;
                }

                playIntent(uri);
                LogS.d(TAG, TAG + " playVideo - position : " + position);
                // The feature log tags list type 0 as All, list type 4 as Folder, and any other
                // type as null.
                LoggingUtil.logFeatureExtra(getActivity(), "VLST", mListType == 0 ? "All" : mListType == 4 ? "Folder" : null);

                mListView.clearChoices();
            }
        }
    }

    private void setMultiSelectionEnable(boolean enable) {
        LogS.d(TAG, TAG + " setMultiSelectionEnable : " + enable);

        // Drag-block selection follows the flag. When it is on, drag events go to
        // mMultiSelectedListener and items are not clickable during multi-select.
        mListView.setDragBlockEnabled(enable);
        if (enable) {
            mListView.setMultiSelectedListener(mMultiSelectedListener);
            mListView.setClickableInMultiSelectMode(false);
        } else {
            mListView.setMultiSelectedListener(null);
        }
    }

    /**
     * Subclass hook for long-press dragging in multi-window selection mode. Returning true
     * consumes the long-click.
     */
    protected boolean setOnItemLongClickDrag(View view) {
        return false;
    }

    protected boolean mIsSelectionmode = false;
    /**
     * Set before each entry into selection mode and passed to MultiSelector.setListType.
     * onDestroyActionMode resets it to 0.
     */
    protected int mSelectionType = 0;

    protected void startActionMode(int position) {

        // Entering selection mode is refused while not resumed or while the checkbox animation
        // runs. mSelecteForOneItem is cleared so a later entry does not auto-check position 0.
        if (!isResumed()) {
            mSelecteForOneItem = false;
            LogS.d(TAG, TAG + " startActionMode() : fragment is not resumed");
            return;
        }
        else if (mIsRunningChbAnimator) {
            mSelecteForOneItem = false;
            LogS.d(TAG, TAG + " startActionMode() animation is running.");
            return;
        }

        if (mMainMenu != null) {
            // Hides the main menu group while the action mode's menu takes over.
            mMainMenu.setGroupVisible(getMenuGroup(), false);
        }
        LogS.d(TAG, TAG + " startActionMode() position = " + position);

        mIsSelectionmode = true;
        mAdapter.setSelectionMode(mIsSelectionmode);
        // Starting the action mode calls onCreateActionMode, which inflates the selection menu and
        // shows the checkboxes.
        getActivity().startActionMode(this);
        mListView.setChoiceMode(2);
        mListView.clearChoices();

        setPinchZoomOperation(false);
        setViewPagerSwipeable(false);
        // Resets the shared MultiSelector for this list type and selection type before the first
        // item is checked.
        MultiSelector.getInstance()
                .setContext(getActivity())
                .setListType(mListType, mSelectionType)
                .setUriProvider(new MediaDbManager(getActivity()))
                .clearSelection();

        setItemCheck(position);
        // Updates the header count and the menu visibility for the item just checked.
        invalidateActionMode();
    }

    private void setViewPagerSwipeable(boolean swipeable) {
        // Locks tab swiping during selection. It does nothing when the activity has no sliding
        // tabs.
        SlidingTabLayout sTab = (SlidingTabLayout)getActivity().findViewById(R.id.sliding_tabs);
        if (sTab != null) {
            sTab.setSwipeable(swipeable);
        }
    }

    private void setPinchZoomOperation(boolean enable) {
        mAdapter.setPinchZoomOperation(enable);
    }

    /**
     * Entry point for drag selection. It has no resumed or animation guard, and it toggles each
     * position given except -1.
     */
    protected void startActionMode(int[] checkedPositions) {
        mIsSelectionmode = true;
        mAdapter.setSelectionMode(mIsSelectionmode);
        getActivity().startActionMode(this);
        mListView.setChoiceMode(2);
        mListView.clearChoices();

        setPinchZoomOperation(false);
        setViewPagerSwipeable(false);
        MultiSelector.getInstance()
                .setContext(getActivity())
                .setListType(mListType, mSelectionType)
                .setUriProvider(new MediaDbManager(getActivity()))
                .clearSelection();
        if (checkedPositions != null) {
            for (int position : checkedPositions) {
                if (position != -1) {
                    setItemCheckToggle(position);
                }
            }
        }
        invalidateActionMode();
    }

    protected void setItemCheck(int position) {
        // With no position and a single-item list, position 0 is checked. With no position
        // otherwise, the adapter is only refreshed.
        if (position == -1 && mSelecteForOneItem){
            position = 0;
        }

        if (position != -1) {
            mListView.setItemChecked(position, true);
        }
        else if(mAdapter !=null){
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void setItemCheckToggle(int position) {
        if (position != -1) {
            // Flips the current checked state. A position of -1 just refreshes the adapter.
            mListView.setItemChecked(position, !mListView.isItemChecked(position));
        } else if(mAdapter !=null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void invalidateActionMode() {
        // Skipped when there is no adapter or selection mode is off. Otherwise the count is read
        // from the list's checked items.
        if (mListView.getAdapter() == null || !mIsSelectionmode) {
            return;
        }
        int checkedItemCount = mListView.getCheckedItemCount();
        updateSelectedCount(checkedItemCount);
        prepareActionMode(checkedItemCount);
    }

    /**
     * Same as the method above but takes a count worked out elsewhere, such as the reload-aware
     * count from onLoadFinished.
     */
    private void invalidateActionMode(int checkedItemCount) {
        if (mListView.getAdapter() == null || !mIsSelectionmode) {
            return;
        }
        updateSelectedCount(checkedItemCount);
        prepareActionMode(checkedItemCount);
    }

    /**
     * Called when the options menu is first created.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // While search is active, no menu is created, so the search UI owns the action bar.
        if ((((VideoListBaseActivity)getActivity()).searchActive)) {
            return;
        }

        super.onCreateOptionsMenu(menu, inflater);
        // A count of -1 (no list view yet) inflates no menu. A count of 0 inflates the empty-list
        // menu, and a positive count inflates the subclass menu.
        int listCount = (mListView.getListView() != null) ? mListView.getCount() : -1;
        if (listCount > 0) {
            inflater.inflate(getMenuRes(), menu);
        }
        else if (listCount == 0) {
            inflater.inflate(R.menu.list_empty_menu, menu);
        }
        mMainMenu = menu;

        ListMenuHelper.getInstance().setContext(getActivity());
        ListMenuHelper.getInstance().setAboutPageTitle(menu);
    }

    /**
     * Called right before the menu is shown.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Same search guard as in onCreateOptionsMenu.
        if ((((VideoListBaseActivity)getActivity()).searchActive)) {
            return;
        }

        int listCount = (mListView.getListView() != null) ? mListView.getCount() : -1;
        if (listCount > 0) {
            menu.setGroupVisible(getMenuGroup(), true);
        }
        else if (listCount == 0) {
            menu.setGroupVisible(R.id.list_empty_menu, true);
        }

        // Subclass menu updates and the cloud menu item apply only when the list has items.
        if (listCount > 0) {
            this.updateMainMenu();
            VZCloudUtils.prepareOptionsMenu(getActivity(), menu, R.id.menu_vzcloud);
        }

        // Contact-us visibility and view-as state are applied whatever the item count.
        ListMenuHelper.getInstance().setContactUsVisible(menu, mListType);
        ListMenuHelper.getInstance().setViewAs(menu, mViewType);
    }

    protected void updateMainMenu() {
    }

    /**
     * The action item in the action bar has been selected.
     * @param item The item that has just been selected.
     * @return boolean Return false to continue normal pressing of action bar,
     *         true to consume it here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int cmdId = item.getItemId();
        switch (cmdId) {
        case R.id.action_edit:
        {
            // Edit enters selection with no item checked. setItemCheck still auto-checks row 0
            // when the list has exactly one item.
            mSelectionType = 2;
            startActionMode(-1);
            break;
        }
        case R.id.action_sortby:
        {
            // The sort popup appears only on non-tablet devices, but the sort animator is prepared
            // on every device.
            if (!Feature.IS_TABLET) {
                new SortbyPopup().setContext(getActivity())
                                 .build()
                                 .show();
            }
            setSortAnimator();
            break;
        }
        case R.id.action_sortby_time:
        {
            // startSortby returns at once unless the device is a tablet or in desktop mode.
            startSortby(0); // time
            break;
        }
        case R.id.action_sortby_title:
        {
            startSortby(1); // title
            break;
        }
        case R.id.action_share:
        {
            mSelectionType = 3;
            startActionMode(-1);
            break;
        }
        case R.id.action_search:
        {
            ((VideoListBaseActivity)getActivity()).openSearch();
            // Hides the main menu group while search is open.
            mMainMenu.setGroupVisible(getMenuGroup(), false);
            break;
        }
        case R.id.action_download:
        {
            // Download enters selection with selection type 4 and no item checked.
            mSelectionType = 4;
            startActionMode(-1);
            break;
        }
        case R.id.menu_vzcloud:
        {
            // Opens the cloud app with the given action string. VZCloudUtils decides how that
            // launch is handled.
            VZCloudUtils.launchVZCloud(getActivity(), "com.vcast.mediamanager.ACTION_VIDEOS");
            break;
        }
        case R.id.menu_aboutpage:
        {
            Intent intent = new Intent();
            intent.setClass(getActivity(), AboutVideoListActivity.class);
            startActivity(intent);
            break;
        }
        case R.id.menu_contact_us:
        {
            callSamsungMembers();
            break;
        }
        default:
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void callSamsungMembers() {
        // Builds a view intent for the contact-us URI with package and app extras. It starts only
        // when the helper reports that the target app is installed, and does nothing otherwise.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("voc://view/contactUs"));
        i.putExtra("packageName", getActivity().getPackageName());
        i.putExtra("appId", "YOUR_APP_ID");
        i.putExtra("appName", "VideoList");
        if (AppUtils.isSamsungMembersInstalled(getActivity())) {
            startActivity(i);
        }
    }

    /*
     * Save the sort order and reload the list
     */
    private void startSortby(int sortOrder) {
        // Tablets and desktop mode are the only targets. The choice is stored under the sortorder
        // preference, the sort animator is triggered, and the loader restarts. The reload then
        // reaches onLoadFinished, where pendingChangeCursor holds it until the animation ends.
        if (!Feature.IS_TABLET && !SamsungDexUtilFactory.getInstance().isSamsungDesktopMode()) {
            return;
        }
        PrefStore.init(getActivity().getApplicationContext())
                .putInt("sortorder", sortOrder);

        if (mGridSortAnimator != null){
            mGridSortAnimator.setSortTrigger(true);
            mGridSortAnimator.sort();
        }

        restartLoader();
    }

    /**
     * Called when action mode is first created.
     * The menu supplied will be used to generate action buttons for the action mode.
     * @param mode
     * @param menu The menu to populate.
     * @return Return true if the action mode should be created, false if
     *         entering this mode should be aborted.
     */
    @SuppressLint("InflateParams")
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        LogS.d(TAG, TAG + " onCreateActionMode");

        // The select-all header is inflated once per action mode. onDestroyActionMode sets it back
        // to null.
        if (mSelectLayout == null) {
            mSelectLayout = (LinearLayout) LayoutInflater.from(getActivity())
                    .inflate(R.layout.videolist_actionbar_select_layout, null);
        }
        mSelectLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mode.setCustomView(mSelectLayout);

        // Wires the select-all checkbox and count text, creates the checkbox animator, and shows
        // the checkboxes, in that order. The animator needs mSelectLayout already set.
        setSelectAllLayout(mSelectLayout);
        setListEditModeChbLeftAnimator();
        setEditMode(true);

        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(getSelectionMenuRes(), menu);
        // Stored for the context-menu paths, which call onActionItemClicked right after
        // startActionMode.
        mActionMode = mode;
        mSelectionMenu = menu;

        PackageChecker.updateInstallState(getActivity());
        // The delete listener is created once per action mode, before any menu command can use it.
        setDeleteAnimator();

        return true;
    }

    /**
     * Menu resource that onCreateActionMode inflates into the action mode.
     */
    protected abstract int getSelectionMenuRes();

    /**
     * Called from onLoadFinished. It acts only when a delete listener exists and its skipNotify
     * step has left a checker behind. The checker finishes the action mode and re-enables the
     * list.
     */
    private void pendingDeleteCompleted() {
        if (mAddDeleteGridAnimator != null && mActionModeChecker != null) {
            if (mActionModeChecker != null) {
                // The program's delete reports no animation end: the older onFinish runs here.
                mActionModeChecker.run();
                mActionModeChecker = null;
                // Folder adapters resume post-binding once the delete has finished.
                if (mAdapter instanceof FolderGridViewAdapter) ((FolderGridViewAdapter) mAdapter).setSkipPostBinding(false);
            }
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // findItem returns null when the selection menu lacks the id, and this returns false in
        // that case.
        if (item == null) {
            return false;
        }
        int cmdId = item.getItemId();

        if (mListView.getListView() != null) {
            // The checked ids are copied into MultiSelector before the executor runs, so the
            // command sees the current selection.
            long[] checkIds = mListView.getCheckedItemIds();
            MultiSelector.getInstance().createCheckedItemList(checkIds, false);
        }
        // The executor runs the command with the delete listener attached. That listener pauses
        // notifications and later restarts the loader.
        ListMenuExecutor.getInstance()
                        .setDataSource(new MediaDbManager(getActivity()))
                        .setMenuId(item.getItemId())
                        .setListener(mAddDeleteGridAnimator)
                        .execute(getActivity());


        if (cmdId == R.id.action_delete_done && mAddDeleteGridAnimator != null){
            LogS.d(TAG, TAG + " delete listener handed to the executor (setListener above)");
        }

        // Every command except delete closes the action mode at once. Delete leaves it open until
        // the reload, when the checker closes it.
        if (isFinishActionmode(cmdId)) {
            mActionMode.finish();
        }

        return true;
    }

    protected boolean isFinishActionmode(int cmdId) {
        // True for every command except the delete confirmation.
        return (cmdId == R.id.action_delete_done) ? false : true;
    }

    /**
     * Counts only checked ids that still exist after a reload, by comparing each one with every
     * position. For example, checked ids {5, 9} against a reloaded list that holds only id 9 gives
     * 1.
     */
    private int updateSelectedCountAfterOnLoadFinished() {
        LogS.d(TAG, TAG + " updateSelectedCountAfterOnLoadFinished()");
        int checkedItemCount = 0;

        if(mListView.getListView() != null) {
            long[] checkIds = mListView.getCheckedItemIds();
            int count = mListView.getCount();

            for (long id : checkIds) {
                for (int i = 0; i < count; i++) {
                    if (mListView.getItemIdAtPosition(i) == id) {
                        checkedItemCount++;
                    }
                }
            }
        }
        return checkedItemCount;
    }

    /**
     * With 0 checked, the header shows the select prompt. On tablets a nonzero count uses the
     * formatted selected string, and otherwise the plain number. The accessibility text and the
     * checkbox state depend on whether the checked count equals the adapter count. For example, 3
     * of 3 checked marks the box as checked.
     */
    private void updateSelectedCount(int checkedItemCount) {
        String selectText = "";
        if (checkedItemCount == 0) {
            selectText = getString(getSelectStringID());
        } else {
            selectText = String.format("%d", checkedItemCount);
        }

        if (Feature.IS_TABLET && checkedItemCount!=0) {
            mSelectedItemCountText.setText(getActivity().getString(R.string.IDS_VIDEO_HEADER_PD_SELECTED, Integer.valueOf(checkedItemCount)));
        } else {
            mSelectedItemCountText.setText(selectText);
        }

        if (mListView.getAdapter().getCount() == checkedItemCount) {
            selectText = getString(R.string.IDS_COM_BODY_PD_SELECTED,
                    Integer.valueOf(checkedItemCount)) + " ";
            selectText = selectText
                    + getString(R.string.IDS_BR_BODY_DOUBLE_TAP_TO_DESELECT_T_TTS);
            mSelectAllCheckBox.setChecked(true);
        } else {
            if (checkedItemCount == 0) {
                selectText = getString(R.string.IDS_COM_POP_NOTHING_SELECTED);
            } else {
                selectText = getString(R.string.IDS_COM_BODY_PD_SELECTED, checkedItemCount);
            }
            selectText = selectText + " ";
            selectText = selectText
                    + getString(R.string.IDS_TPLATFORM_BODY_DOUBLE_TAP_TO_SELECT_ALL_T_TTS);
            mSelectAllCheckBox.setChecked(false);
        }
        mSelectAllCheckBox.setContentDescription(selectText);
    }

    protected int getSelectStringID() {
        return R.string.IDS_VPL_HEADER_SELECT_VIDEOS;
    }

    protected ActionMode mActionMode;

    /**
     * Called when an action mode is about to be exited
     * and destroyed.
     * @param mode The current ActionMode being destroyed --
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        LogS.d(TAG, TAG + " onDestroyActionMode");

        // Selection state is reset first, so click handling reverts to playing items.
        mIsSelectionmode = false;
        mSelectionType = 0;
        if (mListView.getListView() != null) {
            mListView.getListView().setEnabled(true);

            mListView.clearChoices();
            mListView.requestLayout();

            // Pinch zoom comes back only for view type 0 and list types other than 1, 2 and 3.
            if ((mViewType == 0) && (mListType != 1
                    && mListType != 2
                    && mListType != 3)) {
                setPinchZoomOperation(true);
            }
            setViewPagerSwipeable(true);
        }
        // setEditMode(false) returns false when it starts hiding the checkboxes. The adapter is
        // then refreshed by the animation's completion rather than here.
        boolean ret = setEditMode(false);
        if (mAdapter != null) {
            mAdapter.setSelectionMode(mIsSelectionmode);

            if (ret) {
                mAdapter.notifyDataSetChanged();
            }
        }
        // Drops the delete listener and the header, so the next action mode builds fresh ones.
        mAddDeleteGridAnimator = null;
        mSelectLayout = null;

        Activity activity = getActivity();
        if (activity != null) {
            // Rebuilds the options menu that startActionMode hid.
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returns true without changing the menu. Menu visibility is handled by prepareActionMode.
        return true;
    }

    private class SelectAllCheckBoxClickListener implements
            View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The click lands on the row layout, so the checkbox is toggled by hand. Every item
            // then follows the new state, and the header is recounted.
            mSelectAllCheckBox.toggle();
            setSelectAll(mSelectAllCheckBox.isChecked());
            invalidateActionMode();
        }
    }

    /**
     * The whole row is clickable, not only the checkbox. The checkbox tint comes from a color
     * state list.
     */
    private void setSelectAllLayout(View view) {
        RelativeLayout selectAllLayout = (RelativeLayout) view
                .findViewById(R.id.selection_mode_checkbox_layout);

        mSelectAllCheckBox = (CheckBox) view.findViewById(R.id.select_all_checkbox);
        mSelectAllCheckBox.setButtonTintList(getContext().getColorStateList(
                R.color.action_bar_selection_mode_checkbox_color));
        mSelectedItemCountText = (TextView) view.findViewById(R.id.selected_count_text);

        selectAllLayout.setOnClickListener(new SelectAllCheckBoxClickListener());
    }

    protected void setSelectAll(boolean value) {
        // Checks or unchecks every position in the list, not only the visible rows.
        if (mListView.getListView() != null) {
            int count = mListView.getCount();
            for (int i = 0; i < count; i++) {
                mListView.setItemChecked(i, value);
            }
        }
    }

    /* Update the selection menus for the given selection count */
    protected boolean prepareActionMode(int checkedItemCount) {
        LogS.d(TAG, TAG + " prepareActionMode() ");

        ListMenuHelper menuHelper = ListMenuHelper.getInstance();
        // With nothing checked, every selection-menu item is hidden and this returns false.
        if (checkedItemCount == 0) {
            menuHelper.hideAllMenuItems(mSelectionMenu);
            return false;
        } else {
            menuHelper.updateMenuVisibility(mSelectionMenu);
            updateActionModeMenus();
            return true;
        }
    }

    protected void updateActionModeMenus() {
        ListMenuHelper menuHelper = ListMenuHelper.getInstance();
        // Subclasses override this to adjust individual menu items after the general visibility
        // update.
        menuHelper.updateAllMenus(mSelectionMenu);
    }

    protected abstract int getLoaderType();
    protected abstract int getMenuGroup();
    protected abstract int getMenuRes();
    protected abstract String getClassTag();

    private ListEditModeChbLeftAnimator mListEditModeChbLeftAnimator;

    /*
     * Left move animation for checkbox on edit mode
     * move view to left and draw checkbox on right area for performance and readability.
     */
    private void setListEditModeChbLeftAnimator() {
        // Animation start sets the flag that blocks startActionMode. Completion clears it,
        // unchecks the checkboxes on visible rows, releases the animator and refreshes the
        // adapter.
        mListEditModeChbLeftAnimator = new ListEditModeChbLeftAnimator(
                mListView, mSelectLayout, getActivity().getResources(), mViewType)
                .setAnimationListener(new ListEditModeChbLeftAnimator.AnimationListener() {
                    @Override
                    public void onAnimationStart() {
                        mIsRunningChbAnimator = true;
                    }

                    @Override
                    public void onAnimationComplete() {
                        mIsRunningChbAnimator = false;

                        if (mListView.getListView() != null) {
                            int childCount = mListView.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                View itemView = mListView.getChildAt(i);
                                // uncheck checkbox
                                View checkbox = itemView.findViewById(R.id.checkbox);
                                if (checkbox != null) {
                                    ((CheckBox) checkbox).setChecked(false);
                                }
                            }
                        }

                        if(mListEditModeChbLeftAnimator != null){
                            // Releasing the animator means later setEditMode calls find none and
                            // return true.
                            mListEditModeChbLeftAnimator.setAnimationListener(null);
                            mListEditModeChbLeftAnimator = null;
                        }

                        if (mAdapter != null){
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private DeleteOperation.DeleteListener mAddDeleteGridAnimator = null; // the program's delete listener

    private void setDeleteAnimator(){
        if(mAddDeleteGridAnimator == null) {
            // The program's delete listener: the older onStart is its skipNotify, onDelete its reInitLoader.
            mAddDeleteGridAnimator = new DeleteOperation.DeleteListener() {
                        @Override
                        public void skipNotify(boolean b) {
                            setSkipNotify(b);

                            if (mAdapter instanceof FolderGridViewAdapter) {
                                ((FolderGridViewAdapter) mAdapter).setSkipPostBinding(true);
                            }

                            // ActionMode checker during animation
                            mActionModeChecker = new Runnable() {
                                // The checker finishes the action mode and re-enables the list
                                // once the deleted rows are gone.
                                @Override
                                public void run() {
                                    if (mActionMode != null) {
                                        mActionMode.finish();
                                    }
                                    if (mListView.getListView() != null){
                                        mListView.getListView().setEnabled(true);
                                    }
                                }
                            };
                        }

                        // Run by pendingDeleteCompleted once the list has reloaded.
                        public void onFinish() {
                            // Runs the checker at most once and then clears it.
                            if (mActionModeChecker != null) {
                                mActionModeChecker.run();
                                mActionModeChecker = null;
                            }

                            if (mAdapter instanceof FolderGridViewAdapter) {
                                ((FolderGridViewAdapter) mAdapter).setSkipPostBinding(false);
                            }
                        }

                        @Override
                        public void reInitLoader() {
                            // Notifications are turned back on and the list is disabled before the
                            // reload. The disabled list makes onLoadFinished recount the selection
                            // and close the mode if the list is now empty.
                            setSkipNotify(false);

                            if (mListView.getListView() != null){
                                mListView.getListView().setEnabled(false);
                            }
                            restartLoader();
                        }
                    };
        }
    }

    private Runnable mActionModeChecker;
    /**
     * Created on demand by setSortAnimator and released in onCreateView.
     */
    private GridSortAnimator mGridSortAnimator = null;

    private void setSortAnimator(){
        if (mGridSortAnimator == null){
            // onSort disables the list and reloads it with the new order. onFinished applies the
            // cursor that pendingChangeCursor held back.
            mGridSortAnimator = new GridSortAnimator(mListView)
                    .setSortListener(new GridSortAnimator.SortListener() {
                        @Override
                        public void onSort() {
                            if (mListView.getListView() != null){
                                mListView.getListView().setEnabled(false);
                            }
                            restartLoader();
                        }

                        @Override
                        public void onFinished() {
                            if (mSwapCursor != null) {
                                mSwapCursor.run();
                                mSwapCursor = null;
                            }
                        }
                    });
        }
        // Called on every sort request, including when the animator already exists.
        mGridSortAnimator.setSortbyListener();
    }

    /**
     * True while the checkbox animation runs. startActionMode refuses to start while it is set.
     */
    private boolean mIsRunningChbAnimator = false;

    /**
     * Returns false only when it starts hiding checkboxes that were showing. It returns true in
     * every other case, including when there is no animator.
     */
    private boolean setEditMode(boolean mode) {
        boolean ret = true;
        if (mListEditModeChbLeftAnimator == null) {
            return ret;
        }

        boolean currentMode = mListEditModeChbLeftAnimator.isInEditorMode();
        if (mode && !currentMode) {
            mListEditModeChbLeftAnimator.showCheckBox();
        }

        if (!mode && currentMode) {
            ret = false;
            mListEditModeChbLeftAnimator.hideCheckBox();
        }

        return ret;
    }

    protected boolean isCloudListType() {
        // List types 3, 6 and 9 count as cloud lists. They do not get the list-to-player effect.
        return (mListType == 3) || (mListType == 6) || (mListType == 9);
    }

    private void setBitmap(View view, Uri uri) {
        LogS.d(TAG, TAG + " clickItem : setBitmap ");

        // mRect is set even when it is null, and playIntent passes it on.
        mRect = getViewRect(view);
        if (mRect != null) {
            new AsyncTask<Void, Void, Void>() {
                View mView;
                Uri mUri;
                long mResumePos;

                // The resume position is read from mDB on the calling thread, before the task
                // runs.
                public AsyncTask<Void, Void, Void> setParam(View view, Uri uri) {
                    mView = view;
                    mUri = uri;

                    mResumePos = mDB.getResumePosition(uri);
                    return this;

                }
                @Override
                protected Void doInBackground(Void... params) {
                    // In the background, the thumbnail bitmap is read from the clicked view and
                    // logged with the URI and the resume position. Any failure, such as a missing
                    // or non-bitmap drawable, is only logged.
                    LogS.d(TAG, TAG + " clickItem : setBitmap - doInBackground " + mResumePos);
                    try {
                        ImageView iv = (ImageView) mView.findViewById(R.id.thumbnail);
                        Bitmap bm = ((BitmapDrawable) iv.getDrawable()).getBitmap();
                        LogS.d(TAG, "no player in this build takes the list thumbnail: " + bm + ", " + mUri + ", " + mResumePos);
                    } catch (Exception e) {
                        LogS.d(TAG, TAG + " clickItem : setBitmap - doInBackground : " + e.toString());
                    }
                    return null;
                }
            }.setParam(view, uri).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        LogS.d(TAG, TAG + " clickItem : setBitmap - " + ((mRect == null) ? "null" : mRect.toString()));
    }

    protected boolean canLaunchPlayerWithViEffect() {
        // Used only when the feature is on and the list is not a cloud list.
        return (Feature.VI_EFFECT_LIST_TO_PLAYER && !isCloudListType());
    }

    protected void launchFolderItemList(int position, int playType) {
        // Reads the bucket id and name from the item's cursor and opens FolderItemList with
        // playType as its list type.
        Cursor cursor = (Cursor) mAdapter.getItem(position);
        int bucketId = cursor.getInt(cursor.getColumnIndex("bucket_id"));
        Intent intent = new Intent(getActivity(), FolderItemList.class);
        intent.putExtra("list_type", playType);
        intent.putExtra("bucket_id", bucketId);
        intent.putExtra("bucket_name",
                cursor.getString(cursor.getColumnIndex("bucket_display_name")));
        getActivity().startActivity(intent);
    }

    // Search
    public String mSearchKey;
    public void search(String searchKey) {
        // Stores the key and gives it to the adapter, then restarts the loader so the subclass
        // query can apply it.
        mSearchKey = searchKey;

        if (mAdapter != null) {
            mAdapter.setSearchKey(searchKey);
        }
        restartLoader();
    }

    public void hideSIPOnScroll() {
        // With the minimized-keyboard feature, the keyboard is minimized through the view helper.
        // Otherwise it is hidden and the action bar's custom view loses focus.
        if (Feature.MINIMIZED_SIP) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            ViewFactory.getView().minimizeSoftInput(imm, getView().getWindowToken(), 22);
        } else {
            hideSIP();
            getActivity().getActionBar().getCustomView().clearFocus();
        }
    }

    public void hideSIP() {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Does nothing when the fragment has no view.
        if (getView() != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    private ViewInterface.OnItemClickListener mOnItemClickListener = new ViewInterface.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            LogS.d(TAG, TAG + " onItemClick() : mIsSelectionmode = " + mIsSelectionmode);

            // In selection mode a click only updates the count. Outside it, the item is played.
            if (mIsSelectionmode) {
                invalidateActionMode();
            } else {
                clickItem(position, view);
            }
        }
    };

    /**
     * The last position from the desktop-mode right-click, read by the context-menu handlers.
     */
    private int mListTouchPos;
    private ViewInterface.OnItemLongClickListener mOnLongClickListener = new ViewInterface.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(View view, int position) {
            // Returns true only when the long press starts selection mode, or when the drag hook
            // consumes it in multi-window selection mode.
            boolean skipStartMode = false;
            if (isResumed()) {
                if (mIsSelectionmode) {
                    if (MultiWindowFactory.getMultiWindow().isMultiWindow(getActivity())) {
                        skipStartMode = setOnItemLongClickDrag(view);
                    }
                } else {
                    mSelectionType = 1;
                    startActionMode(position);
                    skipStartMode = true;
                }
            }
            return skipStartMode;
        }
    };

    private ViewInterface.OnMultiSelectedListener mMultiSelectedListener = new ViewInterface.OnMultiSelectedListener() {
        // Positions crossed during the current drag, in order. A position is removed when the drag
        // passes over it again.
        private ArrayList<Integer> mDragSelectedPositions = new ArrayList<>();

        @Override
        public void onMultiSelectStart(int arg0, int arg1) {
            mDragSelectedPositions.clear();
        }

        @Override
        public void onMultiSelectStop(int arg0, int arg1) {
            // If selection mode is already on, or nothing was dragged, each collected position is
            // toggled. Otherwise selection mode starts with them. For example, dragging over 2, 3
            // and 4 outside selection mode calls startActionMode([2, 3, 4]).
            if (mIsSelectionmode || mDragSelectedPositions.size() <= 0) {
                int[] checkedPos = getSelectionList();
                if (checkedPos != null) {
                    for (int position : checkedPos) {
                        if (position != -1) {
                            setItemCheckToggle(position);
                        }
                    }
                    invalidateActionMode();
                } else {
                    LogS.d(TAG, TAG + " OnTwMultiSelectStop() positions is null");
                }
            } else {
                if (mListView.getListView() != null) {
                    startActionMode(getSelectionList());
                }
            }
        }

        private int[] getSelectionList() {
            int size = mDragSelectedPositions.size();
            int[] ret = new int[size];
            for (int i = 0; i < size; i++) {
                ret[i] = mDragSelectedPositions.get(i);
            }
            return ret;
        }

        @Override
        public void onMultiSelected(View view, int index, long itemId, boolean shiftPressed,
                                    boolean ctrlPressed, boolean penPressed) {
            // Negative item ids are ignored.
            if (itemId < 0) {
                return;
            }

            // Boxing to Integer makes remove() drop the value instead of treating it as a list
            // index. For example, remove(3) on the int would remove the fourth element.
            Integer in = (Integer) index;
            if (mDragSelectedPositions.contains(in)) {
                mDragSelectedPositions.remove(in);
            } else {
                mDragSelectedPositions.add(in);
            }
        }
    };
}
