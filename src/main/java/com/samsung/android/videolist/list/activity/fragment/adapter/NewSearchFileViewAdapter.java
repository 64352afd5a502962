/*
 * Shows video search results with a category header above groups of rows and the matching part of
 * each title colored. The first bind after the search key or the result count changes asks
 * LocalMediaDb how many rows fall in the current bucket and how many in others. Those counts are
 * cached on the adapter together with that key and count, and later binds reuse them.
 * bindCategoryView shows a header at position 0 and, when both groups have rows, at the position
 * equal to the current-bucket count. Every holder is created with view type 2, whatever type the
 * RecyclerView asks for.
 */
package com.samsung.android.videolist.list.activity.fragment.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.videolist.R;

import app.media.LocalMediaDb;

import log.Logger;

import util.TimeUtil;

import java.util.ArrayList;

public class NewSearchFileViewAdapter extends NewFileViewAdapter {
    /**
     * mBeforeCount and mBeforeSearchKey record the result count and key the cached bucket counts
     * were computed for.
     */
    private int mBeforeCount = 0;
    private String mBeforeSearchKey = null;
    private int mBucketId;
    private String mBucketName;
    /**
     * Rows in the current bucket are expected first, then rows from other buckets; the header
     * positions depend on this order.
     */
    private int mVideoCntInCurrent = 0;
    private int mVideoCntInOthers = 0;

    public class NewSearchFileViewHolder extends NewFileViewAdapter.NewFileViewHolder {
        private View mCategoryLayout = this.view.findViewById(R.id.list_category_layout);
        private TextView mCategoryTitleText = ((TextView) this.view.findViewById(R.id.list_category_text));

        public NewSearchFileViewHolder(View view) {
            super(view);
            // The category header swallows touches and clicks so they don't reach the row.
            this.mCategoryLayout.setOnTouchListener((view1, motionEvent) -> true);
            this.mCategoryLayout.setOnClickListener(view1 -> {
            });
        }

        private void bindCategoryView(View view, Cursor cursor) {
            // A null bucket name also takes this branch, because TextUtils.equals(null, "") is
            // false.
            if (!TextUtils.equals(NewSearchFileViewAdapter.this.mBucketName, "")) {
                // Recomputes the counts only when the key or the row count differs from the cached
                // ones, so a plain scroll reuses them.
                if (!TextUtils.equals(NewSearchFileViewAdapter.this.mSearchKey, NewSearchFileViewAdapter.beforeSearchKeyOf(NewSearchFileViewAdapter.this)) || NewSearchFileViewAdapter.beforeCountOf(NewSearchFileViewAdapter.this) != cursor.getCount()) {
                    updateSearchedVideoCount(cursor);
                }
                // Only current-bucket rows: a single header at position 0, for example "Name(4)".
                if (NewSearchFileViewAdapter.videoCntInCurrentOf(NewSearchFileViewAdapter.this) != 0 && NewSearchFileViewAdapter.videoCntInOthersOf(NewSearchFileViewAdapter.this) == 0) {
                    if (cursor.getPosition() == 0) {
                        this.mCategoryTitleText.setText(String.format("%s(%d)", new Object[]{NewSearchFileViewAdapter.this.mBucketName, Integer.valueOf(NewSearchFileViewAdapter.videoCntInCurrentOf(NewSearchFileViewAdapter.this))}));
                        enableCategoryLayout(true);
                        return;
                    }
                } else if (NewSearchFileViewAdapter.videoCntInCurrentOf(NewSearchFileViewAdapter.this) != 0 || NewSearchFileViewAdapter.videoCntInOthersOf(NewSearchFileViewAdapter.this) == 0) {
                    if (cursor.getPosition() == 0) {
                        this.mCategoryTitleText.setText(String.format("%s(%d)", new Object[]{NewSearchFileViewAdapter.this.mBucketName, Integer.valueOf(NewSearchFileViewAdapter.videoCntInCurrentOf(NewSearchFileViewAdapter.this))}));
                        enableCategoryLayout(true);
                        return;
                    } else if (cursor.getPosition() == NewSearchFileViewAdapter.videoCntInCurrentOf(NewSearchFileViewAdapter.this)) {
                        this.mCategoryTitleText.setText(String.format(NewSearchFileViewAdapter.this.mContext.getString(R.string.IDS_VDOE_BODY_OTHERS) + "(%d)", new Object[]{Integer.valueOf(NewSearchFileViewAdapter.videoCntInOthersOf(NewSearchFileViewAdapter.this))}));
                        enableCategoryLayout(true);
                        return;
                    }
                } else if (cursor.getPosition() == 0) {
                    this.mCategoryTitleText.setText(String.format(NewSearchFileViewAdapter.this.mContext.getString(R.string.IDS_VDOE_BODY_OTHERS) + "(%d)", new Object[]{Integer.valueOf(NewSearchFileViewAdapter.videoCntInOthersOf(NewSearchFileViewAdapter.this))}));
                    enableCategoryLayout(true);
                    return;
                }
                enableCategoryLayout(false);
            } else if (cursor.getPosition() == 0) {
                this.mCategoryTitleText.setText(String.format(NewSearchFileViewAdapter.this.mContext.getString(R.string.IDS_VIDEO_BODY_ALL_VIDEOS) + "(%d)", new Object[]{Integer.valueOf(cursor.getCount())}));
                enableCategoryLayout(true);
            } else {
                enableCategoryLayout(false);
            }
        }

        private void enableCategoryLayout(boolean z) {
            // 0 and 8 are View.VISIBLE and View.GONE; a recycled row must hide its header
            // explicitly.
            int i = z ? 0 : 8;
            this.mCategoryLayout.setVisibility(i);
            this.mCategoryTitleText.setVisibility(i);
        }

        private void updateSearchHighLight(String str) {
            char[] cArr;
            // With a null or empty key, or a null title, the text already set by bindTitleView
            // stays as it is.
            if (NewSearchFileViewAdapter.this.mSearchKey != null && NewSearchFileViewAdapter.this.mSearchKey.length() > 0 && str != null) {
                String lowerCase = NewSearchFileViewAdapter.this.mSearchKey.toLowerCase();
                // When this returns non-null, its characters replace the lowercased key as the
                // text to match.
                cArr = semhost.TextUtilsSem.semGetPrefixCharForSpan(this.mTitleView.getPaint(), str, NewSearchFileViewAdapter.this.mSearchKey.toCharArray());
                if (cArr != null) {
                    lowerCase = new String(cArr);
                }
                SpannableString spannableString = new SpannableString(str);
                // Each whitespace-separated word is matched on its own, ignoring case. For
                // example, key "my cat" on "My Cat video" colors 0–2 and 3–6. The empty word from
                // leading whitespace is skipped by the loop condition.
                for (String str2 : lowerCase.split("\\s+")) {
                    int indexOf = str.toLowerCase().indexOf(str2);
                    while (indexOf > -1 && !TextUtils.equals(str2, "")) {
                        try {
                            // Spans go on the original title, so its letter case is kept. The next
                            // search starts one character further on, so every occurrence is
                            // colored, overlapping ones included.
                            spannableString.setSpan(new ForegroundColorSpan(NewSearchFileViewAdapter.this.mContext.getColor(R.color.search_color_primary_dark)), indexOf, str2.length() + indexOf, 0);
                            indexOf = str.toLowerCase().indexOf(str2, indexOf + 1);
                        } catch (IndexOutOfBoundsException e) {
                            Logger.error(NewSearchFileViewAdapter.this.TAG, e.toString());
                            break;
                        }
                    }
                }
                // Replaces the plain text set in bindTitleView with the spanned copy.
                this.mTitleView.setText(spannableString);
            }
        }

        private void updateSearchedVideoCount(Cursor cursor) {
            NewSearchFileViewAdapter.setBeforeSearchKey(NewSearchFileViewAdapter.this, NewSearchFileViewAdapter.this.mSearchKey);
            NewSearchFileViewAdapter.setBeforeCount(NewSearchFileViewAdapter.this, cursor.getCount());
            // Index 0 holds the current-bucket count and index 1 the others count.
            ArrayList bucketCounts = LocalMediaDb.getInstance().getBucketCounts(cursor, NewSearchFileViewAdapter.bucketIdOf(NewSearchFileViewAdapter.this));
            NewSearchFileViewAdapter.setVideoCntInCurrent(NewSearchFileViewAdapter.this, ((Integer) bucketCounts.get(0)).intValue());
            NewSearchFileViewAdapter.setVideoCntInOthers(NewSearchFileViewAdapter.this, ((Integer) bucketCounts.get(1)).intValue());
        }

        @Override
        public void bindCheckBox(int i, Cursor cursor) {
            super.bindCheckBox(i, cursor);
        }

        @Override
        protected void bindOtherView(NewBaseViewAdapter.NewBaseContent newBaseContent, Cursor cursor) {
            super.bindOtherView(newBaseContent, cursor);
            bindCategoryView(this.view, cursor);
        }

        @Override
        protected void bindTitleView(NewBaseViewAdapter.NewBaseContent newBaseContent, Cursor cursor) {
            String string = cursor.getString(newBaseContent.titleIdx);
            // The extension is stripped only when the simple name does not contain the key, so a
            // key that matches inside the extension keeps it visible.
            if (!TimeUtil.getSimpleName(string).contains(NewSearchFileViewAdapter.this.mSearchKey)) {
                string = TimeUtil.stripExtension(string);
            }
            // Set first so the title shows even when updateSearchHighLight returns without
            // changes.
            this.mTitleView.setText(string);
            updateSearchHighLight(string);
        }
    }

    public NewSearchFileViewAdapter(Context context) {
        super(context);
        this.mDefaultResId = R.drawable.library_list_thumbnail_default;
        this.TAG = "NewSearchFileViewAdapter";
    }

    static int beforeCountOf(NewSearchFileViewAdapter newSearchFileViewAdapter) {
        return newSearchFileViewAdapter.mBeforeCount;
    }

    static void setBeforeCount(NewSearchFileViewAdapter newSearchFileViewAdapter, int i) {
        newSearchFileViewAdapter.mBeforeCount = i;
    }

    static int videoCntInCurrentOf(NewSearchFileViewAdapter newSearchFileViewAdapter) {
        return newSearchFileViewAdapter.mVideoCntInCurrent;
    }

    static void setVideoCntInCurrent(NewSearchFileViewAdapter newSearchFileViewAdapter, int i) {
        newSearchFileViewAdapter.mVideoCntInCurrent = i;
    }

    static int videoCntInOthersOf(NewSearchFileViewAdapter newSearchFileViewAdapter) {
        return newSearchFileViewAdapter.mVideoCntInOthers;
    }

    static void setVideoCntInOthers(NewSearchFileViewAdapter newSearchFileViewAdapter, int i) {
        newSearchFileViewAdapter.mVideoCntInOthers = i;
    }

    static String beforeSearchKeyOf(NewSearchFileViewAdapter newSearchFileViewAdapter) {
        return newSearchFileViewAdapter.mBeforeSearchKey;
    }

    static void setBeforeSearchKey(NewSearchFileViewAdapter newSearchFileViewAdapter, String str) {
        newSearchFileViewAdapter.mBeforeSearchKey = str;
    }

    static int bucketIdOf(NewSearchFileViewAdapter newSearchFileViewAdapter) {
        return newSearchFileViewAdapter.mBucketId;
    }

    static String bucketNameOf(NewSearchFileViewAdapter newSearchFileViewAdapter) {
        return newSearchFileViewAdapter.mBucketName;
    }

    @Override
    protected NewBaseViewAdapter.NewBaseViewHolder getViewHolder(View view) {
        return new NewSearchFileViewHolder(view);
    }

    @Override
    public NewBaseViewAdapter.NewBaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Forces view type 2 for every holder, ignoring the requested type.
        return super.onCreateViewHolder(viewGroup, 2);
    }

    public NewSearchFileViewAdapter setBucketId(int i) {
        // Setters return this so the bucket id and name can be chained; both feed bindCategoryView
        // and the count lookup.
        this.mBucketId = i;
        return this;
    }

    public NewSearchFileViewAdapter setBucketName(String str) {
        this.mBucketName = str;
        return this;
    }
}
