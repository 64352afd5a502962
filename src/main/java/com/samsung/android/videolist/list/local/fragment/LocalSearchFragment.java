/*
 * Searches local videos by name and lists the matches in one column, optionally putting one
 * folder's videos first. Bucket, view type and search key come from the fragment arguments. The
 * base class builds the query from getSelection and getSortOrder, with each whitespace-separated
 * word of the key matched against the file name without its extension. Tapping a result hides the
 * soft keyboard and starts playback with the same bucket and search key, and the options menu
 * groups are hidden while searching.
 */
package com.samsung.android.videolist.list.local.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.database.Pref;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.VideoListInfo;
import com.samsung.android.videolist.list.local.adapter.BaseViewAdapter;
import com.samsung.android.videolist.list.local.adapter.SearchListViewAdapter;
import com.samsung.android.videolist.list.local.util.PlayIntent;

public class LocalSearchFragment extends LocalFragment {
    @Override
    public void onResume() {
        super.onResume();
        VideoListInfo.getInstance().setNormalScreen(3);
    }

    @Override
    protected void initOtherArgs(Bundle args) {
        if (args != null) {
            // Defaults are an empty name, bucket 0 (no folder preference) and view type 3.
            mBucketName = args.getString("bucket_name", "");
            mBucketId = args.getInt("bucket_id", 0);
            mViewType = args.getInt("view_type", 3);
            // The argument key is taken only when the current key is empty, or when an adapter
            // exists whose key differs. Otherwise the key already held is kept.
            if (TextUtils.isEmpty(mSearchKey) ||
                    (mAdapter != null && !mSearchKey.equals(mAdapter.getSearchKey()))) {
                mSearchKey = args.getString("search_key", "");
            }
        }
        LogS.d(TAG, "initOtherArgs() : mViewType = " + mViewType);
    }

    @Override
    protected String getSelection() {
        StringBuilder stringBuilder = new StringBuilder();
        // Hidden videos (is_hide other than -1), empty paths and the cloud agent cache are
        // excluded before any word filter.
        stringBuilder.append("length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'")
                        .append(" AND ")
                        .append("is_hide")
                        .append(" = ")
                        .append("-1");
        if ((mSearchKey != null) && !mSearchKey.isEmpty()) {
            // Every word must match (the clauses are ANDed). A key starting with whitespace yields
            // an empty first word, whose '%%' pattern matches every name.
            String[] parseData = mSearchKey.split("\\s+");
            for (String aParseData : parseData) {
                // match against the display name without its file extension
                stringBuilder.append(" AND ")
                        .append("replace(").append("_display_name")
                        .append(", \".\" || replace(")
                        .append("_display_name")
                        .append(", rtrim(")
                        .append("_display_name")
                        .append(", replace(")
                        .append("_display_name")
                        .append(", \".\", \"\")), \"\"), \"\")")
                        .append(" like '%")
                        .append(mDB.getQuerySafeString(aParseData))
                        .append("%'")
                        .append(" escape '!'");
            }
        }
        return stringBuilder.toString();
    }

    @Override
    protected String getSortOrder() {
        StringBuilder stringBuilder = new StringBuilder();
        String order;
        int state = Pref.getInstance(getContext()).loadInt("sort_type", 0);
        // "bucket_id = X DESC" sorts the true rows first, so that folder's videos lead the list.
        if (mBucketId != 0) {
            stringBuilder.append("bucket_id")
                    .append(" = ")
                    .append(mBucketId)
                    .append(" DESC ,");
        }
        // Example: bucket 5, sort_type 1 and sort_order 2 give "bucket_id = 5 DESC ,_display_name
        // COLLATE LOCALIZED ASC". Any sort_order other than 2 gives DESC, and sort_type 0 (the
        // default) sorts by datetaken.
        order = Pref.getInstance(getContext()).loadInt("sort_order", 3)
                == 2 ? " ASC" : " DESC";
        switch (state) {
            default:
                stringBuilder.append("_display_name").append(" COLLATE LOCALIZED").append(order);
                break;
            case 0:
                stringBuilder.append("datetaken").append(order);
                break;
        }
        return stringBuilder.toString();
    }

    @Override
    protected BaseViewAdapter getNewAdapter() {
        BaseViewAdapter adapter = new SearchListViewAdapter(getActivity())
                .setBucketId(mBucketId).setBucketName(mBucketName);
        adapter.setSearchKey(mSearchKey);
        return adapter;
    }

    @Override
    protected int getLayout() {
        return R.layout.videolist_search_main;
    }

    @Override
    protected void setNumColumns() {
        mListView.setNumColumns(1);
    }

    /**
     * Does not call the base method; it hides both the fragment's group and the empty-list group.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        int menuRes = getMenuGroup();
        menu.setGroupVisible(menuRes, false);
        menu.setGroupVisible(R.id.list_empty_menu, false);
    }

    @Override
    protected int getEmptyLayout() {
        return R.id.viewstub_search_emptyview;
    }

    @Override
    protected void playIntent(Uri contentUri, View view, long id) {
        // The keyboard is hidden before playback starts.
        hideSIP();
        new PlayIntent(getActivity())
                .listType(mListType)
                .uri(contentUri)
                .bucket(mBucketId)
                .search(mSearchKey)
                .setBitmap(view, id, 0)
                .startActivity();
    }

    @Override
    protected String getClassTag() {
        return LocalSearchFragment.class.getSimpleName();
    }
}
