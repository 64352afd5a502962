/*
 * Loads thumbnails into list views off the UI thread: loadImage serves a cached bitmap at once,
 * otherwise shows a default image and starts an ImageAsyncTask built from an ImageFetcher. At most
 * one running task is kept per ImageView, or per data object when there is no view, in two static
 * weak-keyed maps. A repeat request either skips, when the same data is already loading, or
 * cancels the old task. Local fetches run on a shared bounded pool and other fetchers on the
 * task's own execute.
 */
package com.samsung.android.videolist.common.imageloader;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.videolist.common.database.DBMgr;

import java.util.Collection;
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

public class ImageUpdater implements ImageLoader{
    private static volatile ImageUpdater sImageUpdater;
    /**
     * Keyed weakly, so an entry disappears once its view is no longer referenced elsewhere; used
     * only for requests that carry an ImageView.
     */
    private static WeakHashMap<ImageView, ImageAsyncTask> sWeakImageViewTaskMap = new WeakHashMap<ImageView, ImageAsyncTask>();
    /**
     * Holds tasks for requests without an ImageView, keyed by the data object, so equal data
     * objects share one slot.
     */
    private static WeakHashMap<Object, ImageAsyncTask> sWeakDataTaskMap = new WeakHashMap<Object, ImageAsyncTask>();

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors the pool keeps 5 core threads and grows to at most 9; threads beyond the
     * core start only after the 128-slot queue is full.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(128);

    private static final RejectedExecutionHandler sHandler;

    static {
        // When the queue is full and all threads are busy, the oldest queued load is dropped, so
        // the most recent requests win. It is cancelled, so it still finishes and leaves the maps.
        sHandler = (r, executor) -> {
            // After shutdown the new load is dropped without running.
            if (!executor.isShutdown()) {
                Runnable oldest = executor.getQueue().poll();
                if (oldest instanceof Future) {
                    ((Future<?>) oldest).cancel(true);
                }
                // Resubmits the new load now that one queue slot was freed.
                executor.execute(r);
            }
        };
    }

    private static final Executor CUSTOM_THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS,
            sPoolWorkQueue, sThreadFactory, sHandler);

    static AnimationChecker mAnimationChecker;

    private ImageUpdater(){

    }

    /**
     * Double-checked locking on the volatile field, so only one instance is created even when
     * several threads call this first.
     */
    public static ImageUpdater getInstance(){
        if (sImageUpdater == null) {
            synchronized (ImageUpdater.class) {
                if (sImageUpdater == null) {
                    sImageUpdater = new ImageUpdater();
                }
            }
        }
        return sImageUpdater;
    }

    public void loadImage(Object data, long fileID, AsyncView asyncView){
        loadImage(data, fileID, asyncView, null);
    }

    public void loadImage(Object data, long fileID, AsyncView asyncView, ImageLoadListener listener){
        if (data == null || asyncView == null) {
            return;
        }

        final boolean noListener = listener == null;
        //Available bitmap is set if exists
        final Bitmap bmp = ImageCacheManager.getInstance().getBitmapFromCache(String.valueOf(data), fileID, 0);
        final ImageView iv = asyncView.mImageView;
        final RelativeLayout otherView = asyncView.mOtherView;
        if (bmp != null) {
            if (listener != null) {
                listener.Finished(bmp);
            }
            // With a listener the caller handles the bitmap itself, so the view is touched only
            // when no listener is given; flag 1 clears the tint mode for a real image.
            if (noListener && iv != null) {
                setImageProperties(iv, 1);
                iv.setImageBitmap(bmp);
                if (otherView != null) {
                    otherView.setBackgroundColor(Color.WHITE);
                }
            }
            // A cache hit can arrive while an older load for this view or data is still running;
            // cancelling it and dropping its map entry stops that stale result replacing the
            // cached one.
            final ImageAsyncTask task = getWorkingTask(iv, data);
            if (task != null) {
                task.cancel(true);
                removeWeakReference(iv, data);
            }
        } else {
            // Bitmap not in cache
            //Check different request exsits and cancel the task if requested to update with another data
            if (!checkValidWork(data, iv)) {
                // Equal data is already loading for this key, so that task is kept and the view is
                // left as is.
                return;
            }

            if (noListener && iv != null) {
                // Flag 0 keeps the SRC_ATOP tint mode on the placeholder while the real image
                // loads.
                setImageProperties(iv, 0);
                iv.setImageResource(asyncView.mDefaultId);
                if (otherView != null) {
                    otherView.setBackgroundColor(0xFF6D6D6D);
                }
            }

            ImageFetcher imgFetcher = asyncView.mImageFetcher;
            if(imgFetcher == null){
                // Callers that give no fetcher get one chosen from the DBMgr type, so
                // asyncView.mDB must then be non-null.
                imgFetcher = getImageFetcherForList(asyncView.mDB);
            }
            if (imgFetcher != null) {
                // Disk caching is turned on only for loads without a listener.
                final ImageAsyncTask task = new ImageUpdateTask()
                        .setUseDiskCache(noListener)
                        .setImageView(iv)
                        .setOtherView(otherView)
                        .setFileId(fileID)
                        .setData(data)
                        .setImageFetcher(imgFetcher)
                        .setImageLoadListener(listener);

                // Registered before execute so a request that arrives while this one runs can find
                // it and skip or cancel it.
                addWeakReference(iv, data, task);
                execute(task);
            }
        }
    }

    public void execute(final ImageAsyncTask task) {
        // Only local fetches use the bounded pool with its drop-oldest policy.
        if (task.getImageFetcher() instanceof LocalImageFetcher) {
            task.executeOnExecutor(CUSTOM_THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Returns false only when a running task for this view or data already loads an equal data
     * object; a task for different data is cancelled and unregistered, and true is returned.
     */
    private boolean checkValidWork(Object data, ImageView iv) {
        boolean retVal = true;
        final ImageAsyncTask task = getWorkingTask(iv, data);
        if (task != null) {
            Object oldData = task.getData();
            if (oldData != null && oldData.equals(data)) {
                //Reuqest for same data
                retVal = false;
            } else {
                // if request is for different data, cancel the old request
                task.cancel(true);
                removeWeakReference(iv, data);
            }
        }
        return retVal;
    }

    /**
     * Looks up by view when one is given, otherwise by data, matching how addWeakReference stores
     * the task.
     */
    private ImageAsyncTask getWorkingTask(ImageView iv, Object data) {
        ImageAsyncTask task;
        if(iv == null){
           task = sWeakDataTaskMap.get(data);
        }else{
            task = sWeakImageViewTaskMap.get(iv);
        }
        return task;
    }

    /**
     * Type 0 cancels and forgets every view-bound task, type 1 every data-bound task; any other
     * value does nothing.
     */
    public void cancelWorkingTask(int type){
       if(type == 0) {
           Collection<ImageAsyncTask> tasks = sWeakImageViewTaskMap.values();
           for(ImageAsyncTask task : tasks){
               task.cancel(true);
           }
           sWeakImageViewTaskMap.clear();
       }
       if(type == 1) {
           Collection<ImageAsyncTask> tasks = sWeakDataTaskMap.values();
           for(ImageAsyncTask task : tasks){
               task.cancel(true);
           }
           sWeakDataTaskMap.clear();
       }
    }

    /**
     * DB types 1 and 2 get a cloud fetcher, 3 a nearby fetcher and any other a local fetcher; each
     * call makes a new instance.
     */
    private ImageFetcher getImageFetcherForList(DBMgr db) {
        ImageFetcher imgFetcher = null;
        switch (db.getDBType()) {
            case 1:
            case 2:
                imgFetcher = new CloudImageFetcher();
                break;
            case 3:
                imgFetcher = new NearbyImageFetcher();
                break;
            default:
                imgFetcher = new LocalImageFetcher();
                break;
        }
        return imgFetcher;
    }
    private void addWeakReference(ImageView iv, Object data, ImageAsyncTask task) {
        if (iv == null) {
            sWeakDataTaskMap.put(data, task);
        } else {
            sWeakImageViewTaskMap.put(iv, task);
        }
    }

    static void removeWeakReference(ImageView iv, Object data) {
        if (iv == null) {
            sWeakDataTaskMap.remove(data);
        } else {
            sWeakImageViewTaskMap.remove(iv);
        }
    }

    /**
     * Every call sets CENTER_CROP; flag 1 sets a null tint mode, any other flag SRC_ATOP.
     */
    static void setImageProperties(ImageView iv, int flag) {
        if(iv != null) {
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
            if (flag == 1) {
                mode = null;
            }

            iv.setImageTintMode(mode);
        }
    }

    public static void setAnimationChecker(AnimationChecker checker){
        mAnimationChecker = checker;
    }
}
