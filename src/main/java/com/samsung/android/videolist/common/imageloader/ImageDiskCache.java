/*
 * Persists bitmaps as JPEG files in a size-bounded DiskLruCache, each entry keyed by the MD5 hex
 * of the caller's key. Opening, clearing, flushing and closing run as AsyncTasks on a background
 * thread, while add, get and remove run on the caller's thread. One lock guards the cache, and a
 * starting flag makes get and remove wait until initialization has finished, whether or not it
 * opened the cache. When the directory is missing, free space is 10 MB or less, or opening fails,
 * the cache stays null and each operation does nothing or returns null.
 */
package com.samsung.android.videolist.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.BitmapUtil;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageDiskCache implements ImageLoader.Cache {
    private static final String TAG = ImageDiskCache.class.getSimpleName();
    /**
     * Entries are stored as JPEG, so any transparency in a bitmap is lost on disk.
     */
    private static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    private Context mContext;
    private DiskLruCache mDiskLruCache;
    /**
     * Guards mDiskLruCache and mDiskCacheStarting, and carries the wait and notifyAll signal for
     * the end of initialization.
     */
    private final Object mDiskCacheLock = new Object();
    /**
     * Starts true so reads issued before the first initDiskCache block until it has run.
     */
    private boolean mDiskCacheStarting = true;

    // params[0]: 0 = init, 1 = clear, 2 = flush, 3 = close
    protected class DiskCacheAsyncTask extends AsyncTask<Object, Void, Void> {

        @Override
        protected Void doInBackground(Object... params) {
            switch ((Integer) params[0]) {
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
                default:
                    break;
            }
            return null;
        }

    }

    public ImageDiskCache setContext(Context context) {
        mContext = context;
        return this;
    }

    public void initCache() {
        // Returns at once; the open happens later on a background thread in initDiskCache.
        new DiskCacheAsyncTask().execute(Integer.valueOf(0));
    }

    @Override
    public void addToCache(String data, Object value) {
        // Does not wait for initialization, so a call made before the cache opens stores nothing.
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
                String key = hashKeyForDisk(data);
                OutputStream out = null;
                try {
                    DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
                    // Writes only when no entry exists for the key, so an existing file is never
                    // replaced.
                    if (snapshot == null) {
                        final DiskLruCache.Editor editor = mDiskLruCache.edit(key);
                        if (editor != null) {
                            try {
                                out = editor.newOutputStream(0);

                                // Quality 70 of 100; a failed compress aborts the edit so no
                                // partial entry is committed.
                                if (((Bitmap) value).compress(DEFAULT_COMPRESS_FORMAT, 70,
                                        out)) {
                                    editor.commit();
                                } else {
                                    editor.abort();
                                }
                            } catch (Exception e) {
                                editor.abort();
                                // Rethrown after aborting so the outer handlers log it.
                                throw e;
                            }
                            out.close();
                        }
                    } else {
                        // The entry already exists; its stream is closed without being read.
                        snapshot.getInputStream(0).close();
                    }
                } catch (final IOException e) {
                    Log.e(TAG, "addToCache: " + e);
                } catch (final Exception e) {
                    Log.e(TAG, "addToCache: " + e);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            Log.e(TAG, "addToCache: " + e);
                        }
                    }
                }
            }
        }

    }

    @Override
    public Bitmap getFromCache(String data) {
        String key = hashKeyForDisk(data);
        Bitmap bitmap = null;

        synchronized (mDiskCacheLock) {
            // Wait while disk cache is started from background thread
            while (mDiskCacheStarting) {
                try {
                    // wait releases the lock so initDiskCache can take it, clear the flag and
                    // notifyAll; an interrupt is ignored and the loop waits again.
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                }
            }
            if (mDiskLruCache != null) {
                InputStream inputStream = null;
                try {
                    final DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
                    if (snapshot != null) {
                        Log.d(TAG, "Found at DiskCache");
                        inputStream = snapshot.getInputStream(0);
                        if (inputStream != null) {
                            // The cast requires the snapshot stream to be a FileInputStream so its
                            // descriptor can be passed; Integer.MAX_VALUE is given for both
                            // requested dimensions.
                            bitmap = BitmapUtil.decodeSampledBitmapFromDescriptor(((FileInputStream) inputStream)
                                    .getFD(), Integer.MAX_VALUE, Integer.MAX_VALUE);
                        }
                    }
                } catch (final IOException e) {
                    Log.e(TAG, "getFromCache: " + e);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Log.e(TAG, "getFromCache: " + e);
                        }
                    }
                }
            }

        }

        return bitmap;
    }

    @Override
    public void removeFromCache(String data) {
        final String key = hashKeyForDisk(data);

        synchronized (mDiskCacheLock) {
            // Wait while disk cache is started from background thread
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                    Log.e(TAG, "removeFromCache: " + e);
                }
            }
            if (mDiskLruCache != null) {
                try {
                    // Removes the entry with the hashed key; a key with no entry is not an error.
                    mDiskLruCache.remove(key);
                } catch (IOException e) {
                    Log.e(TAG, "removeFromCache: " + e);
                } catch (Exception e) {
                    Log.e(TAG, "removeFromCache: " + e);
                }
            }
        }

    }

    /**
     * Runs only from DiskCacheAsyncTask; opens the cache when it is null or closed and otherwise
     * leaves it as it is.
     */
    void initDiskCache() {
        Log.d(TAG, "initDiskCache");
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache == null || mDiskLruCache.isClosed()) {
                final File diskCacheDir = getDiskCacheDir(mContext);
                if (diskCacheDir != null) {
                    if (!diskCacheDir.exists()) {
                        // The mkdirs result is not checked; a directory that was not made yields
                        // usable space -1 below, so the cache is not opened.
                        diskCacheDir.mkdirs();
                    }
                    // 10 MB disk cache
                    if (getUsableSpace(diskCacheDir) > 10485760L) {
                        try {
                            // App version 1 and one value per entry, which is why reads and writes
                            // use stream index 0; the last argument caps the total size at
                            // 10485760 bytes.
                            mDiskLruCache = DiskLruCache.open(diskCacheDir, 1, 1,
                                    10485760L);
                            Log.d(TAG, "DiskCache init: success");
                        } catch (final IOException e) {
                            Log.e(TAG, "DiskCache init: " + e);
                        }
                    }
                }
            }
            // Cleared whether or not the open worked, so waiting readers wake and see a null cache
            // instead of blocking forever.
            mDiskCacheStarting = false;
            mDiskCacheLock.notifyAll();
        }
    }

    void clearDiskCache() {
        Log.d(TAG, "clearDiskCache");
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null && !mDiskLruCache.isClosed()) {
                // Makes readers block from here until the re-initialization scheduled below
                // finishes.
                mDiskCacheStarting = true;
                try {
                    // delete closes the cache and removes its files.
                    mDiskLruCache.delete();
                    Log.d(TAG, "DiskCache clear: success");
                } catch (IOException e) {
                    Log.e(TAG, "DiskCache clear: " + e);
                }
                mDiskLruCache = null;
                // Schedules a new init task; it cannot enter initDiskCache until this method
                // releases the lock.
                initCache();
            }
        }
    }

    void flushDiskCache() {
        Log.d(TAG, "flushDiskCache");
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
                try {
                    mDiskLruCache.flush();
                    Log.d(TAG, "DiskCache flush: success");
                } catch (IOException e) {
                    Log.e(TAG, "DiskCache flush: " + e);
                }
            }
        }
    }

    void closeDiskCache() {
        Log.d(TAG, "closeDiskCache");
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
                try {
                    if (!mDiskLruCache.isClosed()) {
                        mDiskLruCache.close();
                        // Reset only after a successful close, so a later initDiskCache sees null
                        // and reopens.
                        mDiskLruCache = null;
                        Log.d(TAG, "DiskCache close: success");
                    }
                } catch (IOException e) {
                    Log.e(TAG, "DiskCache close: " + e);
                }
            }
        }
    }

    /**
     * Returns null only for a null context. Because isExternalStorageRemovable returns true, the
     * external path is used when external storage is mounted, and the app's internal cache
     * directory otherwise.
     */
    public static File getDiskCacheDir(Context context) {
        File cacheDir = null;
        if (context != null) {

            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                    !isExternalStorageRemovable()) {
                cacheDir = getExternalCacheDir(context);
            } else {
                cacheDir = context.getCacheDir();
            }
            if (cacheDir != null) {
                // java.io.File drops the trailing separator, so the rebuilt File names the same
                // directory.
                cacheDir = new File(cacheDir.getPath() + File.separator);
            }
        }
        return cacheDir;
    }

    /**
     * Produces a 32-character lowercase hex string from the 16-byte MD5 digest, or the decimal
     * String.hashCode if MD5 is unavailable. A null key throws NullPointerException, and getBytes
     * uses the platform default charset.
     */
    public static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (final NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    public static String bytesToHexString(byte[] bytes) {
        final StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF makes negative bytes positive: byte -1 becomes 255, giving "ff";
            // byte 10 gives "a", padded below to "0a".
            final String hex = Integer.toHexString(0xFF & b);
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    public static boolean isExternalStorageRemovable() {
        return true;
    }

    /**
     * Builds <external storage>/Android/data/<package>/.cache/ by string concatenation; the
     * directory is not created here.
     */
    public static File getExternalCacheDir(Context context) {
        String packageName = context.getPackageName();
        File externalCacheDir = new File(
                Environment.getExternalStorageDirectory().getPath()
                        + "/Android/data/" + packageName + "/.cache/");
        return externalCacheDir;
    }

    /**
     * Returns -1 for a null or missing path or when StatFs fails. Example: 1000 free blocks of
     * 4096 bytes give 4096000.
     */
    public static long getUsableSpace(File path) {
        long usableSpace = -1;

        if (path != null && path.exists()) {
            Log.d(TAG, "getUsableSpace: " + LogS.getSecLog(path));
            try {
                StatFs stats;
                stats = new StatFs(path.getPath());
                usableSpace = stats.getAvailableBlocksLong() * stats.getBlockSizeLong();
            } catch (Exception e) {
                Log.e(TAG, "getUsableSpace: " + e.toString());
            }
        }

        return usableSpace;
    }
}
