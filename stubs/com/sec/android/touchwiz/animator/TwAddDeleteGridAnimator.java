package com.sec.android.touchwiz.animator;

import android.content.Context;

import com.sec.android.touchwiz.widget.TwGridView;

import java.util.ArrayList;

/**
 * Stand-in for TouchWiz's add/delete grid animator, without the animation: a pending delete starts
 * at once and asks the listener to delete from the adapter; the adapter's completion ends it.
 */
public class TwAddDeleteGridAnimator {
    public interface OnAddDeleteListener {
        void onAdd();

        void onDelete();

        void onAnimationStart(boolean isAddAnimation);

        void onAnimationEnd(boolean isAddAnimation);
    }

    private OnAddDeleteListener listener;

    public TwAddDeleteGridAnimator(Context context, TwGridView gridView) {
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
