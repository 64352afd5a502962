/*
 * Shows search results as a list, highlighting the typed words in each title and adding category
 * headers above some rows. When a bucket name is set, the first mVideoCntInCurrent rows count as
 * the current bucket and the rest as other buckets, with a header on the first row of each group.
 * With an empty name, one all-videos header tops the list. The two group counts come from LocalDB
 * and are cached in adapter fields shared by every holder. They are recomputed only when the
 * search key or the cursor's row count changes.
 */
package com.samsung.android.videolist.list.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.list.database.LocalDB;
import com.samsung.android.videolist.list.util.Utils;

import java.util.ArrayList;

public class NewSearchListViewAdapter extends NewListViewAdapter {

    /**
     * mBucketId is passed to LocalDB when counting. mBucketName must be non-null before any row is
     * bound, because bindCategoryView calls equals on it.
     */
    private int mBucketId;
    private String mBucketName;
    /**
     * The search key and row count the cached counts were computed for; the null start makes the
     * first bind compute them.
     */
    private String mBeforeSearchKey = null;
    private int mBeforeCount = 0;
    private int mVideoCntInCurrent = 0;
    private int mVideoCntInOthers = 0;



    /**
     * Returns this so the setters can be chained after construction.
     */
    public NewSearchListViewAdapter setBucketId(int bucketId) {
        mBucketId = bucketId;
        return this;
    }

    public NewSearchListViewAdapter setBucketName(String bucketName) {
        mBucketName = bucketName;
        return this;
    }

    @Override
    protected NewBaseViewHolder getViewHolder(View view) {
        return new NewSearchListViewHolder(view);
    }

    public class NewSearchListViewHolder extends NewListViewHolder {
        private View mCategoryLayout;
        private TextView mCategoryTitleText;

        public NewSearchListViewHolder(View view) {
            super(view);

            mCategoryTitleText = (TextView) view.findViewById(R.id.list_category_text);
            mCategoryLayout = view.findViewById(R.id.list_category_layout);

            // Consuming every touch on the header keeps it from acting as part of the row beneath
            // it; the click listener does nothing.
            mCategoryLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            mCategoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        }

        @Override
        protected void bindOtherView(NewBaseContent indices, Cursor cursor) {
            super.bindOtherView(indices, cursor);
            bindCategoryView(view, cursor);
        }

        private void bindCategoryView(View convertView, Cursor cursor) {
            NewSearchListViewHolder listhd = (NewSearchListViewHolder) convertView.getTag();
            if (!mBucketName.equals("")) {
                //if current search key and before search key are not equal when user search.
                //count the video item due to current and others will be unknown.
                if (!mSearchKey.equals(mBeforeSearchKey)
                        || mBeforeCount != cursor.getCount()) {
                    updateSearchedVideoCount(cursor);
                }
                // Only current-bucket results: one header on row 0 showing the bucket name and
                // count.
                if (mVideoCntInCurrent != 0 && mVideoCntInOthers == 0) {
                    if (cursor.getPosition() == 0) {
                        mCategoryTitleText.setText(String.format("%s(%d)", mBucketName, mVideoCntInCurrent));
                        enableCategoryLayout(listhd, true);
                        return;
                    }
                } else if (mVideoCntInCurrent == 0 && mVideoCntInOthers != 0) {
                    if (cursor.getPosition() == 0) {
                        mCategoryTitleText.setText(String.format(
                                mContext.getString(R.string.IDS_VDOE_BODY_OTHERS) + "(%d)",
                                mVideoCntInOthers));
                        enableCategoryLayout(listhd, true);
                        return;
                    }
                } else {
                    // Both groups exist, so headers go on row 0 and on row mVideoCntInCurrent. For
                    // example, counts 3 and 5 put "Name(3)" on row 0 and "Others(5)" on row 3.
                    if (cursor.getPosition() == 0) {
                        mCategoryTitleText.setText(String.format("%s(%d)", mBucketName, mVideoCntInCurrent));
                        enableCategoryLayout(listhd, true);
                        return;
                    } else if (cursor.getPosition() == mVideoCntInCurrent) {
                        mCategoryTitleText.setText(String.format(
                                mContext.getString(R.string.IDS_VDOE_BODY_OTHERS) + "(%d)",
                                mVideoCntInOthers));
                        enableCategoryLayout(listhd, true);
                        return;
                    }
                }
            } else {
                // Empty bucket name: one all-videos header on row 0 showing the cursor's total
                // count.
                if (cursor.getPosition() == 0) {
                    mCategoryTitleText.setText(String.format(
                            mContext.getString(R.string.IDS_VIDEO_BODY_ALL_VIDEOS)
                                    + "(%d)", cursor.getCount()));
                    enableCategoryLayout(listhd, true);
                    return;
                }
            }
            // All remaining rows hide the header, since a recycled holder may still show one from
            // an earlier row.
            enableCategoryLayout(listhd, false);
        }

        private void updateSearchedVideoCount(Cursor cursor) {
            mBeforeSearchKey = mSearchKey;
            mBeforeCount = cursor.getCount();
            final LocalDB mLocalDB = LocalDB.getInstance();
            // The list is read as the current-bucket count followed by the other-buckets count, so
            // it must hold at least two entries.
            ArrayList<Integer> countList = mLocalDB.getSearchedVideoCount(cursor, mBucketId);
            mVideoCntInCurrent = countList.get(0);
            mVideoCntInOthers = countList.get(1);
        }

        private void enableCategoryLayout(NewSearchListViewHolder hd, boolean enable) {
            // GONE rather than INVISIBLE, so rows without a header reserve no space for it.
            int visibility = enable ? View.VISIBLE : View.GONE;
            mCategoryLayout.setVisibility(visibility);
            mCategoryTitleText.setVisibility(visibility);
        }

        @Override
        protected void bindTitleView(NewBaseContent content, Cursor cursor) {
            // The extension is stripped before the title is shown and matched, so highlights fall
            // only within the shown name.
            String title = Utils.removeExtension(cursor.getString(content.titleIdx));
            mTitleView.setText(title);
            updateSearchHighLight(title);
        }

        private void updateSearchHighLight(String title) {
            if (mSearchKey != null && mSearchKey.length() > 0 && title != null) {
                // The lowercased key is the default match text. When prefix characters are
                // returned for this title and key, they replace it as they are.
                String lowerSearchKey = mSearchKey.toLowerCase();
                char[] prefixChars = TextUtils.semGetPrefixCharForSpan(mTitleView.getPaint(), title,
                        mSearchKey.toCharArray());
                if (prefixChars != null) {
                    lowerSearchKey = new String(prefixChars);
                }
                SpannableString sp = new SpannableString(title);
                // Each whitespace-separated word is highlighted everywhere it occurs in the
                // lowercased title; for example, the key "ab" in "Abab" colours positions 0–2 and
                // 2–4.
                String[] word = lowerSearchKey.split("\\s+");
                for (String w : word) {
                    int start = title.toLowerCase().indexOf(w);
                    // Empty words, such as the one a leading space produces, are skipped; indexOf
                    // of an empty string would match at every index.
                    while (start > -1 && !w.equals("")) {
                        try {
                            sp.setSpan(new ForegroundColorSpan(
                                    mContext.getColor(R.color.search_color_primary_dark)),
                                    start, start + w.length(), 0);
                            // Searching again from start + 1 also finds overlapping matches.
                            start = title.toLowerCase().indexOf(w, start + 1);
                        } catch (IndexOutOfBoundsException e) {
                            LogS.e(TAG, e.toString());
                            break;
                        }
                    }
                }
                // Replaces the plain title set by bindTitleView, but only when there is a
                // non-empty search key.
                mTitleView.setText(sp);
            }
        }

        @Override
        public void bindCheckBox(int pos, Cursor cursor) {
            super.bindCheckBox(pos, cursor);
        }
    }

    public NewSearchListViewAdapter(Context context) {
        super(context);
        mDefaultResId = R.drawable.library_list_thumbnail_default;
        TAG = NewSearchListViewAdapter.class.getSimpleName();
    }
}
