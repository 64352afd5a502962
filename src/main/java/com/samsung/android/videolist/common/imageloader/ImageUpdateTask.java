/*
 * Loads one thumbnail in the background by trying the disk cache, then the memory cache, then the
 * fetcher, and writes any bitmap it gets back to the caches. On the main thread it either hands
 * the result to a listener or sets it on the weakly held ImageView, skipping the update while a
 * layout animation is reported. Both caches are reached through the ImageCacheManager singleton,
 * with keys built from the data string and the file id.
 */
package com.samsung.android.videolist.common.imageloader;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.videolist.common.log.LogS;

import java.lang.ref.WeakReference;

public class ImageUpdateTask extends ImageAsyncTask {
    private static final String TAG = ImageUpdateTask.class
            .getSimpleName();

    /**
     * Weak references let the views be collected while the task is pending; a cleared reference
     * means no view update.
     */
    private WeakReference<ImageView> mIReference;
    private WeakReference<RelativeLayout> mLReference;
    private long mFileId;
    boolean useDiskCache = ImageCacheManager.isDiskCacheEabled;

    public ImageUpdateTask setImageView(ImageView iv) {
        mIReference = new WeakReference<ImageView>(iv);
        return this;
    }

    public ImageUpdateTask setOtherView(RelativeLayout lv) {
        mLReference = new WeakReference<RelativeLayout>(lv);
        return this;
    }

    public ImageUpdateTask setUseDiskCache(boolean useDiskCache) {
        this.useDiskCache = useDiskCache;
        return this;
    }

    public ImageUpdateTask setFileId(long fileId) {
        mFileId = fileId;
        return this;
    }

    @Override
    protected Bitmap doInBackground(Void... args) {
        // String.valueOf turns null data into the text "null", which is then used as a cache key.
        String data = String.valueOf(mData);
        Bitmap bitmap = null;
        boolean isDiskCacheHasBitmap = false;
        if (useDiskCache) {
            if (!isCancelled()) {
                // Can block until the disk cache finishes initializing, because getFromCache waits
                // for that.
                bitmap = getBitmapFromDiskCache(data);
            }
            if (bitmap != null) {
                isDiskCacheHasBitmap = true;
            }
        }

        // cache type 0 is the memory cache, 1 the disk cache
        ImageCacheManager cacheManager = ImageCacheManager.getInstance();
        if (bitmap == null && !isCancelled()) {
            bitmap = cacheManager.getBitmapFromCache(data, mFileId, 0);
        }

        if (bitmap == null && !isCancelled()) {
            bitmap = processBitmap();
        }

        if (bitmap != null) {
            // Always refreshes the memory cache; the disk copy is written only when the bitmap did
            // not come from disk.
            cacheManager.addBitmapToCache(data, mFileId, bitmap, 0);
            if (useDiskCache) {
                if (!isDiskCacheHasBitmap) {
                    cacheManager.addBitmapToCache(data, mFileId, bitmap, 1);
                }
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (isCancelled()) {
            bitmap = null;
        }

        ImageView iv = (mIReference == null) ? null : mIReference.get();

        if (mImageLoadListener != null) {
            ImageUpdater.removeWeakReference(iv, mData);
            mImageLoadListener.Finished(bitmap);
        } else {

            if (bitmap != null && (iv != null)) {
                // While a layout animation runs, the bitmap is not set but remains in the memory
                // cache.
                if (ImageUpdater.mAnimationChecker != null
                        && ImageUpdater.mAnimationChecker.isLayoutOnAnimation()) {
                    Log.d(TAG, "onPostExecute - skip updating bitmap: " + LogS.getSecLog(mData));
                } else {
                    ImageUpdater.setImageProperties(iv, 1);
                    setImageDrawable(iv, bitmap);
                    RelativeLayout lv = (mLReference == null) ? null : mLReference.get();
                    if (lv != null) {
                        lv.setBackgroundColor(Color.WHITE);
                    }
                    Log.d(TAG, "onPostExecute - updated bitmap: " + LogS.getSecLog(mData));
                }
            }
            // Runs for every outcome of this branch, including a null bitmap or a collected view.
            ImageUpdater.removeWeakReference(iv, mData);
        }
    }

    private Bitmap getBitmapFromDiskCache(String data) {
        Bitmap bitmap = null;
        // Disk reads happen only for LocalImageFetcher; other fetchers always miss here, yet their
        // results can still be written to disk.
        if (mImageFetcher instanceof LocalImageFetcher) {
            bitmap = ImageCacheManager.getInstance().getBitmapFromCache(data, mFileId,
                    1);
        }
        return bitmap;
    }

    private void setImageDrawable(ImageView iv, Bitmap bitmap) {
        iv.setImageBitmap(bitmap);
    }
}
