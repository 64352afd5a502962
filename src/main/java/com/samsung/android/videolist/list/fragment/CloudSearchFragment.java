/*
 * Searches cloud videos by display name and shows the matches in a one-column list. The search key
 * held by the base class filters the selection, and starting a touch scroll calls hideSIPOnScroll.
 * Playback goes through PlayIntent, which carries the list type, bucket and search key. Every
 * options menu group is hidden on this screen.
 */
package com.samsung.android.videolist.list.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.widget.AbsListView.OnScrollListener;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.adapter.BaseViewAdapter;
import com.samsung.android.videolist.list.adapter.ListViewAdapter;
import com.samsung.android.videolist.list.util.PlayIntent;
import com.samsung.android.videolist.common.log.LogS;

public class CloudSearchFragment extends CloudFragment {

    @Override
    protected void initOtherArgs(Bundle args) {
        if (args != null) {
            // View type defaults to 1 when the argument is missing; without any arguments the
            // inherited value is kept.
            mViewType = args.getInt("view_type", 1);
        }
        LogS.d(TAG, TAG+" initOtherArgs() : mViewType = "+mViewType);
    }

    @Override
    protected String getSelection() {
        StringBuilder stringBuilder = new StringBuilder("length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'");
        
        // A null or empty key adds no name filter, so every file that passes the base conditions
        // is listed.
        if (mSearchKey != null && mSearchKey.length() > 0) {
            // The key passes through getQuerySafeString before it is wrapped in % wildcards, and
            // the ESCAPE clause makes '!' the escape character of this LIKE.
            stringBuilder.append(" AND ").append("_display_name").append(" like '%")
                    .append(mDB.getQuerySafeString(mSearchKey)).append("%'").append(" escape '!'");
        }
        return stringBuilder.toString();
    }

    @Override
    protected BaseViewAdapter getNewAdapter() {
        return new ListViewAdapter(getActivity());
    }
    @Override
    protected int getLayout() {
        return mListView.getLayout(3);
    }
  
    @Override
    protected boolean setNumColumns() {
        // Search results use one column whatever the parent's setting, and returning true reports
        // that the count was set.
        mListView.setNumColumns(1);
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The parent is not called, so its menu handling is replaced by hiding both the fragment's
        // own group and the empty-list group.
        int nGroup = getMenuGroup();
        menu.setGroupVisible(nGroup, false);
        menu.setGroupVisible(R.id.list_empty_menu, false);
    }
    
    @Override
    protected int getEmptyLayout() {
        return R.id.viewstub_search_emptyview;
    }

    @Override
    protected void playIntent(Uri uri) {
        hideSIP();
        new PlayIntent(getActivity(), mRect).listType(mListType)
                .uri(uri)
                .bucket(mBucketId)
                .search(mSearchKey)
                .startActivity();
    }

    @Override
    protected String getClassTag() {
        return CloudSearchFragment.class.getSimpleName();
    }
    @Override
    protected void handleScrollStateChanged(int scrollState) {
        // Only the start of a touch scroll hides it; flings and the idle state do nothing.
        if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            hideSIPOnScroll();
        }
    }
}
