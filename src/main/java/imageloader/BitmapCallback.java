/*
 * Callback that receives a bitmap once a load request completes.
 */
package imageloader;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onLoaded(Bitmap bitmap);
}
