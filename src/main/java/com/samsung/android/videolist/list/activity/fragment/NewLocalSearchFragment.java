/*
 * Searches local videos whose _display_name contains every whitespace-separated word of
 * mSearchKey, excluding hidden items and blank or cloudagent-cache paths. The sort can put the
 * current bucket's rows first, then orders by date or name according to the stored sort
 * preferences. The search key, bucket and view type come from the arguments in initOtherArgs, and
 * the adapter is built with the same bucket and key. On view creation the global normal-screen
 * value is saved and replaced with 3, and it is restored when the view is destroyed.
 */
package com.samsung.android.videolist.list.activity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.activity.VideoListBaseActivity;
import com.samsung.android.videolist.list.activity.fragment.adapter.NewBaseViewAdapter;
import com.samsung.android.videolist.list.activity.fragment.adapter.NewCommonLayoutManager;
import com.samsung.android.videolist.list.activity.fragment.adapter.NewSearchFileViewAdapter;

import app.animation3.PinchAnimationManager;
import app.animation3.PinchListAnimator;
import app.brariria.PlaybackQueue;
import app.media.LocalMediaDb;
import app.prefs.PrefStore;
import util.VideoListInfo;

import log.Logger;

public class NewLocalSearchFragment extends NewLocalFragment {

    /**
     * Holds the normal-screen value seen when the view was created, so onDestroyView can put it
     * back. It is 0 until then.
     */
    private int mPreviousScreen = 0;

    @Override
    protected String getClassTag() {
        return "NewLocalSearchFragment";
    }

    @Override
    int getEmptyLayout() {
        return R.id.viewstub_search_emptyview;
    }

    @Override
    public int getGapBetweenColumns() {
        return (int) getResources().getDimension(R.dimen.gridview_horizontal_space);
    }

    @Override
    protected int getLayout() {
        return R.layout.videolist_search_main_rv;
    }

    /**
     * The local variable shadows the field and is returned configured with the bucket id and name
     * and the current search key.
     */
    @Override
    protected NewBaseViewAdapter getNewAdapter() {
        NewBaseViewAdapter mAdapter = new NewSearchFileViewAdapter(getActivity())
                .setBucketId(mBucketId)
                .setBucketName(mBucketName);
        mAdapter.setSearchKey(mSearchKey);
        return mAdapter;
    }

    @Override
    protected int getNumColumns() {
        return 1;
    }

    @Override
    protected PinchAnimationManager getPinchAnimationMgr(NewCommonLayoutManager layout) {
        return new PinchListAnimator(layout);
    }

    /**
     * Each word adds its own AND clause, so every word must match. For example, "cat clip" yields
     * _display_name like '%cat%' escape '!' AND _display_name like '%clip%' escape '!', with
     * wildcards in each word escaped by mDB.escapeLike.
     */
    @Override
    protected String getSelection() {
        StringBuilder builder = new StringBuilder();
        builder.append("length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'");
        LocalMediaDb.appendNotHiddenClause(builder);

        if (mSearchKey != null && !mSearchKey.isEmpty()) {
            // A key with leading whitespace splits into an empty first word, whose clause is like
            // '%%'.
            String[] keywordOR = mSearchKey.split("\\s+");
            for (String keyword : keywordOR) {
                builder.append(" AND ");
                builder.append("_display_name");
                builder.append(" like '%");
                builder.append(mDB.escapeLike(keyword));
                builder.append("%'");
                builder.append(" escape '!'");
            }
        }
        return builder.toString();
    }

    /**
     * With bucket 5, sort_type 0 and the default sort_order 3, the result is "bucket_id = 5 DESC,
     * date_modified DESC", which puts bucket 5's rows first because the comparison is 1 for them.
     */
    @Override
    protected String getSortOrder() {
        StringBuilder order = new StringBuilder();
        if (mBucketId != 0) {
            order.append("bucket_id").append(" = ").append(mBucketId).append(
                    " DESC").append(", ");
        }
        int sortBy = PrefStore.init(getContext()).getInt2("sort_type",
                0);
        int orderBy = PrefStore.init(getContext()).getInt2("sort_order",
                3);
        String sortOrder = " DESC";
        // Only 2 selects ascending; every other value, including the default 3, stays descending.
        if (orderBy == 2) {
            sortOrder = " ASC";
        }

        // Only 0 sorts by modification date; any other value sorts by display name.
        if (sortBy == 0) {
            order.append("date_modified").append(
                    sortOrder);
        } else {
            order.append("_display_name").append(" COLLATE UNICODE_NATURAL").append(sortOrder);
        }
        return order.toString();
    }

    /**
     * Bucket name, bucket id and view type always come from the arguments, with defaults "", 0 and
     * 3. The search key is read from them only when no key is held yet or when the adapter exists
     * and holds a different key.
     */
    @Override
    void initOtherArgs(Bundle args) {
        if (args != null) {
            mBucketName = args.getString("bucket_name", "");
            mBucketId = args.getInt("bucket_id", 0);
            mViewType = args.getInt("view_type", 3);
            if(!TextUtils.isEmpty(mSearchKey)) {
                if (mAdapter != null && !TextUtils.equals(mSearchKey, mAdapter.getSearchKey())) {
                    mSearchKey = args.getString("search_key", "");
                }
            } else {
                mSearchKey = args.getString("search_key", "");
            }
        }
        Logger.d(TAG, "initOtherArgs() : mViewType = " + mViewType);
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    /**
     * Sets up the fake spacer view at mFakeHeight and the root layout, then swaps the global
     * normal-screen value.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mFakeView = view.findViewById(R.id.fake_space);
        setViewHeight(mFakeView, mFakeHeight);
        mRoot = (RelativeLayout) view;

        PlaybackQueue.getInstance().setContext(getContext());
        // When the fragment is being recreated from saved state, the activity is told through
        // onSearchFragmentChanged(false).
        if (savedInstanceState != null) {
            androidx.fragment.app.FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof VideoListBaseActivity) {
               ((VideoListBaseActivity) activity).onSearchFragmentChanged(false);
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
}
