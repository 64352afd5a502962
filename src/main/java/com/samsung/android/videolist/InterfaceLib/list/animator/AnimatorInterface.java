/*
 * Declares list animations for adding, deleting and sorting items. Both create methods take the
 * list View the animations act on. Add and delete progress goes to OnAddDeleteListener, and
 * sorting goes to OnGridSortListener.
 */
package com.samsung.android.videolist.InterfaceLib.list.animator;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

public interface AnimatorInterface {
    public interface OnAddDeleteListener {
        public void onAnimationStart(boolean isDelete);

        public void onAnimationEnd(boolean isDelete);

        public void onAdd();

        public void onDelete();
    }
    public interface OnGridSortListener {
        public void onSort();
    }

    public void setOnAddDeleteListener(OnAddDeleteListener listener);
    public void createAddDeleteAnimator(final Context context, View listView);
    /**
     * Takes the positions of the items about to be deleted, as a list of Integer.
     */
    public void setDeletePending(ArrayList<Integer> deletePendingPos);
    public void deleteFromAdapterCompleted();
    public void sortTheGrid();
    public void createSortAnimator(View listView);
    public void setOnSortGridListener(OnGridSortListener listener);
}
