/*
 * Shows video search results as a one-column list whose SQL selection requires every
 * whitespace-separated keyword to appear in the file name without its extension. Bucket name,
 * bucket id, view type and search key come from the saved state in initOtherArgs, and
 * getNewAdapter hands the bucket and key to the search adapter. getSortOrder can float the current
 * bucket's rows to the top, then sorts by name or modified date from stored preferences.
 * onCreateView records the screen value held by VideoListInfo and sets it to 3; onDestroyView puts
 * the recorded value back.
 */
package com.samsung.android.videolist.list.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.preference.Pref;
import com.samsung.android.videolist.common.util.VideoListInfo;
import com.samsung.android.videolist.list.activity.BaseList;
import com.samsung.android.videolist.list.adapter.NewBaseViewAdapter;
import com.samsung.android.videolist.list.adapter.NewSearchListViewAdapter;
import com.samsung.android.videolist.list.database.LocalDB;
import com.samsung.android.videolist.list.util.PlayListUtil;

public class NewLocalSearchFragment extends NewLocalFragment {
    /**
     * Screen value from VideoListInfo recorded in onCreateView and restored in onDestroyView; 0
     * until then.
     */
    private int mPreviousScreen = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mFakeView = view.findViewById(R.id.fake_space);
        setViewHeight(mFakeView, mFakeHeight);
        mRoot = (RelativeLayout) view;

        PlayListUtil.getInstance().setContext(getContext());
        // A non-null saved state means the fragment is being recreated, so the BaseList's lower
        // fragment is hidden again.
        if (savedInstanceState != null) {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof BaseList) {
                BaseList baseList = (BaseList) activity;
                baseList.setBelowFragmentVisibility(false);
            }
        }
        mPreviousScreen = VideoListInfo.getInstance().getNormalScreen();
        VideoListInfo.getInstance().setNormalScreen(3);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        VideoListInfo.getInstance().setNormalScreen(mPreviousScreen);
    }

    @Override
    void initOtherArgs(Bundle savedInstanceState) {
        // Values are read from the saved state; without it the fields keep their current values.
        Bundle args = savedInstanceState;

        if (args != null) {
            mBucketName = args.getString("bucket_name", "");
            mBucketId = args.getInt("bucket_id", 0);
            // Missing keys default to an empty name, bucket id 0 and view type 3.
            mViewType = args.getInt("view_type", 3);

            // Take the search key from the arguments unless the current one is still in use.
            if (!TextUtils.isEmpty(mSearchKey)) {
                if (mAdapter != null && !mSearchKey.equals(mAdapter.getSearchKey())) {
                    mSearchKey = args.getString("search_key", "");
                }
            } else {
                mSearchKey = args.getString("search_key", "");
            }
        }
        LogS.i(TAG, "initOtherArgs() : mViewType = " + mViewType);
    }

    @Override
    protected String getSelection() {
        StringBuilder queryOption = new StringBuilder();
        queryOption.append("length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'");

        LocalDB.getSelectionForNormalContent(queryOption);
        // Every whitespace-separated keyword must match the name without extension.
        if (!(mSearchKey == null || mSearchKey.isEmpty())) {
            // A leading space yields an empty first keyword, whose '%%' pattern matches any name.
            String[] searchKeys = mSearchKey.split("\\s+");
            for (String searchKey : searchKeys) {
                queryOption.append(" AND ");
                // Extension is stripped by trimming every trailing non-dot character: for
                // "clip.part.mp4" rtrim leaves "clip.part.", so the extension is "mp4" and ".mp4"
                // is removed, giving "clip.part"; a name without a dot trims to "", and the name
                // is compared whole.
                queryOption.append("replace(_display_name, \".\" || replace(_display_name, rtrim(_display_name, replace(_display_name, \".\", \"\")), \"\"), \"\")");
                queryOption.append(" like '%");
                // Each keyword passes through getQuerySafeString, and the LIKE treats '!' as its
                // escape character.
                queryOption.append(mDB.getQuerySafeString(searchKey));
                queryOption.append("%'");
                queryOption.append(" escape '!'");
            }
        }

        return queryOption.toString();
    }

    @Override
    protected String getSortOrder() {
        StringBuilder orderBy = new StringBuilder();
        int bucketId = mBucketId;

        // bucket id 0 means no current folder, so no bucket term is added.
        if (bucketId != 0) {
            orderBy.append("bucket_id");
            orderBy.append(" = ");
            orderBy.append(mBucketId);
            orderBy.append(" DESC");
            orderBy.append(", ");
        }

        // Example: bucket 5, sort_type 1 and sort_order 2 give "bucket_id = 5 DESC, _display_name
        // COLLATE UNICODE_NATURAL ASC"; sort_type 0 uses date_modified, and any sort_order other
        // than 2 sorts descending.
        int sortType = Pref.getInstance(getContext()).loadInt("sort_type", 0);
        int sortMode = Pref.getInstance(getContext()).loadInt("sort_order", 3);
        String sortModeString = sortMode == 2 ? " ASC" : " DESC";

        if (sortType != 0) {
            orderBy.append("_display_name");
            orderBy.append(" COLLATE UNICODE_NATURAL");
            orderBy.append(sortModeString);
        } else {
            orderBy.append("date_modified");
            orderBy.append(sortModeString);
        }

        return orderBy.toString();
    }

    @Override
    protected String getClassTag() {
        return NewLocalSearchFragment.class.getSimpleName();
    }

    @Override
    protected NewBaseViewAdapter getNewAdapter() {
        // Adapter gets the same bucket and search key the query uses.
        NewSearchListViewAdapter adapter = new NewSearchListViewAdapter(getActivity());
        adapter.setBucketId(mBucketId);
        adapter.setBucketName(mBucketName);
        adapter.setSearchKey(mSearchKey);
        return adapter;
    }

    @Override
    protected int getLayout() {
        return R.layout.videolist_search_main_rv;
    }

    @Override
    public int getGapBetweenColumns() {
        return (int) getResources().getDimension(R.dimen.gridview_horizontal_space);
    }

    @Override
    protected int getNumColumns() {
        return 1;
    }

    @Override
    int getEmptyLayout() {
        return R.id.viewstub_search_emptyview;
    }

    @Override
    public boolean isFolder() {
        return false;
    }
}
