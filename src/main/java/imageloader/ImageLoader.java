/*
 * Entry point that shows a cached bitmap at once or starts a background BitmapLoadTask for it.
 * loadBitmap checks the memory cache first. On a hit it delivers the bitmap and cancels any
 * pending task for the same view or key. On a miss it resolves any clash with a pending task,
 * shows the placeholder, records the new task and runs it. Tasks are tracked in two weak maps, by
 * view or by key when there is no view. BitmapLoadTask removes its entry when it finishes. URL
 * loads run on a bounded pool; other providers use AsyncTask's default executor.
 */
package imageloader;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageLoader {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * For example, 4 processors give 5 core threads and at most 9.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    /**
     * Names threads "AsyncTask #1", "AsyncTask #2" and so on; the atomic counter keeps the numbers
     * unique across threads.
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("AsyncTask #");
            stringBuilder.append(this.counter.getAndIncrement());
            return new Thread(runnable, stringBuilder.toString());
        }
    };

    /**
     * Threads beyond the core count start only when this 128-slot queue is full. After that, the
     * oldest queued task is dropped and cancelled, so it still runs onPostExecute with no bitmap
     * and leaves its map.
     */
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<>(128);

    /**
     * Once the pool is shut down, the new task is dropped without running.
     */
    private static final RejectedExecutionHandler REJECTED_HANDLER = (runnable, executor) -> {
        if (!executor.isShutdown()) {
            Runnable oldest = executor.getQueue().poll();
            if (oldest instanceof Future) {
                ((Future<?>) oldest).cancel(true);
            }
            executor.execute(runnable);
        }
    };

    /**
     * Threads above the core count exit after 1 second idle.
     */
    private static final Executor THREAD_POOL_EXECUTOR = (Executor) new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1L, TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY, REJECTED_HANDLER);

    /**
     * At most one pending task per view. Weak keys let an entry vanish once its view is garbage
     * collected.
     */
    private static final WeakHashMap<ImageView, LoaderTask> viewTasks = new WeakHashMap<>();

    /**
     * Holds loads that have no view, keyed by the load key, so duplicate loads of one key are
     * found here.
     */
    private static final WeakHashMap<Object, LoaderTask> objectTasks = new WeakHashMap<>();

    /**
     * Overwrites any earlier entry without cancelling it, so callers resolve clashes with
     * cancelPotentialTask first.
     */
    private void putTask(ImageView imageView, Object key, LoaderTask task) {
        if (imageView == null) {
            objectTasks.put(key, task);
        } else {
            viewTasks.put(imageView, task);
        }
    }

    // cancels a running task for another key; returns false if the same key is already loading
    private boolean cancelPotentialTask(Object key, ImageView imageView) {
        // Without a view the lookup is by key, so a pending task found there normally has the same
        // key. A repeat request for a key that is already loading is then dropped, callback
        // included.
        LoaderTask loaderTask = getTask(imageView, key);
        if (loaderTask == null)
            return true;
        Object object = loaderTask.getKey();
        if (object == null || !object.equals(key)) {
            // Interrupts the old load and removes its entry so it cannot overwrite the view with
            // the wrong image.
            loaderTask.cancel(true);
            removeTask(imageView, key);
            return true;
        }
        return false;
    }

    private void executeTask(LoaderTask task) {
        // Only URL-backed loads go to the bounded pool. Other providers use execute(), which runs
        // tasks one at a time on AsyncTask's default executor.
        if (task.getProvider() instanceof UrlBitmapProvider) {
            task.executeOnExecutor(THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            task.execute(new Void[0]);
        }
    }

    private ImageLoader() {
        // While LoaderHolder is first initialized its INSTANCE is still null, so that construction
        // passes. Any later construction, e.g. by reflection, throws.
        if (LoaderHolder.getInstance() != null)
            throw new IllegalStateException("Singleton class");
    }

    public static ImageLoader getInstance() {
        return LoaderHolder.getInstance();
    }

    private LoaderTask getTask(ImageView imageView, Object key) {
        LoaderTask loaderTask;
        if (imageView == null) {
            loaderTask = objectTasks.get(key);
        } else {
            loaderTask = viewTasks.get(imageView);
        }
        return loaderTask;
    }

    /**
     * Package-visible and static so BitmapLoadTask can call it. With a view the entry goes by
     * view, whatever key it was loading.
     */
    static void removeTask(ImageView imageView, Object key) {
        if (imageView == null) {
            objectTasks.remove(key);
        } else {
            viewTasks.remove(imageView);
        }
    }

    /**
     * Every state uses CENTER_CROP. State 1, a loaded bitmap, clears the tint mode; any other
     * state uses SRC_ATOP so the placeholder can be tinted.
     */
    static void prepareImageView(ImageView imageView, int state) {
        if (imageView == null)
            return;
        ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
        if (state == 1)
            mode = null;
        imageView.setScaleType(scaleType);
        imageView.setImageTintMode(mode);
    }

    /**
     * Type 0 cancels view-bound loads and type 1 key-only loads; other values do nothing. Each
     * cancelled task still runs onPostExecute, and its removeTask then finds the map already
     * cleared.
     */
    public void cancelAll(int type) {
        if (type == 0) {
            for (LoaderTask loaderTask : viewTasks.values())
                loaderTask.cancel(true);
            viewTasks.clear();
        }
        if (type == 1) {
            for (LoaderTask loaderTask : objectTasks.values())
                loaderTask.cancel(true);
            objectTasks.clear();
        }
    }

    /**
     * Only reads memory and never starts a load; the key is stringified the same way
     * BitmapLoadTask does, so the same entries match.
     */
    public Bitmap getFromMemory(Object key, long version) {
        return (key == null) ? null : ImageCacheManager.getInstance().get(String.valueOf(key), version, 0);
    }

    public void loadBitmap(Object key, long version, ImageOptions options) {
        loadBitmap(key, version, options, null);
    }

    public void loadBitmap(Object key, long version, ImageOptions options, BitmapCallback callback) {
        // A null key or null options makes the call a silent no-op.
        if (key != null && options != null) {
            // the image view is only updated when no callback is given
            boolean updateView = callback == null;
            // Looks up String.valueOf(key) with the version, exactly as BitmapLoadTask stores its
            // results.
            Bitmap bitmap = ImageCacheManager.getInstance().get(String.valueOf(key), version, 0);
            ImageView imageView = options.imageView;
            RelativeLayout layout = options.layout;
            if (bitmap != null) {
                // A hit is delivered synchronously on the calling thread, before loadBitmap
                // returns.
                if (callback != null) {
                    callback.onLoaded(bitmap);
                }
                if (updateView && imageView != null) {
                    prepareImageView(imageView, 1);
                    imageView.setImageBitmap(bitmap);
                    if (layout != null) {
                        layout.setBackgroundColor(-3289651);
                    }
                }
                // A load still pending for this view or key is now redundant, so it is cancelled
                // and its entry removed.
                LoaderTask task = getTask(imageView, key);
                if (task != null) {
                    task.cancel(true);
                    removeTask(imageView, key);
                }
                return;
            }
            // False means the same key is already loading for this view, or for no view, so that
            // task's result will be used.
            if (!cancelPotentialTask(key, imageView)) {
                return;
            }
            if (updateView && imageView != null) {
                prepareImageView(imageView, 0);
                imageView.setImageResource(options.placeholderRes);
                if (layout != null) {
                    layout.setBackgroundColor(-3289651);
                }
            }
            BitmapProvider provider = options.provider;
            // When no provider is given, the key is loaded through a UrlBitmapProvider, which also
            // selects the bounded pool.
            BitmapProvider bitmapProvider = provider == null ? new UrlBitmapProvider() : provider;
            // Passing updateView turns the disk cache on only for view loads, so callback loads
            // never use the disk cache.
            LoaderTask task = new BitmapLoadTask().setDiskCacheEnabled(updateView).setImageView(imageView).setVersion(version)
                    .setKey(key).setProvider(bitmapProvider).setCallback(callback);
            putTask(imageView, key, task);
            executeTask(task);
        }
    }

    /**
     * Lazy holder: the instance is created on the first getInstance call, under the JVM's
     * class-initialization lock.
     */
    private static class LoaderHolder {
        private static final ImageLoader INSTANCE = new ImageLoader();

        static ImageLoader getInstance() {
            return LoaderHolder.INSTANCE;
        }
    }
}
