/*
 * Holds the image view, optional layout, default resource id, fetcher and database handle for one
 * image request, set through chainable setters that each return this object.
 */
package com.samsung.android.videolist.common.imageloader;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.videolist.common.database.DBMgr;

public class AsyncView {
    DBMgr mDB;
    ImageView mImageView = null;
    RelativeLayout mOtherView = null;
    int mDefaultId = -1;
    ImageLoader.ImageFetcher mImageFetcher = null;

    public AsyncView setImageView(ImageView iv) {
        mImageView = iv;
        // Requires a non-null view, since it is used at once; the content description becomes a
        // single non-breaking space.
        mImageView.setContentDescription("\u00a0");

        return this;
    }

    public AsyncView setResourceId(int defId) {
        mDefaultId = defId;
        return this;
    }

    public AsyncView setImageFetcher(ImageLoader.ImageFetcher imageFetcher) {
        mImageFetcher = imageFetcher;
        return this;
    }

    public AsyncView setDBMgr(DBMgr db) {
        mDB = db;
        return this;
    }

}
