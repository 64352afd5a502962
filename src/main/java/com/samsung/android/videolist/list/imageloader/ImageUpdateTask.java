package com.samsung.android.videolist.list.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.samsung.android.videolist.common.log.LogS;

import java.lang.ref.WeakReference;

/**
 * Loads the Content URI for the image on background Thread<br>
 * In {@link #doInBackground(Void...)} asynctask calls {@link #processBitmap()}<br>
 * Based on data type, asynctask asks retrieves bitmap
 *
 */
public class ImageUpdateTask extends ImageAsyncTask {

    private static final String TAG = ImageUpdateTask.class.getSimpleName();

    /** Reference to ImageView object */
    private WeakReference<ImageView> mIReference;

    /** flag use disk cache */
    private boolean useDiskCache = true;

    /** Unique file id */
    private long mFileId;

    public ImageUpdateTask setImageView(ImageView imageView) {
        // The view is held weakly so a pending task does not keep it alive. It may be gone by the
        // time onPostExecute runs.
        mIReference = new WeakReference<>(imageView);
        return this;
    }

    public ImageUpdateTask setUseDiskCache(boolean val) {
        useDiskCache = val;
        return this;
    }

    public ImageUpdateTask setFileId(long fileId) {
        mFileId = fileId;
        return this;
    }

    /**
     * Asynctask will process the ContentUri and load the bitmap in background thread
     *
     * @return the bitmap object for the respective Content URI
     */
    @Override
    protected Bitmap doInBackground(Void... params) {

        // String.valueOf turns a null mData into the key "null".
        String diskKey = (String) String.valueOf(mData);
        Bitmap bitmap = null;
        boolean diskCacheHit = false;
        // Lookup order is disk, then memory, then fetching. Each step is skipped once a bitmap is
        // found or the task is cancelled.
        if (useDiskCache && !isCancelled()) {
            bitmap = getBitmapFromDiskCache(diskKey);
            diskCacheHit = bitmap != null;
        }

        ImageCacheManager cacheManager = ImageCacheManager.getInstance();
        if (bitmap == null && !isCancelled()) {
            bitmap = cacheManager.getBitmapFromCache(diskKey, mFileId, 0);
        }
        if (bitmap == null && !isCancelled()) {
            bitmap = processBitmap();
        }
        if (bitmap != null) {
            // Every bitmap found is put in the memory cache, including one that came from it.
            cacheManager.addBitmapToCache(diskKey, mFileId, bitmap, 0);
            // A disk hit is not written back. Otherwise the bitmap goes to disk even for fetchers
            // that getBitmapFromDiskCache never reads from.
            if (useDiskCache && !diskCacheHit) {
                cacheManager.addBitmapToCache(diskKey, mFileId, bitmap, 1);
            }
        }

        return bitmap;
    }

    /**
     * Passes the bitmap to the ImageLoadListener if set, otherwise shows it in the ImageView
     *
     * @param bitmap
     *            Bitmap for the ContentUri in current AsyncTask
     */
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (isCancelled()) {
            bitmap = null;
        }

        ImageView imageView = (mIReference == null) ? null : mIReference.get();

        // When a listener is set, it receives the result and the view is not updated here.
        if (mImageLoadListener != null) {
            ImageUpdater.removeWeakReference(imageView, mData);
            mImageLoadListener.Finished(bitmap);
        } else {
            if (bitmap != null && imageView != null) {
                ImageUpdater.setImageProperties(imageView, 1);
                setImageDrawable(imageView, bitmap);
                LogS.v(TAG, "onPostExecute - updated bitmap: " + LogS.getSecLog(mData));
            }
            ImageUpdater.removeWeakReference(imageView, mData);
        }
    }

    private Bitmap getBitmapFromDiskCache(String key) {
        Bitmap bitmap = null;
        // Only LocalImageFetcher results are read from disk; other fetchers get null here.
        if (((mImageFetcher != null) && (mImageFetcher instanceof LocalImageFetcher))) {
            final ImageCacheManager cacheManager = ImageCacheManager.getInstance();
            bitmap = cacheManager.getBitmapFromCache(key, mFileId, 1);
        }
        return bitmap;
    }

    private void setImageDrawable(ImageView imageView, Bitmap drawable) {
        imageView.setImageBitmap(drawable);
    }

}
