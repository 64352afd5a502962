/*
 * Shows video search results as a list in which the matched part of each title is colored and some
 * rows carry a category header with a count. With a folder name set, results are split into the
 * current folder and others. Those counts come from LocalDB and are cached until the search key or
 * the cursor size changes. With an empty folder name, a single header shows the total.
 * setmBucketName must be called before binding, because a null name fails at the first bind.
 */
package com.samsung.android.videolist.list.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.database.LocalDB;
import com.samsung.android.videolist.list.factory.ViewFactory;

import java.util.ArrayList;

public class SearchListViewAdapter extends ListViewAdapter {
    public class SearchListViewHolder extends ListViewHolder {
        TextView titleText;
        View titleDivider;
        View categoryLayout;
    }

    private String mBucketName;
    private int mBucketId;
    /**
     * These hold the key and row count that the cached counts were computed for; starting at null
     * makes the first folder bind always recount.
     */
    private String mBeforeSearchKey = null;
    private int mBeforeCount = 0;
    private int mVideoCntInCurrent = 0;
    private int mVideoCntInOthers = 0;
    private ArrayList<Integer> mVideoCount = new ArrayList<Integer>();


    public SearchListViewAdapter(Context context) {
        super(context);
        mDefaultResId = R.drawable.library_list_thumbnail_default;
        TAG = SearchListViewAdapter.class.getSimpleName();
    }

    public SearchListViewAdapter setBucketId(int bucketId) {
        mBucketId = bucketId;
        return this;
    }

    public SearchListViewAdapter setmBucketName(String bucketName) {
        mBucketName = bucketName;
        return this;
    }

    @Override
    BaseViewHolder setViewHolder(View view) {
        SearchListViewHolder vh = (SearchListViewHolder)super.setViewHolder(view);
        vh.titleText = (TextView)view.findViewById(R.id.list_category_text);
        vh.titleDivider = (View)view.findViewById(R.id.list_category_divider);
        vh.categoryLayout = (View)view.findViewById(R.id.list_category_layout);
        // Consume touches on the category header
        vh.categoryLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return vh;
    }

    @Override
    BaseViewHolder getViewHolder() {
        return new SearchListViewHolder();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view,context,cursor);
        bindCategoryView(view, cursor);
    }

    /**
     * Rows are bound one at a time and views are recycled, so every non-header row must hide the
     * header explicitly or it would keep a header from an earlier row.
     */
    public void bindCategoryView(View view, Cursor cursor){
        SearchListViewHolder vh = (SearchListViewHolder)view.getTag();
        if(!mBucketName.equals("")) { // folders
            // mSearchKey must be non-null here.
            if(!mSearchKey.equals(mBeforeSearchKey) || mBeforeCount != cursor.getCount()){
                updateSearchedVideoCount(cursor);
            }

            if(mVideoCntInCurrent != 0 && mVideoCntInOthers == 0){ //is only current count
                if(cursor.getPosition() == 0){
                    vh.titleText.setText(mBucketName + String.format("(%d)", mVideoCntInCurrent));
                    enableCategoryLayout(vh, true);
                }
                else{
                    enableCategoryLayout(vh, false);
                }
            }
            else if(mVideoCntInCurrent == 0 && mVideoCntInOthers != 0){ //is only other count
                if(cursor.getPosition() == 0){
                    vh.titleText.setText(String.format(mContext.getString(R.string.IDS_VDOE_BODY_OTHERS)+"(%d)", mVideoCntInOthers));
                    enableCategoryLayout(vh, true);
                }
                else{
                    enableCategoryLayout(vh, false);
                }
            }
            else{ // normal case : is current and others count
                if(cursor.getPosition() == 0){
                    vh.titleText.setText(mBucketName + String.format("(%d)", mVideoCntInCurrent));
                    enableCategoryLayout(vh, true);
                }
                else if(cursor.getPosition() == mVideoCntInCurrent){
                    vh.titleText.setText(String.format(mContext.getString(R.string.IDS_VDOE_BODY_OTHERS)+"(%d)", mVideoCntInOthers));
                    enableCategoryLayout(vh, true);
                }
                else{
                    enableCategoryLayout(vh, false);
                }
            }
        }
        else { // all videos
            if(cursor.getPosition() == 0){
                vh.titleText.setText(String.format(mContext.getString(R.string.IDS_VIDEO_BODY_ALL_VIDEOS)+"(%d)", cursor.getCount()));
                enableCategoryLayout(vh, true);
            }
            else{
                enableCategoryLayout(vh, false);
            }
        }
    }

    /**
     * Index 0 of the returned list is the current-folder count and index 1 is the count in other
     * folders.
     */
    private void updateSearchedVideoCount(Cursor cursor) {
        mBeforeSearchKey = mSearchKey;
        mBeforeCount = cursor.getCount();
        mVideoCount = LocalDB.getInstance().getSearchedVideoCount(cursor, mBucketId);
        mVideoCntInCurrent = mVideoCount.get(0);
        mVideoCntInOthers = mVideoCount.get(1);
    }

    private void enableCategoryLayout(SearchListViewHolder vh, boolean visibility){
        if(visibility){
            vh.categoryLayout.setVisibility(View.VISIBLE);
            vh.titleText.setVisibility(View.VISIBLE);
            vh.titleDivider.setVisibility(View.VISIBLE);
        }
        else{
            vh.titleText.setVisibility(View.GONE);
            vh.titleDivider.setVisibility(View.GONE);
            vh.categoryLayout.setVisibility(View.GONE);
        }
    }

    @Override
    void bindTitleView(BaseViewHolder vh, BaseContent content, Cursor cursor) {
        String title = cursor.getString(content.titleIdx);
        vh.titleView.setText(title);
        updateSearchHighLight(vh, title);
    }

    /**
     * Matching ignores case by lowercasing both strings, and only the first match is colored.
     * Example: the title Holiday Trip with the key trip gives a start of 8 and a span from 8 to
     * 12.
     */
    void updateSearchHighLight(BaseViewHolder vh, String title) {
        if(null != mSearchKey && mSearchKey.length() > 0){
            int search_key_len = mSearchKey.length();
            String temp = title.toLowerCase();
            String findString = mSearchKey.toLowerCase();
            // When this returns characters, they replace the key for the search, and their count
            // sets the span length.
            char[] prefixForIndian = ViewFactory.getView().textUtilGetPrefixCharForSpan(
                    vh.titleView.getPaint(), title,mSearchKey.toCharArray());
            if(null != prefixForIndian){
                findString = new String(prefixForIndian);
                search_key_len = findString.length();
            }

            int startIndex = temp.indexOf(findString);
            if(  startIndex != -1 ) {
                SpannableString sText = new SpannableString(title);
                sText.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.color_primary_dark)), startIndex, startIndex+search_key_len, 0);
                vh.titleView.setText(sText);
            }
            else{
                vh.titleView.setText(title);
            }
        }
    }

    @Override
    void bindCheckBox(View convertView, Cursor cursor) {
        // The flag is set before the base call so that the inherited checkbox binding sees it.
        mIsSearchCheckbox = true;
        super.bindCheckBox(convertView, cursor);
    }
}
