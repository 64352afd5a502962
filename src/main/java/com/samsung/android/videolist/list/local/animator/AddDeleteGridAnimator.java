/*
 * Runs the grid's delete flow from confirmation to the end of the removal animation.
 * setDeleteListener(ActionMode, boolean) attaches a confirm listener to the current DeletePopup.
 * On confirm, the DeleteListener gets onStart and a DeleteOperation runs on MultiSelector's
 * checked items. If it succeeds, the grid's checked positions go to SemAddDeleteGridAnimator,
 * whose onDelete and delete-end callbacks are forwarded to the DeleteListener as onDelete and
 * onFinish. deletePending is set on success and cleared by deleteCompleted(), which the owner
 * calls once the adapter no longer holds the deleted items.
 */
package com.samsung.android.videolist.list.local.animator;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.widget.GridView;

import com.samsung.android.animation.SemAddDeleteGridAnimator;
import com.samsung.android.videolist.common.database.DBMgr;
import com.samsung.android.videolist.common.popup.Popup;
import com.samsung.android.videolist.common.popup.PopupMgr;
import com.samsung.android.videolist.list.local.fileoperation.DeleteOperation;
import com.samsung.android.videolist.list.local.popup.DeletePopup;
import com.samsung.android.videolist.list.local.util.MultiSelector;

import java.util.ArrayList;

public class AddDeleteGridAnimator {

    public interface DeleteListener {
        void onStart();
        void onDelete();
        void onFinish();
    }

    private final Context mContext;
    private final GridView mListView;
    private final DBMgr mDB;

    /**
     * Optional; every callback checks it for null, so with none set the delete still runs and
     * animates silently.
     */
    private DeleteListener mDeleteListener;
    private boolean deletePending = false;
    /**
     * Filled only by startDeleteAnimation after a successful DeleteOperation; deleteCompleted()
     * reads it, so it must not be called before such a delete.
     */
    private ArrayList<Integer> mSelectedItems;
    private SemAddDeleteGridAnimator mAddDeleteGridAnimator = null;
    private boolean isDeleteAnimationGoingOn = false;

    public AddDeleteGridAnimator(Context context, GridView listView, DBMgr db) {

        mContext = context;
        mListView = listView;
        mDB = db;

        mAddDeleteGridAnimator = new SemAddDeleteGridAnimator(context, listView);
        mAddDeleteGridAnimator.setOnAddDeleteListener(new SemAddDeleteGridAnimator.OnAddDeleteListener() {
            public void onDelete() {
                if (mDeleteListener != null) {
                    mDeleteListener.onDelete();
                }
            }

            public void onAdd() {

            }

            public void onAnimationStart(boolean isAdd) {

            }

            // isAdd false marks the end of a delete animation, which is where the DeleteListener's
            // onFinish comes from in the animated path.
            public void onAnimationEnd(boolean isAdd) {
                if (!isAdd) {
                    if (mDeleteListener != null) {
                        mDeleteListener.onFinish();
                        isDeleteAnimationGoingOn = false;
                    }
                }
            }
        });
    }

    public boolean isDeletePending() {
        return deletePending;
    }

    /**
     * Positions were handed to the platform animator only when the list is non-empty, so only then
     * is it told the adapter caught up; for an empty list the listener already got onDelete and
     * onFinish.
     */
    public void deleteCompleted() {
        deletePending = false;
        if (!mSelectedItems.isEmpty()) {
            mAddDeleteGridAnimator.deleteFromAdapterCompleted();
        }
    }

    public boolean isDeleteAnimationGoingOn() {
        return isDeleteAnimationGoingOn;
    }

    /**
     * Does nothing unless the popup now shown is a DeletePopup; the action mode is passed on only
     * when finishActionMode is true.
     */
    public void setDeleteListener(ActionMode actionMode, boolean finishActionMode) {
        Popup popup = PopupMgr.getInstance().getPopup();
        if (popup instanceof DeletePopup) {
            DeletePopup deletePopup = (DeletePopup) popup;
            deletePopup.setListener(mDeleteConfirmListener);
            if (finishActionMode) {
                deletePopup.setActionMode(actionMode);
            }
        }
    }

    public AddDeleteGridAnimator setDeleteListener(DeleteListener deleteListener) {
        this.mDeleteListener = deleteListener;
        return this;
    }

    /**
     * On failure the listener sees onStart then onFinish with no onDelete, and deletePending stays
     * unchanged.
     */
    private final DeleteOperation.DeleteOperationListener mDeleteOperationListener =
            new DeleteOperation.DeleteOperationListener() {
                @Override
                public void onFinish(boolean result) {
                    if (result) {
                        deletePending = true;
                        startDeleteAnimation();
                    } else {
                        if (mDeleteListener != null) {
                            mDeleteListener.onFinish();
                        }
                    }
                }

                private void startDeleteAnimation() {
                    mSelectedItems = getSelectedItemPositions();
                    // With no checked positions no animation starts, so the listener hears of the
                    // delete and its end at once; deletePending stays true until deleteCompleted().
                    if (!mSelectedItems.isEmpty()) {
                        isDeleteAnimationGoingOn = true;
                        mAddDeleteGridAnimator.setDeletePending(mSelectedItems);
                    } else if (mDeleteListener != null) {
                        mDeleteListener.onDelete();
                        mDeleteListener.onFinish();
                    }

                }

                // Walks positions 0 to count-1 and keeps the checked ones; for example, count 5
                // with positions 1 and 3 checked gives [1, 3]. A null checked array gives an empty
                // list.
                private ArrayList<Integer> getSelectedItemPositions() {
                    ArrayList<Integer> selectedItems;
                    int count = mListView.getCount();
                    SparseBooleanArray checkedItems = mListView.getCheckedItemPositions();

                    if (checkedItems == null) {
                        selectedItems = new ArrayList<Integer>();
                    } else {
                        selectedItems = new ArrayList<Integer>();
                        for (int i = 0; i < count; i++) {
                            if (checkedItems.get(i)) {
                                selectedItems.add(i);
                            }
                        }
                    }
                    return selectedItems;
                }
            };

    private final DeletePopup.DeleteConfirmListener mDeleteConfirmListener
            = new DeletePopup.DeleteConfirmListener() {

        @Override
        public void performAction() {
            if (mDeleteListener != null) {
                mDeleteListener.onStart();
            }

            MultiSelector checkedList = MultiSelector.getInstance();
            new DeleteOperation(mContext, mDB)
                    .setDeleteOperationListener(mDeleteOperationListener)
                    .execute(checkedList.isFolder(), checkedList.getCheckedItemList());
        }
    };
}
