package com.samsung.android.videolist.list.imageloader;

import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Data holder class for AsyncView<br>
 */
public class AsyncView {

    /** ImageView which need to update image. */
    ImageView mImageView = null;

    /** Resource id */
    int mDefaultId = -1;

    ///< variables for OtherView
    RelativeLayout mOtherView = null;

    ImageLoader.ImageFetcher mImageFetcher = null;

    /**
     * imageView must not be null, because it is dereferenced at once. Returns this so the setters
     * can be chained.
     */
    public AsyncView setImageView(ImageView imageView) {
        mImageView = imageView;
        mImageView.setContentDescription("\u00A0");
        return this;
    }

    public AsyncView setResourceId(int res) {
        mDefaultId = res;

        return this;
    }
}
