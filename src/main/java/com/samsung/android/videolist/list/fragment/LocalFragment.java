/*
 * Adds private-mode moves, 360-video playback, multi-selection tracking and drag-and-drop of
 * selected items to the list behaviour inherited from BaseFragment. Clicks, toggles and select-all
 * copy the selection into the MultiSelector singleton, and the move and drag paths later read it
 * from there. A move into or out of the private area ends in startMoveOperation, which shows a
 * FileProgressFragment with a path and move type. Moving in may first wait for the private-mode
 * manager to report PREPARED and then MOUNTED. Moving out may first ask for a folder through
 * FolderPickerList and its activity result. A receiver registered in onResume and unregistered in
 * onPause keeps the adapter's private flag current and stops a move when private mode turns off.
 */
package com.samsung.android.videolist.list.fragment;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.videolist.InterfaceLib.common.util.PrivateModeInterface;
import com.samsung.android.videolist.InterfaceLib.list.view.ViewInterface;
import com.samsung.android.videolist.R;
import app.editor.PackageChecker;
import app.command.Play360VideoManagerCommand;
import app.command.Play360VideoViewerCommand;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.database.LocalDB;
import com.samsung.android.videolist.common.factory.AFWUtilFactory;
import com.samsung.android.videolist.common.factory.MultiWindowFactory;
import com.samsung.android.videolist.common.factory.PrivateModeFactory;
import app.brariria.ListMenuHelper;
import com.samsung.android.videolist.list.util.PrivateModeUtil;
import app.filedialog.FileProgressFragment;
import com.samsung.android.videolist.list.fileoperation.FolderPickerList;
import app.popup.FolderHoverPopup;
import app.velbedor.ThumbHoverViewer;
import app.brariria.MultiSelector;
import app.media.MediaDbManager;
import com.samsung.android.videolist.common.log.LogS;
import app.brariria.AppUtils;

import java.util.ArrayList;

/**
 * Abstract: concrete subclasses supply the remaining BaseFragment hooks, while this class fixes
 * the local menus, the click, check and drag handling, and loader type 0.
 */
public abstract class LocalFragment extends BaseFragment {
    /**
     * Token returned by registerClient once the manager reports PREPARED; it is passed back to
     * unregisterClient when a picker result arrives or the manager reports CANCELLED.
     */
    private IBinder mPrivateModeBinder = null;
    /**
     * Set only by moveToPrivate when private mode is off, so it can still be null when a picker
     * result or callback arrives; its users check it first.
     */
    private PrivateModeInterface mPrivateModeManager = null;
    /**
     * Holds the latest progress dialog; every startMoveOperation replaces it, so stopMoveOperation
     * can dismiss only the newest one.
     */
    private FileProgressFragment mFileProgressDialog;
    /**
     * Kept and reused so that a new message replaces the text of the shown toast instead of
     * stacking another one.
     */
    private Toast mToast = null;
    FolderHoverPopup mFolderHoverPopup;
    /**
     * Rebuilt on every resume when hovering is supported, and dismissed on pause.
     */
    ThumbHoverViewer mThumbHoverView;
    /**
     * Stops the receiver from being registered twice, and stops an unregister when it was never
     * registered.
     */
    private boolean bRegistered = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Seeds the adapter's private flag from the current state; later changes arrive through
        // mPrivateModeReceiver.
        mAdapter.setPrivateMode(PrivateModeUtil.isPrivateEnabled());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Feature.SUPPORT_HOVERING()) {
            // A fresh viewer on each resume picks up the current mViewType and mListType.
            mThumbHoverView = new ThumbHoverViewer(getActivity(), mViewType, mListType, new MediaDbManager(getActivity()));
            mAdapter.setHover(mThumbHoverView);
            mAdapter.setHover(mFolderHoverPopup);
        }
        // Paired with the unregister in onPause, so private-mode broadcasts are handled only
        // between resume and pause.
        registerPrivateModeStateReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        unRegisterPrivateModeStateReceiver();
        if (Feature.SUPPORT_HOVERING()) {
            if (mFolderHoverPopup != null) {
                mFolderHoverPopup.resetHover();
            }
            if (mThumbHoverView != null) {
                mThumbHoverView.requestDismiss();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open folder picker and progress dialog so that neither outlives the fragment.
        stopMoveOperation();
    }

    @Override
    protected int getLoaderType() {
        return 0;
    }

    @Override
    protected int getMenuRes() {
        return Feature.IS_TABLET ? R.menu.list_local_menu_for_tablet : R.menu.list_local_menu;
    }

    @Override
    protected int getMenuGroup() {
        return Feature.IS_TABLET ? R.id.list_local_menu_for_tablet : R.id.list_local_menu;
    }

    @Override
    protected int getSelectionMenuRes() {
        // Selection type 3 selects the share menu, 2 the local edit menu, and any other value the
        // plain local selection menu.
        return mSelectionType == 3 ? R.menu.list_share_menu
               : mSelectionType == 2 ? R.menu.list_selection_local_edit_menu : R.menu.list_selection_local_menu;
    }

    @Override
    protected void updateActionModeMenus() {
        LogS.d(TAG, TAG + " updateActionModeMenus()");

        // The helper refreshes the menu items, their visibility and the secure items (with null as
        // the second argument) before the base class runs its own update.
        ListMenuHelper menuHelper = ListMenuHelper.getInstance();
        menuHelper.updateAllMenus(mSelectionMenu);
        menuHelper.updateMenuVisibility(mSelectionMenu);
        menuHelper.updateSecureMenu(mSelectionMenu, null);
        super.updateActionModeMenus();
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        if (menuItem == null) {
            return false;
        }

        int id = menuItem.getItemId();
        switch (id) {
            case R.id.action_move_to_private:
            case R.id.action_remove_from_private:
                // The checked ids go to MultiSelector before either move starts and before the
                // action mode is finished below.
                long[] checkedItems = mListView.getCheckedItemIds();
                MultiSelector.getInstance().createCheckedItemList(checkedItems, false);
                if (id == R.id.action_move_to_private) {
                    moveToPrivate();
                } else {
                    removeFromPrivate();
                }
                // Selection mode ends at once; the move carries on in the progress dialog or the
                // folder picker.
                mActionMode.finish();
                break;
            default:
                // Any other action goes to the base class, which also decides the return value.
                return super.onActionItemClicked(mode, menuItem);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the FolderPickerList launch in removeFromPrivate.
        if (requestCode == 0) {
            switch (resultCode) {
                // Result codes 1 and 2 release the private-mode client, if one was registered, and
                // show the message the picker returned.
                case 1:
                case 2:
                    if (mPrivateModeBinder != null && mPrivateModeManager != null) {
                        mPrivateModeManager.unregisterClient(mPrivateModeBinder, true);
                    }
                    String msg = data.getStringExtra("result_message");
                    if (msg != null) {
                        showToast(msg);
                    }
                    break;
                // Result code 3 carries the chosen folder; the move into it uses move type 2, the
                // same type as the default-folder removal.
                case 3:
                    String path = data.getStringExtra("path");
                    if (path != null) {
                        startMoveOperation(path, 2);
                        // The flag is false because the user picked the folder; it is written into
                        // the Bundle already attached to the dialog.
                        mFileProgressDialog.getArguments().putBoolean("default_dest_path", false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void moveToPrivate() {
        LogS.d(TAG, TAG + " moveToPrivate()");

        // If private storage is already enabled, the move starts at once with move type 1;
        // otherwise a manager is obtained and the move waits for its MOUNTED callback.
        if (PrivateModeUtil.isPrivateEnabled()) {
            startMoveOperation(PrivateModeUtil.getPrivateDir(getActivity()), 1);
        } else { // private mode is disabled
            try {
                // The manager drives this listener: PREPARED registers a client, MOUNTED starts
                // the move into the private directory, and CANCELLED closes any dialog and
                // releases the client with false as the flag, where the picker result path passes
                // true.
                PrivateModeInterface.PrivateListener mPrivateModeListener = new PrivateModeInterface.PrivateListener() {
                    @Override
                    public void onStateChanged(int state, int extInfo) {
                        LogS.d(TAG, TAG + " MovePrivateOperation - state : " + state);

                        if (state == PrivateModeFactory.PREPARED) {
                            if (mPrivateModeManager != null) {
                                mPrivateModeBinder = mPrivateModeManager.registerClient();
                                // A failed registration is only logged; the binder stays null, and
                                // later unregister calls are skipped.
                                if (mPrivateModeBinder == null)
                                    LogS.d(TAG, TAG + " PrivateModeClient is not registered!!");
                            }
                        } else if (state == PrivateModeFactory.MOUNTED) {
                            startMoveOperation(PrivateModeUtil.getPrivateDir(getActivity()), 1);
                        } else if (state == PrivateModeFactory.CANCELLED) {
                            stopMoveOperation();
                            if (mPrivateModeBinder != null) {
                                mPrivateModeManager.unregisterClient(mPrivateModeBinder, false);
                            }
                        }
                    }
                };
                // The manager is kept in a field so that the PREPARED callback and
                // onActivityResult can register and release the client.
                mPrivateModeManager = PrivateModeFactory.getPrivate().getInstance(getActivity(), mPrivateModeListener);
            } catch (NoClassDefFoundError e) {
                Log.e(TAG, e.toString());
            } catch (NoSuchMethodError e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Every received intent resets the adapter's flag: only ACTION_PRIVATE_MODE_ON sets it true,
     * and any other action, OFF included, sets it false.
     */
    private BroadcastReceiver mPrivateModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                boolean bPrivateMode = false;
                // A move is stopped on OFF only while PrivateModeUtil still reports private mode
                // as enabled.
                if (PrivateModeFactory.ACTION_PRIVATE_MODE_OFF.equals(action) && PrivateModeUtil.isPrivateEnabled()) {
                    LogS.d(TAG, TAG + " MovePrivateOperation - ACTION_PRIVATE_MODE_OFF");
                    stopMoveOperation();
                } else if (PrivateModeFactory.ACTION_PRIVATE_MODE_ON.equals(action)) {
                    LogS.d(TAG, TAG + " MovePrivateOperation - ACTION_PRIVATE_MODE_ON");
                    bPrivateMode = true;
                }
                if(mAdapter!=null) {
                    mAdapter.setPrivateMode(bPrivateMode);
                }
            }
        }
    };

    private void registerPrivateModeStateReceiver() {
        if (!bRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(PrivateModeFactory.ACTION_PRIVATE_MODE_ON);
            filter.addAction(PrivateModeFactory.ACTION_PRIVATE_MODE_OFF);

            // The receiver is registered on the application context, so
            // unRegisterPrivateModeStateReceiver must unregister it from that same context.
            getActivity().getApplicationContext().registerReceiver(mPrivateModeReceiver, filter);
            bRegistered = true;
        }
    }

    private void unRegisterPrivateModeStateReceiver() {
        if (bRegistered && mPrivateModeReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver it does not hold;
            // the exception is logged and the flag is still cleared, so the next resume can
            // register again.
            try {
                getActivity().getApplicationContext().unregisterReceiver(mPrivateModeReceiver);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.toString());
            }
            bRegistered = false;
        }
    }

    /**
     * Each call builds a new progress dialog with path and move_type arguments and shows it under
     * TAG. Callers pass move type 1 for the private directory and 2 when moving out of it.
     */
    private void startMoveOperation(String path, int moveType) {
        LogS.d(TAG, TAG + " startMoveOperation() - " + moveType);

        Bundle args = new Bundle();
        args.putString("path", path);
        args.putInt("move_type", moveType);

        mFileProgressDialog = new FileProgressFragment();
        if (mFileProgressDialog != null) {
            // The program's FileProgressFragment (androidx) takes no android.app target fragment.
            mFileProgressDialog.setArguments(args);
            // This cast requires the host activity to be an androidx FragmentActivity.
            mFileProgressDialog.showFragment(((androidx.fragment.app.FragmentActivity) getActivity()).getSupportFragmentManager(), TAG);
        }
    }

    private void stopMoveOperation() {
        // The picker activity is looked up through a static accessor; null means no picker is
        // open.
        FolderPickerList folderPickerListActivity = (FolderPickerList) FolderPickerList.getFolderPickerListActivity();
        if (folderPickerListActivity != null) {
            folderPickerListActivity.finish();
        }
        if (mFileProgressDialog != null) {
            // dismissAllowingStateLoss lets this run after state has been saved, as it can when
            // called from onDestroy.
            mFileProgressDialog.dismissAllowingStateLoss();
        }
    }

    private void removeFromPrivate() {
        LogS.d(TAG, TAG + " removeFromPrivate()");

        // If LocalDB reports normal contents and the selection is not in bucket mode, the user
        // picks a destination; the answer returns to onActivityResult with request code 0.
        boolean isExistFolderChecked = LocalDB.getInstance().isExistNormalContents();
        if (isExistFolderChecked && !MultiSelector.getInstance().isBucketMode()) {
            Intent intent = new Intent(getActivity(), FolderPickerList.class);
            startActivityForResult(intent, 0);
        } else {
            // Otherwise the files go to the fixed Movies folder, and the flag marks that folder as
            // the default destination.
            startMoveOperation("/storage/emulated/0/Movies", 2);
            mFileProgressDialog.getArguments().putBoolean("default_dest_path", true);
        }
    }

    private void showToast(final String msg) {
        // The isAdded check keeps getActivity from being used after the fragment is detached, when
        // it returns null.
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
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * In selection mode a tap passes the row checkbox's state to MultiSelector (false if the row
     * has no checkbox) and invalidates the action mode so its menus follow the selection; outside
     * selection mode it goes to clickItem.
     */
    private ViewInterface.OnItemClickListener mOnItemClickListener = new ViewInterface.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            LogS.d(TAG, TAG + " onItemClick() : mIsSelectionmode = " + mIsSelectionmode);

            if (mIsSelectionmode) {
                boolean isCheck = false;
                Cursor c = (Cursor) mAdapter.getItem(position);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                if (checkBox != null) {
                    isCheck = checkBox.isChecked();
                    LogS.d(TAG, TAG + " isCheck = " + isCheck);
                }
                MultiSelector.getInstance().checkItem(c, isCheck);
                invalidateActionMode();
            } else {
                clickItem(position, view);
            }
        }
    };

    @Override
    protected void clickItem(int position, View view) {
        // 360 handling is tried only when AppUtils reports no player support for 360 video; a row
        // counts as 360 only when the column exists and holds 1.
        if (mAdapter != null && !AppUtils.isPlayerSupport360Video(getContext())) {
            Cursor cursor = (Cursor) mAdapter.getItem(position);
            if (cursor != null) {
                int column = cursor.getColumnIndex(LocalDB.VIDEO_DB_COLUMN_IS_360_VIDEO);
                if (column >= 0 && cursor.getInt(column) == 1) {
                    Uri uri = mDB.getUri(cursor);
                    // If no external app takes the video, control falls through to the normal
                    // click handling below.
                    if (handle360Video(uri)) {
                        return;
                    }
                }
            }
        }
        super.clickItem(position, view);
    }

    /**
     * Refreshes the install state first, then uses either of two manager packages, then the viewer
     * package, and returns false only when none is available. The handlers get the file path
     * resolved from the URI, not the URI itself.
     */
    private boolean handle360Video(Uri uri) {
        boolean result = true;
        PackageChecker.updateInstallState(getActivity());
        boolean is360ManagerAvailable = PackageChecker.isPackageAvailable("com.samsung.android.gear360manager") || PackageChecker.isPackageAvailable("com.samsung.android.samsunggear360manager");

        String path = mDB.getFilePath(uri);
        LogS.d(TAG, TAG + " handle360contents() - is 360manager available = " + is360ManagerAvailable);
        if (is360ManagerAvailable) {
            new Play360VideoManagerCommand()
                    .setData(path)
                    .execute(getContext());
        } else {
            boolean is360ViewerAvailable = PackageChecker.isPackageAvailable("com.samsung.android.gear360viewer");
            LogS.d(TAG, TAG + " handle360contents() - is 360viewer available = " + is360ViewerAvailable);
            if (is360ViewerAvailable) {
                new Play360VideoViewerCommand()
                        .setData(path)
                        .execute(getContext());
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    protected void setItemCheck(int position) {
        // With mSelecteForOneItem set, a position of -1 becomes 0, so the first row is checked.
        if (position == -1 && mSelecteForOneItem) {
            position = 0;
        }

        if (position != -1) {
            mListView.setItemChecked(position, true);
            Cursor c = (Cursor) mAdapter.getItem(position);
            MultiSelector.getInstance().checkItem(c, true);
        } else {
            // With no row to check, the adapter is only told to redraw.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setItemCheckToggle(int position) {
        if (position != -1) {
            // The list view is toggled first, then its new state is read back, so MultiSelector
            // gets the same value.
            mListView.setItemChecked(position, !mListView.isItemChecked(position));
            Cursor c = (Cursor) mAdapter.getItem(position);
            MultiSelector.getInstance().checkItem(c, mListView.isItemChecked(position));
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setSelectAll(boolean isSelectAll) {
        // MultiSelector is updated from the whole adapter cursor before the base class updates the
        // view.
        MultiSelector.getInstance().setCheckedItems(mAdapter.getCursor(), isSelectAll);
        super.setSelectAll(isSelectAll);
    }

    /**
     * A drag starts only from a checked row while MultiSelector holds a non-empty selection; true
     * means a drag was scheduled. The first URI creates the ClipData and each further non-null URI
     * is added, so three selected URIs give a badge count of 3.
     */
    @Override
    protected boolean setOnItemLongClickDrag(final View view) {
        boolean bRet = false;
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        final boolean isCheck = checkBox != null && checkBox.isChecked();

        if (isCheck) {
            final ArrayList<Uri> arraylist = MultiSelector.getInstance().getSelectedUriList();
            if (arraylist != null && arraylist.size() > 0) {
                final int size = arraylist.size();
                final Uri startUri = arraylist.get(0);
                final ClipData dragData = ClipData.newUri(getActivity().getContentResolver(), "selectedUri", addUserId(startUri));
                if (dragData != null && dragData.getItemCount() > 0) {
                    Uri uri = null;
                    ClipData.Item item = null;
                    // The loop starts at 1 because the URI at index 0 already went into newUri.
                    for (int i = 1; i < size; i++) {
                        LogS.d(TAG, TAG + " setOnItemLongClickDrag() : " + arraylist.size());
                        uri = arraylist.get(i);
                        if (uri != null) {
                            item = new ClipData.Item(addUserId(uri));
                            dragData.addItem(item);
                        }
                    }

                    String mStr = String.valueOf(dragData.getItemCount());
                    TextView textView = (TextView) view.findViewById(R.id.list_count);
                    // The count goes into the source row's badge and is copied to the shadow badge
                    // below.
                    textView.setText(mStr);

                    LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // The shadow is inflated without a parent, so measure and layout below set its
                    // size rather than a container.
                    final View shadow_view = inflater.inflate(R.layout.videolist_dragdrop, null); // need to use final

                    ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                    ImageView shadow_image = (ImageView) shadow_view.findViewById(R.id.thumbnail);
                    shadow_image.setImageDrawable(thumbnail.getDrawable());

                    final TextView shadow_text_badge = (TextView) shadow_view.findViewById(R.id.list_count);
                    shadow_text_badge.setText(textView.getText());

                    TextView shadow_first_text = (TextView) shadow_view.findViewById(R.id.first_row_text);
                    shadow_first_text.setText(((TextView) view.findViewById(R.id.first_row_text)).getText());
                    TextView shadow_second_text = (TextView) shadow_view.findViewById(R.id.second_row_text);
                    shadow_second_text.setText(((TextView) view.findViewById(R.id.second_row_text)).getText());

                    ProgressBar shadow_progress = (ProgressBar) shadow_view.findViewById(R.id.progressview);
                    shadow_progress.setProgress(((ProgressBar) view.findViewById(R.id.progressview)).getProgress());

                    // The shadow thumbnail takes the measured size of the source thumbnail; the
                    // cast requires its layout params to be RelativeLayout params.
                    final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shadow_image.getLayoutParams();
                    params.width = thumbnail.getMeasuredWidth();
                    params.height = thumbnail.getMeasuredHeight();
                    shadow_image.setLayoutParams(params);

                    // The shadow is the thumbnail plus its right margin wide, and the thumbnail,
                    // both text rows, the progress bar and the top margin high; a 200-pixel
                    // thumbnail with a 10-pixel right margin gives a width of 210.
                    int width = thumbnail.getMeasuredWidth() + params.rightMargin;
                    int height = thumbnail.getMeasuredHeight()
                            + view.findViewById(R.id.first_row_text).getMeasuredHeight()
                            + view.findViewById(R.id.second_row_text).getMeasuredHeight()
                            + view.findViewById(R.id.progressview).getMeasuredHeight() + params.topMargin;

                    // EXACTLY specs fix that size, and laying out at the origin gives the shadow
                    // the bounds that DragShadowBuilder draws.
                    shadow_view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                    shadow_view.layout(0, 0, width, height);

                    // The drag starts 50 ms later on the current thread's looper; the badge is
                    // visible only while the shadow is built and the drag starts, then hidden
                    // again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shadow_text_badge.setVisibility(View.VISIBLE);
                            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(shadow_view);
                            MultiWindowFactory.getMultiWindow().startDragAndDrop(view, dragData, shadowBuilder, null);
                            shadow_text_badge.setVisibility(View.INVISIBLE);
                        }
                    }, 50);
                    bRet = true;
                }
            }
        }
        return bRet;
    }

    private Uri addUserId(Uri uri) {
        Uri contentUri = uri;
        if (contentUri.getScheme().equals(ContentResolver.SCHEME_CONTENT) &&
                TextUtils.isEmpty(contentUri.getUserInfo())) {
            contentUri = contentUri.buildUpon()
                    .encodedAuthority(AFWUtilFactory.getInstance().getMyUserId() + "@" + contentUri.getEncodedAuthority())
                    .build();
        }
        return contentUri;
    }
}
