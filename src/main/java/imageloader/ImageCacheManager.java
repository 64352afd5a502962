/*
 * Singleton that owns one memory cache and one disk cache and routes each call to one of them by
 * cacheType. Each key is combined with its version before it reaches a cache. init(Context) must
 * run first: the memory cache ignores puts and returns null until it exists, and disk get and
 * remove wait until the disk cache's first initialization finishes. trimMemory passes memory
 * pressure on to the memory cache, and recycleMemoryCache frees the bitmaps it has evicted.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import log.Logger;

public class ImageCacheManager {
    private final ImageCache memoryCache;

    private final ImageCache diskCache;

    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialization
     * creates the single instance lazily and only once.
     */
    private static class ManagerHolder {
        private static final ImageCacheManager INSTANCE = new ImageCacheManager();

        static ImageCacheManager getInstance() {
            return ImageCacheManager.ManagerHolder.INSTANCE;
        }
    }

    private ImageCacheManager() {
        this.memoryCache = new MemoryCache();
        this.diskCache = (ImageCache) new DiskCache();
    }

    public static ImageCacheManager getInstance() {
        return ManagerHolder.getInstance();
    }

    /**
     * Concatenates the key and version, e.g. "photo" and 3 give "photo3".
     */
    private String buildKey(String key, long version) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(key);
        stringBuilder.append(version);
        return stringBuilder.toString();
    }

    // cacheType 0 selects the memory cache, any other value the disk cache
    public void put(String key, long version, Bitmap bitmap, int cacheType) {
        if (key != null && bitmap != null) {
            ImageCache imageCache;
            if (cacheType == 0) {
                imageCache = this.memoryCache;
            } else {
                imageCache = this.diskCache;
            }
            imageCache.put(buildKey(key, version), bitmap);
        }
    }

    public void recycleMemoryCache() {
        this.memoryCache.recycle();
    }

    public void flushDiskCache() {
        this.diskCache.flush();
    }

    /**
     * Uses the same cacheType mapping as put. A null key returns null without touching either
     * cache.
     */
    public Bitmap get(String key, long version, int cacheType) {
        ImageCache imageCache;
        if (key == null)
            return null;
        if (cacheType == 0) {
            imageCache = this.memoryCache;
        } else {
            imageCache = this.diskCache;
        }
        return (Bitmap) imageCache.get(buildKey(key, version));
    }

    public void init(Context context) {
        // The memory cache is given the VM heap limit in bytes, e.g. 268435456, which MemoryCache
        // turns into 43690 KB. The disk cache gets the application context rather than the
        // caller's.
        this.memoryCache.configure(new Object[]{Integer.valueOf((int) (new MemoryInfo()).getMaxMemory())}).init();
        this.diskCache.configure(new Object[]{context.getApplicationContext()}).init();
    }

    public boolean trimMemory(int level) {
        Logger.debug("ImageCacheManager", "onTrimMemory level : " + level);
        // Levels below 40 return false without trimming. At 40 to 59 the cache is halved; at 60
        // and above it is emptied. The result tells whether evicted bitmaps are waiting for
        // recycleMemoryCache.
        return (level >= 40) ? ((MemoryCache) this.memoryCache).trimToLevel(level) : false;
    }

    public void remove(String key, long version, int cacheType) {
        ImageCache imageCache;
        if (key == null)
            return;
        if (cacheType == 0) {
            imageCache = this.memoryCache;
        } else {
            imageCache = this.diskCache;
        }
        // Uses the same cacheType mapping as put, applied to the versioned key.
        imageCache.remove(buildKey(key, version));
    }

    public static class MemoryInfo {
        public long getMaxMemory() {
            return Runtime.getRuntime().maxMemory();
        }
    }
}
