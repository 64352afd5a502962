/*
 * Runs the selection (edit) mode of a video list for a NewBaseFragment, reading and writing that
 * fragment's fields directly. setSelectAllLayout wires up the select-all checkbox and an app bar
 * offset listener. setListEditModeChbLeftAnimator must run before setEditMode can show or hide the
 * checkboxes. invalidateActionMode works out the checked count and passes it to the fragment;
 * prepareActionMode then shows or hides the bottom bar, whose tabs updateBottomBar builds. When a
 * checkbox animation completes, the animator unchecks the visible rows and discards itself, so a
 * new one must be created before the next mode change.
 */
package com.samsung.android.videolist.list.fragment;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.CheckBox;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.list.activity.BaseList;
import com.samsung.android.videolist.list.animator.NewListEditModeChbLeftAnimator;
import com.samsung.android.videolist.list.fileoperation.FileUtil;
import com.samsung.android.videolist.list.util.ListMenuHelper;
import com.samsung.android.videolist.list.util.MultiSelector;
import com.samsung.android.videolist.list.util.ViewUtil;
import com.samsung.android.videolist.list.view.AppBarTitleChangedListener;
import com.samsung.android.videolist.list.view.BottomBar;

import java.util.ArrayList;
import java.util.Optional;

class SelectionModeHelper {

    /**
     * Created by setListEditModeChbLeftAnimator and set back to null when its animation completes;
     * setEditMode does nothing while it is null.
     */
    private NewListEditModeChbLeftAnimator mListEditModeChbLeftAnimator;
    /**
     * The same instance is kept so that removeAppBarTitleChangeListener detaches exactly what was
     * added; it is created only when the activity is a BaseList with both an app bar and a
     * toolbar.
     */
    private AppBarTitleChangedListener mAppBarListener;
    private NewBaseFragment mNewBaseFragment;

    SelectionModeHelper(NewBaseFragment newBaseFragment) {
        mNewBaseFragment = newBaseFragment;
    }

    private void addAppBarTitleChangeListener(AppBarLayout appBarLayout) {
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(mAppBarListener);
        }
    }

    public void removeAppBarTitleChangeListener(AppBarLayout appBarLayout) {
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(mAppBarListener);
        }
    }

    /**
     * The passed view is expected to hold the select_all_checkbox and selected_count_text ids; the
     * count text is handed to the app bar listener so it can follow the toolbar collapse offset.
     */
    protected void setSelectAllLayout(View view) {
        mNewBaseFragment.setSelectAllCheckBox(view.findViewById(R.id.select_all_checkbox));
        mNewBaseFragment.setSelectedItemCountText(view.findViewById(R.id.selected_count_text));
        FragmentActivity activity = mNewBaseFragment.getActivity();
        if (activity instanceof BaseList) {
            BaseList baseList = (BaseList) activity;
            AppBarLayout appBar = baseList.getAppBar();
            CollapsingToolbarLayout mToolbarLayout = baseList.getToolBar();
            if (appBar != null && mToolbarLayout != null) {
                mAppBarListener =
                        new AppBarTitleChangedListener(mToolbarLayout, mNewBaseFragment.getSelectedItemCountText());
                addAppBarTitleChangeListener(appBar);
            }
        }
        // listener to select all of items by the select-all check box
        mNewBaseFragment.getSelectAllCheckBox().setOnClickListener(v -> {
            // The checkbox's new state is applied to every item, then the action mode is
            // recomputed so the count and bottom bar match the new selection.
            boolean isChecked = ((CheckBox) v).isChecked();
            mNewBaseFragment.setSelectAll(isChecked);
            mNewBaseFragment.invalidateActionMode();
            // A spoken "selected" announcement is sent only when checking (not unchecking) and
            // only if accessibility is enabled.
            if (isChecked && mNewBaseFragment.getContext() != null) {
                AccessibilityManager accessibilityManager = (AccessibilityManager) mNewBaseFragment.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (accessibilityManager != null && accessibilityManager.isEnabled()) {
                    AccessibilityEvent accessibilityEvent = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                    // The event's text list is cleared first so the announcement holds the single
                    // string added next.
                    accessibilityEvent.getText().clear();
                    accessibilityEvent.getText().add(mNewBaseFragment.getContext().getResources().getString(R.string.IDS_ACCS_OPT_SELECTED_TTS));

                    accessibilityManager.sendAccessibilityEvent(accessibilityEvent);
                }
            }
            // The usage log is written on every click, checked or unchecked.
            SALogUtil.insertSALog("LIBRARY_CURRENT", "1031");
        });
    }

    /**
     * Builds the bottom bar tabs in a fixed order (share-done, share, rename-done, delete-done,
     * more-option), adding each only if the selection menu holds it; it does nothing without both
     * a bar and a menu.
     */
    private void updateBottomBar(BottomBar bottomBar, boolean isAllSelected, int currentCount) {

        Menu menu = mNewBaseFragment.mSelectionMenu;

        if (bottomBar == null || menu == null) {
            return;
        }

        MenuItem shareTabItem = menu.findItem(R.id.action_share);
        MenuItem deleteDoneTabItem = menu.findItem(R.id.action_delete_done);
        MenuItem shareDoneTabItem = menu.findItem(R.id.action_share_done);
        MenuItem renameDoneTabItem = menu.findItem(R.id.action_rename_done);
        MenuItem moreOptionTabItem = menu.findItem(R.id.action_more_option);

        ArrayList<MenuItem> tabItems = new ArrayList<>();

        MultiSelector multiSelector = MultiSelector.getInstance();

        // Share tabs apply only to file selections; selection type 2 drops share-done but keeps
        // share.
        if (!multiSelector.isFolder()) {
            if (multiSelector.getSelectionType() != 2 && shareDoneTabItem != null) {
                tabItems.add(shareDoneTabItem);
            }

            if (shareTabItem != null) {
                tabItems.add(shareTabItem);
            }
        }

        // Rename is offered only when exactly one folder is checked, e.g. two checked folders give
        // no rename tab.
        if (multiSelector.isFolder() && mNewBaseFragment.mMultiSelectionHelper.getCheckedItemsCount() == 1) {
            if (mNewBaseFragment.mRecyclerView != null) {
                // Rebuilds the checked path list from the current ids so getFilePathList reflects
                // this selection; without a RecyclerView the earlier list is read.
                multiSelector.createCheckedItemList(mNewBaseFragment.mMultiSelectionHelper.getCheckedItemIds(), false);
            }
            if (multiSelector.getFilePathList().size() > 0) {
                String folderName = FileUtil.getDirectoryFromPath(multiSelector.getFilePathList().get(0), false);
                if (folderName != null) {
                    // Lowercasing makes the hash case-insensitive, so "Camera" and "camera" give
                    // the same value for checkSystemFolder.
                    folderName =  folderName.toLowerCase();
                    int hashcode = folderName.hashCode();
                    if (hashcode != -1 && renameDoneTabItem != null
                            && mNewBaseFragment.checkSystemFolder(hashcode)) {
                        tabItems.add(renameDoneTabItem);
                    }
                }
            }
        }
        if (deleteDoneTabItem != null) {
            tabItems.add(deleteDoneTabItem);
        }

        // More-option is added only when the menu has at least one visible item, which depends on
        // updateMenus having run first.
        if (moreOptionTabItem != null && menu.hasVisibleItems()) {
            tabItems.add(moreOptionTabItem);
        }

        // currentCount here is the number of unselected items, as computed in prepareActionMode.
        bottomBar.setMenuItems(mNewBaseFragment.getBottomBarId(), tabItems, mNewBaseFragment.tabSelectedListener, isAllSelected, currentCount);
    }

    /**
     * change ListView's mode to selection mode or normal mode.
     *
     * @param isInEditMode -{@code true} check box should be shown,
     *                     -{@code false} check box should be hidden.
     * @return -{@code false} if the check boxes were hidden,
     * -{@code true} otherwise.
     */
    protected boolean setEditMode(boolean isInEditMode) {
        // Returns false only when the checkboxes were actually hidden by this call; the skipped
        // and no-animator cases return true.
        LogS.i(mNewBaseFragment.TAG, "setEditMode() editMode: " + isInEditMode);

        if (mListEditModeChbLeftAnimator == null || mNewBaseFragment.mSkipSetEditMode) {
            return true;
        }

        boolean isInEditorMode = mListEditModeChbLeftAnimator.isInEditorMode();
        LogS.i(mNewBaseFragment.TAG, "isInEditMode: " + isInEditorMode);

        // Example: setEditMode(false) while in editor mode hides the boxes and returns false;
        // setEditMode(false) when already out returns true.
        boolean mLastStateIsInEditorMode = true;
        if (isInEditMode && !isInEditorMode) {
            mListEditModeChbLeftAnimator.showCheckBox();
        }

        if (!isInEditMode && isInEditorMode) {
            mListEditModeChbLeftAnimator.hideCheckBox();
            mLastStateIsInEditorMode = false;
        }

        return mLastStateIsInEditorMode;
    }

    /**
     * set ActionBar Title.
     *
     * @param selectedItemCount number of selected item
     */
    protected void setActionBarTitle(int selectedItemCount) {
        // A count of zero or less shows the "select items" header; e.g. 3 formats item_count with
        // 3. The title goes to the toolbar and also to the action bar if one exists.
        LogS.i(mNewBaseFragment.TAG, "setActionBarTitle: " + selectedItemCount);
        if (!(mNewBaseFragment.getActivity() instanceof BaseList)) {
            return;
        }
        BaseList baseList = (BaseList) mNewBaseFragment.getActivity();
        ActionBar actionBar = ViewUtil.getActionBar(baseList);
        String title = selectedItemCount <= 0 ?
                mNewBaseFragment.getResources().getString(R.string.DREAM_GALLERY_HEADER_SELECT_ITEMS)
                : mNewBaseFragment.getResources().getString(R.string.item_count, selectedItemCount);

        baseList.updateToolbarTitle(title);
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    protected void setListEditModeChbLeftAnimator() {
        // A new animator is built on each call from the fragment's current RecyclerView, select
        // layout and view type; the fragment must be attached because getActivity is dereferenced.
        mListEditModeChbLeftAnimator = new NewListEditModeChbLeftAnimator(mNewBaseFragment.mRecyclerView,
                mNewBaseFragment.getSelectLayout(), mNewBaseFragment.getActivity().getResources(), mNewBaseFragment.mViewType);
        mListEditModeChbLeftAnimator.setAnimationListener(new NewListEditModeChbLeftAnimator.AnimationListener() {
            @Override
            public void onAnimationStart() {
                // The fragment is told an animation is running until onAnimationComplete clears
                // the flag.
                mNewBaseFragment.setRunningChbAnimator(true);
            }

            @Override
            public void onAnimationComplete() {
                mNewBaseFragment.setRunningChbAnimator(false);

                if (mNewBaseFragment.mRecyclerView != null) {
                    // Only the currently attached rows are unchecked; rows bound later rely on
                    // updateRecyclerView at the end.
                    int cnt = mNewBaseFragment.mRecyclerView.getChildCount();
                    for (int i = 0; i < cnt; i++) {
                        View viewItem = mNewBaseFragment.mRecyclerView.getChildAt(i);
                        View tmpCheckBox = viewItem.findViewById(R.id.checkbox);
                        if (tmpCheckBox != null) {
                            ((CheckBox) tmpCheckBox).setChecked(false);
                        }
                    }
                }

                // Detaching the listener and dropping the animator makes setEditMode return early
                // until setListEditModeChbLeftAnimator runs again.
                if (mListEditModeChbLeftAnimator != null) {
                    mListEditModeChbLeftAnimator.setAnimationListener(null);
                    mListEditModeChbLeftAnimator = null;
                }
                FragmentActivity activity = mNewBaseFragment.getActivity();
                if (activity instanceof BaseList) {
                    BaseList baseList = (BaseList) activity;
                    // The bottom margin reserved for the bar is removed once the checkboxes are
                    // gone.
                    baseList.adjustBottomMargin(false);
                }
                mNewBaseFragment.updateRecyclerView();
            }
        });
    }

    /**
     * With no selection the menus and bottom bar are hidden; otherwise the bar is rebuilt and
     * shown.
     */
    protected void prepareActionMode(int selectedItemCount) {
        ListMenuHelper mListMenuHelper = ListMenuHelper.getInstance();
        if (mNewBaseFragment.getActivity() instanceof BaseList) {
            BaseList baseList = (BaseList) mNewBaseFragment.getActivity();

            boolean bIsShow = true;
            if (selectedItemCount == 0) {
                mListMenuHelper.invisibleMenus(mNewBaseFragment.mSelectionMenu);
                bIsShow = false;
                baseList.hideBottomBar();
            } else {
                // A missing adapter counts as zero items; e.g. 5 selected of 5 gives isAllSelected
                // true and 0 remaining.
                int itemCount = Optional.ofNullable(mNewBaseFragment.mRecyclerView.getAdapter())
                        .map(RecyclerView.Adapter::getItemCount)
                        .orElse(0);
                boolean isAllSelected = selectedItemCount == itemCount;
                // Menus are made visible so updateBottomBar can read them, then hidden again after
                // it has copied the items into the bar.
                mListMenuHelper.updateMenus(mNewBaseFragment.mSelectionMenu);
                mNewBaseFragment.updateActionModeMenus();
                updateBottomBar(baseList.getBottomBar(), isAllSelected, itemCount - selectedItemCount);
                mListMenuHelper.invisibleMenus(mNewBaseFragment.mSelectionMenu);
                baseList.showBottomBar();
            }
            // In picker mode the bottom margin is left unchanged.
            if (!mNewBaseFragment.mIsPickerMode) {
                baseList.adjustBottomMargin(bIsShow);
            }

        }
    }

    /**
     * True means the action mode should end right after the item runs; delete, move, copy and
     * rename ids return false, and so do share and more-option when SUPPORT_CROWN_SHARE_CONCEPT is
     * on.
     */
    protected boolean isFinishActionMode(int itemId) {
        boolean isTargeItem = itemId != R.id.action_delete_done &&
                itemId != R.id.action_file_move &&
                itemId != R.id.action_file_copy &&
                itemId != R.id.action_rename &&
                itemId != R.id.action_rename_done;

        return Feature.SUPPORT_CROWN_SHARE_CONCEPT ?
                isTargeItem && itemId != R.id.action_share && itemId != R.id.action_share_done && itemId != R.id.action_more_option :
                isTargeItem;
    }

    protected void invalidateActionMode() {
        // Nothing is recomputed until the list and its adapter exist.
        if (mNewBaseFragment.mRecyclerView == null || mNewBaseFragment.mRecyclerView.getAdapter() == null) {
            return;
        }

        int checkedCount;
        // && binds tighter than ||, so this reads (selection mode with an action mode) or picker
        // mode.
        if (mNewBaseFragment.mIsSelectionMode && mNewBaseFragment.mActionMode != null || mNewBaseFragment.mIsPickerMode) {
            // When MultiSelector is in picker mode its picked count is used; otherwise the
            // fragment's checked item count.
            if (MultiSelector.getInstance().isIsPickerMode()) {
                checkedCount = MultiSelector.getInstance().getPickedItemCount();
            } else {
                checkedCount = mNewBaseFragment.mMultiSelectionHelper.getCheckedItemsCount();
            }

            /* Update selected count */
            mNewBaseFragment.updateSelectedCount(checkedCount);

            /* Prepare action mode */
            this.prepareActionMode(checkedCount);

            // Picker mode also sets the title and picker menu from the picked count.
            if (mNewBaseFragment.mIsPickerMode) {
                setActionBarTitle(MultiSelector.getInstance().getPickedItemCount());
                mNewBaseFragment.setPickerOptionsMenu(MultiSelector.getInstance().getPickedItemCount());
            }
        }
    }

    /**
     * Variant for callers that already know the count; it checks only the selection mode flag, not
     * the action mode or picker mode.
     */
    protected void invalidateActionMode(int checkedCount) {
        if (mNewBaseFragment.mRecyclerView == null || mNewBaseFragment.mRecyclerView.getAdapter() == null) {
            return;
        }
        if (mNewBaseFragment.mIsSelectionMode) {
            /* Update selected count */
            mNewBaseFragment.updateSelectedCount(checkedCount);

            /* Prepare action mode */
            this.prepareActionMode(checkedCount);
        }
    }

}
