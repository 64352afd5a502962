/*
 * Abstract base fragment for local video grids. It adds four things on top of the base list: an
 * inline VelbeDor player shown above the grid, file actions in selection mode (move, copy, rename,
 * share, play selection), dragging checked items out of the app, and hover previews. A tap goes
 * through handleItemClick and checkVelbeDorLaunchable. prepareVelbeDor then opens space with a
 * fake spacer view and creates and animates the player, and playVideo points the player and the
 * shared PlayListUtil at the chosen uri. File actions open picker activities or
 * FileProgressFragment dialogs, whose results return to onActivityResult by request code, followed
 * by media scanning and a loader restart. Lifecycle callbacks hide, resume, release or save the
 * player around rotation, pausing and recreation.
 */
package com.samsung.android.videolist.list.fragment;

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
import android.os.Handler;
import android.os.UserHandle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.popup.Popup;
import com.samsung.android.videolist.common.popup.PopupMgr;
import com.samsung.android.videolist.common.preference.Pref;
import com.samsung.android.videolist.common.util.LoggingUtil;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.common.util.VideoListInfo;
import com.samsung.android.videolist.common.util.WfdUtil;
import com.samsung.android.videolist.common.util.reflector.PlayerUtil;
import com.samsung.android.videolist.list.activity.BaseList;
import com.samsung.android.videolist.list.activity.MoveFolderPickerActivity;
import com.samsung.android.videolist.list.activity.NewFolderPickerActivity;
import com.samsung.android.videolist.list.adapter.recycler.utilities.CommonItemDecoration;
import com.samsung.android.videolist.list.adapter.recycler.utilities.NewGridLayoutManager;
import com.samsung.android.videolist.list.cmd.PackageChecker;
import com.samsung.android.videolist.list.cmd.Play360VideoManagerCmd;
import com.samsung.android.videolist.list.cmd.Play360VideoViewerCmd;
import com.samsung.android.videolist.list.database.LocalDB;
import com.samsung.android.videolist.list.fileoperation.FileProgressFragment;
import com.samsung.android.videolist.list.fileoperation.MoveErrorPopup;
import com.samsung.android.videolist.list.fileoperation.PlaySelectionOperation;
import com.samsung.android.videolist.list.fileoperation.RenameDialogFragment;
import com.samsung.android.videolist.list.fileoperation.RenameFolderDialogFragments;
import com.samsung.android.videolist.list.mainmenu.ResumeContentsData;
import com.samsung.android.videolist.list.popup.CopyOrMovePopup;
import com.samsung.android.videolist.list.popup.FolderHoverPopup;
import com.samsung.android.videolist.list.popup.PlaySelectionErrorPopup;
import com.samsung.android.videolist.list.util.CancelActionModeForMove;
import com.samsung.android.videolist.list.util.EventMgr;
import com.samsung.android.videolist.list.util.ListMenuHelper;
import com.samsung.android.videolist.list.util.MultiSelector;
import com.samsung.android.videolist.list.util.PlayListUtil;
import com.samsung.android.videolist.list.util.SystemSettingsUtil;
import com.samsung.android.videolist.list.util.Utils;
import com.samsung.android.videolist.list.view.IPlayerOperate;
import com.samsung.android.videolist.list.view.VelbeDor;
import com.samsung.android.videolist.list.view.ThumbHoverViewer;

import java.io.File;
import java.util.ArrayList;
import java.util.Optional;

public abstract class NewLocalFragment extends NewBaseFragment implements IPlayerOperate, BaseList.OnKeyListener,
        CancelActionModeForMove {
    /**
     * Exists only while the fake view grows with the app bar expanded. It is registered at the
     * start of that animation and removed and nulled at its end.
     */
    private AppBarStateChangeListener mAppBarStateChangeListener;
    /**
     * The most recent move or copy dialog, kept so onDestroy can stop it. Dialogs started by
     * fileRenameOperation are not stored here.
     */
    private FileProgressFragment mFileProgressDialog;
    protected boolean bEnableAni = false;
    /**
     * While true, onPause leaves the player untouched. processVelbeDorChecking clears it and
     * restores the fake view instead of resuming the player.
     */
    protected boolean mInChangViewType = false;
    /**
     * True while hideFakeView animates the spacer away. handleItemClick refuses to start inline
     * playback during that time, and processVelbeDorChecking resets it after a view type change.
     */
    protected boolean mHideAnimationShowing = false;
    /**
     * A null value means no inline player exists. It is assigned only in createVelbeDor and nulled
     * only in releasePlayer, so every other method checks it first.
     */
    protected VelbeDor mVelbeDor;
    /**
     * Marks a player that still exists but is set to GONE, for example in landscape.
     * isVelbeDorVisible and setVelbeDorHidden depend on it.
     */
    private boolean mVelbeDorHidden = false;
    /**
     * Set through setErrorFlag and cleared by prepareVelbeDor. When the fake view animations end
     * with it set, they collapse the spacer and refresh the fragment instead of revealing the
     * player.
     */
    protected boolean mError;
    protected View mFakeView;
    /**
     * Spacer height: fake_space_height plus the spacer's bottom margin, computed in onCreateView.
     * Every fake view animation runs between 0 and this value.
     */
    protected int mFakeHeight;
    /**
     * Player height: the same base height with the seekbar margin. The player and the app bar
     * listener animate its height between 0 and this value.
     */
    protected int mPlayerHeight;
    protected FolderHoverPopup mFolderHoverPopup;
    private ThumbHoverViewer mThumbHoverView;
    /**
     * Host for the player when set through setParentView, otherwise mRoot is used. It must be a
     * RelativeLayout because createVelbeDor and releasePlayer cast it.
     */
    protected View mParentView;
    protected RelativeLayout mRoot;
    /**
     * Set only when the move picker opens. onStop consumes it once and finishes the action mode
     * only if mNeedKeepActionMode has been cleared by then.
     */
    private boolean mCloseActionModeLater = false;
    /**
     * True between onStart and onStop; reported through isFragmentStarted.
     */
    private boolean isFragmentStarted = false;

    /**
     * Reached through the CancelActionModeForMove listener that launchMoveActivity registers on
     * MultiSelector. It does nothing when no action mode is open.
     */
    @Override
    public void cancelActionMode() {
        if (mActionMode != null) {
            finishActionMode();
        }
    }

    /**
     * Closes selection mode once PlaySelectionOperation reports that it has finished.
     */
    private final PlaySelectionOperation.PlaySelectionOperationListener mPlaySelectionOperationListener = ()
            -> finishActionMode();
    /**
     * Chosen in the CopyOrMovePopup shown after a new folder is created: option 0 moves to
     * destPath, option 1 copies, and any other value is ignored.
     */
    private final CopyOrMovePopup.PickerOptionChangedListener mPickerOptionChangedListener =
            (optionType, destPath, displayName) -> {
                if (optionType == 0) {
                    fileMoveOperation(destPath, displayName, false);
                } else if (optionType == 1) {
                    fileMoveOperation(destPath, displayName, true);
                }
            };

    @Override
    void setNumColumns() {
        // The span count comes from the subclass, and the same number is given to the item
        // decoration so column gaps match the grid. For example, 3 columns gives a span of 3 and a
        // 3-column decoration.
        int numColumns = getNumColumns();

        mGridLayoutManager.setSpanCount(numColumns);
        LogS.i(TAG, "setting number of column: " + mGridLayoutManager.getSpanCount());

        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addItemDecoration(new CommonItemDecoration(numColumns, getGapBetweenColumns()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both key handlers stop player seekbar tracking for left and right D-pad keys before
        // passing the event to the base class.
        LogS.i(TAG, "onKeyDown() : " + keyCode);
        stopProgressBarTracking(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogS.i(TAG, "onKeyUp() : " + keyCode);
        stopProgressBarTracking(keyCode);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int orientation = newConfig.orientation;
        LogS.i(TAG, "onConfigurationChanged() orientation = " + orientation);

        // Landscape always hides an existing player; portrait tries to bring it back or close it
        // through resumeVelbeDorInPortrait. Other orientations change nothing.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setVelbeDorHidden(true);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            resumeVelbeDorInPortrait();
        }

        if (Feature.SUPPORT_HOVERING) {
            setHoverViewNumOfColumns();
        }
    }

    /**
     * Passes the current column count to the hover viewer, or -1 when there is no layout manager.
     * Nothing happens if hovering has not created a viewer yet.
     */
    void setHoverViewNumOfColumns() {
        Optional.ofNullable(mThumbHoverView)
                .ifPresent(hoverView -> hoverView.setHoverViewNumOfColumns(
                        Optional.ofNullable(mGridLayoutManager)
                                .map(NewGridLayoutManager::getNumOfColumns)
                                .orElse(-1)));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On mass devices visibility only ever turns on here: once isAdapterVisible is true this
        // block is skipped. The first visible hint restarts the loader that onLoadFinished was
        // ignoring.
        if (Feature.MASS_DEVICE && !isAdapterVisible) {
            isAdapterVisible = isVisibleToUser;
            LogS.i(TAG, "setUserVisibleHint() isAdapterVisible : " + isAdapterVisible);
            if (isAdapterVisible) {
                restartLoader();
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Results for list types 0 and 1 are dropped while the adapter is not yet visible on mass
        // devices, unless in picker mode. setUserVisibleHint later restarts the loader.
        if (Feature.MASS_DEVICE && !isAdapterVisible && !mIsPickerMode
                && (mListType == 0 || mListType == 1)) {
            return;
        }

        // An empty result closes any running inline player before the base class binds the cursor.
        if (getCount(data) == 0) {
            closeVelbeDor();
        }

        super.onLoadFinished(loader, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both heights are computed before the base view is created. They share fake_space_height
        // and differ only in the bottom margin added.
        int fakeHeight = getResources().getDimensionPixelSize(R.dimen.fake_space_height);
        mFakeHeight = fakeHeight + getResources().getDimensionPixelSize(R.dimen.fake_space_margin_bottom);
        mPlayerHeight = fakeHeight + getResources().getDimensionPixelSize(R.dimen.fake_space_margin_bottom_seekbar);

        View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (Feature.SUPPORT_HOVERING) {
            // A new hover viewer is built on every resume because onPause marks the previous one
            // inactive. The adapter receives both the thumbnail and the folder hover views.
            mThumbHoverView = new ThumbHoverViewer(getActivity(), mViewType, mListType, mDB);
            mThumbHoverView.setDelListener(this);
            mThumbHoverView.setActivityActive(true);
            setHoverViewNumOfColumns();

            mAdapter.setHover(mThumbHoverView);
            mAdapter.setHover(mFolderHoverPopup);
        }

        // Only the file and search subclasses get player checks and the conditional reload.
        if (this instanceof NewLocalFileFragment || this instanceof NewLocalSearchFragment) {
            boolean needUpdate = processVelbeDorChecking();

            boolean sortChanged = (mListType == 0 && checkSortChanged());
            // When the sort changed, the loader is restarted once, and again if that call returns
            // false and the player checks did not already refresh. Without a sort change, the
            // loader restarts only when the player checks did not refresh anything.
            if (sortChanged ? !restartLoader() && !needUpdate : !needUpdate) {
                restartLoader();
            }
        }
    }

    /**
     * Returns true when a step already updated the list: the recently played uri changed, the
     * player was hidden in full-screen landscape, it returned after a view type change, or it was
     * shown again in portrait.
     */
    protected boolean processVelbeDorChecking() {
        boolean needUpdate = checkRecentlyPlayedContents();

        // Multi-window counts as not landscape here, so a landscape multi-window goes through the
        // resume path instead of hiding.
        if (Utils.isLandscape(getActivity()) && !Utils.getMultiWindowStatus()) {
            if (setVelbeDorHidden(true)) {
                needUpdate = true;
            }
        } else {
            // After a view type change the player is kept and only its spacer and app bar lock
            // come back; the two flags are cleared first.
            if (mInChangViewType) {
                mInChangViewType = false;
                mHideAnimationShowing = false;
                resumeVelbeDorAfterChangeViewType();
                needUpdate = true;
            } else if (resumeVelbeDorInPortrait()) {
                needUpdate = true;
            }
        }
        return needUpdate;
    }

    /**
     * Compares the play list's current uri with the recently played entry in LocalDB for this
     * bucket, using bucket 0 for search. On a mismatch it moves the player and the play list to
     * the recent uri and scrolls that item to the top.
     */
    private boolean checkRecentlyPlayedContents() {
        boolean isUriChanged = false;
        if (mVelbeDor != null && mRecyclerView != null) {
            Uri curUri = PlayListUtil.getInstance().getCurrentUri();
            ResumeContentsData resumeContentsData = LocalDB.getInstance()
                    .getRecentlyContents(this instanceof NewLocalSearchFragment ? 0 : mBucketId);
            if (curUri != null && resumeContentsData != null
                    && !curUri.equals(resumeContentsData.mUri)) {
                mVelbeDor.setUri(resumeContentsData.mUri);
                PlayListUtil.getInstance().setCurrentUri(resumeContentsData.mUri);
                PlayListUtil.getInstance().setCurFileIndex();

                // The row position is looked up with this list's own projection, selection and
                // sort order, so it matches the adapter's order.
                int position = LocalDB.getInstance().getCurrentPlayingPositionByUri(
                        getProjection(), getSelection(), getSortOrder(), resumeContentsData.mUri);
                mGridLayoutManager.scrollToPositionWithOffset(position, 0);

                if (mHandler != null) {
                    // Any pending message 300 is removed before a fresh one is sent, so only one
                    // is queued. A change is reported only if a handler exists.
                    mHandler.removeMessages(300);
                    mHandler.sendMessage(mHandler.obtainMessage(300));
                    isUriChanged = true;
                }
            }
            LogS.i(TAG, "checkRecentlyPlayedContents() : result = " + isUriChanged + ", bucketId = " + mBucketId);
        }
        return isUriChanged;
    }

    private boolean resumeVelbeDorInPortrait() {
        // Only the file and search subclasses host the inline player; others report no change.
        if (!(this instanceof NewLocalFileFragment) && !(this instanceof NewLocalSearchFragment)) {
            return false;
        }

        boolean isPlayerActive = PlayerUtil.getInstance().isPlayerActive(getContext());
        boolean isMultiwindow = Utils.getMultiWindowStatus();
        boolean isWfdConnected = WfdUtil.isMirroringDeviceConnected(getContext());
        boolean isDeXConnected = Utils.isSamsungDesktopState(getContext());
        // A uri saved by restoreInstanceState is used only when no player exists yet; otherwise
        // the play list's current uri is checked.
        boolean needRestore = mVelbeDor == null && mRestoredUri != null;
        boolean isUriChanged = false;

        Uri uri = needRestore ? mRestoredUri : PlayListUtil.getInstance().getCurrentUri();
        // Without a DB the position is 0. Because isLaunchable also requires position > 0, a video
        // with no stored resume point is never brought back here.
        int position = mDB != null ? (int) mDB.getResumePosition(uri) : 0;
        boolean isLaunchable = (!isPlayerActive && !isMultiwindow
                && !isWfdConnected && !isDeXConnected && position > 0);

        LogS.i(TAG, "resumeVelbeDorInPortrait() : "
                + "isPlayerActive = " + isPlayerActive
                + ", isMultiwindow = " + isMultiwindow
                + ", isWfdConnected = " + isWfdConnected
                + ", isDeXConnected = " + isDeXConnected
                + ", needRestore = " + needRestore
                + ", position = " + position
                + ", isLaunchable = " + isLaunchable);

        // With no player, a restored uri starts a new player paused at its resume point. The uri
        // is then consumed so a later resume does not start it again.
        if (mVelbeDor == null) {
            if (mRestoredUri != null && isLaunchable && !checkLowBattery()) {
                prepareVelbeDor(0);
                playVideo(mRestoredUri);
                mVelbeDor.setPauseVideoFlag(true);
                mRestoredUri = null;
            }
        } else {
            // An existing player is shown again, seeked to the stored position and started paused.
            // The return value is true only if it had been hidden.
            if (isLaunchable && !checkLowBattery()) {
                isUriChanged = setVelbeDorHidden(false);
                mVelbeDor.setPosition(position);
                mVelbeDor.setPauseVideoFlag(true);
                mVelbeDor.start();
            } else if (closeVelbeDor() && isMultiwindow) {
                showToast(getContext().getString(
                        R.string.DREAM_VIDEO_TPOP_CANT_USE_INSTANT_PLAYER_IN_MULTI_WINDOW_VIEW));
            }
        }
        return isUriChanged;
    }

    /**
     * Shows the spacer again and locks app bar scrolling, leaving the player as it was during the
     * view type change.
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

    @Override
    public void onPause() {
        super.onPause();
        // During a view type change the player is left as is and picked up again by
        // processVelbeDorChecking(). With DeX connected it is only reported; otherwise the
        // controller is hidden and the media player released.
        if (mVelbeDor != null && !mInChangViewType) {
            if (SystemSettingsUtil.isDopConnected(getContext())) {
                EventMgr.getInstance().sendUiEvent(TAG, 60010);
                showToast(getContext().getString(R.string.DREAM_VIDEO_TPOP_CANT_USE_INSTANT_PLAYER_IN_SAMSUNG_DEX));
            } else {
                EventMgr.getInstance().sendUiEvent(TAG, 60016);
                mVelbeDor.hideController(false);
                mVelbeDor.releaseMediaPlayer();
            }
        }

        // Hover previews are dismissed and the hover viewer marked inactive; onResume creates a
        // fresh viewer.
        if (Feature.SUPPORT_HOVERING) {
            if (mFolderHoverPopup != null) {
                mFolderHoverPopup.dismissFolderPreview();
            }
            if (mThumbHoverView != null) {
                mThumbHoverView.dismissPopupMessage();
                mThumbHoverView.setActivityActive(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any running move or copy is stopped before the player is closed.
        stopMoveOperation();
        closeVelbeDor();
    }

    @Override
    protected int getSelectionMenuRes() {
        // Selection type 3 uses the share menu, 2 the edit menu, and every other value the default
        // local selection menu.
        if (mSelectionType == 3) {
            return R.menu.list_share_menu;
        } else if (mSelectionType == 2) {
            return R.menu.list_selection_local_edit_menu;
        } else {
            return R.menu.list_selection_local_menu;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        LogS.i(TAG, "onCreateContextMenu()");
        // Without a touched row (mListTouchPos is -1) the menu helper receives a null cursor.
        Cursor cursor = (mListTouchPos == -1) ? null : mAdapter.getCursor();
        ListMenuHelper.getInstance().updateContextMenu(menu, cursor);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    protected void updateActionModeMenus() {
        LogS.i(TAG, "updateActionModeMenus()");
        ListMenuHelper.getInstance().updateMenusByGroup(mSelectionMenu);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item == null) {
            return false;
        }

        int itemId = item.getItemId();
        long[] selectedIds = new long[0];

        // The checked list in MultiSelector is rebuilt before the switch, so every branch and the
        // base class see the current selection.
        if (mRecyclerView != null) {
            selectedIds = mMultiSelectionHelper.getCheckedItemIds();
            // True only for the four move-to and move-out-of actions, which are passed to
            // MultiSelector when the list is built.
            boolean needPSMode = (itemId == R.id.action_move_to_secure_folder)
                    || (itemId == R.id.action_move_to_ps_secure_mode)
                    || (itemId == R.id.action_move_out_of_ps_secure_mode)
                    || (itemId == R.id.action_move_to_personal_mode);
            MultiSelector.getInstance().createCheckedItemList(selectedIds, needPSMode);
        }

        switch (itemId) {
            case R.id.action_share:
            case R.id.action_share_done:
            case R.id.action_delete_done: {
                // Share and delete only record the total size of the selection here when that
                // feature is on; the base class handles the rest.
                if (Feature.SUPPORT_CROWN_SHARE_CONCEPT) {
                    MultiSelector.getInstance().setCheckedItemTotalSize(selectedIds);
                }
                break;
            }
            case R.id.action_file_move:
            case R.id.action_file_copy: {
                launchMoveActivity(itemId);
                break;
            }

            // Folders get the folder rename dialog. The dialog reports to request code 4, and the
            // action mode is kept open until onActivityResult handles that result.
            case R.id.action_rename:
            case R.id.action_rename_done: {
                RenameDialogFragment dialog;
                if (MultiSelector.getInstance().isFolder()) {
                    dialog = new RenameFolderDialogFragments();
                } else {
                    dialog = new RenameDialogFragment();
                }
                dialog.setTargetFragment(this, 4);
                dialog.showRenameDialogFragment(getFragmentManager(), TAG);
                mNeedKeepActionMode = true;
                break;
            }

            case R.id.action_more_option: {
                showPopup(getActivity().findViewById(R.id.action_more_option));
                break;
            }

            case R.id.action_selection_play: {
                SALogUtil.insertSALog("LIBRARY_CURRENT", "1044");

                // More than 100 checked items shows an error popup and falls through to the base
                // class. Otherwise the play selection runs and the method returns true without
                // calling the base class.
                if (MultiSelector.getInstance().getCheckedItemCount() > 100) {
                    Popup popup = new PlaySelectionErrorPopup();
                    popup.setContext(getActivity());
                    popup.create();
                    popup.show();
                } else {
                    PlaySelectionOperation playSelectionOperation
                            = new PlaySelectionOperation(getActivity(), mListType, mBucketId);
                    playSelectionOperation.setPlaySelectionOperationListener(mPlaySelectionOperationListener);
                    playSelectionOperation.execute();
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return super.onActionItemClicked(mode, item);
    }

    /**
     * Builds the overflow popup from the same selection menu as the action mode and routes clicks
     * back through onActivityResult's sibling onActionItemClicked, so both menus behave alike.
     */
    private void showPopup(View view) {
        PopupMenu popup =
                new PopupMenu(getActivity(), view, Gravity.END, 0, R.style.Overflow_popup_style);
        popup.getMenuInflater().inflate(getSelectionMenuRes(), popup.getMenu());
        ListMenuHelper.getInstance().updateMenus(popup.getMenu());
        ListMenuHelper.getInstance().updateMenusByGroup(popup.getMenu());

        // Returning false after delegating means the popup's own click handling is not marked as
        // consumed.
        popup.setOnMenuItemClickListener(item -> {
            onActionItemClicked(mActionMode, item);
            return false;
        });
        popup.show();
    }

    /**
     * With one or no normal folders there is nowhere to move or copy to, so an error popup is
     * shown (type 1 for copy). Otherwise the folder picker opens under request 6 for move or 7 for
     * copy.
     */
    private void launchMoveActivity(int actionType) {
        Intent intent;
        if (actionType == R.id.action_file_move) {
            SALogUtil.insertSALog("LIBRARY_CURRENT",
                    "1039", MultiSelector.getInstance().getCheckedItemCount());
            if (LocalDB.getInstance().getNormalFolderListCount() <= 1) {
                Popup popup = new MoveErrorPopup();
                popup.setContext(getActivity());
                popup.create();
                popup.show();
            } else {
                // Only a move also sets mCloseActionModeLater, so onStop can close the action mode
                // once the move no longer needs it.
                mCloseActionModeLater = true;
                mNeedKeepActionMode = true;
                intent = new Intent(getActivity(), MoveFolderPickerActivity.class);
                MultiSelector.getInstance().setCancelActionModeForMoveListener(this);
                startActivityForResult(intent, 6);
            }
        } else if (actionType == R.id.action_file_copy) {
            if (LocalDB.getInstance().getNormalFolderListCount() <= 1) {
                MoveErrorPopup popup = new MoveErrorPopup();
                popup.setType(1);
                popup.setContext(getActivity());
                popup.create();
                popup.show();
            } else {
                mNeedKeepActionMode = true;
                intent = new Intent(getActivity(), MoveFolderPickerActivity.class);
                MultiSelector.getInstance().setCancelActionModeForMoveListener(this);
                // The copy picker is told its operation type through this extra; the move picker
                // receives none.
                intent.putExtra("FileOperationType", 1);
                startActivityForResult(intent, 7);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogS.i(TAG, "onActivityResult requestCode : "
                + requestCode + " , resultCode : " + resultCode);

        // Request codes: 6 and 7 return from the folder picker, 4 from the rename dialog, 0 and 1
        // from fileMoveOperation's dialog, 2 from fileRenameOperation's dialog, and 8 from the new
        // folder picker. Every path except a null folder in case 5 also reaches the base class.
        switch (requestCode) {
            case 6:
            case 7: {
                // The cancel listener registered in launchMoveActivity is removed whatever the
                // outcome.
                MultiSelector.getInstance().setCancelActionModeForMoveListener(null);
                mNeedKeepActionMode = false;
                if (resultCode == Activity.RESULT_CANCELED) {
                    // A cancelled picker finishes the whole activity only for the file fragment
                    // with list type 4.
                    if (this instanceof NewLocalFileFragment && mListType == 4) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                    LogS.i(TAG, "path is not exist ");
                } else if (resultCode != 2) {
                    mIsSelectionMode = false;
                    mCheckedItemPositions = null;
                    LogS.i(TAG, "finish action mode after move done");
                }
                break;
            }
            case 4: {
                // Result code 2 leaves the selection and the action mode untouched.
                if (resultCode == 2) {
                    break;
                }
                mNeedKeepActionMode = false;
                mIsSelectionMode = false;
                mCheckedItemPositions = null;
                finishActionMode();
                ArrayList<String> renamedFileList = data.getStringArrayListExtra("renamedFileList");

                // A null list is reported as a rename failure. An empty list shows nothing and
                // scans nothing; otherwise the renamed paths are scanned.
                if (renamedFileList == null) {
                    showToast(getContext().getString(R.string.IDS_ST_POP_FAILED_TO_RENAME));
                    break;
                }
                if (!renamedFileList.isEmpty()) {
                    startMediaScanning(renamedFileList);
                }
                break;
            }
            // Cases 0 and 1 are handled the same way, so move and copy results differ only in the
            // request code chosen by fileMoveOperation.
            case 0: {
                String resultMsg = data.getStringExtra("resultMsg");
                boolean skipped = data.getBooleanExtra("fileMoveSkipped", false);
                // The result message is shown unless the operation reports it was skipped.
                if (resultMsg != null && !skipped) {
                    showToast(resultMsg);
                }
                ArrayList<String> movedFileList = data.getStringArrayListExtra("movedFileList");
                // When nothing moved and the host is the move picker, the picker is finished here.
                // Otherwise startMediaScanning finishes it after the last scan.
                if (!movedFileList.isEmpty()) {
                    startMediaScanning(movedFileList);
                } else if (getActivity() != null && getActivity() instanceof MoveFolderPickerActivity) {
                    LogS.i(TAG, "No MediaScanning - finish MoveFolderPickerActivity here");
                    getActivity().finish();
                }
                // Picker state in MultiSelector is cleared after every move or copy result.
                MultiSelector.getInstance().getClipItemPicked().clear();
                MultiSelector.getInstance().setIsPickerMode(false);
                break;
            }
            case 1: {
                String resultMsg = data.getStringExtra("resultMsg");
                boolean skipped = data.getBooleanExtra("fileMoveSkipped", false);
                if (resultMsg != null && !skipped) {
                    showToast(resultMsg);
                }
                ArrayList<String> movedFileList = data.getStringArrayListExtra("movedFileList");
                if (!movedFileList.isEmpty()) {
                    startMediaScanning(movedFileList);
                } else if (getActivity() != null && getActivity() instanceof MoveFolderPickerActivity) {
                    LogS.i(TAG, "No MediaScanning - finish MoveFolderPickerActivity here");
                    getActivity().finish();
                }
                MultiSelector.getInstance().getClipItemPicked().clear();
                MultiSelector.getInstance().setIsPickerMode(false);
                break;
            }
            case 2: {
                String newFileName = data.getStringExtra("movedFileRename");
                String displayName = data.getStringExtra("displayName");
                // The new name and display name go into another FileProgressFragment, whose result
                // comes back under this same code 2.
                fileRenameOperation(newFileName, displayName);
                break;
            }
            case 5: {
                String destPath = data.getStringExtra("createnewfolder");
                // A missing folder path shows the failure toast and returns early, skipping the
                // base class.
                if (destPath == null) {
                    showToast(getContext().getString(R.string.IDS_ST_POP_FAILED_TO_RENAME));
                    return;
                }
                // The path and title are kept in fields so the result of request 8 and
                // onSaveInstanceState can still use them.
                mPickerFolderPath = destPath;
                mPickerFolderTitle = new File(mPickerFolderPath).getName();
                Intent intent = new Intent(getContext(), NewFolderPickerActivity.class);
                intent.putExtra("destPath", mPickerFolderPath);
                intent.putExtra("fileName", mPickerFolderTitle);
                startActivityForResult(intent, 8);
                break;
            }
            case 8: {
                // On success the copy-or-move choice is offered for the new folder. On any other
                // result the picked clip items are cleared and picker mode ends.
                if (resultCode == Activity.RESULT_OK) {
                    CopyOrMovePopup popup = new CopyOrMovePopup();
                    popup.setPath(mPickerFolderPath);
                    popup.setTitle(mPickerFolderTitle);
                    popup.setContext(getActivity());
                    popup.create();
                    popup.show();
                    // Called after show() so the listener attaches to the popup PopupMgr holds at
                    // that point.
                    setPickerOptionListener();
                    LogS.i(TAG, "show option for new folder picker");
                } else {
                    MultiSelector.getInstance().getClipItemPicked().clear();
                    MultiSelector.getInstance().setIsPickerMode(false);
                }
                break;
            }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Scans every given path and counts the completion callbacks. When the count reaches the list
     * size, it either finishes a hosting move picker or restarts the loader. Nothing happens
     * without an activity.
     */
    private void startMediaScanning(ArrayList<String> scanFiles) {
        final int total = scanFiles.size();
        LogS.i(TAG, "startMediaScanning - " + total);

        if (getActivity() != null) {
            MediaScannerConnection.scanFile(
                    getActivity().getApplicationContext(),
                    scanFiles.toArray(new String[total]), null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        // Counter held in the listener object, shared across callbacks for this
                        // one scan request.
                        int count = 0;

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            LogS.i(TAG, "startMediaScanning - onScanCompleted - " + LogS.getSecLog(path));
                            count++;

                            // Acts only on the callback that completes the batch. For example,
                            // with 3 paths only the third completion finishes the picker or
                            // reloads.
                            if (count == total) {
                                if (getActivity() instanceof MoveFolderPickerActivity) {
                                    LogS.i(TAG, "startMediaScanning - finish MoveFolderPickerActivity");
                                    getActivity().finish();
                                } else if (!Feature.SDK.SEP_12_0_SERIES && getActivity() instanceof BaseList) {
                                    // The reload is posted with runOnUiThread, and is skipped on
                                    // SEP 12.0 series builds.
                                    getActivity().runOnUiThread(() -> restartLoader());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Starts the progress dialog for a move or copy into destPath, keeping a reference so
     * onDestroy can stop it. The result returns to onActivityResult under request 0 for a move or
     * 1 for a copy.
     */
    public void fileMoveOperation(String destPath, String displayName, boolean isCopyType) {
        LogS.i(TAG, "fileMoveOperation()");
        Bundle args = new Bundle();
        args.putString("destPath", destPath);
        args.putString("displayName", displayName);
        FileProgressFragment fileOperationDialog = new FileProgressFragment();
        mFileProgressDialog = fileOperationDialog;
        fileOperationDialog.setTargetFragment(
                this, (isCopyFileOperation() || isCopyType) ? 1 : 0);
        fileOperationDialog.setArguments(args);
        fileOperationDialog.showFileProgressFragment(getFragmentManager(), TAG);
    }

    /**
     * True only when hosted by MoveFolderPickerActivity and that activity reports a copy.
     */
    public boolean isCopyFileOperation() {
        return (getActivity() instanceof MoveFolderPickerActivity)
                && ((MoveFolderPickerActivity) getActivity()).isCopyOperation();
    }

    /**
     * Same dialog as fileMoveOperation but under request 2, and not stored in mFileProgressDialog,
     * so stopMoveOperation does not reach it.
     */
    public void fileRenameOperation(String destPath, String displayName) {
        LogS.i(TAG, "fileRenameOperation() with display name: " + LogS.getSecLog(displayName)
                + " the new name: " + LogS.getSecLog(destPath));
        Bundle args = new Bundle();
        args.putString("destPath", destPath);
        args.putString("displayName", displayName);
        FileProgressFragment fileOperationDialog = new FileProgressFragment();
        fileOperationDialog.setTargetFragment(
                this, 2);
        fileOperationDialog.setArguments(args);
        fileOperationDialog.showFileProgressFragment(getFragmentManager(), TAG);
    }

    private void stopMoveOperation() {
        if (mFileProgressDialog != null) {
            mFileProgressDialog.stopMoveOperation();
        }
    }

    @Override
    public void handleItemClick(Cursor cursor, int pos) {
        // Taps are ignored while the host activity shows the folder fragment or before an adapter
        // exists.
        if (getActivity() instanceof BaseList
                && ((BaseList) getActivity()).getCurrentFragment() instanceof NewLocalFolderFragment) {
            LogS.i(TAG, "handleItemClick() - Skipped");
            return;
        }

        if (mAdapter == null) {
            LogS.i(TAG, "handleItemClick() - Skipped");
            return;
        }

        // When the player cannot play 360 video, a 360 item is sent to an external 360 app if one
        // is installed. If none is, the tap continues as a normal video.
        if (Utils.isPlayerSupport360Video(getContext()) == false) {
            if (cursor != null) {
                int index = cursor.getColumnIndex("is_360_video");
                if (index >= 0 && cursor.getInt(index) == 1) {
                    Uri play360ContentsUri = mDB.getUri(cursor);
                    if (handle360Video(play360ContentsUri)) {
                        return;
                    }
                }
            }
        }

        // Out-of-range positions stop here, after the 360 check, which reads only the cursor.
        if (pos < 0 || pos >= mAdapter.getItemCount()) {
            return;
        }

        Uri uri = mDB.getUri(cursor);

        LogS.i(TAG, "handleItemClick - position : " + pos);
        // Plays inline when allowed and no hide animation is running and the battery is not low; a
        // low battery shows a toast and plays nothing. If inline play is not allowed, the keyboard
        // is hidden, any inline player is closed, and the full player opens.
        if (checkVelbeDorLaunchable()) {
            if (!mHideAnimationShowing && !checkLowBattery()) {
                prepareVelbeDor(pos);
                playVideo(uri);
            }
        } else {
            hideSIP();
            closeVelbeDor();
            launchFullPlayer(uri);
            LoggingUtil.insertLog(getActivity(), "VLST",
                    getExtraValue());

            SALogUtil.insertPlayVideo();
        }
    }

    /**
     * Prefers either 360 manager package, then the 360 viewer package. Returns false when none is
     * installed so the caller can fall back.
     */
    private boolean handle360Video(Uri play360ContentsUri) {
        boolean is360ManagerAvailable = PackageChecker.isAvailable("com.samsung.android.samsunggear360manager")
                || PackageChecker.isAvailable("com.samsung.android.gear360manager");

        String filePath = mDB.getFilePath(play360ContentsUri);

        LogS.i(TAG, "handle360contents() - is 360manager available = " + is360ManagerAvailable);

        if (is360ManagerAvailable) {
            Play360VideoManagerCmd cmd = new Play360VideoManagerCmd();
            cmd.setArg(filePath);
            cmd.execute(getContext());
            return true;
        } else {
            boolean is360ViewerAvailable = PackageChecker.isAvailable("com.samsung.android.gear360viewer");
            LogS.i(TAG, "handle360contents() - is 360viewer available = " + is360ViewerAvailable);

            if (is360ViewerAvailable) {
                Play360VideoViewerCmd cmd = new Play360VideoViewerCmd();
                cmd.setArg(filePath);
                cmd.execute(getContext());
                return true;
            }
        }
        return false;
    }

    @Override
    void setItemCheck(int position) {
        LogS.i(TAG, "setItemCheck: " + position + " " + mSelectedForOneItem);

        // When a single item was preselected, position -1 is treated as the first row.
        if (position == -1 && mSelectedForOneItem) {
            position = 0;
        }

        if (position != -1) {
            // Moves the adapter's shared cursor to the row to read its _id, then marks both the
            // selection helper and MultiSelector from that same cursor position.
            mAdapter.getCursor().moveToPosition(position);
            int idIndex = mAdapter.getCursor().getColumnIndex("_id");
            long itemID = mAdapter.getCursor().getLong(idIndex);
            mMultiSelectionHelper.setSelected(position, itemID, true);
            MultiSelector.getInstance().checkSelectedItems(mAdapter.getCursor(), true);
        } else {
            // With no position, the adapter is only redrawn.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setSelectAll(boolean check) {
        // MultiSelector is updated from the full cursor before the base class changes the check
        // marks.
        MultiSelector.getInstance().checkSelectAll(mAdapter.getCursor(), check);

        super.setSelectAll(check);
    }

    @Override
    protected boolean setOnItemLongClickDrag(View view) {
        // Long-press drag is disabled while the Enter key is held.
        if (mIsEnterKeyPressed) {
            return false;
        }

        CheckBox cb = view.findViewById(R.id.checkbox);

        // Dragging starts only from a checked item and carries every uri MultiSelector holds, not
        // only the pressed one.
        if (cb != null && cb.isChecked()) {
            ArrayList<Uri> uriList = MultiSelector.getInstance().getFileList();

            if (uriList != null && uriList.size() > 0) {
                int uriCount = uriList.size();
                Uri uri = uriList.get(0);
                // The first uri creates the ClipData with the content resolver; the remaining
                // non-null uris are added after it. Each uri gets the user id in its authority
                // through addUserId.
                ClipData clipData = ClipData.newUri(getActivity().getContentResolver(), "selectedUri", addUserId(uri));

                if (clipData != null && clipData.getItemCount() > 0) {
                    LogS.i(TAG, "setOnItemLongClickDrag() : size = " + uriCount);
                    for (int index = 1; index < uriCount; index++) {
                        uri = uriList.get(index);
                        if (uri != null) {
                            clipData.addItem(new ClipData.Item(addUserId(uri)));
                        }
                    }

                    String count = String.valueOf(clipData.getItemCount());
                    TextView listCount = view.findViewById(R.id.list_count);
                    listCount.setText(count);
                    // The drag shadow is a separate copy of the row, filled with the pressed row's
                    // thumbnail, text, progress and the item count. It is never attached, so it
                    // has to be measured and laid out by hand.
                    View temp = ((LayoutInflater) view.getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.videolist_dragdrop, null);

                    ImageView origin = view.findViewById(R.id.thumbnail);
                    ImageView thumbnail = temp.findViewById(R.id.thumbnail);
                    thumbnail.setImageDrawable(origin.getDrawable());
                    TextView thumbnailListCount = temp.findViewById(R.id.list_count);
                    thumbnailListCount.setText(listCount.getText());
                    ((TextView) temp.findViewById(R.id.first_row_text)).setText(
                            ((TextView) view.findViewById(R.id.first_row_text)).getText());
                    ((TextView) temp.findViewById(R.id.second_row_text)).setText(
                            ((TextView) view.findViewById(R.id.second_row_text)).getText());
                    ((ProgressBar) temp.findViewById(R.id.progressview)).setProgress(
                            ((ProgressBar) view.findViewById(R.id.progressview)).getProgress());

                    RelativeLayout.LayoutParams thumbnailLp =
                            (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
                    thumbnailLp.width = origin.getMeasuredWidth();
                    thumbnailLp.height = origin.getMeasuredHeight();
                    thumbnail.setLayoutParams(thumbnailLp);

                    // Shadow size: width is the thumbnail width plus its right margin, and height
                    // is the thumbnail, both text rows and the progress bar plus the top margin.
                    // For example, 300 + 16 wide and 170 + 40 + 30 + 4 + 8 = 252 tall.
                    int dragShadowWidth = origin.getMeasuredWidth() + thumbnailLp.rightMargin;
                    int dragShadowheight = origin.getMeasuredHeight()
                            + view.findViewById(R.id.first_row_text).getMeasuredHeight()
                            + view.findViewById(R.id.second_row_text).getMeasuredHeight()
                            + view.findViewById(R.id.progressview).getMeasuredHeight()
                            + thumbnailLp.topMargin;

                    temp.measure(
                            View.MeasureSpec.makeMeasureSpec(dragShadowWidth, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(dragShadowheight, View.MeasureSpec.EXACTLY));

                    temp.layout(0, 0,
                            dragShadowWidth, dragShadowheight);

                    // Drag starts after 50 ms. The count label is made visible only while
                    // DragShadowBuilder captures the view, then hidden again.
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        thumbnailListCount.setVisibility(View.VISIBLE);
                        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(temp);
                        // The global flags let other apps receive the drop and read the uris.
                        view.startDragAndDrop(clipData, shadowBuilder, null,
                                View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_URI_READ);
                        thumbnailListCount.setVisibility(View.INVISIBLE);
                    }, 50);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds the current user id to the authority of a content uri that has no user info.
     */
    private Uri addUserId(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme.equals(ContentResolver.SCHEME_CONTENT) && TextUtils.isEmpty(uri.getUserInfo())) {
            int userId = UserHandle.semGetMyUserId();
            return uri.buildUpon().encodedAuthority(userId + "@" + uri.getEncodedAuthority()).build();
        }
        return uri;
    }

    /**
     * Column count for the grid, supplied by each subclass and used by setNumColumns.
     */
    abstract int getNumColumns();

    protected boolean checkVelbeDorLaunchable() {
        Pref pref = Pref.getInstance(getContext());
        // Preference value 0 turns inline play off; the default is 1, which allows it.
        int playerInstantMode = pref.loadInt("instantplay_type", 1);

        // Inline play also needs portrait, no multi-window, no active full player, no connected
        // mirroring device and no desktop state.
        return !Utils.isLandscape(getActivity())
                && playerInstantMode != 0
                && !Utils.getMultiWindowStatus()
                && !PlayerUtil.getInstance().isPlayerActive(getContext())
                && !WfdUtil.isMirroringDeviceConnected(getContext())
                && !Utils.isSamsungDesktopState(getContext());
    }

    /**
     * The spacer and player are built only on the first call; later calls reuse the existing
     * player. The error flag is reset every time so the coming animation starts clean.
     */
    public void prepareVelbeDor(int pos) {
        if (mVelbeDor == null) {
            if (Feature.SUPPORT_NEW_VELBEDOR_VI) {
                showFakeView(pos);
            } else {
                showFakeView();
            }
            showVelbeDor();
        }
        mError = false;
    }

    /**
     * App bar states 1 and 3 count as expanded; while true, the grow animations leave sizing to
     * AppBarStateChangeListener.
     */
    private boolean isAppBarExpanded() {
        if (getActivity() instanceof BaseList
                && (((BaseList) getActivity()).getCurrentAppBarState() == 1
                || ((BaseList) getActivity()).getCurrentAppBarState() == 3)) {
            return true;
        }
        return false;
    }

    /**
     * Also shows the low battery toast whenever it returns true.
     */
    private boolean checkLowBattery() {
        if ((getActivity() instanceof BaseList) && ((BaseList) getActivity()).isLowBattery()) {
            showToast(getContext().getString(R.string.IDS_MUSIC_POP_BATTERY_LOW));
            return true;
        }

        return false;
    }

    /**
     * The view's layout params must be MarginLayoutParams. A null view is ignored.
     */
    protected void setViewHeight(View view, int height) {
        if (view != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    /**
     * Used with SUPPORT_NEW_VELBEDOR_VI: grows the fake view from 0 to mFakeHeight over 250
     * ms while scrolling the tapped item toward the top. Does nothing when the fake view or the
     * list is missing.
     */
    private void showFakeView(int pos) {
        if (mFakeView == null || mRecyclerView == null) {
            return;
        }

        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(pos);
        // The tapped row's current top in pixels, or 0 if it is not laid out. The scroll in the
        // update listener eases this offset to 0.
        int yOffset = holder != null ? (int) holder.itemView.getY() : 0;

        int padding = getResources().getDimensionPixelSize(R.dimen.list_row_text_layout_bottom_margin) * 2;
        // Bottom padding that keeps the last rows scrollable while the spacer grows. For example,
        // a 2000 px root with 5 rows of 300 px and 40 px padding gives 460; negative values are
        // used as 0.
        int paddingBottom = mRootLayout.getHeight()
                - mItemHeight * mGridLayoutManager.getNumOfRows() - padding;
        int screenUseSpaceAsList = mRootLayout.getHeight() - mFakeHeight;
        // Space under the tapped item's row. For example, 300 px rows, 5 rows, 2 columns and
        // position 7 (row 3) give 300 * 2 + 40 = 640, compared with the root height minus
        // mFakeHeight.
        int playItemRemainedSpace = mItemHeight
                * (mGridLayoutManager.getNumOfRows() - pos / mGridLayoutManager.getNumOfColumns())
                + padding;

        setViewHeight(mFakeView, 0);
        mFakeView.setVisibility(View.VISIBLE);

        ValueAnimator va = ValueAnimator.ofInt(0, mFakeHeight);
        va.setDuration(250L)
                .addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mRecyclerView.seslSetFastScrollerEnabled(false);
                        // Extra padding is added only when the app bar is expanded or the list
                        // area left under the spacer is smaller than the space under the item.
                        if (isAppBarExpanded() || screenUseSpaceAsList < playItemRemainedSpace) {
                            mRecyclerView.setPadding(0, 0, 0,
                                    paddingBottom <= 0 ? 0 : paddingBottom);
                        }

                        // With the app bar expanded, its collapse drives the spacer and player
                        // heights through the listener instead of this animator.
                        if (isAppBarExpanded()) {
                            mAppBarStateChangeListener = new AppBarStateChangeListener(pos);
                            ((BaseList) getActivity()).getAppBar()
                                .addOnOffsetChangedListener(mAppBarStateChangeListener);
                        }
                        setExtendAppBarScroll(false, isAppBarExpanded());
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Fast scroll, padding and the temporary app bar listener are all undone
                        // at the end, whatever the outcome.
                        mRecyclerView.seslSetFastScrollerEnabled(true);
                        ((BaseList) getActivity()).getAppBar()
                                .removeOnOffsetChangedListener(mAppBarStateChangeListener);
                        mAppBarStateChangeListener = null;
                        if (mFakeView != null) {
                            // If the player reported an error during the animation, the spacer is
                            // removed and the fragment refreshed. Otherwise the spacer stays only
                            // while the player is not GONE.
                            if (mError) {
                                mFakeView.setVisibility(View.GONE);
                                ((BaseList) getActivity()).refreshFragment();
                            } else if (mVelbeDor != null && mVelbeDor.getVisibility() != View.GONE) {
                                mFakeView.setVisibility(View.VISIBLE);
                            }
                        }
                        mRecyclerView.setPadding(0, 0, 0, 0);
                        updateListView();
                    }
                });

        int yOffsetValue = yOffset;
        va.addUpdateListener(valueAnimator -> {
            if (isAppBarExpanded()) {
                return;
            }

            setViewHeight(mFakeView, (Integer) valueAnimator.getAnimatedValue());
            // Scrolls the tapped item from its old offset to the top as the spacer grows. With
            // yOffset 400 and mFakeHeight 200, animated values 0, 100 and 200 give offsets 400,
            // 200 and 0.
            mGridLayoutManager.scrollToPositionWithOffset(pos,
                    yOffsetValue - (Integer) valueAnimator.getAnimatedValue() * yOffsetValue / mFakeHeight);
        });
        va.start();
    }

    /**
     * Used without SUPPORT_NEW_VELBEDOR_VI: slides the whole list down by mFakeHeight over
     * 300 ms, disabling app bar scrolling at the start.
     */
    private void showFakeView() {
        // The list itself slides down by mFakeHeight; the spacer is not resized on this path.
        Animation animation = new TranslateAnimation(0, 0, 0, mFakeHeight);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //Disabled appbarlayout onScroll action
                setExtendAppBarScroll(false, true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A 1 ms zero translation replaces the finished animation before the list is laid
                // out with the spacer height.
                TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 0);
                ta.setDuration(1);
                if (mRecyclerView != null) {
                    mRecyclerView.startAnimation(ta);
                    mRecyclerView.layout(0, 0, 0, mFakeHeight);
                }

                if (mFakeView != null) {
                    if (mError) {
                        mFakeView.setVisibility(View.GONE);
                        ((BaseList) getActivity()).refreshFragment();
                    } else if (mVelbeDor != null && mVelbeDor.getVisibility() != View.GONE) {
                        mFakeView.setVisibility(View.VISIBLE);
                    }
                }
                updateListView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mRecyclerView.startAnimation(animation);
    }

    /**
     * Shows the spacer at full height at once, with no animation, when a hidden player returns. It
     * is skipped in favour of a refresh if an error was reported.
     */
    private void showFakeViewWithoutVI() {
        if (mError) {
            mFakeView.setVisibility(View.GONE);
            ((BaseList) getActivity()).refreshFragment();
        } else {
            setViewHeight(mFakeView, mFakeHeight);
            mFakeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without animation the spacer just becomes GONE; nothing happens if the spacer or list is
     * missing.
     */
    @Override
    public void hideFakeView(boolean animation) {
        if (mFakeView != null && mRecyclerView != null) {
            if (animation) {
                if (Feature.SUPPORT_NEW_VELBEDOR_VI) {
                    int padding = getResources().getDimensionPixelSize(R.dimen.list_row_text_layout_bottom_margin) * 2;
                    int paddingBottom = mRootLayout.getHeight()
                            - mItemHeight * mGridLayoutManager.getNumOfRows() - padding;

                    // Animated values 0 to mFakeHeight are subtracted, so the spacer shrinks from
                    // full height to 0 over 250 ms. mHideAnimationShowing stays true for the whole
                    // run.
                    ValueAnimator va = ValueAnimator.ofInt(0, mFakeHeight);
                    va.setDuration(250L)
                            .addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    mRecyclerView.seslSetFastScrollerEnabled(false);
                                    mFakeView.setVisibility(View.VISIBLE);
                                    mHideAnimationShowing = true;
                                    mRecyclerView.setPadding(0, 0, 0,
                                            paddingBottom <= 0 ? 0 : paddingBottom);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mRecyclerView.seslSetFastScrollerEnabled(true);
                                    if (mFakeView != null) {
                                        mFakeView.setVisibility(View.GONE);
                                    }
                                    mHideAnimationShowing = false;
                                    mRecyclerView.setPadding(0, 0, 0, 0);
                                    updateListView();
                                }
                            });

                    va.addUpdateListener(valueAnimator ->
                            setViewHeight(mFakeView, mFakeHeight - (Integer) valueAnimator.getAnimatedValue()));
                    va.start();
                } else {
                    // The list slides up by mFakeHeight over 300 ms, and afterwards is laid out
                    // above its old position while the spacer is removed.
                    Animation animation1 = new TranslateAnimation(0, 0, 0, -mFakeHeight);
                    animation1.setDuration(300);
                    animation1.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            mHideAnimationShowing = true;
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 0);
                            ta.setDuration(1);
                            if (mRecyclerView != null) {
                                mRecyclerView.startAnimation(ta);
                                mRecyclerView.layout(0, -mFakeHeight, 0, 0);
                            }
                            if (mFakeView != null) {
                                mFakeView.setVisibility(View.GONE);
                            }
                            mHideAnimationShowing = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    mRecyclerView.startAnimation(animation1);
                }
            } else {
                mFakeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates the player only once and attaches it with the spacer margins to mParentView if set,
     * else to mRoot. It registers this fragment as the player's operator.
     */
    private void createVelbeDor() {
        if (mVelbeDor == null) {
            mVelbeDor = new VelbeDor(getContext());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // With the new VI the player starts at height 0 because showVelbeDor() animates
            // it up; otherwise it is created at full height.
            params.height = Feature.SUPPORT_NEW_VELBEDOR_VI ?
                    0 : mPlayerHeight;
            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.fake_space_topMargin);
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.fake_space_leftMargin);
            params.rightMargin = getResources().getDimensionPixelSize(R.dimen.fake_space_rightMargin);

            if (mParentView == null) {
                mRoot.addView(mVelbeDor, params);
            } else {
                ((RelativeLayout) mParentView).addView(mVelbeDor, params);
            }

            mVelbeDor.setOperator(this);

            // The search key is passed only when the player supports search.
            if (Utils.isPlayerSupportSearch(getContext())) {
                mVelbeDor.setSearchKey(mSearchKey);
            }
        }
    }

    /**
     * Creates the player if needed, then animates it in. The player becomes visible and
     * VideoListInfo records the mode only if start() succeeds at the end of the animation.
     */
    private void showVelbeDor() {
        createVelbeDor();

        if (Feature.SUPPORT_NEW_VELBEDOR_VI) {
            // A single target value; the update listener sizes the player toward mPlayerHeight
            // over 250 ms.
            ValueAnimator va = ValueAnimator.ofInt(mPlayerHeight);
            va.setDuration(250L)
                    .addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (mVelbeDor != null && mVelbeDor.start()) {
                                mVelbeDor.setAlpha(1.0f);
                                mVelbeDor.setVisibility(View.VISIBLE);
                                VideoListInfo.getInstance().setVelbeDorMode(true);
                            }
                        }
                    });

            // Skipped while the app bar is expanded, because AppBarStateChangeListener sizes the
            // player then.
            va.addUpdateListener(valueAnimator -> {
                if (isAppBarExpanded()) {
                    return;
                }

                setViewHeight(mVelbeDor, (Integer) valueAnimator.getAnimatedValue());
            });
            va.start();
        } else {
            // Older path: the player is faded from half to full opacity over 350 ms at its full
            // created height before start() is tried.
            Animation popupEnterAnim = new AlphaAnimation(0.5f, 1.0f);
            popupEnterAnim.setDuration(350);
            popupEnterAnim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation arg0) {
                }

                public void onAnimationRepeat(Animation arg0) {
                }

                public void onAnimationEnd(Animation arg0) {
                    if (mVelbeDor != null) {
                        if (mVelbeDor.start()) {
                            mVelbeDor.setVisibility(View.VISIBLE);
                            VideoListInfo.getInstance().setVelbeDorMode(true);
                        }
                    }
                }
            });

            mVelbeDor.setAnimation(popupEnterAnim);
            mVelbeDor.startAnimation(popupEnterAnim);
        }
    }

    @Override
    public void hideVelbeDor() {
        if (mVelbeDor == null) {
            return;
        }

        if (Feature.SUPPORT_NEW_VELBEDOR_VI) {
            // The animated value 0 to mPlayerHeight is subtracted, so the height shrinks from
            // mPlayerHeight to 0. The surface is cleared at the start, and the player is destroyed
            // and released only at the end, so mVelbeDor stays non-null for the whole 250 ms.
            ValueAnimator va = ValueAnimator.ofInt(0, mPlayerHeight);
            va.setDuration(250L)
                    .addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            mVelbeDor.hideController(false);

                            // Remove surfaceview when animation is started
                            mVelbeDor.clearSurfaceView();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Destroy player when animation is ended
                            Optional.ofNullable(mVelbeDor)
                                    .ifPresent(player -> ((VelbeDor) player).destroyPlayer());
                            // Detaches the view, resets the hidden state, nulls mVelbeDor and
                            // turns app bar scrolling back on.
                            releasePlayer();
                        }
                    });

            va.addUpdateListener(valueAnimator -> {
                if (mVelbeDor != null) {
                    setViewHeight(mVelbeDor, mPlayerHeight - (Integer) va.getAnimatedValue());
                }
            });
            va.start();
        } else {
            mVelbeDor.destroyPlayer();
            releasePlayer();
        }
    }

    /**
     * Hides or shows an existing player and its spacer and tells the adapter. Returns true only
     * when a hidden player is shown again; hiding always returns false.
     */
    private boolean setVelbeDorHidden(boolean hidden) {
        boolean result = false;
        if (mVelbeDor == null) {
            return false;
        }
        LogS.i(TAG, "setVelbeDorHidden() : " + hidden);
        if (mAdapter != null) {
            mAdapter.setVelbeDorHidden(hidden);
        }

        if (hidden) {
            hideFakeView(false);
            mVelbeDor.setVisibility(View.GONE);
        } else {
            // Showing a player that was not hidden only locks app bar scrolling again.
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
     * Plays a uri in the existing player. It saves the resume position of whatever was playing,
     * recreates the player for the content type, and points the shared play list at the new uri.
     * It does nothing without a player.
     */
    private void playVideo(Uri videoUri) {
        if (mVelbeDor == null) {
            return;
        }

        // Stores the outgoing video's position under the play list's current uri before that uri
        // is replaced below.
        if (mVelbeDor.isInitialized()) {
            mDB.forceSetResumePosition(PlayListUtil.getInstance().getCurrentUri(),
                    mVelbeDor.getCurrentPosition());
        }

        // Player type 2 is used for slow motion content when that player is supported; otherwise
        // type 0.
        int playerType = (isAvailableSemMediaPlayer(videoUri) ? 2 : 0);
        mVelbeDor.createPlayer(playerType);

        int position = (int) mDB.getResumePosition(videoUri);
        mVelbeDor.setDBMgr(mDB);
        mVelbeDor.setUri(videoUri);
        mVelbeDor.setPosition(position);
        mVelbeDor.setBucketId(mBucketId);
        mVelbeDor.setListType(mListType);
        mVelbeDor.setPauseVideoFlag(false);

        // An initialized player just gets a fresh surface. An uninitialized one with a surface
        // view is initialized first. With neither, no surface steps run here.
        if (mVelbeDor.isInitialized()) {
            // Release and add surfaceview when playing video
            mVelbeDor.releaseSurface();
            mVelbeDor.reset();
            mVelbeDor.addSurfaceView();
        } else if (mVelbeDor.isSurfaceViewExist()) {
            mVelbeDor.initMediaPlayer();
            mVelbeDor.releaseSurface();
            mVelbeDor.reset();
            mVelbeDor.addSurfaceView();
        }

        PlayListUtil.getInstance().setDBMgr(mDB);
        PlayListUtil.getInstance().setCurrentUri(videoUri);
        // The play list is built for this bucket, with the flag false only for list type 4.
        PlayListUtil.getInstance().createPlayList(
                mBucketId, (mListType != 4) ? true : false, null);
        PlayListUtil.getInstance().setCurFileIndex();
    }

    private boolean isAvailableSemMediaPlayer(Uri uri) {
        return (Feature.SUPPORT_SEM_MEDIA_PLAYER && isSlowContents(uri));
    }

    /**
     * Decides from LocalDB's motion type and recording type whether the uri needs the special
     * player. Any recording type other than 0 returns false.
     */
    private boolean isSlowContents(Uri uri) {
        int slowMotionType = LocalDB.getInstance().getSlowFastMotionInfo(uri);
        int recordingType = LocalDB.getInstance().getRecordingType(uri);
        boolean isRecordingTypeNormal = (recordingType == 0);

        boolean isSlowMotion = isRecordingTypeNormal && (slowMotionType == 1
                || slowMotionType == 2
                || (slowMotionType == 12 && Feature.SUPPORT_SLOWMOTION_V2)
                || (slowMotionType == 13
                && Feature.SUPPORT_SLOWMOTION_V2_120FPS));

        boolean isSuperSlowMotion = Feature.SUPER_SLOW && isRecordingTypeNormal
                && (slowMotionType == 7 || slowMotionType == 8 || slowMotionType == 9);

        // Type 9 depends on frame rate conversion support
        boolean needFrameRateConversion = Feature.SUPER_SLOW && isRecordingTypeNormal && slowMotionType == 9;

        // Type 9 follows only the frame rate conversion flag. For example, with SUPER_SLOW on,
        // type 9 returns SUPER_SLOW_FRAME_RATE_CONVERSION, type 7 returns true, and types 1 and 2
        // return true through isSlowMotion.
        return (needFrameRateConversion ? Feature.SUPER_SLOW_FRAME_RATE_CONVERSION : isSuperSlowMotion)
                || isSlowMotion;
    }

    public void updateListView() {
        LogS.i(TAG, "updateListView()");
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The one-argument form never animates the app bar change.
     */
    public void setExtendAppBarScroll(boolean b) {
        setExtendAppBarScroll(b, false);
    }

    public void setExtendAppBarScroll(boolean b, boolean animationFlag) {
        LogS.i(TAG, "setExtendAppBarScroll : " + b);

        // Both app bar dragging and the list's nested scrolling are switched together, so the app
        // bar neither collapses by drag nor follows list scrolls. The host must be a BaseList.
        if (getActivity() != null) {
            ((BaseList) getActivity()).setAppBarLayoutDrag(b, animationFlag);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setNestedScrollingEnabled(b);
        }
    }

    @Override
    public boolean canScrollVertically() {
        // True only when the list is shown and can still scroll up.
        return mRecyclerView != null && mRecyclerView.isShown()
                ? mRecyclerView.canScrollVertically(-1) : false;
    }

    /**
     * Detaches the player from whichever parent createVelbeDor used and resets the hidden flag in
     * the fragment and the adapter. It then turns app bar scrolling back on.
     */
    @Override
    public void releasePlayer() {
        LogS.i(TAG, "releasePlayer()");
        if (mVelbeDor != null) {
            if (mParentView == null) {
                mRoot.removeView(mVelbeDor);
            } else {
                ((RelativeLayout) mParentView).removeView(mVelbeDor);
            }
        }
        mVelbeDorHidden = false;
        mAdapter.setVelbeDorHidden(false);
        mVelbeDor = null;

        setExtendAppBarScroll(true);
    }

    @Override
    public void updateList() {
        updateRecyclerView();
    }

    @Override
    public void setErrorFlag() {
        mError = true;
    }

    @Override
    public boolean isFragmentStarted() {
        return isFragmentStarted;
    }

    @Override
    public void setParentView(View parentView) {
        mParentView = parentView;
    }

    /**
     * Returns whether a player existed to close; mVelbeDor itself is not cleared here.
     */
    @Override
    public boolean closeVelbeDor() {
        LogS.i(TAG, "closeVelbeDor()");
        boolean result = false;
        if (mVelbeDor != null) {
            mVelbeDor.closePlayer(false);
            result = true;
        }
        return result;
    }

    @Override
    public boolean isVelbeDorVisible() {
        // A hidden player counts as not visible.
        return (mVelbeDor != null && !mVelbeDorHidden);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The uri is saved only while the player is visible; otherwise the key is written as null,
        // so nothing is restored.
        Uri uri = PlayListUtil.getInstance().getCurrentUri();
        if (isVelbeDorVisible() && uri != null) {
            outState.putString("instant_player_current_uri",
                    uri.toString());
            LogS.i(TAG, "onSaveInstanceState() : isVelbeDorVisible() : " + uri.toString());
        } else {
            outState.putString("instant_player_current_uri", null);
        }

        // The new folder path from request 5 survives recreation so request 8 can still show its
        // popup.
        if (mPickerFolderTitle != null) {
            outState.putString("destPath", mPickerFolderPath);
            outState.putString("fileName", mPickerFolderTitle);
        }
    }

    @Override
    protected void restoreInstanceState(Bundle savedInstanceState) {
        super.restoreInstanceState(savedInstanceState);
        // Cleared first, so an older restored uri never carries over.
        mRestoredUri = null;

        if (savedInstanceState != null && savedInstanceState.getString("instant_player_current_uri")
                != null) {
            // In multi-window the saved uri is dropped with a toast. Otherwise it is kept for
            // resumeVelbeDorInPortrait to start paused.
            if (Utils.getMultiWindowStatus()) {
                showToast(getContext().getString(
                        R.string.DREAM_VIDEO_TPOP_CANT_USE_INSTANT_PLAYER_IN_MULTI_WINDOW_VIEW));
            } else {
                mRestoredUri = Uri.parse(savedInstanceState.getString(
                        "instant_player_current_uri"));
            }
        }

        if (savedInstanceState != null && savedInstanceState.getString("destPath") != null) {
            mPickerFolderTitle = savedInstanceState.getString("fileName");
            mPickerFolderPath = savedInstanceState.getString("destPath");
            LogS.i(TAG, "restoreInstanceState() : mPickerFolderPath = " + mPickerFolderPath);
        }

        LogS.i(TAG, "restoreInstanceState() : mRestoredUri = " + mRestoredUri);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogS.i(TAG, "onStop()");
        // When the move picker opens, this runs while mNeedKeepActionMode is still true, so the
        // action mode survives and the flag is consumed.
        if (mCloseActionModeLater) {
            mCloseActionModeLater = false;
            if (!mNeedKeepActionMode) {
                finishActionMode();
            }
        }

        isFragmentStarted = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        LogS.i(TAG, "onStart()");

        isFragmentStarted = true;
    }

    public void stopProgressBarTracking(int keyCode) {
        // Only D-pad left and right reach the player; other keys are ignored.
        if (mVelbeDor != null && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            mVelbeDor.handleStopProgressBarTracking();
        }
    }

    public void setPickerOptionListener() {
        // Attaches the copy-or-move listener to whatever popup PopupMgr currently holds, if it is
        // a CopyOrMovePopup.
        Popup popup = PopupMgr.getInstance().getPopup();
        if (popup == null) {
            return;
        }

        if (popup instanceof CopyOrMovePopup) {
            ((CopyOrMovePopup) popup).setOnPickerOptionChangedListener(mPickerOptionChangedListener);
        }
    }

    /**
     * Removes one picked item from the selection helper and from MultiSelector's checked uris,
     * built from the DB content uri and the id. It then redraws the list and the action mode.
     */
    @Override
    public void removeItemPicker(long id, int position) {
        LogS.i(TAG, "RemoveItemPicker: " + position);
        mMultiSelectionHelper.removeItemPicker(id);

        Uri uri = ContentUris.withAppendedId(mDB.getContentUri(), id);

        // To update the checkbox
        LogS.i(TAG, "RemoveItemPicker: " + uri);
        MultiSelector.getInstance().getCheckedItemList().remove(uri);
        mAdapter.notifyDataSetChanged();
        invalidateActionMode();
    }

    /**
     * Keeps the spacer, player, list padding and scroll in step with the app bar while it
     * collapses during the spacer animation.
     */
    public class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
        int mPadding;
        int mYOffset;
        int mPos;
        int mPrev = 0;

        public AppBarStateChangeListener(int pos) {
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(pos);
            // The tapped row's top, captured once so every offset change scales from the same
            // start.
            mYOffset = holder != null ? (int) holder.itemView.getY() : 0;
            mPos = pos;
            mPadding = mRecyclerView.getPaddingBottom();
        }

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Repeated offsets are ignored.
            if (verticalOffset == mPrev) return;
            mPrev = verticalOffset;
            int total = appBarLayout.getTotalScrollRange();
            // Each value scales with how far the app bar has collapsed. With a total range of 300
            // and an offset of -150, padding halves, the spacer and player reach half height, and
            // the row offset halves. At -300 they reach full height and offset 0.
            mRecyclerView.setPadding(0, 0, 0, mPadding - mPadding * Math.abs(verticalOffset) / total);
            setViewHeight(mFakeView, mFakeHeight * Math.abs(verticalOffset) / total);
            setViewHeight(mVelbeDor, mPlayerHeight * Math.abs(verticalOffset) / total);
            mGridLayoutManager.scrollToPositionWithOffset(mPos, mYOffset - mYOffset * Math.abs(verticalOffset) / total);
        }
    }

    @Override
    protected int getMenuRes() {
        return R.menu.list_local_menu;
    }

    @Override
    protected int getMenuGroup() {
        return R.id.list_local_menu;
    }

    @Override
    protected int getLoaderType() {
        return 0;
    }
}
