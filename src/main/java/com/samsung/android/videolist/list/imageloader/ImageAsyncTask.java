package com.samsung.android.videolist.list.imageloader;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Loads the Content URI for the image on background Thread<br>
 * In {@link #doInBackground(Void...)} asynctask calls {@link #processBitmap()}<br>
 * Based on data type, asynctask asks retrieves bitmap
 *
 */
public class ImageAsyncTask extends AsyncTask<Void, Void, Bitmap> {

    /** Context Data Object */
    Object mData;

    /** Process data to get bitmap */
    ImageLoader.ImageFetcher mImageFetcher;

    /** ImageLoadListener callback object */
    ImageLoader.ImageLoadListener mImageLoadListener;

    /**
     * Sets the data Object
     *
     * @param aData
     *            Data object for the asynctask
     * @return Current AsyncTask object
     */
    public ImageAsyncTask setData(Object aData) {
        mData = aData;
        return this;
    }

    public Object getData() {
        return mData;
    }

    /**
     * Asynctask will process the ContentUri and load the bitmap in background thread
     *
     * @return the bitmap object for the respective Content URI
     */
    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bm;

        // If the task is cancelled before the background work starts, nothing is fetched and the
        // result is null.
        if (!this.isCancelled()) {
            bm = processBitmap();
        } else {
            bm = null;
        }

        return bm;
    }

    /**
     * Passes the loaded bitmap to the ImageLoadListener, or null if the task was cancelled
     *
     * @param bitmap
     *            Bitmap for the ContentUri in current AsyncTask
     */
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A cancelled task always reports null, so a late result never reaches the listener.
        if (isCancelled()) {
            bitmap = null;
        }

        // The listener is also called with a null bitmap, which happens on a failed load as well
        // as on cancel.
        if (mImageLoadListener != null) {
            mImageLoadListener.Finished(bitmap);
        }
    }

    Bitmap processBitmap() {
        // With no fetcher or no data there is nothing to load, so the result is null instead of an
        // exception.
        if (mImageFetcher == null || mData == null) {
            return null;
        }
        // mData must be a String here. Any other non-null type throws ClassCastException.
        return mImageFetcher.processBitmap((String)mData);
    }

    /**
     * Setter method to set the imageworker
     *
     * @param aFetcher
     *            Current ImageFetcher object
     * @return Current AsyncTask object
     */
    public ImageAsyncTask setImageFetcher(ImageLoader.ImageFetcher aFetcher) {
        mImageFetcher = aFetcher;
        return this;
    }

    /**
     * Getter method to get the imageworker
     *
     * @return Image worker
     */
    public ImageLoader.ImageFetcher getImageFetcher() {
        return mImageFetcher;
    }

    /**
     * Setter method to set the ImageLoadListener
     *
     * @param aImageLoadListener
     *            Current ImageLoadListener object
     * @return Current AsyncTask object
     */
    public ImageAsyncTask setImageLoadListener(ImageLoader.ImageLoadListener aImageLoadListener) {
        mImageLoadListener = aImageLoadListener;
        return this;
    }

}
