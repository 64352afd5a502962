/*
 * Declares what a grid add/delete animator must supply: delete pending and running state, listener
 * setup and completion.
 */
package com.samsung.android.videolist.list.animator;

import android.view.ActionMode;

public abstract class AddDeleteGridAnimator {
    public abstract boolean isDeletePending();

    public abstract boolean isDeleteAnimationGoingOn();

    public abstract void setDeleteListener(ActionMode actionMode, boolean immediatelyProgress);

    public abstract void deleteCompleted();
}
