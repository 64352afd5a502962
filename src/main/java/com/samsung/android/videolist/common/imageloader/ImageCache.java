/*
 * Keeps decoded bitmaps in an in-memory LRU map whose budget is counted in kilobytes, evicting the
 * least recently used entries when the total exceeds it. setSize must run before initCache,
 * because the map is built once with the size at that moment; until then add, get and remove do
 * nothing or return null.
 */
package com.samsung.android.videolist.common.imageloader;

import android.graphics.Bitmap;
import androidx.collection.LruCache;

public class ImageCache implements ImageLoader.Cache {
    private static final String TAG = ImageCache.class.getSimpleName();

    private LruCache<String, Bitmap> mMemoryCache = null;

    private int mCacheSize;

    public ImageCache setSize(int maxMemory) {
        // Use 1/8th of the available memory for this memory cache.
        mCacheSize = maxMemory / 1024 / 8;
        return this;
    }

    public void initCache() {

        if (mMemoryCache == null) {
            // Guarded, so a second call keeps the existing map and its first size.
            mMemoryCache = new LruCache<String, Bitmap>(mCacheSize) {

                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // cacheSize is measured in kilobytes rather than number of items.
                    int bitmapSize = getBitmapSize(value) / 1024;
                    // Bitmaps under 1024 bytes round to 0 KB and are counted as 1, so every entry
                    // uses some budget.
                    return bitmapSize == 0 ? 1 : bitmapSize;
                }

                int getBitmapSize(Bitmap value) {
                    return value.getAllocationByteCount();
                }
            };
        }
    }

    @Override
    public void addToCache(String key, Object data) {
        if (key == null || data == null) {
            return;
        }

        if (mMemoryCache != null) {
            mMemoryCache.put(key, (Bitmap) data);
        }
    }

    @Override
    public Bitmap getFromCache(String key) {
        Bitmap memBmp = null;

        if (mMemoryCache != null) {
            memBmp = mMemoryCache.get(key);
        }

        return memBmp;
    }

    @Override
    public void removeFromCache(String key) {
        if (mMemoryCache != null) {
            mMemoryCache.remove(key);
        }
    }
}
