/*
 * Groups the shared interfaces: a fetcher turning a string key into a bitmap, a keyed cache, a
 * completion listener and a layout-animation check.
 */
package com.samsung.android.videolist.common.imageloader;

import android.graphics.Bitmap;

public interface ImageLoader {

    interface ImageFetcher {
        Bitmap processBitmap(String data);
    }

    interface Cache {
        void addToCache(String data, Object value);

        Object getFromCache(String data);

        void removeFromCache(String data);
    }

    interface ImageLoadListener {
        void Finished(Bitmap bitmap);
    }

    interface AnimationChecker {
        boolean isLayoutOnAnimation();
    }

}
