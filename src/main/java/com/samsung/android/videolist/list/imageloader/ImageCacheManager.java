package com.samsung.android.videolist.list.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageCacheManager {

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class SingletonHolder {
        private static final ImageCacheManager INSTANCE = new ImageCacheManager();
    }

    private final ImageLoader.Cache mMemCache = new ImageCache();

    private final ImageLoader.Cache mDiskCache = new ImageDiskCache();

    private ImageCacheManager() {
        //NOP
    }

    public static ImageCacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /****************************************************************/
    // Common cache functions
    /****************************************************************/

    public void init(final Context context) {
        // The memory cache is sized from the heap limit. The disk cache gets the application
        // context, so the singleton never holds an Activity. Disk reads wait until the disk init
        // task has run.
        mMemCache.setArg((int) Runtime.getRuntime().maxMemory()).initCache();
        mDiskCache.setArg(context.getApplicationContext()).initCache();
    }

    public void flush() {
        if (mDiskCache != null) {
            mDiskCache.flushCache();
        }
    }

    /**
     * Adds a bitmap to the memory or the disk cache.
     *
     * @param key
     *            The unique image cache key
     * @param fileId
     *            The file id
     * @param data
     *            drawable to store
     * @param type
     *            |0|-memoryCache / other-diskCache
     */
    public void addBitmapToCache(String key, long fileId, Bitmap data, int type) {
        if (key == null || data == null) {
            return;
        }

        // Type 0 selects the memory cache; any other value selects the disk cache.
        ImageLoader.Cache cache = (type == 0) ? mMemCache : mDiskCache;
        if (cache != null) {
            cache.addToCache(makeKey(key, fileId), data);
        }
    }

    /**
     * get bitmap image from the memory or the disk cache.
     *
     * @param key
     *            The unique image cache key
     * @param fileId
     *            The file id
     * @param type
     *            |0|-memoryCache / other-diskCache
     * @return drawable from cache
     */
    public Bitmap getBitmapFromCache(String key, long fileId, int type) {
        if (key == null) {
            return null;
        }

        ImageLoader.Cache cache = (type == 0) ? mMemCache : mDiskCache;
        return (cache != null) ? (Bitmap) cache.getFromCache(makeKey(key, fileId)) : null;
    }

    public void removeBitmapFromCache(String key, long fileId, int type) {
        if (key == null) {
            return;
        }

        ImageLoader.Cache cache = (type == 0) ? mMemCache : mDiskCache;
        if (cache != null) {
            cache.removeFromCache(makeKey(key, fileId));
        }
    }

    private String makeKey(String key, long fileId) {
        // Appends the id to the key, so "thumb" and 42 give "thumb42".
        return key + String.valueOf(fileId);
    }
}
