/*
 * Wraps the SEM grid add/delete and sort animators behind AnimatorInterface, relaying their
 * callbacks to the caller's listeners, which are kept in fields. For add/delete, call
 * createAddDeleteAnimator, then setOnAddDeleteListener, then setDeletePending and
 * deleteFromAdapterCompleted. For sorting, call setOnSortGridListener and createSortAnimator, then
 * sortTheGrid. Each relay reads its listener field when the callback fires, not when the relay is
 * built.
 */
package com.samsung.android.videolist.semlibrary.list.animator;

import android.content.Context;
import android.view.View;

import android.widget.GridView;

import com.samsung.android.animation.SemAddDeleteGridAnimator;
import com.samsung.android.animation.SemGridSortAnimator;
import com.samsung.android.videolist.InterfaceLib.list.animator.AnimatorInterface;

import java.util.ArrayList;

/**
 * Adapts the SEM grid add/delete and sort animators to AnimatorInterface (the SEM twin of
 * SdlAnimator, written from AnimatorFactory, its caller). Each animator
 * exists only after its create call; until then the other methods do nothing.
 */
public class SemAnimator implements AnimatorInterface {
    private static final String TAG = "SemAnimator";

    private SemAddDeleteGridAnimator mAddDeleteGridAnimator = null;
    private SemGridSortAnimator mGridSortAnimator = null;

    /**
     * The caller's listeners; the anonymous relays below read these fields on every callback.
     */
    private OnAddDeleteListener mOnAddDeleteListener;
    private OnGridSortListener mOnSortListener;


    @Override
    public void createAddDeleteAnimator(Context context, View listView) {
        // Only the first call creates the animator; later calls keep it even if a different
        // context or view is passed. The view must be a GridView or the cast throws
        // ClassCastException.
        if (this.mAddDeleteGridAnimator == null) {
            this.mAddDeleteGridAnimator = new SemAddDeleteGridAnimator(context, (GridView) listView);
        }
    }

    @Override
    public void setOnAddDeleteListener(OnAddDeleteListener onAddDeleteListener) {
        this.mOnAddDeleteListener = onAddDeleteListener;

        // A null listener hands null to the SEM animator, which clears whatever it had. Otherwise
        // each of the four callbacks is passed through unchanged.
        SemAddDeleteGridAnimator.OnAddDeleteListener mSemAddDeleteListener =
                this.mOnAddDeleteListener == null
                        ? null : new SemAddDeleteGridAnimator.OnAddDeleteListener() {
            @Override
            public void onDelete() {
                mOnAddDeleteListener.onDelete();
            }

            @Override
            public void onAdd() {
                mOnAddDeleteListener.onAdd();
            }

            @Override
            public void onAnimationStart(boolean isAddAnimation) {
                mOnAddDeleteListener.onAnimationStart(isAddAnimation);
            }

            @Override
            public void onAnimationEnd(boolean isAddAnimation) {
                mOnAddDeleteListener.onAnimationEnd(isAddAnimation);
            }
        };

        // With no animator yet, the listener is only stored. createAddDeleteAnimator does not
        // attach it later, so the animator must be created before this call.
        if (this.mAddDeleteGridAnimator != null) {
            this.mAddDeleteGridAnimator.setOnAddDeleteListener(mSemAddDeleteListener);
        }

    }

    @Override
    public void deleteFromAdapterCompleted() {
        if (this.mAddDeleteGridAnimator != null) {
            this.mAddDeleteGridAnimator.deleteFromAdapterCompleted();
        }
    }

    @Override
    public void setDeletePending(ArrayList<Integer> list) {
        if (this.mAddDeleteGridAnimator != null) {
            this.mAddDeleteGridAnimator.setDeletePending(list);
        }
    }


    @Override
    public void createSortAnimator(View mGridView) {
        // A null view drops the sort animator, so sortTheGrid then does nothing. Unlike the
        // add/delete animator, every call here replaces the sort animator, and the view must be a
        // GridView for the cast.
        if (mGridView == null) {
            this.mGridSortAnimator = null;
        } else {
            this.mGridSortAnimator = new SemGridSortAnimator((GridView) mGridView, new SemGridSortAnimator.OnSortListener() {
                @Override
                public void onSort() {
                    // A non-null listener must be set through setOnSortGridListener before the
                    // sort animator calls back, since the field is read only at this point.
                    mOnSortListener.onSort();
                }
            });
        }
    }

    @Override
    public void setOnSortGridListener(OnGridSortListener listener) {
        this.mOnSortListener = listener;
    }

    @Override
    public void sortTheGrid() {
        if (this.mGridSortAnimator != null) {
            this.mGridSortAnimator.sortTheGrid();
        }
    }
}
