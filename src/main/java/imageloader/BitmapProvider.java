/*
 * Source that returns a bitmap for a string key.
 */
package imageloader;

import android.graphics.Bitmap;

public interface BitmapProvider {
    Bitmap get(String key);
}
