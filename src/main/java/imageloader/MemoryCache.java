/*
 * Bounded LRU cache of bitmaps in memory. Sizes are counted in KB, and the limit is a sixth of the
 * memory figure passed to configure. configure must run before init, because androidx LruCache
 * rejects a maximum size of 0 or less. Bitmaps evicted or replaced are not recycled at once but
 * added to recycleList; recycle() frees them later on a separate thread. trimToLevel shrinks or
 * empties the cache under memory pressure and reports whether bitmaps are waiting to be recycled.
 */
package imageloader;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import log.Logger;

import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MemoryCache implements ImageCache {
    private LruCache<String, Bitmap> memoryCache = null;
    private int maxSize;

    // bitmaps evicted from the cache, recycled later on a background thread
    private CopyOnWriteArrayList<Bitmap> recycleList;

    /**
     * Locks this, the same monitor as trimToLevel, so recycling and trimming never overlap.
     * Bitmaps that are null or already recycled are skipped, and the list is emptied afterwards.
     */
    private void recycleRemovedBitmaps() {
        synchronized (this) {
            if (this.recycleList != null && !this.recycleList.isEmpty()) {
                Logger.debug("ImageCache", "clearEntryRemovedList");
                for (Bitmap bitmap : this.recycleList) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                this.recycleList.clear();
            }
            return;
        }
    }

    /**
     * Returns TRUE when the list is non-empty.
     */
    private static Boolean hasRemovedBitmaps(CopyOnWriteArrayList list) {
        boolean bool = true;
        if (list.isEmpty())
            bool = false;
        return Boolean.valueOf(bool);
    }

    private void setCacheSize(int maxMemory) {
        // cache size in KB: a sixth of the given memory
        this.maxSize = maxMemory / 1024 / 6;
    }

    @Override
    public void flush() {
    }

    /**
     * Only an Integer in args[0] changes the size; anything else keeps the current maxSize. At
     * least one argument is required.
     */
    @Override
    public ImageCache configure(Object... args) {
        Object object = args[0];
        if (object instanceof Integer)
            setCacheSize(((Integer) args[0]).intValue());
        return this;
    }

    @Override
    public void remove(String key) {
        if (this.memoryCache != null)
            this.memoryCache.remove(key);
    }

    @Override
    public void init() {
        // Builds the LruCache only once, so calling init again keeps the existing entries.
        if (this.memoryCache == null)
            this.memoryCache = new LruCache<String, Bitmap>(this.maxSize) {
                @Override
                protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                    // Called on eviction, removal and replacement. Putting the same bitmap again
                    // under its key is skipped so it is not recycled while still cached. Before
                    // recycleList exists, removed bitmaps are not queued.
                    if (oldValue != newValue && !oldValue.isRecycled() && MemoryCache.this.recycleList != null)
                        MemoryCache.this.recycleList.add(oldValue);
                }

                int allocationSize(Bitmap bitmap) {
                    return bitmap.getAllocationByteCount();
                }

                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Converts to KB to match maxSize, with a floor of 1. For example, a 100x100
                    // ARGB_8888 bitmap is 40000 bytes, so it counts 39; anything under 1024 bytes
                    // counts 1.
                    int size = allocationSize(bitmap) / 1024;
                    return (size == 0) ? 1 : size;
                }
            };
        Logger.info("ImageCache", "initCache: " + this.memoryCache);
        if (this.recycleList == null)
            this.recycleList = new CopyOnWriteArrayList<>();
    }

    @Override
    public void put(String key, Object value) {
        // Null keys or values and puts before init are ignored.
        if (key != null && value != null && this.memoryCache != null) {
            this.memoryCache.put(key, (Bitmap) value);
        }
    }

    @Override
    public void recycle() {
        // A fresh single-thread executor is used for each call. Calling shutdown right after
        // submitting lets that one job finish and then ends the thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> recycleRemovedBitmaps());
        executorService.shutdown();
    }

    public void clearMemory() {
        if (this.memoryCache != null) {
            this.memoryCache.evictAll();
            Logger.debug("ImageCache", "Memory cache clear");
        }
    }

    public synchronized boolean trimToLevel(int level) {
        Logger.info("ImageCache", "clearMemory");
        try {
            if (level >= 60) {
                clearMemory();
            } else {
                // Halves the limit, e.g. maxSize 43690 KB trims to 21845 KB; the evicted bitmaps
                // go to recycleList.
                this.memoryCache.trimToSize((int) ((float) maxSize * 0.5F));
            }
        } catch (IllegalStateException illegalStateException) {
            // LruCache throws this when its size accounting is inconsistent. The cache is then
            // discarded and rebuilt empty, and its old contents are not queued for recycling.
            Logger.error("ImageCache", " fail to trim cache level(" + level + ") : " + illegalStateException);
            this.memoryCache = null;
            init();
        }
        // False when recycleList was never created.
        return Optional.<CopyOnWriteArrayList<Bitmap>>ofNullable(this.recycleList).<Boolean>map(list -> hasRemovedBitmaps(list)).orElse(Boolean.FALSE);
    }

    @Override
    public Bitmap get(String key) {
        // Returns null before init as well as on a miss.
        Bitmap bitmap = (this.memoryCache != null) ? this.memoryCache.get(key) : null;
        return bitmap;
    }
}
