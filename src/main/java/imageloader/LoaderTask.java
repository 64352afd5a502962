package imageloader;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Loads the Content URI for the image on background Thread<br>
 * In {@link #doInBackground(Void...)} asynctask calls {@link #loadFromNetwork()}<br>
 * Based on data type, asynctask asks retrieves bitmap
 *
 */
public class LoaderTask extends AsyncTask<Void, Void, Bitmap> {

    /** Context Data Object */
    Object key;

    /** Process data to get bitmap */
    BitmapProvider provider;

    /** ImageLoadListener callback object */
    BitmapCallback callback;

    /**
     * Sets the data Object
     *
     * @param aKey
     *            Data object for the asynctask
     * @return Current AsyncTask object
     */
    public LoaderTask setKey(Object aKey) {
        key = aKey;
        return this;
    }

    public Object getKey() {
        return key;
    }

    /**
     * Asynctask will process the ContentUri and load the bitmap in background thread
     *
     * @return the bitmap object for the respective Content URI
     */
    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bm;

        // If the task is cancelled before the background work starts, nothing is fetched and the
        // result is null.
        if (!this.isCancelled()) {
            bm = loadFromNetwork();
        } else {
            bm = null;
        }

        return bm;
    }

    /**
     * Passes the loaded bitmap to the ImageLoadListener, or null if the task was cancelled
     *
     * @param bitmap
     *            Bitmap for the ContentUri in current AsyncTask
     */
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A cancelled task always reports null, so a late result never reaches the listener.
        if (isCancelled()) {
            bitmap = null;
        }

        // The listener is also called with a null bitmap, which happens on a failed load as well
        // as on cancel.
        if (callback != null) {
            callback.onLoaded(bitmap);
        }
    }

    Bitmap loadFromNetwork() {
        // With no fetcher or no data there is nothing to load, so the result is null instead of an
        // exception.
        if (provider == null || key == null) {
            return null;
        }
        // key must be a String here. Any other non-null type throws ClassCastException.
        return provider.get((String)key);
    }

    /**
     * Setter method to set the imageworker
     *
     * @param aProvider
     *            Current ImageFetcher object
     * @return Current AsyncTask object
     */
    public LoaderTask setProvider(BitmapProvider aProvider) {
        provider = aProvider;
        return this;
    }

    /**
     * Getter method to get the imageworker
     *
     * @return Image worker
     */
    public BitmapProvider getProvider() {
        return provider;
    }

    /**
     * Setter method to set the ImageLoadListener
     *
     * @param aCallback
     *            Current ImageLoadListener object
     * @return Current AsyncTask object
     */
    public LoaderTask setCallback(BitmapCallback aCallback) {
        callback = aCallback;
        return this;
    }

}
