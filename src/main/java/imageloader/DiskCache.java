/*
 * Persists bitmaps on disk through DiskLruCache, keyed by the hex MD5 of the caller's key.
 * configure must supply a Context before init. init, flush, clear and close each queue a
 * DiskCacheTask, which runs the matching private method on a background thread. initializing
 * starts true, and get and remove wait on lock until initDiskCache clears it and calls notifyAll.
 * put does not wait: until the store is open it simply returns. If no directory, or not enough
 * free space, is found, diskLruCache stays null; get then returns null and put and remove do
 * nothing.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import com.jakewharton.disklrucache.DiskLruCache;
import log.Logger;
import util.BitmapUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stores bitmaps as JPEG under MD5-hashed keys in a DiskLruCache store of 10485760 bytes (10 MB). All
 * store access is synchronized on lock. Opening, clearing, flushing and closing run in
 * DiskCacheTask.
 */
public class DiskCache implements ImageCache {
    private static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    private final Object lock = new Object();
    private DiskLruCache diskLruCache;
    private Context context;
    // true while the disk cache is being (re)opened; readers wait on the lock until it is cleared
    private boolean initializing = true;

    /**
     * Each byte is masked to 0..255 and padded to two digits, e.g. -1 becomes "ff" and 10 becomes
     * "0a", so a 16-byte digest gives 32 characters.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        int length = bytes.length;
        for (int index = 0; index < length; index++) {
            String hex = Integer.toHexString(bytes[index] & 0xFF);
            if (hex.length() == 1)
                stringBuilder.append('0');
            stringBuilder.append(hex);
        }
        return stringBuilder.toString();
    }

    /**
     * Always true, so in getDiskCacheDir the choice depends only on the storage state.
     */
    private static boolean isCacheDirAvailable() {
        return true;
    }

    private static File getExternalCacheDir(Context ctx) {
        File file = ctx.getExternalFilesDir(".cache");
        return file;
    }

    /**
     * Uses the internal cache dir when external storage is not mounted, otherwise the app's
     * external ".cache" files dir. Returns null when the context is missing or the external dir is
     * unavailable, and initDiskCache then opens nothing.
     */
    private static File getDiskCacheDir(Context ctx) {
        if (ctx == null)
            return null;
        File file = (!"mounted".equals(Environment.getExternalStorageState()) &&
                isCacheDirAvailable()) ? ctx.getCacheDir() : getExternalCacheDir(ctx);
        if (file == null)
            return null;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(file.getPath());
        stringBuilder.append(File.separator);
        return new File(stringBuilder.toString());
    }

    /**
     * Runs on a DiskCacheTask thread; does nothing if the store was never opened.
     */
    private void flushDiskCache() {
        Logger.debug("ImageDiskCache", "flushDiskCache");
        synchronized (this.lock) {
            if (this.diskLruCache != null)
                try {
                    this.diskLruCache.flush();
                    Logger.debug("ImageDiskCache", "DiskCache flush: success");
                } catch (IOException iOException) {
                    Logger.error("ImageDiskCache", "DiskCache flush: " + iOException);
                }
            return;
        }
    }

    /**
     * Returns -1 for a missing directory or a StatFs failure, which keeps initDiskCache from
     * opening. Otherwise it is free blocks times block size, e.g. 2000 blocks of 4096 bytes give
     * 8192000, below the 10 MB needed.
     */
    private static long getUsableSpace(File dir) {
        if (dir == null || !dir.exists())
            return -1L;
        Logger.debug("ImageDiskCache", "getUsableSpace: " + Logger.toText(dir));
        try {
            StatFs statFs = new StatFs(dir.getPath());
            return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        } catch (Exception exception) {
            Logger.error("ImageDiskCache", "getUsableSpace: " + exception.toString());
            return -1L;
        }
    }

    /**
     * Hex digests are lowercase letters and digits, a form DiskLruCache accepts as a key. Without
     * MD5 the decimal hashCode is used instead, which can start with '-'.
     */
    private static String hashKeyForDisk(String key) {
        String str;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] arrayOfByte = key.getBytes(StandardCharsets.UTF_8);
            messageDigest.update(arrayOfByte, 0, arrayOfByte.length);
            arrayOfByte = messageDigest.digest();
            str = toHex(arrayOfByte);
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            str = String.valueOf(key.hashCode());
        }
        return str;
    }

    /**
     * Setting initializing first makes get and remove block while the directory is deleted and
     * reopened. init only queues a task, and that task needs lock, so the reopen runs after this
     * method releases it.
     */
    private void clearDiskCache() {
        Logger.debug("ImageDiskCache", "clearDiskCache");
        synchronized (this.lock) {
            if (this.diskLruCache != null && !this.diskLruCache.isClosed()) {
                this.initializing = true;
                try {
                    this.diskLruCache.delete();
                    Logger.debug("ImageDiskCache", "DiskCache clear: success");
                } catch (IOException iOException) {
                    Logger.error("ImageDiskCache", "DiskCache clear: " + iOException);
                }
                this.diskLruCache = null;
                init();
            }
            return;
        }
    }

    /**
     * Nulling the field makes later put calls no-ops and get calls return null. initializing stays
     * false, so readers do not block.
     */
    private void closeDiskCache() {
        Logger.debug("ImageDiskCache", "closeDiskCache");
        synchronized (this.lock) {
            if (this.diskLruCache != null) {
                try {
                    if (!this.diskLruCache.isClosed()) {
                        this.diskLruCache.close();
                        this.diskLruCache = null;
                        Logger.debug("ImageDiskCache", "DiskCache close: success");
                    }
                } catch (IOException iOException) {
                    Logger.error("ImageDiskCache", "DiskCache close: " + iOException);
                }
            }
            return;
        }
    }

    /**
     * Opens only when there is no store or it has been closed, so a repeated init keeps the
     * current one. It needs strictly more than 10485760 free bytes. App version 1 and one value
     * per entry are used, which is why put and get only use stream index 0.
     */
    private void initDiskCache() {
        Logger.debug("ImageDiskCache", "initDiskCache");
        synchronized (this.lock) {
            if (this.diskLruCache == null || this.diskLruCache.isClosed()) {
                File file = getDiskCacheDir(this.context);
                if (file != null) {
                    if (!file.exists())
                        file.mkdirs();
                    if (getUsableSpace(file) > 10485760L)
                        try {
                            this.diskLruCache = DiskLruCache.open(file, 1, 1, 10485760L);
                            Logger.debug("ImageDiskCache", "DiskCache init: success");
                        } catch (IOException iOException) {
                            Logger.error("ImageDiskCache", "DiskCache init: " + iOException);
                        }
                }
            }
            // Cleared even when opening failed, so waiting readers are released and see a null
            // store instead of blocking forever.
            this.initializing = false;
            this.lock.notifyAll();
            return;
        }
    }

    @Override
    public void flush() {
        newTask().execute(new Object[]{Integer.valueOf(2)});
    }

    DiskCacheTask newTask() {
        return new DiskCacheTask();
    }

    /**
     * Only args[0] is read, so at least one argument is required. A value that is not a Context
     * leaves the context unchanged.
     */
    @Override
    public ImageCache configure(Object... args) {
        Object object = args[0];
        if (object instanceof Context)
            this.context = (Context) args[0];
        return this;
    }

    @Override
    public void remove(String key) {
        key = hashKeyForDisk(key);
        synchronized (this.lock) {
            // An interrupt is logged and the loop keeps waiting, so remove never gives up before
            // initialization ends.
            while (this.initializing) {
                try {
                    this.lock.wait();
                } catch (InterruptedException interruptedException) {
                    Logger.error("ImageDiskCache", "removeFromCache: " + interruptedException);
                }
            }
            if (this.diskLruCache != null) {
                String str;
                try {
                    this.diskLruCache.remove(key);
                    return;
                } catch (IOException iOException) {
                    str = "removeFromCache: ";
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(str);
                    stringBuilder.append(iOException);
                    str = stringBuilder.toString();
                } catch (Exception exception) {
                    str = "removeFromCache: ";
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(str);
                    stringBuilder.append(exception);
                    str = stringBuilder.toString();
                }
                Logger.error("ImageDiskCache", str);
            }
            return;
        }
    }

    @Override
    public void init() {
        newTask().execute(new Object[]{Integer.valueOf(0)});
    }

    /**
     * Unlike get, this does not wait for initialization, so bitmaps put before the store opens are
     * dropped.
     */
    @Override
    public void put(String key, Object value) {
        synchronized (this.lock) {
            if (this.diskLruCache == null)
                return;
            String hashKey = hashKeyForDisk(key);
            OutputStream outputStream = null;
            try {
                DiskLruCache.Snapshot snapshot = this.diskLruCache.get(hashKey);
                // An existing entry is kept as is: its stream is just closed and nothing is
                // written. edit returns null while another edit of the same key is open, and that
                // case is skipped.
                if (snapshot == null) {
                    DiskLruCache.Editor editor = this.diskLruCache.edit(hashKey);
                    if (editor != null) {
                        outputStream = editor.newOutputStream(0);
                        Bitmap bitmap = (Bitmap) value;
                        Bitmap.CompressFormat compressFormat = COMPRESS_FORMAT;
                        try {
                            // JPEG at quality 70. The entry is committed only if compression
                            // reports success, otherwise aborted so no partial file remains.
                            if (bitmap.compress(compressFormat, 70, outputStream))
                                editor.commit();
                            else
                                editor.abort();
                        } catch (Exception compressException) {
                            // Aborting before rethrowing releases the editor; the outer catch then
                            // logs the error. A value that is not a Bitmap fails the cast above
                            // and is logged the same way.
                            editor.abort();
                            throw compressException;
                        }
                        outputStream.close();
                    }
                } else {
                    snapshot.getInputStream(0).close();
                }
            } catch (IOException iOException) {
                Logger.error("ImageDiskCache", "addToCache: " + iOException);
            } catch (Exception exception) {
                Logger.error("ImageDiskCache", "addToCache: " + exception);
            } finally {
                if (outputStream != null)
                    try {
                        outputStream.close();
                    } catch (IOException iOException) {
                        Logger.error("ImageDiskCache", "addToCache: " + iOException);
                    }
            }
        }
    }

    @Override
    public Bitmap get(String key) {
        key = hashKeyForDisk(key);
        synchronized (this.lock) {
            // The interrupt is swallowed and the wait repeats, so a reader stays blocked until
            // initDiskCache or clear finishes.
            while (this.initializing) {
                try {
                    this.lock.wait();
                } catch (InterruptedException interruptedException) {
                }
            }
            Bitmap bitmap = null;
            if (this.diskLruCache != null) {
                InputStream inputStream = null;
                try {
                    DiskLruCache.Snapshot snapshot = this.diskLruCache.get(key);
                    if (snapshot != null) {
                        Logger.debug("ImageDiskCache", "Found at DiskCache");
                        inputStream = snapshot.getInputStream(0);
                        if (inputStream != null) {
                            // Snapshot streams from DiskLruCache are file streams, so the file
                            // descriptor can be decoded directly. The stream is closed in finally
                            // whether decoding succeeds or not.
                            FileInputStream fileInputStream = (FileInputStream) inputStream;
                            FileDescriptor fileDescriptor = fileInputStream.getFD();
                            bitmap = BitmapUtil.decodeSampledBitmap(fileDescriptor, 2147483647, 2147483647);
                        }
                    }
                } catch (IOException iOException) {
                    Logger.error("ImageDiskCache", "getFromCache: " + iOException);
                } finally {
                    if (inputStream != null)
                        try {
                            inputStream.close();
                        } catch (IOException iOException) {
                            Logger.error("ImageDiskCache", "getFromCache: " + iOException);
                        }
                }
            }
            return bitmap;
        }
    }

    // runs a disk cache operation: 0 init, 1 clear, 2 flush, 3 close
    public class DiskCacheTask extends AsyncTask<Object, Void, Void> {
        /**
         * execute() uses AsyncTask's default serial executor, so queued operations run one at a
         * time in the order queued. Codes other than 0 to 3 do nothing.
         */
        @Override
        protected Void doInBackground(Object... args) {
            int operation = ((Integer) args[0]).intValue();
            if (operation != 0)
                if (operation != 1) {
                    if (operation != 2) {
                        if (operation == 3)
                            closeDiskCache();
                    } else {
                        flushDiskCache();
                    }
                } else {
                    clearDiskCache();
                }
            else
                initDiskCache();
            return null;
        }
    }
}
