package com.samsung.android.animation;

import android.content.Context;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * Stand-in for Samsung's add/delete grid animator, without the animation: a pending delete starts
 * at once and asks the listener to delete from the adapter; the adapter's completion ends it.
 */
public class SemAddDeleteGridAnimator {
    public interface OnAddDeleteListener {
        void onAdd();

        void onDelete();

        void onAnimationStart(boolean isAdd);

        void onAnimationEnd(boolean isAdd);
    }

    private OnAddDeleteListener listener;

    public SemAddDeleteGridAnimator(Context context, GridView gridView) {
    }

    public void setOnAddDeleteListener(OnAddDeleteListener listener) {
        this.listener = listener;
    }

    public void setDeletePending(ArrayList<Integer> positions) {
        if (listener != null) {
            listener.onAnimationStart(false);
            listener.onDelete();
        }
    }

    public void deleteFromAdapterCompleted() {
        if (listener != null) {
            listener.onAnimationEnd(false);
        }
    }
}
