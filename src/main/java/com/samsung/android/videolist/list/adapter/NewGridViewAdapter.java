/*
 * Grid variant of the common adapter: it supplies the grid item layout, and its constructor sets
 * the default thumbnail drawable and the log tag.
 */
package com.samsung.android.videolist.list.adapter;

import android.content.Context;

import com.samsung.android.videolist.R;

public class NewGridViewAdapter extends NewCommonViewAdapter {
    @Override
    int getLayout() {
        return R.layout.videolist_recycler_view_ex;
    }

    public NewGridViewAdapter(Context context) {
        super(context);
        mDefaultResId = R.drawable.library_list_thumbnail_default;
        TAG = NewGridViewAdapter.class.getSimpleName();
    }
}
