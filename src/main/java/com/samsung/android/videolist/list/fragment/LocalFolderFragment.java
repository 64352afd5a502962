/*
 * Shows local videos as one folder entry per bucket_id, sorted by album name, using a folder grid
 * adapter. When the "enable_animator" argument is set, the fragment fades in and out. Until the
 * enter animation ends, the adapter skips post-binding and the base class is told to ignore scroll
 * state changes; the animation listener then turns binding back on and refreshes the data. On
 * devices with hovering, a folder hover popup switches into selection mode while action mode is
 * active.
 */
package com.samsung.android.videolist.list.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import app.brariria.ListMenuHelper;
import com.samsung.android.videolist.list.adapter.BaseViewAdapter;
import com.samsung.android.videolist.list.adapter.FolderGridViewAdapter;
import app.popup.FolderHoverPopup;
import app.media.MediaDbManager;
import com.samsung.android.videolist.common.log.LogS;

public class LocalFolderFragment extends LocalFragment {
    /**
     * Copied from bEnableAni when an adapter is created, and cleared when the enter animation
     * ends.
     */
    private boolean bSkip = false;
    private boolean bEnableAni = false;
    
    private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Clearing the skip and then calling notifyDataSetChanged binds the items whose
            // post-binding was held back during the fade-in.
            if ( mAdapter instanceof FolderGridViewAdapter) {
                ((FolderGridViewAdapter) mAdapter).setSkipPostBinding(false);
                bSkip = false;
            }
            if ( mAdapter != null ) {
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
    };
    /**
     * Set when the edit option is chosen and its title equals the delete string; startActionMode
     * reads it for single-item selection.
     */
    boolean mEditMenuToDeleteMenu =  false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Feature.SUPPORT_HOVERING()) {
            mFolderHoverPopup = new FolderHoverPopup(getActivity(), new MediaDbManager(getActivity()));
        }
        mListView.setSelector(R.color.transparent);
    }

    @Override
    protected String getSelection() {
        StringBuilder stringBuilder = new StringBuilder("length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'");
        // The parentheses close and reopen the wrapping the query puts around the selection,
        // giving "(... ) GROUP BY (bucket_id)".
        stringBuilder.append(")  GROUP BY (bucket_id");
        return stringBuilder.toString();
    }
    
    @Override
    protected String getSortOrder() {
        return "album COLLATE LOCALIZED ASC";
    }
    
    @Override
    protected String[] getProjection() {
        return mDB.getFolderColumns();
    }
    
    @Override
    protected int getLayout() {
        return mListView.getLayout(2);
    }

    @Override
    protected BaseViewAdapter getNewAdapter() {
        FolderGridViewAdapter adapter = new FolderGridViewAdapter(getActivity());
        // Post-binding starts disabled only when the animation is enabled, and bSkip takes the
        // same value.
        adapter.setViewMgr().setView(mListView).setSkipPostBinding(bEnableAni);
        bSkip = bEnableAni;
        return adapter;
    }
    
    @Override
    protected void handleScrollStateChanged(int scrollState) {
        if ( mAdapter instanceof FolderGridViewAdapter) {
            ((FolderGridViewAdapter) mAdapter).setSkipPostBinding(scrollState != OnScrollListener.SCROLL_STATE_IDLE);
        }
    }
    
    @Override
    protected void initOtherArgs(Bundle args) {
        if (args != null) {
            // getBoolean defaults to false when the key is absent, so no animation runs unless the
            // caller asks for it.
            bEnableAni = args.getBoolean("enable_animator");
        }
    }
    @Override
    protected void clickItem(int position, View view) {
        launchFolderItemList(position, 4);
    }

    @Override
    protected int getSelectStringID() {
        return R.string.IDS_VPL_HEADER_SELECT_FOLDERS_ABB2;
    }

    // Menu
    // ---------------------------------------------
    @Override
    protected int getMenuRes() {
        return R.menu.list_local_folder_menu;
    }

    @Override
    protected int getMenuGroup() {
        return R.id.list_local_folder_menu;
    }
    
    @Override
    protected void updateMainMenu() {
        if (mMainMenu != null) {
            LogS.d(TAG, TAG+" updateMainMenu()");
            ListMenuHelper menuHelper = ListMenuHelper.getInstance();
            menuHelper.updateMenuVisibility(mMainMenu);
        }
    }

    @Override
    protected boolean setOnItemLongClickDrag(View view) {
        return false;
    }

    @Override
    protected String getClassTag() {
        return LocalFolderFragment.class.getSimpleName();
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // Returning null leaves the transition without an animator when the flag is off.
        if (!bEnableAni) return null;
        int res = (enter) ? R.animator.fade_in_fragment :R.animator.fade_out_fragment;
        Animator anim = AnimatorInflater.loadAnimator(getActivity(), res);
        // Only the enter animation gets the listener, so the end of the fade-out does not turn
        // binding back on.
        if (enter) {
            anim.addListener(mAnimatorListener);
        }
        return anim;
    }
    
    @Override
    protected boolean skipOnScrollStateChanged() {
        return bSkip;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_edit ) {
            // Compares the item's current title with the delete string to tell whether the edit
            // item is acting as delete.
            mEditMenuToDeleteMenu =  getResources().getString(R.string.IDS_VPL_OPT_DELETE).equals(item.getTitle());
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        // Only item long presses outside selection mode get the folder context menu; presses on an
        // empty area get none.
        if (!mIsSelectionmode && menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            getActivity().getMenuInflater().inflate(R.menu.list_folder_context_menu, menu);
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    protected void startActionMode(int n) {
        super.startActionMode(n);
        if (Feature.SUPPORT_HOVERING()) {
            mFolderHoverPopup.setSelectionMode2(true);
        }
        // With one preselected item, an edit item acting as delete and selection type 2, the
        // delete action fires immediately.
        if (mSelecteForOneItem && mEditMenuToDeleteMenu && mSelectionType == 2) {
            MenuItem menu = mSelectionMenu.findItem(R.id.action_delete_done);
            onActionItemClicked(mActionMode, menu);
        }
    }

    @Override
    protected void startActionMode(int[] n) {
        // The array variant also switches the popup, but it never fires an action automatically.
        super.startActionMode(n);
        if (Feature.SUPPORT_HOVERING()) {
            mFolderHoverPopup.setSelectionMode2(true);
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        super.onDestroyActionMode(mode);
        // Takes the popup out of selection mode once action mode ends, pairing with both
        // startActionMode variants.
        if (Feature.SUPPORT_HOVERING()) {
            mFolderHoverPopup.setSelectionMode2(false);
        }
    }
}
