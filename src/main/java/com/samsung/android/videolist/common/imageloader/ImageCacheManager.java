/*
 * Routes bitmap stores, lookups and removals through one shared instance to either the memory
 * cache or the disk cache, keyed by the data string joined with a file id. Callers set the context
 * first and then call setSize, which sizes and builds the memory cache and, when the disk flag is
 * on, starts the disk cache's background initialization.
 */
package com.samsung.android.videolist.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageCacheManager {
    /**
     * Read by ImageUpdateTask when each task is created, so a change affects only tasks built
     * afterwards.
     */
    static boolean isDiskCacheEabled = true;

    private Context mContext;

    private ImageCache mMemCache;
    private ImageDiskCache mDiskCache;

    private ImageCacheManager() {
        mMemCache = new ImageCache();
        mDiskCache = new ImageDiskCache();
    }

    private static class SingletonHolder {
        private static final ImageCacheManager INSTANCE = new ImageCacheManager();
    }

    public static ImageCacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public ImageCacheManager setContext(Context context) {
        // The context must not be null; the application context is kept instead of the caller's.
        mContext = context.getApplicationContext();
        return this;
    }

    public ImageCacheManager setSize(int maxMemory) {

        if (mMemCache != null) {
            mMemCache.setSize(maxMemory).initCache();
        }

        if (isDiskCacheEabled) {
            if (mDiskCache != null) {
                // Uses the context set at this point; with none, no directory is found and the
                // disk cache stays unopened.
                mDiskCache.setContext(mContext).initCache();
            }
        }

        return this;
    }

    public void addBitmapToCache(String data, long fileId, Bitmap value,
            int cacheNo) {
        if (data == null || value == null) {
            return;
        }

        // cacheNo 0 selects the memory cache, anything else the disk cache
        ImageLoader.Cache cache = null;
        if (cacheNo == 0) {
            cache = mMemCache;
        } else {
            cache = mDiskCache;
        }

        if (cache != null) {
            cache.addToCache(makeKey(data, fileId), value);
        }
    }

    public Bitmap getBitmapFromCache(String data, long fileId, int cacheNo) {
        if (data == null) {
            return null;
        }

        ImageLoader.Cache cache = null;
        if (cacheNo == 0) {
            cache = mMemCache;
        } else {
            cache = mDiskCache;
        }

        Bitmap bitmap = null;
        if (cache != null) {
            bitmap = (Bitmap) cache.getFromCache(makeKey(data, fileId));
        }

        return bitmap;
    }

    public void removeBitmapFromCache(String data, long fileId, int cacheNo) {
        if (data == null) {
            return;
        }

        ImageLoader.Cache cache = null;
        if (cacheNo == 0) {
            cache = mMemCache;
        } else {
            cache = mDiskCache;
        }

        if (cache != null) {
            cache.removeFromCache(makeKey(data, fileId));
        }
    }

    /**
     * Example: data "/v/a.mp4" and fileId 42 give the key "/v/a.mp442"; the disk cache hashes this
     * key again.
     */
    private String makeKey(String data, long fileId) {
        return data + String.valueOf(fileId);
    }

}
