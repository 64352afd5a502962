/*
 * Runs a list of local media items with an inline player (VelbeDor) that opens above the list,
 * plus selection actions such as share, rename, move, copy and play-selected, and drag and drop of
 * selected items. A click either grows a placeholder view (mFakeView) and the player to fixed
 * heights with 250 ms animators and plays the item, or hands the item to the full player. The
 * player's lifecycle follows the fragment's: it is released in onPause, brought back in onResume
 * through processVelbeDorChecking, hidden in landscape, and its current URI is saved and restored
 * with the instance state. File work goes through FileProgressFragment and picker activities, and
 * onActivityResult splits the returned request codes between handleFileOperations (codes up to 3)
 * and handleFolderOperations (higher codes).
 */
package com.samsung.android.videolist.list.activity.fragment;

import app.animation3.ListItemViewHolder;
import app.animation3.OnBindListener;
import listhelper.PenSelectionHandler;
import app.animation3.PinchAnimationManager;
import app.command.BaseCommand;
import app.command.Play360VideoManagerCommand;
import app.command.Play360VideoViewerCommand;
import app.config.DeviceFeatures;
import app.brariria.ActionModeHandler;
import app.brariria.ItemManager;
import app.brariria.ListMenuHelper;
import app.brariria.MultiSelector;
import app.brariria.PlaybackQueue;
import app.brariria.SystemSettingsUtil;
import app.brariria.AppUtils;
import app.editor.PackageChecker;
import app.filedialog.FileProgressFragment;
import app.filedialog.FolderRenameDialogFragment;
import app.filedialog.MoveErrorPopup;
import app.filedialog.PlaySelectionTask;
import app.filedialog.RenameDialogFragment;
import app.velbedor.VelbeDor;
import app.velbedor.PlayerOperator;
import app.velbedor.ThumbHoverViewer;
import app.media.LocalMediaDb;
import app.player.PlayerStateChecker;
import app.popup.CopyOrMovePopup;
import app.popup.FolderHoverPopup;
import app.popup.PlaySelectionErrorPopup;
import app.popup2.Popup;
import app.popup2.PopupManager;
import app.prefs.PrefStore;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.UserHandle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import log.Logger;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.activity.MoveFolderPickerActivity;
import com.samsung.android.videolist.list.activity.NewFolderPickerActivity;
import com.samsung.android.videolist.list.activity.VideoListBaseActivity;
import com.samsung.android.videolist.list.activity.fragment.adapter.NewCommonLayoutManager;
import com.samsung.android.videolist.list.activity.fragment.adapter.recycler.utilities.CommonItemDecoration;
import com.samsung.android.videolist.list.provider.ShareSliceProvider;
import com.samsung.android.videolist.list.view.pinchzoom.RecyclerPinchView;

import androidx.loader.content.Loader;

import util.LoggingUtil;
import util.PermissionUtil;
import util.SALogUtil;
import util.VideoListInfo;
import util.ViewUtil;
import util.WfdUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Optional;

/**
 * Abstract base for the local list fragments: it binds pen selection to list rows
 * (OnBindListener), lets the player call back into the list (PlayerOperator), and keeps or ends
 * selection mode for activities launched from it (ActionModeHandler). Subclasses supply the column
 * count and the pinch animation manager.
 */
public abstract class NewLocalFragment extends NewBaseFragment implements OnBindListener,
        PlayerOperator, ActionModeHandler {
    /**
     * Hover preview for thumbnails; only touched when DeviceFeatures.hasSpen is set. onPause turns
     * hover off and onResume turns it back on.
     */
    protected ThumbHoverViewer mThumbHoverView;
    protected RelativeLayout mRoot;
    /**
     * Container set through setParentView; when non-null it replaces mRoot as the parent that
     * createVelbeDor adds the player to and releasePlayer removes it from.
     */
    protected View mParentView;
    protected FolderHoverPopup mFolderHoverPopup;
    /**
     * Set while the fragment reloads for a view type change; onPause and
     * processVelbeDorChecking read it.
     */
    protected boolean mInChangViewType = false;
    /**
     * Placeholder whose height is animated between 0 and mFakeHeight, so the list makes room while
     * the player opens and gives the room back when it closes.
     */
    protected View mFakeView;
    /**
     * Inline player view; it is null whenever no player is shown. createVelbeDor creates it and
     * releasePlayer sets it back to null, so most methods check for null first.
     */
    protected VelbeDor mVelbeDor;
    protected boolean bEnableAni = false;
    /**
     * Set through setErrorFlag and cleared by prepareVelbeDor; when set, the end of the
     * placeholder animation hides the placeholder instead of keeping it.
     */
    protected boolean mError;
    /**
     * Full placeholder height, computed in onCreateView as fake_space_height plus
     * fake_space_margin_bottom.
     */
    protected int mFakeHeight;
    /**
     * True while the placeholder hide animation runs; handleItemClick ignores clicks on the inline
     * path during that time.
     */
    protected boolean mHideAnimationShowing = false;
    /**
     * Full player height, computed in onCreateView as fake_space_height plus
     * fake_space_margin_bottom_seekbar.
     */
    protected int mPlayerHeight;
    /**
     * Reported by isFragmentStarted(); true from onStart until onStop.
     */
    private boolean isFragmentStarted = false;
    /**
     * True while a player exists but is hidden, for example in landscape; isVelbeDorVisible reads
     * it and setVelbeDorHidden uses it to tell whether the player must be shown again.
     */
    private boolean mVelbeDorHidden = false;
    /**
     * Listener that resizes the placeholder and player while the app bar collapses; it is attached
     * only if the app bar is expanded when the placeholder animation starts, and removed when that
     * animation ends.
     */
    private AppBarStateChangeListener mAppBarStateChangeListener;
    /**
     * Set when the move picker is launched so that onStop can decide once whether to end selection
     * mode; onStop clears it.
     */
    private boolean mCloseActionModeLater = false;
    /**
     * Created lazily on the first pen start event; afterBindViewHolder forwards each bound row to
     * it while it exists.
     */
    private PenSelectionHandler mSelectionHandler;

    private Uri addUserId(Uri uri) {
        if (uri.getScheme() != null && uri.getEncodedAuthority() != null && uri.getScheme()
                .equals(ContentResolver.SCHEME_CONTENT) && TextUtils.isEmpty(
                uri.getUserInfo())) {
            return uri.buildUpon().encodedAuthority(
                    semhost.UserHandleSem.semGetMyUserId() + "@" + uri.getEncodedAuthority()).build();
        }
        return uri;
    }

    /**
     * Registers a touch up listener that scrolls the list to its bottom line.
     */
    public void addOnTouchUpListener() {
        // Only a RecyclerPinchView offers change listeners; for any other list view nothing is
        // registered. prepareActionMode calls this each time selection mode is prepared.
        if (mRecyclerView instanceof RecyclerPinchView) {
            ((RecyclerPinchView) mRecyclerView).addChangeListener(() -> {
                moveToScrollOnBottomLine();
            });
        }
    }

    @Override
    public void afterBindViewHolder(ListItemViewHolder holder, int position) {
        // Does nothing when no pen selection is running, so normal binding is unaffected.
        Optional.ofNullable(mSelectionHandler)
                .ifPresent(handler -> handler.bindHolder(holder, position));
    }

    @Override
    public boolean canScrollVertically() {
        // A direction of -1 asks whether the list can still scroll toward its top; a missing or
        // hidden list counts as unable to scroll.
        return mRecyclerView != null && mRecyclerView.isShown()
                && mRecyclerView.canScrollVertically(-1);
    }

    @Override
    public void cancelActionMode() {
        if (mActionMode != null) {
            finishActionMode();
        }
    }

    /**
     * Reads the "instantplay_type" preference with a default of 1, so a value of 0 turns the
     * inline player off. The player is also refused in landscape, when
     * AppUtils.isCrashReportEnabled() is true, while any player is active, while a mirroring
     * device is connected, or in the desktop state; handleItemClick then launches the full player
     * instead.
     */
    protected boolean checkVelbeDorLaunchable() {
        int playerType = PrefStore.init(getContext()).getInt2("instantplay_type", 1);
        return (!AppUtils.isLandscape(getActivity()) && playerType != 0 && !AppUtils.isCrashReportEnabled() && !PlayerStateChecker.getInstance().isAnyPlayerActive(getContext())) && !WfdUtil.isMirroringDeviceConnected(getContext()) && !AppUtils.isSamsungDesktopState(getContext());
    }

    /**
     * Shows a message and returns true if the battery is too low to play.
     */
    private boolean checkLowBattery() {
        // Only a VideoListBaseActivity can report low battery; in any other activity this returns
        // false and playback goes ahead.
        if (getActivity() instanceof VideoListBaseActivity
                && ((VideoListBaseActivity) getActivity()).isBatteryLow()) {
            ViewUtil.showSnackbarFormat(getActivity(), R.string.IDS_MUSIC_POP_BATTERY_LOW);
            return true;
        }
        return false;
    }

    /**
     * Check last Used content, then play content at instant player
     * @return true if the player switched to the recently played content
     */
    private boolean checkRecentlyPlayedContents() {
        // Result is true only when the player was switched to a different URI and the list message
        // was sent.
        boolean result = false;
        if (mVelbeDor == null || mRecyclerView == null) {
            return false;
        }

        final Uri currentUri = PlaybackQueue.getInstance().getCurrentUri();
        // A search list has no folder of its own, so it asks for the recent item with bucket id 0
        // instead of mBucketId.
        final Uri recentlyContentUri = LocalMediaDb.getInstance().
                getRecentlyContentsUri( this instanceof NewLocalSearchFragment ? 0 : mBucketId);


        // switch to the recently played content when it differs from the current one
        if (currentUri != null && recentlyContentUri != null && !currentUri.equals(recentlyContentUri)) {
            // The player, the PlaybackQueue current URI and the queue index are all moved to the
            // recent item, so later queue navigation starts from it.
            mVelbeDor.setUri(recentlyContentUri);
            PlaybackQueue.getInstance().setCurrentUri(recentlyContentUri);
            PlaybackQueue.getInstance().updateCurrentIndex();

            // Scroll to the last used item
            int position = LocalMediaDb.getInstance().getCurrentPositionByUri(getProjection(), getSelection(), getSortOrder(), recentlyContentUri);
            // The position comes from the same projection, selection and sort order as the list,
            // so it matches the adapter row.
            mLayoutManager.scrollToPositionWithOffset(position, 0);
            if (mHandler != null) {
                // Any pending message 300 is removed before one is sent, so at most one is queued.
                mHandler.removeMessages(300);
                mHandler.sendMessage(mHandler.obtainMessage(300));
                result = true;
            }
        }

        Logger.debug(TAG, "checkRecentlyPlayedContents() : result = " + result +
                ", bucketId = " + mBucketId);
        return result;
    }

    /**
     * Cycles the view type on each call: 0 or 2 goes to 1, 1 goes to 3, and 3 goes to 2. Any other
     * value leaves viewType at 0 and the log detail at null, so no event is logged. Example: from
     * type 1 the detail "1" is logged and changeViewType(3) runs.
     */
    protected void changeViewType() {
        Logger.debug(TAG, "changeViewType");

        int viewType = 0;
        String viewTypeDetail = null;

        switch (mViewType) {
            case 0:
            case 2:
                viewTypeDetail = "2";
                viewType = 1;
                break;
            case 1:
                viewTypeDetail = "1";
                viewType = 3;
                break;
            case 3:
                viewTypeDetail = "0";
                viewType = 2;
                break;
        }

        // With pinch zoom the depth is viewType - 1, e.g. depth 2 for type 3, and the item
        // animator is turned on for the change.
        if (DeviceFeatures.sem3101a) {
            if (mRecyclerView instanceof RecyclerPinchView) {
                ((RecyclerPinchView) mRecyclerView).setItemAnimatorEnabled(true);
                ((RecyclerPinchView) mRecyclerView).setDepthAndMargin(viewType - 1, true);
            }
        }

        changeViewType(viewType);

        if (viewTypeDetail != null) {
            SALogUtil.insertEventLogWithDetail("LIBRARY_CURRENT", "1001", viewTypeDetail);
        }
    }

    /**
     * Saves and applies the new type only when it differs from the current one; with pinch zoom
     * the list is re-decorated in place, otherwise the fragment is rebuilt. The refresh at the end
     * runs with pinch zoom even if the type did not change.
     */
    protected void changeViewType(int viewType) {
        if (mViewType != viewType) {
            mViewType = viewType;
            saveViewType(mViewType);
            disableGoToTopIcon();

            if (DeviceFeatures.sem3101a) {
                // The span count read here was already updated by the pinch view, so the new
                // decoration uses the new column count.
                int numColumns = mLayoutManager.getSpanCount();
                // Every decoration is removed before one is added, because setNumColumns also adds
                // one and the gaps would otherwise stack up.
                while (mRecyclerView.getItemDecorationCount() > 0) {
                    mRecyclerView.removeItemDecorationAt(0);
                }
                mRecyclerView.addItemDecoration(new CommonItemDecoration(numColumns, getGapBetweenColumns()));
                ListMenuHelper.getInstance().setViewAs(mMainMenu, mViewType);
                Logger.debug(TAG, "changeViewType() : " + mViewType + ", column num: " + numColumns);
            } else {
                // Without pinch zoom the fragment is rebuilt. This flag keeps onPause from
                // releasing the instant player and tells processVelbeDorChecking to restore
                // it afterwards.
                mInChangViewType = true;
                reloadFragment();
                Logger.debug(TAG, "changeViewType() reloadFragment : " + mViewType);
            }
        }

        if (DeviceFeatures.sem3101a) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            // Rows are refreshed from the first visible position over as many items as the list
            // has children; without a LinearLayoutManager the refresh starts at 0 and covers the
            // whole adapter.
            int firstPos =  (linearLayoutManager != null)
                    ? linearLayoutManager.findFirstVisibleItemPosition() : 0;
            int lastPos =
                    (linearLayoutManager != null) ? mRecyclerView.getChildCount() : mAdapter.getItemCount();
            mAdapter.notifyItemRangeChanged(firstPos, lastPos);
        }
    }

    @Override
    public boolean closeVelbeDor() {
        Logger.debug(TAG, "closeVelbeDor()");
        boolean result = false;
        if (mVelbeDor != null) {
            mVelbeDor.closePlayer(false);
            result = true;
        }

        return result;
    }

    /**
     * Does nothing if a player already exists, so showVelbeDor can call it for each click.
     */
    private void createVelbeDor() {
        if (mVelbeDor == null) {
            mVelbeDor = new VelbeDor(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The player starts at zero height; showVelbeDor grows it.
            params.height = 0;
            // The margins come from the same fake_space dimensions as the placeholder heights, so
            // the player lines up with the room the placeholder makes.
            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.fake_space_topMargin);
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.fake_space_leftMargin);
            params.rightMargin = getResources().getDimensionPixelSize(R.dimen.fake_space_rightMargin);
            (mParentView == null ? mRoot : (RelativeLayout) mParentView).addView(mVelbeDor, params);
            // The fragment becomes the player's operator, so the player can call back into
            // closeVelbeDor, hideVelbeDor, releasePlayer and the other PlayerOperator methods.
            mVelbeDor.setOperator(this);
            if (AppUtils.isPlayerSupportSearch(getContext())) {
                mVelbeDor.setSearchKey(mSearchKey);
            }
        }
    }

    /**
     * Disables the go to top icon
     */
    protected void disableGoToTopIcon() {
        if (mRecyclerView instanceof RecyclerPinchView) {
            RecyclerPinchView recyclerPinchView = (RecyclerPinchView) mRecyclerView;
            // This toggles the go-to-top icon of a pinch view. The field mirrors the setter, so a
            // repeated call does nothing.
            if (recyclerPinchView.goToTopEnabled) {
                semhost.RecyclerViewSem.seslSetGoToTopEnabled(recyclerPinchView, false);
                recyclerPinchView.goToTopEnabled = false;
            }
        }
    }

    /**
     * Enables the go to top icon
     */
    @Override
    protected void enableGoToTopIcon() {
        // Mirror of disableGoToTopIcon; the goToTopEnabled field is compared first, so a repeated
        // call does nothing.
        if (mRecyclerView instanceof RecyclerPinchView) {
            RecyclerPinchView recyclerPinchView = (RecyclerPinchView) mRecyclerView;
            if (!recyclerPinchView.goToTopEnabled) {
                semhost.RecyclerViewSem.seslSetGoToTopEnabled(recyclerPinchView, true);
                recyclerPinchView.goToTopEnabled = true;
            }
        }
    }

    /**
     * Perform file move operation using {@link FileProgressFragment}
     *
     * @param destinationPath The destination of the file to move.
     * @param displayName     The displayname of the new destination of the file
     * @param moved           true to run it with the copy operation type.
     */
    public void fileMoveOperation(String destinationPath, String displayName,
            boolean moved) {
        // The progress fragment reports back through onActivityResult with its target request
        // code, and handleFileOperations handles both code 0 and code 1.
        Logger.debug(TAG, "fileMoveOperation()");

        Bundle bundle = new Bundle();
        bundle.putString("destPath", destinationPath);
        bundle.putString("displayName", displayName);

        FileProgressFragment fileProgressFragment = new FileProgressFragment();
        // Request code 1 is used when the host activity is in copy mode or moved is true,
        // otherwise 0. Example: the picker popup option 1 passes moved = true and gets code 1.
        fileProgressFragment.setTargetFragment(this, isCopyFileOperation() || moved ? 1 : 0);
        fileProgressFragment.setArguments(bundle);
        fileProgressFragment.showFragment(getFragmentManager(), TAG);
    }

    /**
     * Rename file
     *
     * @param newPath     The new path of the file
     * @param displayName The displayname of the new destination of the file.
     */
    public void fileRenameOperation(String newPath, String displayName) {
        // Names are masked before logging.
        Logger.debug(TAG,
                "fileRenameOperation() with display name: " + Logger.maskName(displayName)
                        + " the new name: " + Logger.maskName(newPath));
        Bundle bundle = new Bundle();
        bundle.putString("destPath", newPath);
        bundle.putString("displayName", displayName);

        FileProgressFragment fileProgressFragment = new FileProgressFragment();
        // Request code 10 is above 3, so the result is routed to handleFolderOperations, not
        // handleFileOperations.
        fileProgressFragment.setTargetFragment(this, 10);
        fileProgressFragment.setArguments(bundle);
        fileProgressFragment.showFragment(getFragmentManager(), TAG);
    }

    @Override
    protected int getCommonMenuGroup() {
        return R.id.about_common_list_local_menu;
    }

    @Override
    protected int getContentMenuGroup() {
        return R.id.about_content_list_local_menu;
    }

    @Override
    public int getCurrentViewType() {
        return mViewType;
    }

    @Override
    protected int getLoaderType() {
        return 0;
    }

    @Override
    protected int getMenuRes() {
        return R.menu.list_local_menu;
    }

    /**
     * Returns the number of columns of the list.
     *
     * @return The number of columns
     */
    abstract int getNumColumns();

    /** Returns the pinch animation manager for the given layout manager. */
    protected abstract PinchAnimationManager getPinchAnimationMgr(
            NewCommonLayoutManager layoutManager);

    @Override
    protected int getSelectionMenuRes() {
        // Selection type 3 uses the share menu, type 2 the edit menu, and any other type the
        // default local selection menu.
        if (mSelectionType == 3) {
            return R.menu.list_share_menu;
        } else if (mSelectionType == 2) {
            return R.menu.list_selection_local_edit_menu;
        }
        return R.menu.list_selection_local_menu;
    }

    /**
     * Handles request codes 0 and 1 (move or copy from FileProgressFragment) and 3 (rename
     * dialog); other codes are ignored.
     */
    protected void handleFileOperations(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Move or copy files
            case 0:
            case 1:
                // invoke mediascanning
                ArrayList<String> list = data.getStringArrayListExtra("movedFileList");
                if (list != null && !list.isEmpty()) {
                    startMediaScanning(list);
                } else {
                    if (getActivity() instanceof MoveFolderPickerActivity) {
                        Logger.debug(TAG, "No MediaScanning - finish MoveFolderPickerActivity here");
                        getActivity().finish();
                    }
                }
                // The shared selection is cleared and turned off whatever the outcome, so the next
                // selection starts empty.
                MultiSelector.getInstance().getCheckedItemInfos().clear();
                MultiSelector.getInstance().setSelectionEnabled(false);
                break;
            // Rename files
            case 3:
                // Selection mode is left for any result code other than 2. A null renamed list
                // shows the rename failure message; an empty list neither scans nor shows a
                // message.
                if (resultCode != 2) {
                    mNeedKeepActionMode = false;
                    mIsSelectionMode = false;
                    mCheckedItemPositions = null;
                    finishActionMode();
                    ArrayList<String> renameFileList = data
                            .getStringArrayListExtra("renamedFileList");
                    if (renameFileList == null) {
                        ViewUtil.showSnackbarFormat(getActivity(),
                                R.string.IDS_ST_POP_FAILED_TO_RENAME);
                    } else if (!renameFileList.isEmpty()) {
                        startMediaScanning(renameFileList);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles request codes 10 and above: 10 for a rename result, 11 for a new folder, 14 for the
     * new folder picker, and 12 and 13 for the move and copy pickers started by
     * launchMoveActivity.
     */
    private void handleFolderOperations(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10:
                fileRenameOperation(data.getStringExtra("movedFileRename"), data.getStringExtra("displayName"));
                break;
            case 11: {
                // The extra holds a path; its last segment becomes the picker title, e.g.
                // "/storage/emulated/0/Movies/Trip" gives "Trip".
                String displayName = data.getStringExtra("createnewfolder");
                if (displayName == null) {
                    ViewUtil.showSnackbarFormat(getActivity(), R.string.IDS_ST_POP_FAILED_TO_RENAME);
                    return;
                }
                mPickerFolderPath = displayName;
                mPickerFolderTitle = new File(displayName).getName();
                Intent intent = new Intent(getContext(), NewFolderPickerActivity.class);
                intent.putExtra("destPath", mPickerFolderPath);
                intent.putExtra("fileName", mPickerFolderTitle);
                startActivityForResult(intent, 14);
                break;
            }
            case 14:

                // setPickerOptionListener attaches to whatever PopupManager reports as the current
                // popup, so it runs after show(). A cancelled picker clears the shared selection
                // instead.
                if (resultCode == Activity.RESULT_OK) {
                    new CopyOrMovePopup().
                            setPath(mPickerFolderPath).setTitle(mPickerFolderTitle)
                            .setContext(getActivity()).build().show();
                    setPickerOptionListener();
                    Logger.debug(TAG, "show option for new folder picker");
                } else {
                    MultiSelector.getInstance().getCheckedItemInfos().clear();
                    MultiSelector.getInstance().setSelectionEnabled(false);
                }
                break;
            case 12:
            case 13:
                // Both pickers registered this fragment as the action mode callback; the callback
                // is cleared and the keep flag is reset before the result code is checked.
                MultiSelector.getInstance().setActionModeCallback(null);
                setHasOptionsMenu(true);
                mNeedKeepActionMode = false;
                if (resultCode == Activity.RESULT_CANCELED) {
                    // A cancelled picker in a file list of list type 4 also closes the host
                    // activity.
                    if (this instanceof NewLocalFileFragment && mListType == 4) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                    Logger.debug(TAG, "path is not exist ");
                } else if (resultCode != 2) {
                    mIsSelectionMode = false;
                    mCheckedItemPositions = null;
                    Logger.debug(TAG, "finish action mode after move done");
                    if (data != null) {
                        String resultMsg = data.getStringExtra("resultMsg");
                        ViewUtil.showSnackbarText(getActivity(), resultMsg);
                    }
                }
                break;
        }
    }

    /**
     * Handles a click on an item: plays it in the instant player when possible,
     * otherwise launches the full player.
     *
     * @param cursor   The cursor of the list.
     * @param position The clicked position.
     */
    @Override
    public void handleItemClick(Cursor cursor, int position) {
        // Clicks are ignored while the host activity's current list is a folder list, or while
        // there is no adapter.
        if ((getActivity() instanceof VideoListBaseActivity && ((VideoListBaseActivity)getActivity()).getCurrentListFragment() instanceof NewLocalFolderFragment)
                || mAdapter == null) {
            Logger.debug(TAG, "handleItemClick() - Skipped");
            return;
        }
        // When the player cannot show 360 videos, a row flagged is_360_video = 1 goes to an
        // external 360 app. If no such app is installed, handle360Video returns false and the
        // normal path continues.
        if (!AppUtils.isPlayerSupport360Video(getContext())) {
            int index = cursor != null ? cursor.getColumnIndex("is_360_video") : -1;
            if (index >= 0 && cursor.getInt(index) == 1 && handle360Video(mDB.getUriFromCursor(cursor))) {
                return;
            }
        }
        if (position >= 0 && position < mAdapter.getItemCount()) {
            Uri uriList = mDB.getUriFromCursor(cursor);
            // A click on the item the visible player is already playing does nothing; a null URI
            // never counts as that item.
            if (isVelbeDorVisible()
                    && Optional.ofNullable(uriList)
                    .map(uri -> uri.equals(PlaybackQueue.getInstance().getCurrentUri()))
                    .orElse(false)
            ) {
                return;
            }
            Logger.debug(TAG, "handleItemClick - position : " + position);

            // Inline path: the click is dropped while the placeholder hide animation runs or the
            // battery is low. Otherwise the placeholder and player are shown and the item is
            // played. Failing checkVelbeDorLaunchable, any inline player is closed and the full
            // player is launched.
            if (checkVelbeDorLaunchable()) {
                if (mHideAnimationShowing || checkLowBattery()) {
                    return;
                }
                prepareVelbeDor(position);

                playVideo(uriList);
            } else {
                hideSIP();
                closeVelbeDor();

                launchFullPlayer(uriList);

                LoggingUtil.logFeatureExtra(getActivity(), "VLST", getExtraValue());
                SALogUtil.logScreenEntry();
            }
        }
    }

    /**
     * Prefers either gear360 manager package, then falls back to the gear360 viewer package. It
     * returns false, without running any command, when none is installed.
     */
    private boolean handle360Video(Uri uri) {
        boolean is360ManagerAvailable = PackageChecker.isPackageAvailable("com.samsung.android.samsunggear360manager")
                || PackageChecker.isPackageAvailable("com.samsung.android.gear360manager");
        String path = mDB.getFilePath(uri);

        Logger.debug(TAG, "handle360contents() - is 360manager available = " +is360ManagerAvailable);
        BaseCommand command;
        if (is360ManagerAvailable) {
            command = new Play360VideoManagerCommand();
        } else {
            boolean is360ViewerAvailable = PackageChecker.isPackageAvailable("com.samsung.android.gear360viewer");
            Logger.debug(TAG, "handle360contents() - is 360viewer available = " +is360ViewerAvailable);
            if (is360ViewerAvailable) {
                command = new Play360VideoViewerCommand();
            } else {
                return false;
            }
        }
        command.setData(path).execute(getContext());
        return true;
    }

    @Override
    public void hideFakeView(boolean useAni) {
        if (mFakeView == null || mRecyclerView == null) {
            return;
        }

        if (useAni) {
            int padding =
                    getResources().getDimensionPixelSize(R.dimen.list_row_text_layout_bottom_margin)
                            * 2;
            // Bottom padding is the root height minus the rows' height minus twice the text bottom
            // margin. Example: 2000 - 300*5 - 2*20 = 460 px; a negative result is clamped to 0.
            final int finalHideBottomSpace = mRootLayout.getHeight() - (mItemHeight * mLayoutManager.getNumOfRows())
                    - padding;
            ValueAnimator fakeAnimator = ValueAnimator.ofInt(0, mFakeHeight);
            fakeAnimator.setDuration(250).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The fragment may have released its views during the 250 ms animation, so
                    // they are checked again before being reset.
                    if (mFakeView != null && mRecyclerView != null) {
                        semhost.RecyclerViewSem.seslSetFastScrollerEnabled(mRecyclerView, true);
                        mFakeView.setVisibility(View.GONE);
                        mHideAnimationShowing = false;
                        mRecyclerView.setPadding(0, 0, 0, 0);
                    }
                    updateListView();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    semhost.RecyclerViewSem.seslSetFastScrollerEnabled(mRecyclerView, false);
                    mFakeView.setVisibility(View.VISIBLE);
                    mHideAnimationShowing = true;
                    mRecyclerView
                            .setPadding(0, 0, 0, finalHideBottomSpace > 0 ? finalHideBottomSpace : 0);
                }
            });
            fakeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setViewHeight(mFakeView, mFakeHeight - (Integer) animation.getAnimatedValue());
                }
            });
            fakeAnimator.start();
        } else {
            mFakeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideVelbeDor() {
        if (mVelbeDor == null) {
            return;
        }

        ValueAnimator animator = ValueAnimator.ofInt(0, mPlayerHeight);
        animator.setDuration(250).addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // mVelbeDor may already be null when the animation ends, so destroyPlayer is only
                // called on a live player; releasePlayer runs either way.
                Optional.ofNullable(mVelbeDor)
                        .ifPresent(VelbeDor::destroyPlayer);
                releasePlayer();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                mVelbeDor.setControllerVisible(false);
                mVelbeDor.detachSurfaceView();
            }
        });

        animator.addUpdateListener(animation -> setViewHeight(mVelbeDor, mPlayerHeight - (Integer)animation.getAnimatedValue()));
        animator.start();
    }

    public boolean isCopyFileOperation() {
        // True only when hosted by a MoveFolderPickerActivity that reports copy mode.
        return getActivity() instanceof MoveFolderPickerActivity && ((MoveFolderPickerActivity)getActivity()).isCopyOperation();
    }

    @Override
    public boolean isFragmentStarted() {
        return isFragmentStarted;
    }

    /**
     * Checks if the instant player is visible.
     *
     * @return true if visible, false otherwise.
     */
    @Override
    public boolean isVelbeDorVisible() {
        // A player that exists but is hidden, as in landscape, counts as not visible.
        return mVelbeDor != null && !mVelbeDorHidden;
    }

    /**
     * && binds tighter than ||, so this is sem3101c, or else isSem2801 together with slow-motion
     * content.
     */
    private boolean isAvailableSemMediaPlayer(Uri uri) {
        return DeviceFeatures.sem3101c
                || DeviceFeatures.isSem2801 && isSlowContents(uri);
    }

    /**
     * Only content with recording type 0 can qualify. Codecs 1, 2 and 19 are slow; 12 and 13 are
     * slow only with their slow-motion feature flags. Codecs 7, 8 and 18 count as heavy, while
     * codec 9 instead returns DeviceFeatures.ssmVariousRegionTime. Example: type 0, codec 9 gives
     * that flag; type 0, codec 7 gives true; any other recording type gives false.
     */
    private boolean isSlowContents(Uri uri) {
        int codecType = LocalMediaDb.getInstance().getSlowFastMotionMode(uri);
        int sourceType = LocalMediaDb.getInstance().getRecordingType(uri);
        boolean isLocalSource = sourceType == 0;
        boolean isSlowCodec = isLocalSource && (codecType == 1 || codecType == 2
                || codecType == 12 && DeviceFeatures.slowMotionV2Supported
                || codecType == 13 && DeviceFeatures.slowMotion120Supported || codecType == 19);
        boolean isHeavyCodec = isLocalSource
                && (codecType == 7 || codecType == 8 || codecType == 9 || codecType == 18);
        return (isLocalSource && codecType == 9 ? DeviceFeatures.ssmVariousRegionTime : isHeavyCodec)
                || isSlowCodec;
    }

    /**
     * Move (code 12) and copy (code 13) both need more than one normal folder; otherwise
     * MoveErrorPopup is shown, in mode 1 for copy. Only move sets mCloseActionModeLater; both keep
     * selection mode while the picker is open.
     */
    private void launchMoveActivity(int menuId) {
        Intent intent;
        int requestCode;
        if (menuId == R.id.action_file_move) {
            SALogUtil.insertEventLogWithValue("LIBRARY_CURRENT", "1039",
                    MultiSelector.getInstance().getSelectedCount());
            if (LocalMediaDb.getInstance().getNormalFolderListCount2() <= 1) {
                Popup popup = new MoveErrorPopup();
                popup.setContext(getActivity()).build().show();
                return;
            }
            mCloseActionModeLater = true;
            mNeedKeepActionMode = true;
            intent = new Intent(getActivity(), MoveFolderPickerActivity.class);
            // The fragment is registered as the action mode callback so the picker can reach the
            // selection mode; handleFolderOperations clears it when the result comes back.
            MultiSelector.getInstance().setActionModeCallback(this);
            requestCode = 12;
        } else {
            if (menuId != R.id.action_file_copy) {
                return;
            }
            if (LocalMediaDb.getInstance().getNormalFolderListCount2() <= 1) {
                Popup popup = new MoveErrorPopup().setMode(1);
                popup.setContext(getActivity()).build().show();
                return;
            }
            mNeedKeepActionMode = true;
            intent = new Intent(getActivity(), MoveFolderPickerActivity.class);
            MultiSelector.getInstance().setActionModeCallback(this);
            intent.putExtra("FileOperationType", 1);
            requestCode = 13;
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Clicks are ignored before the fragment is resumed.
        if (item == null || !isResumed()) {
            return false;
        }
        int menuId = item.getItemId();
        long[] selectedItemIds = {};
        if (mRecyclerView != null) {
            // The shared checked item list is rebuilt from the selected ids before every action.
            // The multiWindow flag is set for the secure folder and mode move items.
            selectedItemIds = mMultiSelectionHelper.getCheckedItemIds();
            boolean multiWindow = menuId == R.id.action_move_to_secure_folder
                    || menuId == R.id.action_move_to_ps_secure_mode
                    || menuId == R.id.action_move_out_of_ps_secure_mode
                    || menuId == R.id.action_move_to_personal_mode;
            MultiSelector.getInstance().createCheckedItemList(selectedItemIds, multiWindow);
        }

        switch (menuId) {
            case R.id.action_share_done:
            case R.id.action_share:
                // The share sheet's items are read from a list of videos; a folder list has none.
                if (DeviceFeatures.sem3101d && !MultiSelector.getInstance().isBucketMode()) {
                    // The share items are loaded from the adapter cursor using the last and first
                    // checked positions, which are passed in that order.
                    int[] checkedPositions =
                            MultiSelector.getInstance().getCheckedPositions(mAdapter.getItemCount(),
                                    mMultiSelectionHelper.getSelections());
                    if (checkedPositions.length > 0) {
                        ShareSliceProvider.loadShareItems(mAdapter.getCursor(),
                                checkedPositions[checkedPositions.length - 1], checkedPositions[0]);
                    }
                }
                MultiSelector.getInstance().updateCheckedItemTotalSizeFromIds(selectedItemIds);
                break;
            case R.id.action_delete_done:
                MultiSelector.getInstance().updateCheckedItemTotalSizeFromIds(selectedItemIds);
                break;
            case R.id.action_rename_done:
            case R.id.action_rename: {
                // Rename and move/copy need all-files access on atLeastSem3101; without it the
                // access dialog is shown and the action stops.
                if (DeviceFeatures.SemVersion.atLeastSem3101
                    && !Environment.isExternalStorageManager()) {
                    PermissionUtil.showAllFilesAccessDialog(getContext());
                    break;
                }
                // In bucket mode the folder rename dialog is used; both dialogs report with
                // request code 3 to handleFileOperations.
                RenameDialogFragment fragment = MultiSelector.getInstance().isBucketMode() ? new FolderRenameDialogFragment() : new RenameDialogFragment();
                fragment.setTargetFragment(NewLocalFragment.this, 3);
                fragment.showRenameDialog(getFragmentManager(), TAG);
                mNeedKeepActionMode = true;
                break;
            }
            case R.id.action_file_move:
            case R.id.action_file_copy:
                // batch move operation
                if (DeviceFeatures.SemVersion.atLeastSem3101
                    && !Environment.isExternalStorageManager()) {
                    PermissionUtil.showAllFilesAccessDialog(getContext());
                    break;
                }
                launchMoveActivity(menuId);
                break;
            case R.id.action_more_option: {
                // The menu item is disabled until the popup is dismissed, so a second tap cannot
                // open a second popup.
                showPopup(getActivity().findViewById(R.id.action_more_option), item.setEnabled(false));
                break;
            }
            case R.id.action_selection_play:
                // play selected contents
                SALogUtil.insertEventLog("LIBRARY_CURRENT", "1044");
                // Up to 100 selected items are played through PlaySelectionTask, which ends
                // selection mode when it completes; this returns true without calling super. More
                // than 100 shows the error popup.
                if (MultiSelector.getInstance().getSelectedCount() <= 100) {
                    new PlaySelectionTask(getActivity(), mListType, mBucketId).setCompletionListener(mPlaySelectionOperationListener).execute();
                    return true;
                }
                new PlaySelectionErrorPopup().setContext(getActivity()).build().show();
                break;
            case R.id.action_video_editor:
                MultiSelector.getInstance().setActionModeCallback(this);
                break;
            default:
                break;
        }
        return super.onActionItemClicked(mode, item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);
        // Codes 0 to 3 are file results and all higher codes are folder results; super runs in
        // both cases.
        if (requestCode <= 3) {
            handleFileOperations(requestCode, resultCode, data);
        } else {
            handleFolderOperations(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        Logger.debug(TAG, "onConfigurationChanged() orientation = " + orientation);

        // Landscape hides the player without releasing it; portrait tries to show it again.
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                setVelbeDorHidden(true);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                resumeVelbeDorInPortrait();
                break;
        }

        if (DeviceFeatures.hasSpen) {
            setHoverViewNumOfColumns();
        }
    }

    /** Creates context menu */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Logger.debug(TAG, "onCreateContextMenu()");
        // The folder context menu is inflated only into an empty menu, so a menu a subclass
        // already filled is kept.
        if (menu.size() == 0) {
            getActivity().getMenuInflater().inflate(R.menu.list_folder_context_menu, menu);
        }
        // With no touched row (mListTouchPos == -1), the secure menu items are updated without a
        // cursor.
        Cursor selectedCursor = mListTouchPos == -1 ? null : mAdapter.getCursor();
        ListMenuHelper.getInstance().updateSecureMenu(menu, selectedCursor);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Both heights are computed before super.onCreateView, so they are set by the time the
        // view is built.
        int height = getResources().getDimensionPixelSize(R.dimen.fake_space_height);
        int margin_bottom = getResources().getDimensionPixelSize(R.dimen.fake_space_margin_bottom);
        mFakeHeight = height + margin_bottom;
        margin_bottom = getResources().getDimensionPixelSize(R.dimen.fake_space_margin_bottom_seekbar);
        mPlayerHeight = height + margin_bottom;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is closed after super.onDestroy.
        closeVelbeDor();
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        super.onDestroyActionMode(mode);
        // A null cursor clears the share items loaded when sharing started.
        ShareSliceProvider.loadShareItems(null, 0, 0);
    }

    /**
     * Handles a key down event.
     *
     * @param keyCode The value in event.getKeyCode().
     * @param event   Description of the key event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.debug(TAG, "onKeyDown() : " + keyCode);
        stopProgressBarTracking(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles a key up event.
     *
     * @param keyCode The value in event.getKeyCode().
     * @param event   Description of the key event.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger.debug(TAG, "onKeyUp() : " + keyCode);
        stopProgressBarTracking(keyCode);
        return super.onKeyUp(keyCode, event);
    }

    /** Refer NewBaseFragment for documentation. */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // if fragment is not visible, dont do anything

        if (DeviceFeatures.lowRam) {
            // On low-RAM devices, list types 0 and 1 ignore loads while not visible and not in
            // picker mode; setUserVisibleHint restarts the loader once the list becomes visible.
            if (!isAdapterVisible && !mIsPickerMode && (mListType == 0 || mListType == 1)) {
                return;
            }
        }
        // An empty result closes the player, since there is nothing left to play.
        if (getCount(cursor) == 0) {
            closeVelbeDor();
        }
        super.onLoadFinished(loader, cursor);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped during a view-type rebuild, so the player survives detach and attach. While
        // connected to desktop-on-PC, the 60010 item is removed and a message is shown. Otherwise
        // the 60016 item is removed and the media player is released while the player view stays
        // in place.
        if (mVelbeDor != null && !mInChangViewType) {
            if (SystemSettingsUtil.isDexOnPcConnected(getContext())) {
                ItemManager.getInstance().deleteItemAt(TAG, 60010);
                ViewUtil.showSnackbarFormat(getActivity(), R.string.DREAM_VIDEO_TPOP_CANT_USE_INSTANT_PLAYER_IN_SAMSUNG_DEX);
            } else {
                ItemManager.getInstance().deleteItemAt(TAG, 60016);
                mVelbeDor.setControllerVisible(false);
                mVelbeDor.releaseMediaPlayer();
            }
        }
        // Hover previews are dismissed and turned off; onResume turns hover back on.
        if (DeviceFeatures.hasSpen) {
            if (mFolderHoverPopup != null) {
                mFolderHoverPopup.resetHover();
            }
            if (mThumbHoverView != null) {
                mThumbHoverView.requestDismiss();
                mThumbHoverView.setHoverEnabled(false);
            }
        }
    }

    /**
     * Drives PenSelectionHandler from raw pen actions: 211 creates the handler if needed and
     * starts it at the event's coordinates, and 212 and 214 return early when there is no handler.
     * Any other action is ignored.
     */
    public void onPenEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case 211:
                if (mSelectionHandler == null) {
                    mSelectionHandler = new PenSelectionHandler(this);
                }
                mSelectionHandler.start(mRecyclerView, (int) event.getX(), (int) event.getY(), 0);
                return;
            case 212:
                if (mSelectionHandler == null) return;
                mSelectionHandler.move((int) event.getX(), (int) event.getY());
                break;
            case 214:
                if (mSelectionHandler == null) return;
                mSelectionHandler.end();
                break;
            default:
                return;
        }
        mSelectionHandler = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (DeviceFeatures.hasSpen) {
            if (mThumbHoverView != null) {
                mThumbHoverView.setHoverEnabled(true);
            }
        }
        // Only file and search lists manage the player on resume. When processVelbeDorChecking set
        // up the player, the plain reload is skipped. For list type 0 with a changed sort, the
        // loader is restarted anyway, and restarted a second time only if the first call returned
        // false and no player was set up.
        if (this instanceof NewLocalFileFragment || this instanceof NewLocalSearchFragment) {
            boolean playerSetted = processVelbeDorChecking();
            if (mListType == 0) {
                if (checkSortChanged()) {
                    if (!restartLoader() && !playerSetted) {
                        restartLoader();
                    }
                } else if (!playerSetted) {
                    restartLoader();
                }
            } else if (!playerSetted) {
                restartLoader();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current URI is saved only while the player is visible; otherwise null is stored, so
        // restoreInstanceState will not restore a player.
        final Uri currentUri = PlaybackQueue.getInstance().getCurrentUri();
        if (isVelbeDorVisible() && currentUri != null) {
            outState.putString("instant_player_current_uri", currentUri.toString());
            Logger.debug(TAG, "onSaveInstanceState() : isVelbeDorVisible() : " + currentUri.toString());
        } else {
            outState.putString("instant_player_current_uri", null);
        }
        // The picker folder is saved only after handleFolderOperations set a title.
        if (mPickerFolderTitle != null) {
            outState.putString("destPath", mPickerFolderPath);
            outState.putString("fileName", mPickerFolderTitle);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(TAG, "onStart()");
        isFragmentStarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug(TAG, "onStop()");
        // Runs once after a move was launched. When the picker opens, mNeedKeepActionMode is still
        // true, so selection mode survives that stop; the flag is cleared either way.
        if (mCloseActionModeLater ) {
            mCloseActionModeLater = false;
            if (!mNeedKeepActionMode) {
                finishActionMode();
            }
        }
        isFragmentStarted = false;
    }

    /**
     * Does nothing without a player. Before switching, the playing item's resume position is saved
     * when the player is prepared.
     */
    private void playVideo(Uri uri) {
        if (mVelbeDor == null) {
            return;
        }
        if (mVelbeDor.isPrepared()) {
            mDB.setResumePosition(PlaybackQueue.getInstance().getCurrentUri(),
                    mVelbeDor.getCurrentPosition());
        }
        boolean availableSemMediaPlayer = isAvailableSemMediaPlayer(uri);
        // Player type 2 is chosen when isAvailableSemMediaPlayer allows it, otherwise type 0.
        mVelbeDor.createPlayer(availableSemMediaPlayer ? 2 : 0);
        // Playback starts at the item's saved resume position.
        int position = (int) mDB.getResumePosition(uri);
        mVelbeDor.setDBMgr(mDB);
        mVelbeDor.setUri(uri);
        mVelbeDor.setPosition(position);
        mVelbeDor.setBucketId(mBucketId);
        mVelbeDor.setListType(mListType);
        mVelbeDor.setPauseVideoFlag(false);
        // A stopped player without a surface only takes the settings; showVelbeDor starts it
        // when its animation ends.
        if (!mVelbeDor.isPrepared()) {
            if (mVelbeDor.hasSurfaceView()) {
                mVelbeDor.releaseSurface();
                mVelbeDor.reset();
                mVelbeDor.prepareMediaPlayer();
                mVelbeDor.attachSurfaceView();
            }
        } else {
            mVelbeDor.reset();
            mVelbeDor.prepareMediaPlayer();
            mVelbeDor.attachSurfaceView();
        }
        // The queue is loaded for the bucket, with the second argument false only for list type 4,
        // and its index is updated to the new URI.
        PlaybackQueue.getInstance().setUriProvider(mDB);
        PlaybackQueue.getInstance().setCurrentUri(uri);
        PlaybackQueue.getInstance().loadQueue(mBucketId, mListType != 4, null);
        PlaybackQueue.getInstance().updateCurrentIndex();
    }

    @Override
    void prepareActionMode(int type) {
        // Registered before super, so the pinch view scroll listener is in place for the selection
        // mode.
        addOnTouchUpListener();
        super.prepareActionMode(type);
    }

    /**
     * Placeholder and player are created only for the first item. Later clicks reuse the existing
     * player, and only the error flag is reset.
     */
    public void prepareVelbeDor(int position) {
        if (mVelbeDor == null) {
            showFakeView(position);
            showVelbeDor();
        }
        mError = false;
    }

    /**
     * Returns true when the player was shown, hidden or switched here, which lets onResume skip
     * its reload. The recent-item check always runs first.
     */
    protected boolean processVelbeDorChecking() {
        boolean playerResumed = checkRecentlyPlayedContents();

        if (AppUtils.isLandscape(getActivity()) && !AppUtils.isCrashReportEnabled()) {
            if (setVelbeDorHidden(true) || playerResumed) {
                return true;
            }
        } else {
            // After a view-type rebuild the player still exists, so only the placeholder and app
            // bar lock are restored; both flags are cleared here.
            if (mInChangViewType) {
                mInChangViewType = false;
                mHideAnimationShowing = false;
                resumeVelbeDorAfterChangeViewType();
                return true;
            }
            if (resumeVelbeDorInPortrait() || playerResumed) {
                return true;
            }
        }
        return false;
    }

    /* Refresh gridview by clearing and updating the cursor */
    @Override
    public void refreshDataPicker() {
        Logger.debug(TAG, "refreshDataPicker from changePager");
        if (mAdapter != null) {
            // Only picker mode refreshes the selection from the current cursor.
            if (mIsPickerMode) {
                mMultiSelectionHelper.refreshDataPicker(mAdapter.getCursor());
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void releasePlayer() {
        Logger.debug(TAG, "releasePlayer()");
        if (mVelbeDor != null) {
            // The parent is chosen the same way as in createVelbeDor.
            ViewGroup parent = mParentView == null ? mRoot : (RelativeLayout) mParentView;
            parent.removeView(mVelbeDor);
        }
        // Resets the hidden state in both the fragment and the adapter, then lets the app bar
        // scroll with the list again.
        mVelbeDorHidden = false;
        mAdapter.setVelbeDorHidden(false);
        mVelbeDor = null;
        setExtendAppBarScroll(true);
    }

    @Override
    public void reloadFragment() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Detaching and attaching rebuilds the view with the new view type. The commit allows
        // state loss, so a rebuild requested after state was saved still runs.
        ft.setReorderingAllowed(false);
        ft.detach(this);
        ft.attach(this);
        ft.commitAllowingStateLoss();
    }

    /**
     * Remove an item in the picker, and update the adapter.
     *
     * @param id       The item ID to remove.
     * @param position The item position to remove.
     */
    @Override
    public void removeItemPicker(long id, int position) {
        Logger.debug(TAG, "RemoveItemPicker: " + position);
        mMultiSelectionHelper.removeItemPicker(id);
        // The URI is rebuilt from the database content URI and the id to remove it from the shared
        // selected URIs.
        Uri deletedUri = ContentUris.withAppendedId(mDB.getContentUri(), id);
        Logger.debug(TAG, "RemoveItemPicker: " + deletedUri);
        MultiSelector.getInstance().getSelectedUris().remove(deletedUri);
        mAdapter.notifyDataSetChanged();
        // this is updating the action bar.
        invalidateActionMode();
    }

    @Override
    protected void restoreInstanceState(Bundle savedInstanceState) {
        super.restoreInstanceState(savedInstanceState);
        // Cleared first so an old URI is never replayed. The saved URI is kept only when
        // AppUtils.isCrashReportEnabled() is false; otherwise the multi-window message is shown.
        mRestoredUri = null;
        if (savedInstanceState != null
                && savedInstanceState.getString("instant_player_current_uri") != null) {
            if (AppUtils.isCrashReportEnabled()) {
                ViewUtil.showSnackbarFormat(getActivity(),
                        R.string.DREAM_VIDEO_TPOP_CANT_USE_INSTANT_PLAYER_IN_MULTI_WINDOW_VIEW);
            } else {
                mRestoredUri = Uri.parse(savedInstanceState.getString("instant_player_current_uri"));
            }
        }
        if (savedInstanceState != null && savedInstanceState.getString("destPath") != null) {
            mPickerFolderTitle = savedInstanceState.getString("fileName");
            mPickerFolderPath = savedInstanceState.getString("destPath");
            Logger.debug(TAG, "restoreInstanceState() : mPickerFolderPath = " + mPickerFolderPath);
        }
        Logger.debug(TAG, "restoreInstanceState() : mRestoredUri = " + mRestoredUri);
    }

    /**
     * The player survived the rebuild, so only the placeholder is shown again and the app bar is
     * held still.
     */
    private void resumeVelbeDorAfterChangeViewType() {
        if (mVelbeDor == null) {
            return;
        }
        if (mFakeView != null) {
            mFakeView.setVisibility(View.VISIBLE);
        }
        setExtendAppBarScroll(false);
    }

    /**
     * Runs only when resumed, in portrait, and in a file or search list. Playing needs no active
     * player, no multi-window, mirroring or desktop state, a resume position above 0, and enough
     * battery. Returns true only when a hidden player was shown again.
     */
    private boolean resumeVelbeDorInPortrait() {
        boolean result = false;
        if (isResumed() && !AppUtils.isLandscape(getActivity())
                && (this instanceof NewLocalFileFragment || this instanceof NewLocalSearchFragment)) {
            boolean isPlayerActive = PlayerStateChecker.getInstance().isAnyPlayerActive(getContext());
            boolean isMultiWindow = AppUtils.isCrashReportEnabled();
            boolean isWfdConnected = WfdUtil.isMirroringDeviceConnected(getContext());
            boolean isDexConnected = AppUtils.isSamsungDesktopState(getContext());
            // A restored URI is used only when no player exists yet; otherwise the queue's current
            // URI gives the resume position.
            boolean needRestore = mVelbeDor == null && mRestoredUri != null;
            Uri uri = needRestore ? mRestoredUri : PlaybackQueue.getInstance().getCurrentUri();
            int position = mDB != null ? (int) mDB.getResumePosition(uri) : 0;
            boolean isLaunchable = !isPlayerActive && !isMultiWindow && !isWfdConnected
                    && !isDexConnected && position > 0;
            Logger.debug(TAG,
                    "resumeVelbeDorInPortrait() : isPlayerActive = " + isPlayerActive + ", isMultiwindow = "
                            + isMultiWindow + ", isWfdConnected = " + isWfdConnected + ", isDeXConnected = "
                            + isDexConnected + ", needRestore = " + needRestore + ", position = " + position
                            + ", isLaunchable = " + isLaunchable);
            if (mVelbeDor == null) {
                // A restored item is played from position 0 in the list with the pause flag set,
                // and the restored URI is cleared so it plays once.
                if (mRestoredUri != null && isLaunchable && !checkLowBattery()) {
                    prepareVelbeDor(0);
                    playVideo(mRestoredUri);
                    mVelbeDor.setPauseVideoFlag(true);
                    mRestoredUri = null;
                }
            } else if (isLaunchable && !checkLowBattery()) {
                result = setVelbeDorHidden(false);
                mVelbeDor.setPosition(position);
                mVelbeDor.setPauseVideoFlag(true);
                mVelbeDor.startPlayer();
            } else if (closeVelbeDor() && isMultiWindow) {
                ViewUtil.showSnackbarFormat(getActivity(),
                        R.string.DREAM_VIDEO_TPOP_CANT_USE_INSTANT_PLAYER_IN_MULTI_WINDOW_VIEW);
            }
        }
        return result;
    }

    protected void saveViewType(int viewType) {
        // The view type is only stored for the hover view, and only on pen devices.
        if (DeviceFeatures.hasSpen) {
            setHoverViewType(viewType);
        }
    }

    @Override
    public void setErrorFlag() {
        mError = true;
    }

    /**
     * Claim the appbarlayout to be interactive by user.
     *
     * @param extend true to let the app bar scroll with the list.
     */
    public void setExtendAppBarScroll(boolean extend) {
        setExtendAppBarScroll(extend, false);
    }

    /**
     * Claim the appbarlayout to be interactive by user.
     *
     * @param extend     true to let the app bar scroll with the list.
     * @param enableDrag true to allow dragging the app bar.
     */
    public void setExtendAppBarScroll(boolean extend, boolean enableDrag) {
        Logger.debug(TAG, "setExtendAppBarScroll : " + extend);
        if (getActivity() != null) {
            ((VideoListBaseActivity) getActivity()).setAppBarLayoutDrag2(extend, enableDrag);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setNestedScrollingEnabled(extend);
        }
    }

    void setHoverViewNumOfColumns() {
        Optional.ofNullable(mThumbHoverView)
                .ifPresent(hover -> hover.setHoverColumns(
                        Optional.ofNullable(mLayoutManager).map(GridLayoutManager::getSpanCount)
                                .orElse(-1)));
    }

    void setHoverViewType(int type) {
        setHoverViewNumOfColumns();
        Optional.ofNullable(mThumbHoverView).ifPresent(hover -> hover.setViewType(type));
    }

    /**
     * Returns true only when a hidden player is shown again. Hiding drops the placeholder without
     * animation; showing also keeps the app bar from scrolling with the list.
     */
    private boolean setVelbeDorHidden(boolean hidden) {
        if (mVelbeDor == null) {
            return false;
        }
        boolean result = false;
        Logger.debug(TAG, "setVelbeDorHidden() : " + hidden);
        if (mAdapter != null) {
            mAdapter.setVelbeDorHidden(hidden);
        }
        if (hidden) {
            hideFakeView(false);
            mVelbeDor.setVisibility(View.GONE);
        } else {
            if (mVelbeDorHidden) {
                showFakeViewWithoutVI();
                mVelbeDor.setVisibility(View.VISIBLE);
                result = true;
            }
            setExtendAppBarScroll(false);
        }
        mVelbeDorHidden = hidden;
        return result;
    }

    /**
     * Sets the checked state of an item check box.
     *
     * @param position The position of the check box.
     */
    @Override
    protected void setItemCheck(int position) {
        Logger.debug(TAG, "setItemCheck: " + position + " " + mSelectedForOneItem);
        // -1 with mSelectedForOneItem selects row 0. Any other -1 only refreshes the list.
        if (position == -1 && mSelectedForOneItem) {
            position = 0;
        }
        if (position != -1) {
            Cursor checkedItem = mAdapter.getCursor();
            // The _ID column of the row at position is read as the selection id, so the cursor has
            // to cover that position.
            checkedItem.moveToPosition(position);
            int columnIndex = checkedItem.getColumnIndex(MediaStore.MediaColumns._ID);
            long checkedItemId = checkedItem.getLong(columnIndex);

            mMultiSelectionHelper.setSelected(position, checkedItemId, true);
            MultiSelector.getInstance().checkItem(checkedItem, true);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Provides number of columns drawn for the views
     */
    @Override
    void setNumColumns() {
        // Starts from the subclass count. With pinch zoom the pinch view gets its animation
        // manager and its start depth (mViewType - 1), and its own column count is used instead.
        int numColumns = getNumColumns();
        if (DeviceFeatures.sem3101a) {
            if (mRecyclerView instanceof RecyclerPinchView) {
                PinchAnimationManager animationManager =
                        getPinchAnimationMgr(mLayoutManager);
                ((RecyclerPinchView) mRecyclerView).setPinchAnimationManager(animationManager);
                ((RecyclerPinchView) mRecyclerView).setStartDepth(mViewType - 1);
                numColumns = ((RecyclerPinchView) mRecyclerView).getColumnCount();
            }
        }

        Logger.debug(TAG, "setting number of column: " + numColumns);
        mLayoutManager.setSpanCount(numColumns);
        // Adds a decoration each call; changeViewType removes the existing ones before adding its
        // own.
        mRecyclerView.addItemDecoration(new CommonItemDecoration(numColumns, getGapBetweenColumns()));
    }

    /**
     * Starts dragging the selected items with a shadow built from the given item view.
     * @param view The long clicked item view
     * @return true if dragging was started
     */
    @Override
    protected boolean setOnItemLongClickDrag(View view) {
        // A long press from the Enter key does not start a drag.
        if (mIsEnterKeyPressed) {
            return false;
        }
        CheckBox CheckBox = view.findViewById(R.id.checkbox);
        // Only a checked row starts a drag, and the drag carries every selected URI, not just the
        // pressed row.
        if (CheckBox != null && CheckBox.isChecked()) {
            ArrayList<Uri> uris = MultiSelector.getInstance().getSelectedUriList();
            if ((uris != null) && (uris.size() > 0)) {
                int count = uris.size();
                Uri uri = uris.get(0);
                // Each URI is tagged with the current user id through addUserId before it goes
                // into the clip.
                ClipData dragData =
                        ClipData.newUri(getActivity().getContentResolver(), "selectedUri",
                                addUserId(uri));
                if (dragData != null && dragData.getItemCount() > 0) {
                    Logger.debug(TAG, "setOnItemLongClickDrag() : size = " + count);
                    // Starts at 1 because the first URI already created the clip; null URIs are
                    // skipped, so the count shown can be lower than the selection size.
                    for (int i = 1; i < count; i++) {
                        uri = uris.get(i);
                        if (uri != null) {
                            dragData.addItem(new ClipData.Item(addUserId(uri)));
                        }
                    }
                    String countString = String.valueOf(dragData.getItemCount());
                    TextView listCount = view.findViewById(R.id.list_count);
                    listCount.setText(countString);

                    LayoutInflater layoutInflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // The shadow is built from a separate layout filled with the row's thumbnail,
                    // texts, count and progress.
                    View canvasLayoutView = layoutInflater.inflate(R.layout.videolist_dragdrop, null);

                    ImageView tempThumbImageView = view.findViewById(R.id.thumbnail);
                    ImageView shadowThumbImageView = canvasLayoutView.findViewById(R.id.thumbnail);
                    shadowThumbImageView.setImageDrawable(tempThumbImageView.getDrawable());
                    TextView shadowListCount = canvasLayoutView.findViewById(R.id.list_count);
                    shadowListCount.setText(listCount.getText());

                    TextView firstTextView = canvasLayoutView.findViewById(R.id.first_row_text);
                    firstTextView.setText(((TextView) view.findViewById(R.id.first_row_text)).getText());

                    TextView secondTextView = canvasLayoutView.findViewById(R.id.second_row_text);
                    secondTextView.setText(((TextView) view.findViewById(R.id.second_row_text)).getText());

                    ProgressBar progressBar = canvasLayoutView.findViewById(R.id.progressview);
                    progressBar.setProgress(((ProgressBar) view.findViewById(R.id.progressview)).getProgress());

                    //Define width, height of Drawing dragged thumbnail image_view from Cell view's thumbnail image_view
                    RelativeLayout.LayoutParams tempShadowImageParams = (RelativeLayout.LayoutParams) shadowThumbImageView.getLayoutParams();

                    tempShadowImageParams.width = tempThumbImageView.getMeasuredWidth();
                    tempShadowImageParams.height = tempThumbImageView.getMeasuredHeight();
                    shadowThumbImageView.setLayoutParams(tempShadowImageParams);

                    // Shadow size is the thumbnail width plus the right margin, and its height
                    // plus the two text rows, the progress bar and the top margin. Example: 300 +
                    // 8 gives a 308 px wide shadow.
                    int width = tempThumbImageView.getMeasuredWidth() + tempShadowImageParams.rightMargin;
                    int height = tempThumbImageView.getMeasuredHeight() + view.findViewById(R.id.first_row_text).getMeasuredHeight() +
                            view.findViewById(R.id.second_row_text).getMeasuredHeight() +
                            view.findViewById(R.id.progressview).getMeasuredHeight() + tempShadowImageParams.topMargin;
                    // The layout is measured and laid out by hand because it is never attached to
                    // a window.
                    canvasLayoutView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                    canvasLayoutView.layout(0, 0, width, height);

                    // The drag starts 50 ms later. The count label is visible only around the
                    // startDragAndDrop call, so it appears in the shadow drawn then.
                    new Handler().postDelayed(() -> {
                        shadowListCount.setVisibility(View.VISIBLE);
                        view.startDragAndDrop(dragData, new View.DragShadowBuilder(canvasLayoutView), null, 0x101);
                        shadowListCount.setVisibility(View.INVISIBLE);
                    }, 50);// Dragging starts after 50 ms
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setParentView(View parentView) {
        mParentView = parentView;
    }

    /**
     * Sets OptionChangedListener
     */
    public void setPickerOptionListener() {
        // Nothing happens unless the current popup is a CopyOrMovePopup.
        Popup basePopup = PopupManager.getInstance().getCurrent();
        if (basePopup == null) {
            return;
        }
        if (basePopup instanceof CopyOrMovePopup) {
            ((CopyOrMovePopup) basePopup).setListener(mPickerOptionChangedListener);
        }
    }

    @Override
    protected void setSelectAll(boolean selectAll) {
        // The shared selection is updated from the cursor before super updates the list's own
        // state.
        MultiSelector.getInstance().setCheckedItems(mAdapter.getCursor(), selectAll);
        super.setSelectAll(selectAll);
    }

    /**
     * If fragment becomes visible for user, reload DB
     *
     * @param isAdapterVisible A flag indicates that the Fragment's views are being presented to the
     *                          user.
     */
    @Override
    public void setUserVisibleHint(boolean isAdapterVisible) {
        super.setUserVisibleHint(isAdapterVisible);
        // Only on low-RAM devices, and only while the list has not been visible yet. The first
        // true value is stored and restarts the loader that onLoadFinished skipped; later calls
        // change nothing.
        if (DeviceFeatures.lowRam && !this.isAdapterVisible) {
            this.isAdapterVisible = isAdapterVisible;
            Logger.debug(TAG, "setUserVisibleHint() isAdapterVisible : " + this.isAdapterVisible);
            if (this.isAdapterVisible) {
                restartLoader();
            }
        }
    }

    /**
     * Updates the height of the given view
     * @param view The view which height need to be changed for an animation
     * @param height The height need to update
     */
    protected void setViewHeight(View view, int height) {
        // The view's layout params have to be MarginLayoutParams; a null view is ignored.
        if (view != null) {
            ViewGroup.MarginLayoutParams marginParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginParams.height = height;
            view.setLayoutParams(marginParams);
        }
    }

    /**
     * Stops the tracking of progress bar keyup/keydown event.
     */
    public void stopProgressBarTracking(int keyCode) {
        if (mVelbeDor != null) {
            // Only left and right D-pad keys show the controller, on both key down and key up.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                mVelbeDor.showController();
            }
        }
    }

    @Override
    protected void updateActionModeMenus() {
        Logger.debug(TAG, "updateActionModeMenus()");
        ListMenuHelper.getInstance().updateAllMenus(mSelectionMenu);
    }

    @Override
    public void updateList() {
        updateRecyclerView();
    }

    /**
     * Update list view
     */
    public void updateListView() {
        Logger.debug(TAG, "updateListView()");
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateSortChanged() {
        // Only list type 1 reloads here when the sort changed.
        if (mListType == 1 && checkSortChanged()) {
            restartLoader();
        }

    }

    /**
     * Show view under relatively to thumnail area and thumbnail position
     *
     * @param position thumnail position of instant player view based on list view scroll
     *                 position
     */
    private void showFakeView(int position) {
        if (mFakeView == null || mRecyclerView == null) {
            return;
        }
        // instant player arrival position y = Position of the view - Position of item on the view
        RecyclerView.ViewHolder
                holder = mRecyclerView.findViewHolderForAdapterPosition(position);
        // The clicked row's current top edge, or 0 when the row is off screen.
        final int offSetY = holder != null ? (int) holder.itemView.getY() : 0;
        int padding =
                getResources().getDimensionPixelSize(R.dimen.list_row_text_layout_bottom_margin)
                        * 2;
        final int bottomSpace = padding;
        // Bottom padding is the room under the rows, as in hideFakeView; appBarHeight is the root
        // height minus the placeholder.
        final int hideBottomSpace =
                mRootLayout.getHeight() - (mItemHeight * mLayoutManager.getNumOfRows())
                        - bottomSpace;
        final int appBarHeight = mRootLayout.getHeight() - mFakeHeight;
        // Height from the clicked row to the end of the list. Example: item 300, 6 rows, position
        // 7 in 3 columns: 300 * (6 - 2) + 40 = 1240.
        final int requireScrollHeight = mItemHeight * (mLayoutManager.getNumOfRows() - position
                / mLayoutManager.getNumOfColumns()) + bottomSpace;
        setViewHeight(mFakeView, 0);
        mFakeView.setVisibility(View.VISIBLE);
        ValueAnimator fakeAnimator = ValueAnimator.ofInt(0, mFakeHeight);
        fakeAnimator.setDuration(250).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mRecyclerView != null && mFakeView != null) {
                    semhost.RecyclerViewSem.seslSetFastScrollerEnabled(mRecyclerView, true);
                    ((VideoListBaseActivity) getActivity()).getAppBarLayout()
                            .removeOnOffsetChangedListener(mAppBarStateChangeListener);
                    mAppBarStateChangeListener = null;
                    // If an error was flagged during the animation, the placeholder is hidden
                    // again; otherwise it stays only while the player is not gone.
                    if (mError) {
                        mFakeView.setVisibility(View.GONE);
                        ((VideoListBaseActivity) getActivity()).onSearchStateChanged();
                    } else {
                        if (mVelbeDor != null && mVelbeDor.getVisibility() != View.GONE) {
                            mFakeView.setVisibility(View.VISIBLE);
                        }
                    }
                    mRecyclerView.setPadding(0, 0, 0, 0);
                }
                updateListView();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                semhost.RecyclerViewSem.seslSetFastScrollerEnabled(mRecyclerView, false);
                // Padding is added when the app bar is expanded, or when the list below the bar is
                // shorter than the scroll needed to bring the clicked row up.
                if (isAppBarExpanded() || appBarHeight < requireScrollHeight) {
                    mRecyclerView
                            .setPadding(0, 0, 0, hideBottomSpace > 0 ? hideBottomSpace : 0);
                }
                // With an expanded app bar, the collapse listener sizes the views from the bar
                // offset, so the update listener below leaves them alone.
                if (isAppBarExpanded()) {
                    mAppBarStateChangeListener = new AppBarStateChangeListener(position);
                    ((VideoListBaseActivity) getActivity()).getAppBarLayout()
                            .addOnOffsetChangedListener(mAppBarStateChangeListener);
                }
                setExtendAppBarScroll(false, isAppBarExpanded());
            }
        });
        fakeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The row's offset drops linearly as the placeholder grows. Example: offSetY 600,
                // mFakeHeight 400, value 200: 600 - 200*600/400 = 300.
                if (!isAppBarExpanded()) {
                    setViewHeight(mFakeView, (Integer) animation.getAnimatedValue());
                    mLayoutManager.scrollToPositionWithOffset(position, offSetY - (
                            (Integer) animation.getAnimatedValue() * offSetY) / mFakeHeight);
                }
            }
        });
        fakeAnimator.start();
    }

    private boolean isAppBarExpanded() {
        // Offset states 1 and 3 count as expanded; without a VideoListBaseActivity host this is
        // false.
        return getActivity() instanceof VideoListBaseActivity && (((VideoListBaseActivity) getActivity()).getOffsetState()
                == 1 || ((VideoListBaseActivity) getActivity()).getOffsetState()
                == 3);
    }

    /**
     * Used when the player is shown again without animation; it puts the placeholder at full
     * height, or hides it if an error was flagged.
     */
    private void showFakeViewWithoutVI() {
        if (mError) {
            mFakeView.setVisibility(View.GONE);
            ((VideoListBaseActivity) getActivity()).onSearchStateChanged();
        } else {
            setViewHeight(mFakeView, mFakeHeight);
            mFakeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the player if needed and animates its height. Playback starts only when the
     * animation ends, and the player is made fully opaque and visible, with the list info set to
     * player mode, only if startPlayer returns true.
     */
    private void showVelbeDor() {
        createVelbeDor();
        ValueAnimator playerAnimator = ValueAnimator.ofInt(mPlayerHeight);
        playerAnimator.setDuration(250).addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mVelbeDor != null && mVelbeDor.startPlayer()) {
                    mVelbeDor.setAlpha(1f);
                    mVelbeDor.setVisibility(View.VISIBLE);
                    VideoListInfo.getInstance().setVelbeDorMode(true);
                }
            }
        });
        playerAnimator.addUpdateListener(animation -> {
            // While the app bar is expanded, AppBarStateChangeListener sets the player's height
            // instead.
            if (!isAppBarExpanded()) {
                setViewHeight(mVelbeDor, (Integer) animation.getAnimatedValue());
            }
        });
        playerAnimator.start();
    }

    private void showPopup(View v, MenuItem menuItem) {
        // The popup shows the same selection menu resource as selection mode, updated by
        // ListMenuHelper.
        mPopUpMenu = new PopupMenu(getActivity(), v, Gravity.END, 0, R.style.Overflow_popup_style);
        mPopUpMenu.getMenuInflater().inflate(getSelectionMenuRes(), mPopUpMenu.getMenu());
        ListMenuHelper.getInstance().updateMenuVisibility(mPopUpMenu.getMenu());
        ListMenuHelper.getInstance().updateAllMenus(mPopUpMenu.getMenu());

        mPopUpMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Popup clicks are routed through onActionItemClicked with the current action
                // mode, so they behave like action bar items.
                NewLocalFragment.this.onActionItemClicked(mActionMode, item);
                return false;
            }
        });
        mPopUpMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu popupMenu) {
                menuItem.setEnabled(true);
            }
        });

        mPopUpMenu.show();
    }

    /**
     * Start media scanning.  If total scan files is equal to target file of scanning
     * finishedScanCnt,Fragment is refreshed.
     *
     * @param list file list to be scanned
     */
    private void startMediaScanning(ArrayList<String> list) {
        // Counts completion callbacks and acts once all files have reported: a
        // MoveFolderPickerActivity host finishes; otherwise, below atLeastSem3001, a
        // VideoListBaseActivity host restarts the loader through runOnUiThread. Callers pass
        // non-empty lists.
        final int totalScanFileCnt = list.size();

        Logger.debug(TAG, "startMediaScanning - " + totalScanFileCnt);
        if (getActivity() != null) {
            MediaScannerConnection.scanFile(getActivity().getApplicationContext(),
                    list.toArray(new String[totalScanFileCnt]), null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        private int finishedScanCnt = 0;

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Logger.debug(TAG, "startMediaScanning - onScanCompleted - " + Logger.maskName(path));
                            finishedScanCnt++;
                            if (finishedScanCnt == totalScanFileCnt) {
                                if (getActivity() instanceof MoveFolderPickerActivity) {
                                    Logger.debug(TAG, "startMediaScanning - finish MoveFolderPickerActivity");
                                    getActivity().finish();
                                } else if (!DeviceFeatures.SemVersion.atLeastSem3001) {
                                    if (getActivity() instanceof VideoListBaseActivity) {
                                        getActivity().runOnUiThread(() -> {
                                            restartLoader();
                                        });
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Shrinks the list padding and resizes the fake view and instant player while the app bar collapses.
     */
    public class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
        /**
         * mPadding, mPos and mYOffset are captured at creation; mPrev holds the last offset so
         * repeated offsets are skipped.
         */
        int mPadding;
        int mPos;
        int mYOffset;
        int mPrev = 0;

        public AppBarStateChangeListener(int position) {
            RecyclerView.ViewHolder holder =
                    mRecyclerView.findViewHolderForAdapterPosition(position);
            mYOffset = holder != null ? (int) holder.itemView.getY() : 0;
            mPos = position;
            mPadding = mRecyclerView.getPaddingBottom();
        }

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            if (i != mPrev) {
                mPrev = i;
                int totalRangeHeight = appBarLayout.getTotalScrollRange();
                // Each size scales with |i| / total range; |i| is multiplied first, which keeps
                // integer precision. Example: range 200, i = -50: padding goes to 3/4 of mPadding,
                // the placeholder and player to 1/4 of their heights, and the row offset to 3/4 of
                // mYOffset.
                mRecyclerView.setPadding(0, 0, 0, mPadding - Math.abs(i) * mPadding / totalRangeHeight);
                setViewHeight(mFakeView, mFakeHeight * Math.abs(i) / totalRangeHeight);
                setViewHeight(mVelbeDor, mPlayerHeight * Math.abs(i) / totalRangeHeight);
                mLayoutManager.scrollToPositionWithOffset(mPos, mYOffset - Math.abs(i) * mYOffset / totalRangeHeight);
            }
        }
    }

    /**
     * Ends selection mode once a play-selection task completes.
     */
    private final PlaySelectionTask.CompletionListener mPlaySelectionOperationListener = this::finishActionMode;

    /**
     * Option 0 moves with moved = false and option 1 with moved = true, which selects request code
     * 1 in fileMoveOperation; any other option does nothing.
     */
    private final CopyOrMovePopup.CopyOrMoveListener  mPickerOptionChangedListener = (menuId, destinationPath,
            displayName) -> {
        if (menuId == 0) {
            fileMoveOperation(destinationPath, displayName, false);
        } else if (menuId == 1) {
            fileMoveOperation(destinationPath, displayName, true);
        }
    };
}
