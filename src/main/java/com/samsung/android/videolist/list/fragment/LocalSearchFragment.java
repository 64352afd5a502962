/*
 * Search-result form of the local list: it shows one column of videos whose titles contain the
 * search key, can float one bucket to the top, and plays a chosen item with the search context
 * attached. initOtherArgs reads the arguments, which then shape the query's selection and sort
 * order and a SearchListViewAdapter.
 */
package com.samsung.android.videolist.list.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import com.samsung.android.videolist.R;
import app.prefs.PrefStore;
import com.samsung.android.videolist.list.adapter.BaseViewAdapter;
import com.samsung.android.videolist.list.adapter.SearchListViewAdapter;
import com.samsung.android.videolist.list.util.PlayIntent;
import com.samsung.android.videolist.common.log.LogS;

public class LocalSearchFragment extends LocalFragment {
    protected void initOtherArgs(Bundle b) {
        if (b != null) {
            mBucketName = b.getString("bucket_name", "");
            mBucketId = b.getInt("bucket_id", 0);
            mViewType = b.getInt("view_type", 1);
            // The key comes from the arguments only when none is set yet or it differs from the
            // adapter's key.
            if (TextUtils.isEmpty(mSearchKey) || !mSearchKey.equals(mAdapter.getSearchKey())) {
                mSearchKey = b.getString("search_key", "");
            }
        }

        LogS.d(TAG, TAG + " initOtherArgs() : mViewType = " + mViewType);
    }

    protected String getSelection() {
        StringBuilder selection = new StringBuilder();
        // Rows need a non-blank _data path outside the cloud cache folder; the key is escaped by
        // getQuerySafeString and matched with '!' as the LIKE escape character.
        selection.append("length(trim(_data)) > 0" + " AND _data not like '/storage/sdcard0/cloudagent/cache%'");
        if (mSearchKey != null && !mSearchKey.isEmpty()) {
            selection.append(" AND title like '%").append(mDB.getQuerySafeString(mSearchKey)).append("%'").append(" escape '!'");
        }
        return selection.toString();
    }

    protected String getSortOrder() {
        StringBuilder sortOrder = new StringBuilder();
        // A bucket id of 0 means no bucket; otherwise that bucket's rows sort first, so id 5 gives
        // "bucket_id = 5 DESC ,datetaken DESC".
        if (mBucketId != 0) {
            int id = mBucketId;
            sortOrder.append("bucket_id").append(" = ").append(id).append(" DESC ,");
        }

        int order = PrefStore.init(getContext()).getInt2("sortorder", 0);
        // Preference value 0 sorts by date taken, newest first; any other value sorts by title.
        switch (order) {
            case 0:
                sortOrder.append("datetaken").append(" DESC");
                break;

            default:
                sortOrder.append("title").append(" COLLATE LOCALIZED ASC");
                break;
        }
        return sortOrder.toString();
    }

    @Override
    protected BaseViewAdapter getNewAdapter() {
        BaseViewAdapter adapter = new SearchListViewAdapter(getActivity()).setBucketId(mBucketId).setmBucketName(mBucketName);
        adapter.setSearchKey(mSearchKey);
        return adapter;
    }

    @Override
    protected int getLayout() {
        return mListView.getLayout(3);
    }

    protected boolean setNumColumns() {
        mListView.setNumColumns(1);
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        int group = getMenuGroup();
        // Both the local menu group and the empty-list group are hidden on the search screen.
        menu.setGroupVisible(group, false);
        menu.setGroupVisible(R.id.list_empty_menu, false);
    }

    @Override
    protected int getEmptyLayout() {
        return R.id.viewstub_search_emptyview;
    }

    @Override
    protected void playIntent(Uri uri) {
        // The soft keyboard is hidden before the player starts; the intent also carries the bucket
        // id and search key.
        hideSIP();
        new PlayIntent(getActivity(), mRect)
                .listType(mListType)
                .uri(uri)
                .bucket(mBucketId)
                .search(mSearchKey)
                .startActivity();
    }

    @Override
    protected String getClassTag() {
        return LocalSearchFragment.class.getSimpleName();
    }
}
