/*
 * Drives the selection (edit) mode of a video list for NewBaseFragment, reading that fragment's
 * fields and calling back into its methods. invalidateActionMode counts the checked items, taking
 * the count from the MultiSelector singleton or from the fragment's multi-selection helper, and
 * hands it to prepareActionMode. At zero, prepareActionMode hides the menu and the bottom bar;
 * otherwise it fills the bottom bar from the selection menu. setEditMode runs the checkbox
 * animator that setListEditModeChbLeftAnimator creates, and that animator's completion callback
 * unchecks the rows and discards it. setSelectAllLayout wires up the select-all row and an app bar
 * offset listener, which removeAppBarTitleChangeListener later detaches.
 */
package com.samsung.android.videolist.list.activity.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.activity.VideoListBaseActivity;
import com.samsung.android.videolist.list.activity.fragment.animator.NewListEditModeChbLeftAnimator;
import com.samsung.android.videolist.list.view.BottomBar;

import app.brariria.BrariRiaUtil;
import app.brariria.ListMenuHelper;
import app.brariria.MultiSelector;
import app.filedialog.FileUtil;
import appbar.AppBarTitleListener;

import log.Logger;

import util.SALogUtil;
import util.ViewUtil;

import java.util.ArrayList;
import java.util.Optional;

class SelectionModeHelper {

    /**
     * Owner of the selection state, menus and views; it is the only collaborator passed in at
     * construction.
     */
    private final NewBaseFragment mNewBaseFragment;
    /**
     * Set by setListEditModeChbLeftAnimator and cleared when its animation completes, so
     * setEditMode animates nothing until it is created again.
     */
    private NewListEditModeChbLeftAnimator mListEditModeChbLeftAnimator;
    /**
     * Stays null until setSelectAllLayout finds both the app bar and the collapsing toolbar;
     * adding and removing use this same instance.
     */
    private AppBarTitleListener mAppBarListener;

    SelectionModeHelper(NewBaseFragment newBaseFragment) {
        mNewBaseFragment = newBaseFragment;
    }

    private void addAppBarTitleChangeListener(AppBarLayout appBarLayout) {
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(mAppBarListener);
        }
    }

    /**
     * Collects the bottom bar actions in this order: share items only outside bucket mode, rename
     * only for a single non-system folder, then delete and more. It returns early when the bar or
     * the selection menu is missing.
     */
    private void updateBottomBar(BottomBar bottomBar, boolean isAllSelected, int itemCount) {
        Menu mActionMenu = mNewBaseFragment.mSelectionMenu;
        if (bottomBar == null || mActionMenu == null) {
            return;
        }
        MenuItem shareItem = mActionMenu.findItem(R.id.action_share);
        MenuItem deleteItem = mActionMenu.findItem(R.id.action_delete_done);
        MenuItem shareActionModeItem = mActionMenu.findItem(R.id.action_share_done);
        MenuItem renameItem = mActionMenu.findItem(R.id.action_rename_done);
        MenuItem moreItem = mActionMenu.findItem(R.id.action_more_option);
        ArrayList<MenuItem> bottomVisibleItems = new ArrayList<>();

        MultiSelector multiSelector = MultiSelector.getInstance();
        if (!multiSelector.isBucketMode()) {
            if (multiSelector.getSelectionType() != 2 && shareActionModeItem != null) {
                bottomVisibleItems.add(shareActionModeItem);
            }
            if (shareItem != null) {
                bottomVisibleItems.add(shareItem);
            }
        }

        // Rename needs exactly one checked folder in bucket mode; the selector's path list is
        // rebuilt from the checked ids first, but only while the recycler view exists.
        if (multiSelector.isBucketMode() && mNewBaseFragment.mMultiSelectionHelper.getCheckedItemsCount() == 1) {
            if (mNewBaseFragment.mRecyclerView != null) {
                multiSelector.createCheckedItemList(mNewBaseFragment.mMultiSelectionHelper.getCheckedItemIds(), false);
            }
            if (multiSelector.getSelectedPaths().size() > 0) {
                String folderName = FileUtil.getParentPath(multiSelector.getSelectedPaths().get(0), false);
                if (folderName != null) {
                    // The key is the hashCode of the lower-cased parent path, so paths that differ
                    // only in case, such as "/Movies" and "/movies", give the same key.
                    int folderHashKey = folderName.toLowerCase().hashCode();
                    if (folderHashKey != -1 && renameItem != null
                            && mNewBaseFragment.isNotSystemFolder(folderHashKey)) {
                        bottomVisibleItems.add(renameItem);
                    }
                }
            }
        }

        if (deleteItem != null) {
            bottomVisibleItems.add(deleteItem);
        }
        // prepareActionMode calls this after updateMenuVisibility and before hideAllMenuItems, so
        // this check sees the visibility computed for the current selection.
        if (moreItem != null && mActionMenu.hasVisibleItems()) {
            bottomVisibleItems.add(moreItem);
        }
        bottomBar.updateMenu(mNewBaseFragment.getBottomBarId(), bottomVisibleItems, mNewBaseFragment.tabSelectedListener, isAllSelected, itemCount);
    }

    /**
     * Acts only when the list has an adapter and either selection mode has a live action mode or
     * picker mode is on. The count comes from MultiSelector while its selection is enabled,
     * otherwise from the helper. In picker mode the title and picker menu always use the
     * MultiSelector count, even when the first count came from the helper.
     */
    protected void invalidateActionMode() {
        if (mNewBaseFragment.mRecyclerView != null && mNewBaseFragment.mRecyclerView.getAdapter() != null) {
            if ((mNewBaseFragment.mIsSelectionMode && mNewBaseFragment.mActionMode != null) ||
                    mNewBaseFragment.mIsPickerMode) {
                int checkItemCount = 0;
                if(MultiSelector.getInstance().isSelectionEnabled()) {
                    checkItemCount = MultiSelector.getInstance().getCheckedItemInfoCount();

                } else {
                    checkItemCount = mNewBaseFragment.mMultiSelectionHelper.getCheckedItemsCount();
                }
                mNewBaseFragment.updateSelectedCount(checkItemCount);
                prepareActionMode(checkItemCount);
                if (mNewBaseFragment.mIsPickerMode) {
                    setActionBarTitle(MultiSelector.getInstance().getCheckedItemInfoCount());
                    mNewBaseFragment.setPickerOptionsMenu(MultiSelector.getInstance().getCheckedItemInfoCount());
                }
            }
        }
    }

    /**
     * Takes the count from a caller that already knows it; it requires only selection mode, not a
     * live action mode, and skips the picker handling.
     */
    protected void invalidateActionMode(int checkItemCount) {
        if (mNewBaseFragment.mRecyclerView != null && mNewBaseFragment.mRecyclerView.getAdapter() != null) {
            if (mNewBaseFragment.mIsSelectionMode) {
                mNewBaseFragment.updateSelectedCount(checkItemCount);
                prepareActionMode(checkItemCount);
            }
        }

    }

    /**
     * Returns false for delete, move, copy, rename, share and more, and for the video editor while
     * BrariRia is enabled; any other id, including one not listed here, returns true.
     */
    protected boolean isFinishActionMode(int itemId) {
        if (itemId == R.id.action_video_editor && BrariRiaUtil.isBrariRiaEnabled()) {
            return false;
        }

        if ((itemId != R.id.action_delete_done) &&
                (itemId != R.id.action_file_move) &&
                (itemId != R.id.action_file_copy) &&
                (itemId != R.id.action_rename) &&
                (itemId != R.id.action_rename_done)) {
            if ((itemId != R.id.action_share) && (itemId != R.id.action_share_done)
                    && (itemId != R.id.action_more_option)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing unless the host is a VideoListBaseActivity; with zero checked items the menu
     * and the bottom bar are both hidden.
     */
    protected void prepareActionMode(int checkItemCount) {
        ListMenuHelper listMenuHelper = ListMenuHelper.getInstance();
        if (mNewBaseFragment.getActivity() instanceof VideoListBaseActivity) {
            VideoListBaseActivity videoListBaseActivity = (VideoListBaseActivity)mNewBaseFragment.getActivity();
            if (checkItemCount == 0) {
                listMenuHelper.hideAllMenuItems(mNewBaseFragment.mSelectionMenu);
                videoListBaseActivity.hideBottomBar();
            } else {
                // A missing adapter counts as 0 items. With 10 items, 10 checked gives
                // isAllSelected true and 0 remaining; 3 checked gives false and 7.
                int listAdapterItemCount = Optional.ofNullable(mNewBaseFragment.mRecyclerView.getAdapter())
                        .map(RecyclerView.Adapter::getItemCount)
                        .orElse(0);
                // Order matters: visibility is computed on the selection menu, the bottom bar
                // copies the items, and then the menu's own items are hidden again, so the actions
                // are left for the bottom bar to show.
                listMenuHelper.updateMenuVisibility(mNewBaseFragment.mSelectionMenu);
                mNewBaseFragment.updateActionModeMenus();
                updateBottomBar(videoListBaseActivity.getBottomBar(),
                        checkItemCount == listAdapterItemCount,
                        (listAdapterItemCount - checkItemCount));
                listMenuHelper.hideAllMenuItems(mNewBaseFragment.mSelectionMenu);
                videoListBaseActivity.showBottomBar();
            }
        }
    }

    /**
     * Counterpart of the registration made in setSelectAllLayout; it passes the same listener
     * field.
     */
    public void removeAppBarTitleChangeListener(AppBarLayout appBarLayout) {
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(mAppBarListener);
        }
    }

    /**
     * A count of zero or less shows the select-items header; otherwise the item_count string is
     * formatted with the count. The title goes to the activity toolbar and, when present, to the
     * support action bar.
     */
    protected void setActionBarTitle(int count) {
        Logger.debug(mNewBaseFragment.TAG, "setActionBarTitle: " + count);
        if (!(mNewBaseFragment.getActivity() instanceof VideoListBaseActivity)) {
            return;
        }

        VideoListBaseActivity videoListBaseActivity = (VideoListBaseActivity)mNewBaseFragment.getActivity();
        ActionBar mActionBar = ViewUtil.getActionBar(videoListBaseActivity);
        Resources res = mNewBaseFragment.getResources();
        String title = null;

        if (count <= 0) {
            title = res.getString(R.string.DREAM_GALLERY_HEADER_SELECT_ITEMS);
        } else {
            title = res.getString(R.string.item_count, count);
        }

        videoListBaseActivity.setToolbarTitle(title);

        if (mActionBar != null) {
            mActionBar.setTitle(title);
        }
    }

    /**
     * Returns false only when this call starts the exit animation; it returns true when it starts
     * the enter animation and also when nothing happens (no animator, skip flag set, or already in
     * the requested state).
     */
    protected boolean setEditMode(boolean isSelectionMode) {
        Logger.debug(mNewBaseFragment.TAG, "setEditMode() editMode: " + isSelectionMode);

        boolean isAnimStarted = true;

        if (mListEditModeChbLeftAnimator != null && !mNewBaseFragment.mSkipSetEditMode) {
            boolean isInEditMode = mListEditModeChbLeftAnimator.isInEditorMode();
            Logger.debug(mNewBaseFragment.TAG, "isInEditMode: " + isInEditMode);

            if (isSelectionMode && !isInEditMode) {
                mListEditModeChbLeftAnimator.toggleCheckBox(true);
            } else if (!isSelectionMode && isInEditMode) {
                mListEditModeChbLeftAnimator.toggleCheckBox(false);
                isAnimStarted = false;
            }
        }

        return isAnimStarted;
    }

    /**
     * The animator receives the fragment's current recycler view, select layout, resources and
     * view type when it is built, so those must be ready first.
     */
    protected void setListEditModeChbLeftAnimator() {
        mListEditModeChbLeftAnimator = new NewListEditModeChbLeftAnimator(mNewBaseFragment.mRecyclerView,
                mNewBaseFragment.getSelectLayout(),
                mNewBaseFragment.getActivity().getResources(),
                mNewBaseFragment.mViewType)
                .setAnimationListener(new NewListEditModeChbLeftAnimator.AnimationListener() {
                    @Override
                    public void onAnimationStart() {
                        // Tells the fragment that the checkbox animation is in progress until
                        // onAnimationComplete clears the flag.
                        mNewBaseFragment.setRunningChbAnimator(true);
                    }

                    @Override
                    public void onAnimationComplete() {
                        mNewBaseFragment.setRunningChbAnimator(false);

                        // Only rows currently attached as children are reached; every checkbox
                        // found among them is unchecked.
                        if (mNewBaseFragment.mRecyclerView != null) {
                            int checkBoxCount = mNewBaseFragment.mRecyclerView.getChildCount();
                            for (int i = 0;i < checkBoxCount;i++) {
                                View parentView = mNewBaseFragment.mRecyclerView.getChildAt(i);
                                View localView = parentView.findViewById(R.id.checkbox);
                                if (localView != null) {
                                    ((CheckBox) localView).setChecked(false);
                                }
                            }
                        }
                        // Detaches the listener and drops the animator, so
                        // setListEditModeChbLeftAnimator must run again before the next
                        // setEditMode can animate.
                        if (mListEditModeChbLeftAnimator != null) {
                            mListEditModeChbLeftAnimator.setAnimationListener(null);
                            mListEditModeChbLeftAnimator = null;
                        }
                        FragmentActivity activity = mNewBaseFragment.getActivity();
                        if (activity instanceof VideoListBaseActivity) {
                            VideoListBaseActivity videoListBaseActivity = (VideoListBaseActivity)activity;
                            // Resets the activity's bottom margin and then refreshes the list once
                            // the checkbox animation has finished.
                            videoListBaseActivity.setBottomMargin(false);
                        }
                        mNewBaseFragment.updateRecyclerView();
                    }
                });
    }

    /**
     * Finds the select-all checkbox and the count text inside the given layout and hands both to
     * the fragment; the app bar listener is created only when both app bar pieces exist.
     */
    protected void setSelectAllLayout(View selectAllLayout) {
        mNewBaseFragment.setSelectAllCheckBox((CheckBox) selectAllLayout.findViewById(R.id.select_all_checkbox));
        mNewBaseFragment.setSelectedItemCountText((TextView) selectAllLayout.findViewById(R.id.selected_count_text));
        FragmentActivity activity = mNewBaseFragment.getActivity();

        if (activity instanceof VideoListBaseActivity) {
            VideoListBaseActivity videoListBaseActivity = (VideoListBaseActivity)activity;
            AppBarLayout appBarLayout = videoListBaseActivity.getAppBarLayout();
            CollapsingToolbarLayout collapsingToolbarLayout =
                videoListBaseActivity.getCollapsingToolbar();

            if (appBarLayout != null && collapsingToolbarLayout != null) {
                mAppBarListener = new AppBarTitleListener(collapsingToolbarLayout, mNewBaseFragment.getSelectedItemCountText());
                addAppBarTitleChangeListener(appBarLayout);
            }
        }
        LinearLayout selectAllCheckBox = selectAllLayout.findViewById(R.id.checkbox_layout);
        // A tap on the row flips the checkbox itself, applies the new state to the whole
        // selection, and then refreshes the action mode.
        selectAllCheckBox.setOnClickListener(view -> {
            final CheckBox checkbox = view.findViewById(R.id.select_all_checkbox);
            boolean viewCheckedState = !checkbox.isChecked();
            checkbox.setChecked(viewCheckedState);
            mNewBaseFragment.setSelectAll(viewCheckedState);
            mNewBaseFragment.invalidateActionMode();
            mNewBaseFragment.dismissIfAlreadyShowing();

            // The announcement is spoken only when selecting all, not when clearing, and only if
            // the fragment still has a context.
            if (viewCheckedState && mNewBaseFragment.getContext() != null) {
                AccessibilityManager acs = (AccessibilityManager) mNewBaseFragment.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (acs != null && acs.isEnabled()) {
                    AccessibilityEvent ev = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                    // Clears the event text before adding the single selected-state phrase.
                    ev.getText().clear();
                    ev.getText().add(mNewBaseFragment.getContext().getResources().getString(R.string.IDS_ACCS_OPT_SELECTED_TTS));
                    acs.sendAccessibilityEvent(ev);
                }
            }

            // Logs the event on every tap, whichever way the checkbox was toggled.
            SALogUtil.insertEventLog("LIBRARY_CURRENT", "1031");
        });
    }
}
