/*
 * Shows cloud videos grouped into one folder entry per bucket_id, using the folder column
 * projection and a folder grid adapter. The list type decides how the grouping is added to the
 * selection and which launch code a folder click passes to launchFolderItemList. Scroll events
 * turn off the adapter's post-binding while the list moves.
 */
package com.samsung.android.videolist.list.fragment;

import android.view.View;
import android.widget.AbsListView.OnScrollListener;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.adapter.BaseViewAdapter;
import com.samsung.android.videolist.list.adapter.FolderGridViewAdapter;

public class CloudFolderFragment extends CloudFragment {
    @Override
    protected String getSelection() {
        StringBuilder stringBuilder = new StringBuilder("length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'");
        // List type 3 appends a plain GROUP BY. For other types the closing and reopening
        // parentheses fit a selection that the query wraps in its own parentheses, so the result
        // reads "(... ) GROUP BY (bucket_id)".
        if (mListType == 3) {
            stringBuilder.append(" GROUP BY bucket_id");
        } else {
            stringBuilder.append(")  GROUP BY (bucket_id");
        }
        return stringBuilder.toString();
    }
    
    @Override
    protected String[] getProjection() {
        return mDB.getFolderColumns();
    }
    
    @Override
    protected BaseViewAdapter getNewAdapter() {
        FolderGridViewAdapter adapter = new FolderGridViewAdapter(getActivity());
        adapter.setViewMgr().setView(mListView);
        return adapter;
    }
    
    @Override
    protected void handleScrollStateChanged(int scrollState) {
        // Post-binding is skipped in any state other than idle and resumes once scrolling stops.
        if (mAdapter instanceof FolderGridViewAdapter) {
            ((FolderGridViewAdapter) mAdapter).setSkipPostBinding(scrollState != OnScrollListener.SCROLL_STATE_IDLE);
        }
     }
    
    @Override
    protected void clickItem(int position, View view) {
        int launch = 5;
        // List type 3 launches with code 6, and every other type launches with 5.
        if (mListType == 3) {
            launch = 6;
        }
        launchFolderItemList(position, launch);
    }
    
    @Override
    protected int getLayout() {
        return mListView.getLayout(2);
    }
    
    @Override
    protected String getClassTag() {
        return CloudFolderFragment.class.getSimpleName();
    }

    @Override
    protected int getSelectStringID() {
        return R.string.IDS_VPL_HEADER_SELECT_FOLDERS_ABB2;
    }
}
