/*
 * Keeps decoded bitmaps in an in-memory LRU map keyed by string, with its capacity counted in
 * kilobytes. A caller passes a byte budget through setArg, which fixes the capacity, and must then
 * call initCache, because add, get and remove do nothing or return null while the map is absent.
 */
package com.samsung.android.videolist.list.imageloader;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class ImageCache implements ImageLoader.Cache {

    private int mCacheSize = 0;

    private LruCache<String, Bitmap> mMemoryCache = null;

    public ImageCache() {
    }

    @Override
    public ImageLoader.Cache setArg(Object... args) {
        // Needs at least one argument; a first argument that is not an Integer is ignored and the
        // capacity stays 0.
        if (args[0] instanceof Integer) {
            setSize((int) args[0]);
        }
        return this;
    }

    /**
     * Size for mLruCache (in kilobytes) is set to <b>[given memory size] / 6</b><br>
     *
     */
    private void setSize(int aCacheSize) {
        // For example, 268435456 bytes becomes 262144 KB, and dividing by 6 gives 43690 KB.
        mCacheSize = aCacheSize / 1024 / 6;
    }

    @Override
    public void initCache() {
        // init mCache
        if (mMemoryCache == null) {
            // The capacity is read only here, so setArg must come before the first initCache;
            // later calls keep the existing map.
            mMemoryCache = new LruCache<String, Bitmap>(mCacheSize) {

                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    int count = getBitmapSize(bitmap) / 1024;
                    // A bitmap under 1024 bytes would otherwise weigh 0, so every entry costs at
                    // least one unit.
                    return count == 0 ? 1 : count;
                }

                int getBitmapSize(Bitmap bitmap) {
                    return bitmap.getAllocationByteCount();
                }

            };
        }
    }

    @Override
    public void addToCache(String key, Object bitmap) {
        if (key == null || bitmap == null)
            return;

        if (mMemoryCache != null) {
            mMemoryCache.put(key, (Bitmap) bitmap);
        }
    }

    @Override
    public Bitmap getFromCache(String key) {
        return mMemoryCache != null ? mMemoryCache.get(key) : null;
    }

    @Override
    public void removeFromCache(String key) {
        if (mMemoryCache != null) {
            mMemoryCache.remove(key);
        }
    }

    @Override
    public void flushCache() {
        // NOP
    }

}
