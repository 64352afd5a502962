/*
 * Background task that resolves one bitmap for a key and version and then either updates an image
 * view or calls a callback. doInBackground tries the disk cache, then the memory cache, then
 * loadFromNetwork, and checks isCancelled before each step. Any bitmap it gets is stored in
 * memory, and on disk when it did not come from there. onPostExecute runs afterwards and always
 * calls ImageLoader.removeTask, so ImageLoader's task maps drop this task whether it finished,
 * failed or was cancelled.
 */
package imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import log.Logger;

import java.lang.ref.WeakReference;

public class BitmapLoadTask extends LoaderTask {
    /**
     * Weak, so a pending task does not keep a discarded view alive; get() then returns null and no
     * view is updated.
     */
    private WeakReference<ImageView> imageViewRef;

    private final boolean memoryCacheEnabled = true;

    /**
     * ImageLoader sets this to true only for loads without a callback, so callback-only loads
     * neither read nor write the disk cache.
     */
    private boolean diskCacheEnabled = true;

    /**
     * Appended to the key by ImageCacheManager, so a new version misses bitmaps cached under the
     * old one.
     */
    private long version;

    private Bitmap loadFromDisk(String key) {
        Bitmap bitmap;
        // The disk cache is only consulted for URL-backed providers; any other provider gets null
        // here and falls through to the memory cache.
        if (this.provider instanceof UrlBitmapProvider) {
            bitmap = ImageCacheManager.getInstance().get(key, this.version, 1);
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    // looks in the disk cache, then the memory cache, then loads the bitmap; results are cached
    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bitmap;
        String cacheKey = String.valueOf(this.key);
        boolean fromDisk = false;
        // A cancelled task skips every lookup, so bitmap stays null and nothing is cached.
        if (this.diskCacheEnabled && !isCancelled()) {
            bitmap = loadFromDisk(cacheKey);
            if (bitmap != null)
                fromDisk = true;
        } else {
            bitmap = null;
        }
        ImageCacheManager imageCacheManager = ImageCacheManager.getInstance();
        // cacheType 0 selects the memory cache in ImageCacheManager.
        if (bitmap == null) {
            if (!isCancelled())
                bitmap = imageCacheManager.get(cacheKey, this.version, 0);
        }
        if (bitmap == null) {
            if (!isCancelled())
                bitmap = loadFromNetwork();
        }
        // A disk or network result is also put into memory, so the next ImageLoader.loadBitmap
        // finds it without starting a task.
        if (bitmap != null) {
            imageCacheManager.put(cacheKey, this.version, bitmap, 0);
            // Skipped when the bitmap came from disk, because rewriting it would only recompress
            // the same entry.
            if (this.diskCacheEnabled && !fromDisk)
                imageCacheManager.put(cacheKey, this.version, bitmap, 1);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        ImageView imageView = null;
        Bitmap bitmap = result;
        // A cancelled result is dropped so neither the view nor the callback sees a stale bitmap.
        if (isCancelled())
            bitmap = null;
        if (this.imageViewRef != null) {
            imageView = this.imageViewRef.get();
        }
        // With a callback the view is left untouched; the callback also gets null on cancel or
        // failure.
        if (this.callback != null) {
            ImageLoader.removeTask(imageView, this.key);
            this.callback.onLoaded(bitmap);
        } else {
            // State 1 clears the tint mode that was set for the placeholder before the bitmap
            // replaces it.
            if (bitmap != null && imageView != null) {
                ImageLoader.prepareImageView(imageView, 1);
                imageView.setImageBitmap(bitmap);
                Logger.warn("ImageUpdateTask", "onPostExecute - updated bitmap: " + Logger.toText(this.key));
            }
            // If the view was collected, imageView is null and removal falls back to the key-based
            // map.
            ImageLoader.removeTask(imageView, this.key);
        }
    }

    /**
     * Setters return this so ImageLoader can build the task in one chained expression.
     */
    public BitmapLoadTask setVersion(long version) {
        this.version = version;
        return this;
    }

    public BitmapLoadTask setImageView(ImageView imageView) {
        this.imageViewRef = new WeakReference<>(imageView);
        return this;
    }

    public BitmapLoadTask setDiskCacheEnabled(boolean enabled) {
        this.diskCacheEnabled = enabled;
        return this;
    }
}
