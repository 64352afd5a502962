/*
 * Loads thumbnails into image views through a singleton that checks the bitmap cache first and, on
 * a miss, starts an ImageUpdateTask. Each running task is recorded in one of two static weak maps:
 * by its ImageView when there is one, otherwise by its data. These records let a later request
 * find the old task and either keep it (same data) or cancel it. Local fetchers run on the bounded
 * custom pool, and any other fetcher uses the task's own execute().
 */
package com.samsung.android.videolist.list.imageloader;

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

public class ImageUpdater {

    /**
     * The holder creates the only instance, so any construction after that throws.
     */
    private ImageUpdater() {
        if (SingletonHolder.INSTANCE != null) {
            throw new IllegalStateException("Singleton class");
        }
    }

    private static class SingletonHolder {
        private static final ImageUpdater INSTANCE = new ImageUpdater();
    }

    public static ImageUpdater getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Weak keys let an entry disappear once its view or data object is garbage collected. Data
     * keys are matched by equals and hashCode.
     */
    private static final WeakHashMap<ImageView, ImageAsyncTask> sWeakImageViewTaskMap = new WeakHashMap<ImageView, ImageAsyncTask>();
    private static final WeakHashMap<Object, ImageAsyncTask> sWeakDataTaskMap = new WeakHashMap<Object, ImageAsyncTask>();

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * For example, 4 processors give 5 core threads and at most 9 threads.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(128);
    /**
     * When the queue and all threads are full, the oldest queued task is dropped, so the newest
     * requests win. It is cancelled, so it still finishes and leaves the task maps.
     */
    private static final RejectedExecutionHandler sHandler = (r, executor) -> {
        // Once the pool is shut down, the rejected task is simply not run.
        if (!executor.isShutdown()) {
            Runnable oldest = executor.getQueue().poll();
            if (oldest instanceof Future) {
                ((Future<?>) oldest).cancel(true);
            }
            executor.execute(r);
        }
    };

    private static final Executor CUSTOM_THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
            CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory, sHandler);

    public void loadImage(Object data, long fileId, AsyncView imageAsyncView) {
        loadImage(data, fileId, imageAsyncView, null);
    }

    /**
     * A null listener means the result is drawn into the view and the task is told to use the disk
     * cache. A listener instead receives the bitmap.
     */
    private void loadImage(Object data, long fileId, final AsyncView imageAsyncView, final ImageLoader.ImageLoadListener listener) {
        if (data == null || imageAsyncView == null) {
            return;
        }

        final boolean flag = (listener == null);
        final Bitmap bitmap = ImageCacheManager.getInstance().getBitmapFromCache(String.valueOf(data), fileId, 0);

        final ImageView imageView = imageAsyncView.mImageView;
        final RelativeLayout otherView = imageAsyncView.mOtherView;
        if (bitmap != null) {
            if (listener != null) {
                listener.Finished(bitmap);
            }

            // The view is only updated when there is no listener. Cache location 1 makes
            // setImageProperties clear the tint mode.
            if (flag && imageView != null) {
                setImageProperties(imageView, 1);
                imageView.setImageBitmap(bitmap);
                if (otherView != null) {
                    otherView.setBackgroundColor(-3289651); // 0xFFCDCDCD
                }
            }

            // Even on a cache hit, any task still recorded for this view (or for this data) is
            // cancelled and unregistered, since the cached bitmap already answers the request.
            ImageAsyncTask oldWorkingTask = getWorkingTask(imageView, data);
            if (oldWorkingTask != null) {
                oldWorkingTask.cancel(true);
                removeWeakReference(imageView, data);
            }

            return;
        }

        // A request for the same data the view's task is already loading stops here and leaves
        // that task running.
        if (!checkValidWork(data, imageView)) {
            return;
        }

        if (flag && imageView != null) {
            setImageProperties(imageView, 0);
            imageView.setImageResource(imageAsyncView.mDefaultId);
            if (otherView != null)
                otherView.setBackgroundColor(-3289651); // 0xFFCDCDCD
        }

        // The LocalImageFetcher fallback also decides which executor runs the task in execute.
        ImageLoader.ImageFetcher imageFetcher = imageAsyncView.mImageFetcher;
        if (imageFetcher == null) {
            imageFetcher = new LocalImageFetcher();
        }

        final ImageUpdateTask imageUpdateTask = new ImageUpdateTask();
        imageUpdateTask.setUseDiskCache(flag);
        imageUpdateTask.setImageView(imageView);
        imageUpdateTask.setFileId(fileId);
        imageUpdateTask.setData(data);
        imageUpdateTask.setImageFetcher(imageFetcher);
        imageUpdateTask.setImageLoadListener(listener);

        // Registering before execution means an immediate repeat call for the same view finds this
        // task.
        addWeakReference(imageView, data, imageUpdateTask);
        execute(imageUpdateTask);
    }

    private void execute(ImageAsyncTask imageAsyncTask) {
        if (imageAsyncTask.getImageFetcher() instanceof LocalImageFetcher)
            imageAsyncTask.executeOnExecutor(CUSTOM_THREAD_POOL_EXECUTOR);
        else
            imageAsyncTask.execute();
    }

    /**
     * <p>
     * Checks whether the new work should be performed, cancelling a working task for other data.
     * </p>
     *
     * @param data task data
     * @param imageView imageview
     * @return false if work is duplicated otherwise true
     */
    private boolean checkValidWork(Object data, ImageView imageView) {
        // For example, a view whose task is loading A gets a request for A: returns false. If it
        // gets B instead, A's task is cancelled and unregistered, and the call returns true. Old
        // data that is null counts as different.
        ImageAsyncTask oldWorkingTask = getWorkingTask(imageView, data);
        if (oldWorkingTask == null) {
            return true;
        } else {
            Object oldWorkData = oldWorkingTask.getData();
            if (oldWorkData == null || !oldWorkData.equals(data)) {
                oldWorkingTask.cancel(true);
                removeWeakReference(imageView, data);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * getWorkingTask, addWeakReference and removeWeakReference must choose the same map:
     * view-keyed when a view is given, otherwise data-keyed.
     */
    private ImageAsyncTask getWorkingTask(ImageView imageView, Object data) {
        if (imageView == null) {
            return sWeakDataTaskMap.get(data);
        } else {
            return sWeakImageViewTaskMap.get(imageView);
        }
    }

    /**
     * 0 cancels and clears the view-keyed tasks, 1 does the same for the data-keyed ones, and any
     * other value does nothing.
     */
    public void cancelWorkingTask(int pollingCount) {
        if (pollingCount == 0) {
            for (ImageAsyncTask imageAsyncTask : sWeakImageViewTaskMap.values()) {
                imageAsyncTask.cancel(true);
            }
            sWeakImageViewTaskMap.clear();
        }
        if (pollingCount == 1) {
            for (ImageAsyncTask imageAsyncTask : sWeakDataTaskMap.values()) {
                imageAsyncTask.cancel(true);
            }
            sWeakDataTaskMap.clear();
        }
    }

    private void addWeakReference(ImageView imageView, Object data, ImageAsyncTask imageUpdateTask) {
        if (imageView == null) {
            sWeakDataTaskMap.put(data, imageUpdateTask);
        } else {
            sWeakImageViewTaskMap.put(imageView, imageUpdateTask);
        }
    }

    static void removeWeakReference(ImageView imageView, Object data) {
        if (imageView == null) {
            sWeakDataTaskMap.remove(data);
        } else {
            sWeakImageViewTaskMap.remove(imageView);
        }
    }

    /**
     * The scale type is always CENTER_CROP. Cache location 1 removes the tint mode, and every
     * other value sets SRC_ATOP.
     */
    static void setImageProperties(ImageView imageView, int cacheLocation) {
        if (imageView == null) {
            return;
        }

        ImageView.ScaleType type = ImageView.ScaleType.CENTER_CROP;
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;

        if (cacheLocation == 1) {
            mode = null;
        }

        imageView.setScaleType(type);
        imageView.setImageTintMode(mode);
    }
}
