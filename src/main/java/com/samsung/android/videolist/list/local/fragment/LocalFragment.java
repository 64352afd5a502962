/*
 * Adds local-file behaviour on top of BaseFragment. Row clicks either toggle selection or open the
 * video, and 360-degree videos can be handed to an external 360 app. Action-mode items start
 * moves, renames, shares, playback and private-folder moves, and a long-press on a checked row
 * starts a drag that carries the selected URIs. Each file operation runs in a FileProgressFragment
 * dialog or a picker activity started with a request code. Results come back through
 * onActivityResult, which shows a toast and media-scans the changed paths. The MultiSelector
 * singleton holds the checked items shared by the list, the menus and the operations, while a
 * broadcast receiver and a SemPrivateModeManager listener track private mode.
 */
package com.samsung.android.videolist.list.local.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.UserHandle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.privatemode.SemPrivateModeManager;
import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.cmd.PackageChecker;
import com.samsung.android.videolist.common.cmd.Play360VideoManagerCmd;
import com.samsung.android.videolist.common.cmd.Play360VideoViewerCmd;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.database.LocalDB;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.ListMenuHelper;
import com.samsung.android.videolist.common.util.LoggingUtil;
import com.samsung.android.videolist.common.util.PrivateModeUtil;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.list.local.fileoperation.FileProgressFragment;
import com.samsung.android.videolist.list.local.fileoperation.MoveErrorPopup;
import com.samsung.android.videolist.list.local.fileoperation.MoveFolderPickerActivity;
import com.samsung.android.videolist.list.local.fileoperation.PrivateFolderPickerActivity;
import com.samsung.android.videolist.list.local.fileoperation.RenameDialogFragment;
import com.samsung.android.videolist.list.local.popup.FolderHoverPopup;
import com.samsung.android.videolist.list.local.popup.ThumbHoverViewer;
import com.samsung.android.videolist.list.local.util.MultiSelector;
import com.samsung.android.videolist.list.local.util.PlayIntent;
import com.samsung.android.videolist.list.root.util.Utils;

import java.util.ArrayList;

/**
 * Abstract, so concrete list fragments extend it. It relies on BaseFragment state such as
 * mAdapter, mListView, mListType, mDB and mBucketId.
 */
public abstract class LocalFragment extends BaseFragment {

    /**
     * Holds the dialog created by the latest startMoveOperation call, so stopMoveOperation can
     * cancel it. The dialog from fileMoveOperation is not stored here and is therefore not reached
     * by stopMoveOperation.
     */
    private FileProgressFragment mFileProgressDialog;
    /**
     * Recreated on every onResume when hovering is supported, so it picks up the current view type
     * and list type; onPause dismisses its popup.
     */
    private ThumbHoverViewer mThumbHoverView;
    /**
     * Handed to the adapter as a hover handler in onResume and null-checked before it is dismissed
     * in onPause.
     */
    FolderHoverPopup mFolderHoverPopup;

    /**
     * In selection mode, the row's checkbox state is copied into MultiSelector and the action-mode
     * menus are refreshed; outside selection mode, the click goes to clickItem.
     */
    private final AdapterView.OnItemClickListener mOnItemClickListener =
            new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogS.d(TAG, "onItemClick() : mIsSelectionMode = " + mIsSelectionMode);
            if (mIsSelectionMode) {
                boolean isChecked = false;
                Cursor c = (Cursor) mAdapter.getItem(position);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);

                // A row without a checkbox view leaves isChecked false, so the item is recorded as
                // unchecked.
                if (checkBox != null) {
                    isChecked = checkBox.isChecked();
                    LogS.d(TAG, "isCheck = " + isChecked);
                }
                MultiSelector.getInstance().checkSelectedItems(c, isChecked);
                // Re-runs menu preparation so action-mode items match the new selection.
                invalidateActionMode();
            } else {
                clickItem(position, view);
            }
        }
    };

    /**
     * On mass devices, loading waits until the page is first shown. isAdapterVisible latches to
     * true once, and the loader restarts only on that first transition; later calls with false do
     * not reset it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (Feature.MASS_DEVICE) {
            if (!isAdapterVisible) {
                isAdapterVisible = isVisibleToUser;
                LogS.d(TAG, "setUserVisibleHint() isAdapterVisible : " + isAdapterVisible);
                if (isAdapterVisible) {
                    restartLoader();
                }
            }
        }
    }

    /**
     * While the page has not yet been shown on a mass device, results for list types 0 and 1 are
     * dropped, so nothing is bound until setUserVisibleHint restarts the loader.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (Feature.MASS_DEVICE) {
            if (!isAdapterVisible && (mListType == 0
                                        || mListType == 1)) {
                return;
            }
        }
        super.onLoadFinished(loader, cursor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unRegisterPrivateModeStateReceiver in onDestroy; the bRegistered flag stops
        // a second registration.
        registerPrivateModeStateReceiver();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Seeds the adapter with the current private-mode state; later changes arrive through
        // mPrivateModeReceiver.
        mAdapter.setPrivateMode(PrivateModeUtil.isPrivateEnabled());
    }

    @Override
    public void onResume() {
        super.onResume();

        if (Feature.SUPPORT_HOVERING) {
            mThumbHoverView = new ThumbHoverViewer(getActivity(), mViewType, mListType, mDB);
            // Both hover handlers go to the same setter, the fresh thumbnail viewer first and then
            // the folder popup.
            mAdapter.setHover(mThumbHoverView);
            mAdapter.setHover(mFolderHoverPopup);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismisses any open preview so that no popup outlives the paused fragment.
        if (Feature.SUPPORT_HOVERING) {
            if (mFolderHoverPopup != null) {
                mFolderHoverPopup.dismissFolderPreview();
            }
            if (mThumbHoverView != null) {
                mThumbHoverView.dismissPopupMessage();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unRegisterPrivateModeStateReceiver();
        // Finishes an open private folder picker and asks the last stored progress dialog to stop
        // a regular move.
        stopMoveOperation(false);
    }

    @Override
    protected int getLoaderType() {
        return 0;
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
    protected int getSelectionMenuRes() {
        // Selection type 3 selects the share menu, 2 the local edit menu, and any other value the
        // plain local selection menu; for example, mSelectionType 2 yields
        // list_selection_local_edit_menu.
        return mSelectionType == 3 ? R.menu.list_share_menu :
                mSelectionType == 2 ?
                R.menu.list_selection_local_edit_menu : R.menu.list_selection_local_menu;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        LogS.d(TAG, "onCreateContextMenu()");
        // Add context menu

        Cursor cursor = mListTouchPos == -1 ?
                null : (Cursor) mAdapter.getItem(mListTouchPos);

        ListMenuHelper.getInstance().updateContextMenu(menu, cursor);

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    protected void updateActionModeMenus() {
        LogS.d(TAG, "updateActionModeMenus()");

        ListMenuHelper menuHelper = ListMenuHelper.getInstance();
        // Menu visibility is decided by ListMenuHelper per group rather than item by item here.
        menuHelper.updateMenusByGroup(mSelectionMenu);
    }

    /**
     * Copies the list's checked IDs into MultiSelector before dispatching, so every branch and the
     * super call see the current selection. Super runs after the local branch for any non-null
     * item, and its return value is the result.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        boolean handled = false;
        if (menuItem != null) {
            int id = menuItem.getItemId();
            // Stays empty when there is no list view; in that case MultiSelector's checked list is
            // not rebuilt.
            long[] checkedItemIds = new long[] {};
            if (mListView != null) {
                checkedItemIds = mListView.getCheckedItemIds();
                MultiSelector.getInstance().createCheckedItemList(checkedItemIds);
            }
            switch(id) {
                case R.id.action_move_to_private:
                case R.id.action_remove_from_private:
                    if (id == R.id.action_move_to_private) {
                        moveToPrivate();
                    } else {
                        removeFromPrivate();
                    }
                    break;
                case R.id.action_share:
                case R.id.action_share_done:
                    if (Feature.SUPPORT_CROWN_SHARE_CONCEPT) {
                        // No sharing starts here. With the crown share feature on, only the total
                        // size of the checked items is recorded before the super call below.
                        MultiSelector.getInstance().setCheckedItemTotalSize(checkedItemIds);
                    }
                    break;
                case R.id.action_rename:
                    RenameDialogFragment dialog = new RenameDialogFragment();
                    // Request code 6 ties the rename result to the case 6 branch of
                    // onActivityResult, which media-scans the renamed files.
                    dialog.setTargetFragment(this, 6);
                    dialog.showRenameDialogFragment(getFragmentManager(), TAG);
                    break;
                case R.id.action_file_move:
                    SALogUtil.insertSALog("LIBRARY_CURRENT", "1039",
                            MultiSelector.getInstance().getCheckedItemCount());
                    // With at most one normal folder there is no other destination, so an error
                    // popup is shown instead of the picker.
                    if (LocalDB.getInstance().getNormalFolderListCount() <= 1) {
                        new MoveErrorPopup().setContext(getActivity()).create().show();
                        break;
                    }
                    Intent intent = new Intent(getActivity(), MoveFolderPickerActivity.class);
                    // Request code 4 routes the picked folder to case 4 of onActivityResult, which
                    // calls fileMoveOperation.
                    startActivityForResult(intent, 4);
                    break;
                case R.id.action_selection_play:
                    SALogUtil.insertSALog("LIBRARY_CURRENT", "1044");
                    ArrayList<Uri> uriList = MultiSelector.getInstance().getSortedUriList();
                    // The first URI of the sorted list is the starting item and the whole list
                    // becomes the playlist; if getSortedUriList returns null, both are passed as
                    // null.
                    Uri uri = null;
                    if (uriList != null) {
                        uri = uriList.get(0);
                    }
                    new PlayIntent(getActivity())
                        .listType(mListType)
                        .uri(uri)
                        .uriArray(uriList)
                        .bucket(mBucketId)
                        .startActivity();
                    break;
                default:
                    break;
            }

            handled = super.onActionItemClicked(mode, menuItem);
        }

        return handled;
    }

    /**
     * Request codes match the target codes of FileProgressFragment dialogs: 0 for a regular move,
     * 1 for move-to-private and 2 for remove-from-private. Pickers and dialogs use 3, 4 and 6.
     * Super is always called last, whatever the code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogS.d(TAG, "onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);
        switch (requestCode) {
            case 1:
            case 2:
                // There is no break, so after the private-mode listener is unregistered, codes 1
                // and 2 continue into the code 0 handling. For example, code 2 unregisters, shows
                // the toast and scans the moved files.
                if (mPrivateModeBinder != null && mPrivateModeManager != null) {
                    mPrivateModeManager.unregisterListener(mPrivateModeBinder, true);
                }
            case 0:
                String msg = data.getStringExtra("resultMsg");
                boolean isFileMoveSkipped = data.getBooleanExtra("fileMoveSkipped", false);
                // A toast is shown only when a message exists and the move was not marked as
                // skipped.
                if (msg != null && !isFileMoveSkipped) {
                    showToast(msg);
                }
                ArrayList<String> pathArray = data.getStringArrayListExtra("movedFileList");
                // When files moved, the scan callback finishes the picker host. When nothing
                // moved, no callback will fire, so a MoveFolderPickerActivity host is finished
                // here directly.
                if (!pathArray.isEmpty()) {
                    startMediaScanning(pathArray);
                } else if (getActivity() != null && getActivity() instanceof MoveFolderPickerActivity) {
                    LogS.d(TAG, "No MediaScanning - finish MoveFolderPickerActivity here");
                    getActivity().finish();
                }
                break;
            case 3: {
                // A null result means the private folder picker was cancelled; otherwise the
                // chosen destPath starts a remove-from-private move (type 2) to a non-default
                // path.
                if (data == null) {
                    LogS.d(TAG, "Selecting folder to remove from private has been cancelled.");
                    break;
                }

                String path = data.getStringExtra("destPath");
                if (path != null) {
                    startMoveOperation(path, 2, false);
                }
                break;
            }
            case 4:
                // Only RESULT_OK continues; the picker returns both the folder path and its
                // display name for the move dialog.
                if (resultCode == Activity.RESULT_OK) {
                    String path = data.getStringExtra("defaultPath");
                    String title = data.getStringExtra("displayName");
                    LogS.d(TAG, "Selected filePath - " + path + " , display name - " + title);
                    fileMoveOperation(path, title);
                } else {
                    LogS.d(TAG, "path is not exist ");
                }
                break;
            case 6:
                ArrayList<String> renamePathArray = data.getStringArrayListExtra("renamedFileList");
                // Renamed files are re-scanned so the media store reflects their new names.
                if (!renamePathArray.isEmpty()) {
                    startMediaScanning(renamePathArray);
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Passes every path to MediaScannerConnection with null MIME types. The listener counts
     * completion callbacks, and when the count reaches the total it finishes a
     * MoveFolderPickerActivity host. For example, with three paths the third callback finishes it.
     * The count lives in the listener, so each batch counts on its own.
     */
    private void startMediaScanning(ArrayList<String> pathArray) {
        final int total = pathArray.size();
        LogS.d(TAG, "startMediaScanning - " + total);
        if (getActivity() != null) {
            // The application context is used, so the scan does not depend on the activity staying
            // alive; the completion check still rechecks getActivity.
            MediaScannerConnection.scanFile(getActivity().getApplicationContext(),
                    pathArray.toArray(new String[total]),
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        int count = 0;
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            LogS.d(TAG, "startMediaScanning - onScanCompleted - " + LogS.getSecLog(path));
                            count++;
                            if ((count == total) && (getActivity() != null) &&
                                    (getActivity() instanceof MoveFolderPickerActivity)) {
                                LogS.d(TAG, "startMediaScanning - finish MoveFolderPickerActivity");
                                getActivity().finish();
                            }
                        }
                });
        }
    }

    /**
     * Starts a regular move in a progress dialog with target code 0, so its result reaches case 0
     * of onActivityResult. The dialog is not stored in mFileProgressDialog.
     */
    public void fileMoveOperation(String destPath, String displayName) {
        LogS.d(TAG, "fileMoveOperation()");
        Bundle args = new Bundle();
        args.putString("destPath", destPath);
        args.putString("displayName", displayName);
        FileProgressFragment dialog = new FileProgressFragment();
        dialog.setTargetFragment(this, 0);
        dialog.setArguments(args);
        dialog.showFileProgressFragment(getFragmentManager(), TAG);
    }
    /**
     * If private mode is already on, the move to the private directory starts at once as type 1.
     * Otherwise a SemPrivateModeManager is obtained with a listener, and the move starts only when
     * that listener sees state 1.
     */
    private void moveToPrivate() {
        LogS.d(TAG, "moveToPrivate()");
        if (PrivateModeUtil.isPrivateEnabled()) {
            startMoveOperation(PrivateModeUtil.getPrivateDir(getActivity()),
                    1, false);
        } else {
            try {
                SemPrivateModeManager.StateListener mPrivateModeListener =
                        new SemPrivateModeManager.StateListener() {
                    @Override
                    public void onStateChanged(int state, int extInfo) {
                        LogS.d(TAG, "MovePrivateOperation - state : " + state);
                        // State 0 registers this listener and keeps the binder, so that a later
                        // unregister is possible.
                        if (state == 0) {
                            if (mPrivateModeManager != null) {
                                mPrivateModeBinder = mPrivateModeManager.registerListener(this);
                                if (mPrivateModeBinder == null) {
                                    LogS.d(TAG, "PrivateModeClient is not registered!!");
                                }
                            }
                        } else if (state == 1) {
                            startMoveOperation(PrivateModeUtil.getPrivateDir(getActivity()),
                                    1, false);

                        } else if (state == 3) {
                            stopMoveOperation(true);
                            if (mPrivateModeBinder != null) {
                                mPrivateModeManager.unregisterListener(mPrivateModeBinder, false);
                            }
                        }
                    }
                };
                mPrivateModeManager = SemPrivateModeManager.getInstance(getActivity(), mPrivateModeListener);
            } catch (NoClassDefFoundError e) {
                LogS.e(TAG, e.toString());
            }
        }
    }
    /**
     * Binder returned by registerListener. It is used to unregister the listener on state 3 and
     * when request codes 1 and 2 return.
     */
    private IBinder mPrivateModeBinder = null;
    private SemPrivateModeManager mPrivateModeManager = null;
    /**
     * moveType doubles as the dialog's target request code, so the result returns to
     * onActivityResult under the same number. Type 1 also writes a usage log. Each call replaces
     * mFileProgressDialog with the new dialog.
     */
    private void startMoveOperation(String path, int moveType, boolean defaultPath) {
        LogS.d(TAG, "startMoveOperation() moveType - " + moveType);
        if (moveType == 1) {
            LoggingUtil.insertLog(getActivity(), "VPMP");
        }
        Bundle args = new Bundle();
        args.putString("destPath", path);
        args.putBoolean("defaultPath", defaultPath);
        mFileProgressDialog = new FileProgressFragment();
        mFileProgressDialog.setTargetFragment(this, moveType);
        mFileProgressDialog.setArguments(args);
        mFileProgressDialog.showFileProgressFragment(getFragmentManager(), TAG);
    }
    /**
     * Finishes the private folder picker if one is open, then tells the last stored dialog to stop
     * either a private move or a regular move, depending on isPrivate.
     */
    private void stopMoveOperation(boolean isPrivate) {
        LogS.d(TAG, "stopMoveOperation() isPrivate : " + isPrivate);
        PrivateFolderPickerActivity folderPickerListActivity =
                (PrivateFolderPickerActivity) PrivateFolderPickerActivity.getFolderPickerListActivity();
        if (folderPickerListActivity != null) {
            folderPickerListActivity.finish();
        }
        if (mFileProgressDialog != null) {
            if (isPrivate) {
                mFileProgressDialog.stopPrivateMoveOperation();
            } else {
                mFileProgressDialog.stopMoveOperation();
            }
        }
    }
    /**
     * If no normal-content folder exists, or the selection is a folder, files go straight to the
     * fixed Movies path with defaultPath true. Otherwise the user picks a destination, which
     * returns as request code 3.
     */
    private void removeFromPrivate() {
        LogS.d(TAG, "removeFromPrivate()");
        boolean isExistFolderChecked = LocalDB.getInstance().isExistNormalContents();
        if (!isExistFolderChecked || MultiSelector.getInstance().isFolder()) {
            startMoveOperation("/storage/emulated/0/Movies",
                    2, true);
        } else {
            Intent intent = new Intent(getActivity(), PrivateFolderPickerActivity.class);
            startActivityForResult(intent, 3);
        }
    }

    /**
     * The OFF action stops a private move and restarts the loader only when the fragment is not
     * resumed. The ON action sets the flag. The adapter therefore gets true for ON and false for
     * OFF.
     */
    private final BroadcastReceiver mPrivateModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                boolean isPrivateMode = false;
                String action = intent.getAction();
                if ("com.samsung.android.intent.action.PRIVATE_MODE_OFF".equals(action)) {
                    LogS.d(TAG, "MovePrivateOperation - ACTION_PRIVATE_MODE_OFF");
                    stopMoveOperation(true);
                    if (!isResumed()) {
                        restartLoader();
                    }
                } else if ("com.samsung.android.intent.action.PRIVATE_MODE_ON".equals(action)) {
                    LogS.d(TAG, "MovePrivateOperation - ACTION_PRIVATE_MODE_ON");
                    isPrivateMode = true;
                }
                if (mAdapter != null) {
                    mAdapter.setPrivateMode(isPrivateMode);
                }
            }
        }
    };

    private void registerPrivateModeStateReceiver() {
        if (bRegistered == false) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.samsung.android.intent.action.PRIVATE_MODE_ON");
            filter.addAction("com.samsung.android.intent.action.PRIVATE_MODE_OFF");
            // Registered on the application context rather than the activity; the same context is
            // used to unregister.
            getActivity().getApplicationContext().registerReceiver(mPrivateModeReceiver, filter);
            bRegistered = true;
        }
    }

    private void unRegisterPrivateModeStateReceiver() {
        // IllegalArgumentException, which is thrown when the receiver is not registered, is logged
        // and swallowed, and the flag is cleared either way.
        if (bRegistered == true && mPrivateModeReceiver != null) {
            try {
                getActivity().getApplicationContext().unregisterReceiver(mPrivateModeReceiver);
            } catch (IllegalArgumentException e) {
                LogS.e(TAG, e.toString());
            }
            bRegistered = false;
        }
    }

    /**
     * A single Toast is reused, so a new message replaces the text of the current one instead of
     * queueing another; nothing is shown while the fragment is not added.
     */
    private Toast mToast = null;
    private void showToast(String msg) {
        if (isAdded()) {
            if (mToast == null) {
                mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(msg);
            }
            mToast.show();
        }
    }

    @Override
    protected void setOnItemClickListener() {
        // Installs the listener that splits selection-mode toggling from normal clicks.
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    void clickItem(int position, View view) {
        // This branch applies only when the player cannot play 360 video itself. Rows with
        // is_360_video equal to 1 go to handle360Video; a missing column (index -1) counts as a
        // normal video.
        if (mAdapter != null && !Utils.isPlayerSupport360Video(getContext())) {
            Cursor cursor = (Cursor) mAdapter.getItem(position);
            if (cursor != null) {
                int is360VideoColumnIndex = cursor.getColumnIndex("is_360_video");
                if (is360VideoColumnIndex >= 0 && cursor.getInt(is360VideoColumnIndex) == 1) {
                    Uri uri = mDB.getUri(cursor);
                    // Falls back to normal playback through super when no external 360 app took
                    // the video.
                    if (handle360Video(uri)) {
                        return;
                    }
                }
            }
        }

        super.clickItem(position, view);
    }

    /**
     * Prefers either 360 manager package and, failing that, the 360 viewer, passing the file path
     * resolved from the URI. It returns false when neither is installed, so the caller plays the
     * video normally.
     */
    private boolean handle360Video(Uri uri) {
        boolean handle = false;
        boolean b360Manager = PackageChecker.isAvailable("com.samsung.android.samsunggear360manager")
                || PackageChecker.isAvailable("com.samsung.android.gear360manager");
        String path = mDB.getFilePath(uri);
        LogS.d(TAG, "handle360contents() - is 360manager available = " + b360Manager);
        if (b360Manager) {
            new Play360VideoManagerCmd().setArg(path).execute(getContext());
            handle = true;
        } else {
            boolean b360Viewer = PackageChecker.isAvailable("com.samsung.android.gear360viewer");
            LogS.d(TAG, "handle360contents() - is 360viewer available = " + b360Viewer);
            if (b360Viewer) {
                new Play360VideoViewerCmd().setArg(path).execute(getContext());
                handle = true;
            }
        }

        return handle;
    }

    @Override
    void setItemCheck(int position) {
        // With no position and mSelectedForOneItem set, the first row is selected. A position that
        // stays -1 only refreshes the adapter.
        if (position == -1 && mSelectedForOneItem) {
            position = 0; // Set focus for first item.
        }

        if (position != -1) {
            mListView.setItemChecked(position, true);
            Cursor c = (Cursor) mAdapter.getItem(position);
            MultiSelector.getInstance().checkSelectedItems(c, true);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setItemCheckToggle(int position) {
        if (position != -1) {
            mListView.setItemChecked(position, !mListView.isItemChecked(position));
            Cursor c = (Cursor) mAdapter.getItem(position);
            // The checked state is read back after toggling, so MultiSelector records the row's
            // new state.
            MultiSelector.getInstance().checkSelectedItems(c, mListView.isItemChecked(position));
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setSelectAll(boolean isSelectAll) {
        // MultiSelector is updated from the whole cursor before super updates the list itself.
        MultiSelector.getInstance().checkSelectAll(mAdapter.getCursor(), isSelectAll);
        super.setSelectAll(isSelectAll);
    }
    /**
     * A drag starts only when the pressed row is checked and the selection is not empty. The first
     * URI builds the ClipData and the rest are appended, each tagged with the user id. For
     * example, three selected URIs give one item from newUri and two from the loop, so the badge
     * reads 3. Null URIs after the first are skipped, so the count can be lower.
     */
    @Override
    protected boolean setOnItemLongClickDrag(final View view) {
        boolean result = false;
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        if (checkBox != null && checkBox.isChecked()) {
            ArrayList<Uri> arraylist = MultiSelector.getInstance().getFileList();
            if (arraylist != null && arraylist.size() > 0) {
                int size = arraylist.size();
                Uri startUri = arraylist.get(0);
                ClipData dragData = ClipData.newUri(getActivity().getContentResolver(), "selectedUri", addUserId(startUri));

                if (dragData != null && dragData.getItemCount() > 0) {
                    for (int i = 1; i < size; i++) {
                        LogS.d(TAG, "setOnItemLongClickDrag() : " + arraylist.size());
                        Uri uri = arraylist.get(i);
                        if (uri != null) {
                            dragData.addItem(new ClipData.Item(addUserId(uri)));
                        }
                    }
                    result = true;

                    String mStr = String.valueOf(dragData.getItemCount());

                    TextView textView = (TextView) view.findViewById(R.id.list_count);
                    textView.setText(mStr);

                    // The shadow is inflated without a parent and copies the row's thumbnail,
                    // badge, two text rows and progress.
                    final View shadowView = ((LayoutInflater) view.getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.videolist_dragdrop, null);

                    ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                    final ImageView shadowImage = (ImageView) shadowView.findViewById(R.id.thumbnail);
                    shadowImage.setImageDrawable(thumbnail.getDrawable());

                    final TextView shadowTextBadge = (TextView) shadowView.findViewById(R.id.list_count);
                    shadowTextBadge.setText(textView.getText());

                    TextView shadowFirstText = (TextView) shadowView.findViewById(R.id.first_row_text);
                    TextView mFirstText = (TextView) view.findViewById(R.id.first_row_text);
                    shadowFirstText.setText(mFirstText.getText());

                    TextView shadowSecondText = (TextView) shadowView.findViewById(R.id.second_row_text);
                    TextView mSecondText = (TextView) view.findViewById(R.id.second_row_text);
                    shadowSecondText.setText(mSecondText.getText());

                    ProgressBar shadowProgress = (ProgressBar) shadowView.findViewById(R.id.progressview);
                    ProgressBar mProgress = (ProgressBar) view.findViewById(R.id.progressview);
                    shadowProgress.setProgress(mProgress.getProgress());

                    // Sizes the shadow thumbnail to the row's measured thumbnail, so the shadow
                    // matches what is on screen.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shadowImage.getLayoutParams();
                    params.width = thumbnail.getMeasuredWidth();
                    params.height = thumbnail.getMeasuredHeight();
                    shadowImage.setLayoutParams(params);

                    // Width is the thumbnail width plus its right margin. Height is the thumbnail,
                    // both text rows, the progress bar and the top margin added together. For
                    // example, 112 + 40 + 30 + 4 + 6 gives 192.
                    int width = thumbnail.getMeasuredWidth() + params.rightMargin;
                    int height = thumbnail.getMeasuredHeight()
                            + view.findViewById(R.id.first_row_text).getMeasuredHeight()
                            + view.findViewById(R.id.second_row_text).getMeasuredHeight()
                            + view.findViewById(R.id.progressview).getMeasuredHeight()
                            + params.topMargin;

                    // The view is never attached to a window, so it must be measured and laid out
                    // by hand before DragShadowBuilder can draw it.
                    shadowView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                    shadowView.layout(0, 0, width, height);

                    // Runs after 50 ms. The badge is visible only while startDragAndDrop builds
                    // the shadow and is hidden again afterwards. The global flags let other apps
                    // receive the drop and read the URIs.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            shadowTextBadge.setVisibility(View.VISIBLE);

                            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(shadowView);
                            view.startDragAndDrop(dragData, shadowBuilder, null, View.DRAG_FLAG_GLOBAL
                                    | View.DRAG_FLAG_GLOBAL_URI_READ);
                            shadowTextBadge.setVisibility(View.INVISIBLE);
                        }
                    }, 50);
                }
            }
        }
        return result;
    }

    /**
     * For content URIs with no user info, the authority is prefixed with the current user id and
     * "@". For example, for user 0 an authority of media becomes 0@media. Other schemes, and URIs
     * that already carry user info, are returned unchanged.
     */
    private Uri addUserId(Uri uri) {
        Uri contentUri = uri;
        if (contentUri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            if (TextUtils.isEmpty(contentUri.getUserInfo())) {
                contentUri = contentUri.buildUpon()
                        .encodedAuthority(
                                UserHandle.semGetMyUserId() + "@"
                                        + contentUri.getEncodedAuthority()).build();
            }
        }
        return contentUri;
    }
    /**
     * Guards the receiver registration, so that register and unregister each run at most once per
     * pairing.
     */
    private boolean bRegistered = false;
}
