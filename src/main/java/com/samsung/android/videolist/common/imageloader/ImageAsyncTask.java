/*
 * Runs an ImageFetcher on a background thread for one data key and hands the bitmap to a listener
 * on the main thread. Callers chain setData, setImageFetcher and setImageLoadListener before
 * execute. A cancelled task, a missing fetcher or missing data yields null.
 */
package com.samsung.android.videolist.common.imageloader;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class ImageAsyncTask extends AsyncTask<Void, Void, Bitmap> {
    protected Object mData;
    ImageLoader.ImageFetcher mImageFetcher;
    ImageLoader.ImageLoadListener mImageLoadListener;

    public ImageAsyncTask setData(Object data) {
        mData = data;
        return this;
    }

    public Object getData() {
        return mData;
    }

    @Override
    protected Bitmap doInBackground(Void... args) {
        Bitmap bitmap = null;
        if (!isCancelled())
            bitmap = processBitmap();

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Cancellation turns the result into null before the listener sees it.
        if (isCancelled())
            bitmap = null;

        if (mImageLoadListener != null)
            mImageLoadListener.Finished(bitmap);
    }

    Bitmap processBitmap() {
        // Either value missing makes the result null without calling the fetcher.
        if (mImageFetcher == null || mData == null) {
            return null;
        }

        // The cast requires the object given to setData to be a String; any other type throws
        // ClassCastException.
        String data = (String) mData;
        Bitmap bitmap = mImageFetcher.processBitmap(data);

        return bitmap;
    }

    public ImageAsyncTask setImageFetcher(ImageLoader.ImageFetcher imageFetcher) {
        mImageFetcher = imageFetcher;
        return this;
    }

    public ImageLoader.ImageFetcher getImageFetcher() {
        return mImageFetcher;
    }

    public ImageAsyncTask setImageLoadListener(ImageLoader.ImageLoadListener listener) {
        mImageLoadListener = listener;
        return this;
    }

}
