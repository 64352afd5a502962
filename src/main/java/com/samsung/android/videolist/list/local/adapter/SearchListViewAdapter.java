/*
 * Extends the list adapter for search results by adding category header rows and highlighting the
 * search terms in titles. With a non-empty bucket name, results are split into videos in the
 * current bucket followed by those elsewhere, and the first row of each group shows a header. With
 * an empty name, a single header gives the total count. Group counts come from LocalDB and are
 * cached against the search key and cursor size, so they are requeried only when either changes.
 */
package com.samsung.android.videolist.list.local.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.database.LocalDB;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.list.root.util.Utils;

import java.util.ArrayList;

public class SearchListViewAdapter extends ListViewAdapter {
    private String mBucketName;
    private int mBucketId;
    /**
     * Cached group counts, along with the search key and cursor size they were computed for; see
     * updateSearchedVideoCount.
     */
    private String mBeforeSearchKey = null;
    private int mBeforeCount = 0;
    private int mVideoCntInCurrent = 0;
    private int mVideoCntInOthers = 0;

    public class SearchListViewHolder extends ListViewHolder {
        View categoryLayout;
        TextView categoryTitleText;
        View titleDivider;

        public SearchListViewHolder() {
            super();
        }
    }

    public SearchListViewAdapter(Context context) {
        super(context);
        this.mDefaultResId = R.drawable.library_list_thumbnail_default;
        this.TAG = SearchListViewAdapter.class.getSimpleName();
    }

    public SearchListViewAdapter setBucketId(int bucketId) {
        this.mBucketId = bucketId;
        return this;
    }

    public SearchListViewAdapter setBucketName(String bucketName) {
        this.mBucketName = bucketName;
        return this;
    }

    BaseViewHolder setViewHolder(View view) {
        SearchListViewHolder holder = (SearchListViewHolder) super.setViewHolder(view);
        holder.categoryTitleText = (TextView) view.findViewById(R.id.list_category_text);
        holder.titleDivider = view.findViewById(R.id.list_category_divider);
        holder.categoryLayout = view.findViewById(R.id.list_category_layout);
        // The category header consumes touches and clicks so they do not reach the list item
        holder.categoryLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        holder.categoryLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        return holder;
    }

    BaseViewHolder getViewHolder() {
        return new SearchListViewHolder();
    }

    void bindOtherView(View view, BaseContent content, Cursor cursor) {
        super.bindOtherView(view, content, cursor);
        bindCategoryView(view, cursor);
    }

    private void bindCategoryView(View view, Cursor cursor) {
        SearchListViewHolder holder = (SearchListViewHolder) view.getTag();
        if (!this.mBucketName.equals("")) {
            if (!(this.mSearchKey.equals(this.mBeforeSearchKey) && this.mBeforeCount == cursor.getCount())) {
                updateSearchedVideoCount(cursor);
            }
            // Headers go only on the first row of each group. E.g. with 3 matches here and 2
            // elsewhere, position 0 reads "<bucket>(3)", position 3 reads the Others label with
            // (2), and every other row hides its header.
            if (this.mVideoCntInCurrent != 0 && this.mVideoCntInOthers == 0) {
                if (cursor.getPosition() == 0) {
                    holder.categoryTitleText.setText(String
                            .format("%s(%d)", new Object[] { this.mBucketName, Integer.valueOf(this.mVideoCntInCurrent) }));
                    enableCategoryLayout(holder, true);
                    return;
                }
            } else if (this.mVideoCntInCurrent != 0 || this.mVideoCntInOthers == 0) {
                if (cursor.getPosition() == 0) {
                    holder.categoryTitleText.setText(String.format("%s(%d)",
                            new Object[] { this.mBucketName, Integer.valueOf(this.mVideoCntInCurrent) }));
                    enableCategoryLayout(holder, true);
                    return;
                } else if (cursor.getPosition() == this.mVideoCntInCurrent) {
                    holder.categoryTitleText.setText(String.format(mContext.getString(R.string.IDS_VDOE_BODY_OTHERS)
                            + "(%d)", new Object[] { Integer.valueOf(this.mVideoCntInOthers) }));
                    enableCategoryLayout(holder, true);
                    return;
                }
            } else if (cursor.getPosition() == 0) {
                holder.categoryTitleText.setText(String.format(mContext.getString(R.string.IDS_VDOE_BODY_OTHERS)
                        + "(%d)", new Object[] { Integer.valueOf(this.mVideoCntInOthers) }));
                enableCategoryLayout(holder, true);
                return;
            }
        } else if (cursor.getPosition() == 0) {
            holder.categoryTitleText.setText(String.format(
                    mContext.getString(R.string.IDS_VIDEO_BODY_ALL_VIDEOS) + "(%d)",
                    new Object[] { Integer.valueOf(cursor.getCount()) }));
            enableCategoryLayout(holder, true);
            return;
        }
        // Rows may be reused, so each row that does not start a group must hide any header it
        // showed before.
        enableCategoryLayout(holder, false);
    }

    private void updateSearchedVideoCount(Cursor cursor) {
        this.mBeforeSearchKey = this.mSearchKey;
        this.mBeforeCount = cursor.getCount();
        // Index 0 of the returned list is read as the current-bucket count, and index 1 as the
        // count elsewhere.
        ArrayList<Integer> countOfList = LocalDB.getInstance().getSearchedVideoCount(cursor, this.mBucketId);
        this.mVideoCntInCurrent = countOfList.get(0).intValue();
        this.mVideoCntInOthers = countOfList.get(1).intValue();
    }

    private void enableCategoryLayout(SearchListViewHolder holder, boolean enabled) {
        int i;
        if (enabled) {
            // 0 is View.VISIBLE and 8 is View.GONE, so a hidden header takes up no space.
            i = 0;
        } else {
            i = 8;
        }
        holder.categoryLayout.setVisibility(i);
        holder.categoryTitleText.setVisibility(i);
        holder.titleDivider.setVisibility(i);
    }

    void bindTitleView(BaseViewHolder holder, BaseContent content, Cursor cursor) {
        String newName = Utils.removeExtension(cursor.getString(content.titleIdx));
        holder.titleView.setText(newName);
        // When a search key is set, the highlight step replaces this plain text with a spanned
        // copy.
        updateSearchHighLight(holder, newName);
    }

    private void updateSearchHighLight(BaseViewHolder holder, String newName) {
        if (!(this.mSearchKey == null || this.mSearchKey.length() <= 0)) {
            String mSearchKeyLower = this.mSearchKey.toLowerCase();
            // If the platform helper returns prefix characters for the key, they replace the key
            // and are used as returned, without lowercasing.
            char[] prefixChar = TextUtils.semGetPrefixCharForSpan(holder.titleView.getPaint(), newName,
                    this.mSearchKey.toCharArray());
            if (prefixChar != null) {
                mSearchKeyLower = new String(prefixChar);
            }
            SpannableString WordtoSpan = new SpannableString(newName);
            // Each whitespace-separated token is matched case-insensitively, and searching again
            // from index + 1 also finds overlapping hits. E.g. the name "Trip trip" with the key
            // "trip" colors 0–4 and 5–9. Empty tokens, such as those from leading spaces, are
            // skipped by the loop condition.
            for (String key : mSearchKeyLower.split("\\s+")) {
                int index = newName.toLowerCase().indexOf(key);
                while (index > -1 && !key.equals("")) {
                    // Lowercasing can change a string's length for some characters, so an index
                    // from the lowercase copy may not fit the original; the catch logs the error
                    // and stops this token.
                    try {
                        WordtoSpan.setSpan(
                                new ForegroundColorSpan(mContext.getColor(R.color.color_primary_dark)), index,
                                key.length() + index, 0);
                        index = newName.toLowerCase().indexOf(key, index + 1);
                    } catch (IndexOutOfBoundsException e) {
                        LogS.e(this.TAG, e.toString());
                        break;
                    }
                }
            }
            holder.titleView.setText(WordtoSpan);
        }
    }

    void bindCheckBox(View view, Cursor cursor) {
        // As in the parent class, the flag is set before the base binds the checkbox.
        this.mIsSearchCheckbox = true;
        super.bindCheckBox(view, cursor);
    }
}
