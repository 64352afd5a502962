/*
 * Stores bitmaps as JPEG files in a size-limited disk LRU cache in the app's cache directory,
 * naming each entry by an MD5 hex digest of its key. setArg supplies the Context, and initCache
 * then opens the cache on a background task; the cache and its starting flag are guarded by
 * mDiskCacheLock. Reads and removals wait on that lock until initDiskCache clears
 * mDiskCacheStarting, whereas addToCache does not wait and stores nothing while no cache is open.
 * Opening, clearing, flushing and closing run through DiskCacheAsyncTask, selected by a numeric
 * code.
 */
package com.samsung.android.videolist.list.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.BitmapUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageDiskCache implements ImageLoader.Cache {

    private static final String TAG = "ImageDiskCache";

    private static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    /** The cache data object */
    private DiskLruCache mDiskLruCache;

    /** Context from activity */
    private Context mContext;

    /**
     * Guards mDiskLruCache and mDiskCacheStarting, and is the monitor that readers wait on until
     * initialization finishes.
     */
    private final Object mDiskCacheLock = new Object();

    /**
     * Starts true so that reads block until the first initDiskCache run; clearDiskCache sets it
     * back to true while the cache is recreated.
     */
    private boolean mDiskCacheStarting = true;

    private static File getDiskCacheDir(Context context) {
        if (context == null) {
            return null;
        }

        File path = null;
        // Because isExternalStorageRemovable returns true, the second test is always false. The
        // choice therefore rests only on whether external storage is mounted: if it is, the app
        // folder on external storage is used, and otherwise the internal cache directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !isExternalStorageRemovable()) {
            //For SD card
            path = getExternalCacheDir(context);
        } else {
            //For Internal storage
            path = context.getCacheDir();
        }

        // Returns null when no directory was found, and initDiskCache then leaves the cache
        // unopened.
        return (path == null) ? null : new File(path.getPath() + File.separator);
    }

    /**
     * A hashing method that changes a string (like a URL) into a hash suitable<br>
     * for using as a disk filename.
     *
     */
    private static String hashKeyForDisk(String key) {
        String cacheKey = null;
        try {
            // An MD5 digest is 16 bytes, so every key becomes 32 hex characters whatever its
            // length or content, which keeps it valid as a file name.
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (final NoSuchAlgorithmException e) {
            // The fallback is a signed decimal hashCode, so distinct keys can map to the same
            // entry.
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    private static String bytesToHexString(byte[] bytes) {
        final StringBuilder builder = new StringBuilder();
        for (final byte b : bytes) {
            // Masking with 0xFF stops negative bytes from sign-extending: byte -1 gives "ff"
            // rather than "ffffffff".
            final String hex = Integer.toHexString(b & 0xFF);
            // Single-digit values are padded, so 0x0A is written as "0a" and each byte takes
            // exactly two characters.
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    /**
     * Get the external app cache directory.<br>
     *
     * @param context
     *            The context to use
     * @return The external cache dir
     */
    private static File getExternalCacheDir(Context context) {
        // Builds the directory from the package name, under the external storage root.
        final String cacheDir = "/Android/data/" + context.getPackageName() + "/.cache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }

    /**
     * External storage is always treated as removable.
     *
     * @return always true
     */
    private static boolean isExternalStorageRemovable() {
        return true;
    }

    /**
     * Check how much usable space is available at a given path.
     *
     * @param path
     *            The path to check
     * @return The space available in bytes, or -1 if it can't be determined
     */
    private static long getUsableSpace(final File path) {
        // Returns -1 for a missing path or a StatFs failure, which fails the free-space check in
        // initDiskCache and leaves the cache unopened.
        if (path != null && path.exists()) {
            LogS.i(TAG, "getUsableSpace: " + LogS.getSecLog(path));
            try {
                final StatFs stats = new StatFs(path.getPath());
                long blockSize;
                long availableBlocks;
                availableBlocks = stats.getAvailableBlocksLong();
                blockSize = stats.getBlockSizeLong();
                // Free space is available blocks times block size, both held as long so that large
                // volumes do not overflow an int.
                return availableBlocks * blockSize;
            } catch (Exception e) {
                LogS.e(TAG, "getUsableSpace: " + e.toString());
            }
        }
        return -1;
    }

    public ImageDiskCache() {
    }

    @Override
    public ImageLoader.Cache setArg(Object... args) {
        // Needs at least one argument; anything other than a Context leaves mContext unchanged,
        // and with a null context getDiskCacheDir returns null.
        if (args[0] instanceof Context) {
            mContext = (Context) args[0];
        }
        return this;
    }

    /**
     * Opening the cache runs on a background task, and a fresh task is created because an
     * AsyncTask instance can execute only once.
     */
    @Override
    public void initCache() {
        // init mDiskCache
        createDiskCacheAsyncTask().execute(0);
    }

    /**
     * Adds a bitmap to the disk cache.
     *
     * @param key
     *            The unique image cache key
     * @param data
     *            The bitmap to store
     */
    @Override
    public void addToCache(String key, Object data) {
        // Add to disk cache
        synchronized (mDiskCacheLock) {
            // Does not wait for initialization: a call that arrives before initDiskCache finishes
            // finds the cache null and stores nothing.
            if (mDiskLruCache != null) {
                final String diskKey = hashKeyForDisk(key);
                OutputStream out = null;
                try {
                    final DiskLruCache.Snapshot snapshot = mDiskLruCache.get(diskKey);
                    // An existing entry is kept as it is; the else branch only closes that
                    // snapshot's stream.
                    if (snapshot == null) {
                        // A null editor means nothing is written for this key.
                        final DiskLruCache.Editor editor = mDiskLruCache.edit(diskKey);
                        if (editor != null) {
                            try {
                                out = editor.newOutputStream(0);
                                // Writes JPEG at quality 70 into index 0, the single value slot of
                                // each entry; a failed compress aborts the edit, so no partial
                                // file is committed.
                                if (((Bitmap) data).compress(DEFAULT_COMPRESS_FORMAT, 70, out)) {
                                    editor.commit();
                                } else {
                                    editor.abort();
                                }
                            } catch (Exception e) {
                                // Aborting before rethrowing discards the half-written entry; the
                                // outer catch then logs the error.
                                editor.abort();
                                throw e;
                            }
                            out.close();
                        }
                    } else {
                        snapshot.getInputStream(0).close();
                    }
                } catch (final IOException e) {
                    LogS.e(TAG, "addToCache: " + e);
                } catch (Exception e) {
                    LogS.e(TAG, "addToCache: " + e);
                } finally {
                    try {
                        // Closes the stream again on every path, including when an exception was
                        // thrown before the close above.
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        LogS.e(TAG, "addToCache: " + e);
                    }
                }
            }
        }
    }

    /**
     * Get from disk cache.
     *
     * @param data
     *            The unique identifier for the bitmap
     * @return The decoded bitmap if found in cache, null otherwise
     */
    @Override
    public Bitmap getFromCache(final String data) {
        Bitmap bitmap = null;

        final String key = hashKeyForDisk(data);
        synchronized (mDiskCacheLock) {
            // Loops instead of waiting once, so that interrupts and spurious wakeups still leave
            // the thread blocked until initialization ends; wait releases the lock in the
            // meantime.
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                    // keep waiting until the disk cache is initialized
                }
            }
            if (mDiskLruCache != null) {
                FileInputStream fis = null;
                try {
                    final DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
                    if (snapshot != null) {
                        LogS.i(TAG, "Found at DiskCache");
                        // The cast relies on the entry stream being file-backed, so that its
                        // descriptor can be passed to the decoder.
                        fis = (FileInputStream) snapshot.getInputStream(0);
                        if (fis != null) {
                            FileDescriptor fd = fis.getFD();
                            // Passes Integer.MAX_VALUE as both target dimensions.
                            bitmap = BitmapUtil.decodeSampledBitmapFromDescriptor(fd, Integer.MAX_VALUE, Integer.MAX_VALUE);
                        }
                    }
                } catch (final IOException e) {
                    LogS.e(TAG, "getFromCache: " + e);
                } finally {
                    try {
                        if (fis != null) {
                            fis.close();
                        }
                    } catch (IOException e) {
                        LogS.e(TAG, "getFromCache: " + e);
                    }
                }
            }
            // Returns null when the cache never opened, the entry is absent, or reading failed.
            return bitmap;
        }
    }

    /**
     * Removes the cache entry for <i>data</i> if it's present
     *
     * @param data
     *            Key to be used to query the disk cache
     */
    @Override
    public void removeFromCache(final String data) {
        final String key = hashKeyForDisk(data);
        synchronized (mDiskCacheLock) {

            // Uses the same wait as getFromCache, so a removal acts on the opened cache instead of
            // finding it null in the middle of starting.
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                    LogS.e(TAG, "removeFromCache: " + e);
                }
            }

            if (mDiskLruCache != null) {
                try {
                    mDiskLruCache.remove(key);
                } catch (IOException e) {
                    LogS.e(TAG, "removeFromCache: " + e);
                } catch (Exception e) {
                    LogS.e(TAG, "removeFromCache: " + e);
                }
            }
        }
    }

    /**
     * Flushes the disk cache
     */
    @Override
    public void flushCache() {
        // Code 2 selects flushDiskCache in DiskCacheAsyncTask.
        createDiskCacheAsyncTask().execute(2);
    }

    /**
     * Creates a disk based cache for the images<br>
     * Configured with a version 1, and single entry per index
     */
    private void initDiskCache() {
        LogS.i(TAG, "initDiskCache");
        synchronized (mDiskCacheLock) {
            // Set up disk cache
            if ((mDiskLruCache == null) || mDiskLruCache.isClosed()) {
                final File diskCacheDir = getDiskCacheDir(mContext);
                if (diskCacheDir != null) {
                    // If the directory still does not exist, getUsableSpace returns -1 and the
                    // cache is not opened.
                    if (!diskCacheDir.exists()) {
                        diskCacheDir.mkdirs();
                    }
                    // Requires more than 10 MiB (10485760 bytes) of free space, which is also the
                    // cache's maximum size below.
                    if (getUsableSpace(diskCacheDir) > 10 * 1024 * 1024) {
                        try {
                            // Opens with version 1 and one value per entry, matching the index 0
                            // used by the writers and readers.
                            mDiskLruCache = DiskLruCache.open(diskCacheDir, 1, 1, 10 * 1024 * 1024);
                            LogS.i(TAG, "DiskCache init: success");
                        } catch (final IOException e) {
                            LogS.e(TAG, "DiskCache init: " + e);
                        }
                    }
                }
            }
            // The flag is cleared even when opening failed, so waiting readers wake and see a null
            // cache instead of blocking forever.
            mDiskCacheStarting = false;
            // Wakes every thread waiting in getFromCache or removeFromCache.
            mDiskCacheLock.notifyAll();
        }
    }

    /**
     * Clears the cache
     */
    private void clearDiskCache() {
        LogS.i(TAG, "clearDiskCache");
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null && !mDiskLruCache.isClosed()) {
                // Set before deleting, so that readers block until the replacement cache is
                // opened.
                mDiskCacheStarting = true;
                try {
                    mDiskLruCache.delete();
                    LogS.i(TAG, "DiskCache clear: success");
                } catch (final IOException e) {
                    LogS.e(TAG, "DiskCache clear: " + e);
                }
                mDiskLruCache = null;
                // Starts a new task whose initDiskCache blocks on the lock until this method
                // returns, then opens an empty cache and clears the flag.
                initCache();
            }
        }
    }

    /**
     * Flushes the cache
     */
    private void flushDiskCache() {
        LogS.i(TAG, "flushDiskCache");
        synchronized (mDiskCacheLock) {
            // Does nothing while the cache is absent.
            if (mDiskLruCache != null) {
                try {
                    mDiskLruCache.flush();
                    LogS.i(TAG, "DiskCache flush: success");
                } catch (IOException e) {
                    LogS.e(TAG, "DiskCache flush: " + e);
                }
            }
        }
    }

    /**
     * Closes the cache
     */
    private void closeDiskCache() {
        LogS.i(TAG, "closeDiskCache");
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
                try {
                    // The field is set to null only after a successful close, which lets
                    // initDiskCache open the cache again later.
                    if (!mDiskLruCache.isClosed()) {
                        mDiskLruCache.close();
                        mDiskLruCache = null;
                        LogS.i(TAG, "DiskCache close: success");
                    }
                } catch (IOException e) {
                    LogS.e(TAG, "DiskCache close: " + e);
                }
            }
        }
    }

    public class DiskCacheAsyncTask extends AsyncTask<Object, Void, Void> {

        // 0: init, 1: clear, 2: flush, 3: close
        @Override
        protected Void doInBackground(Object... params) {
            // Unboxes an Integer code; a value outside 0 to 3 does nothing.
            switch ((int) params[0]) {
                case 0:
                    initDiskCache();
                    break;
                case 1:
                    clearDiskCache();
                    break;
                case 2:
                    flushDiskCache();
                    break;
                case 3:
                    closeDiskCache();
                    break;
            }
            return null;
        }

    }

    /**
     * Each call returns a new task, because an AsyncTask can run only once.
     */
    DiskCacheAsyncTask createDiskCacheAsyncTask() {
        return new DiskCacheAsyncTask();
    }

}
