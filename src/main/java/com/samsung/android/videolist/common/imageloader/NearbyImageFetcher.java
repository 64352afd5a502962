/*
 * Fetches a thumbnail by downloading the bitmap at the given URL through BitmapUtil; a null or
 * empty argument is only logged and yields null.
 */
package com.samsung.android.videolist.common.imageloader;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.videolist.common.util.BitmapUtil;

public class NearbyImageFetcher implements ImageLoader.ImageFetcher {
    private static final String TAG = NearbyImageFetcher.class.getSimpleName();

    @Override
    public Bitmap processBitmap(String arg) {
        Bitmap bitmap = null;
        String url = arg;
        if (TextUtils.isEmpty(url)) {
            Log.d(TAG, "processBitmap Error. path: " + url);
        } else {
            Log.d(TAG, "processBitmap: " + url);
            bitmap = BitmapUtil.downloadBitmapBuffered(url);
        }
        return bitmap;
    }
}
