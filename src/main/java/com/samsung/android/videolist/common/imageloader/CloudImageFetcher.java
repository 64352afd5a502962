/*
 * Supplies thumbnails by passing the string key to the CloudMgr singleton's requestThumbnail;
 * ImageAsyncTask calls it from its background step.
 */
package com.samsung.android.videolist.common.imageloader;

import android.graphics.Bitmap;

import com.samsung.android.videolist.list.cloud.CloudMgr;

public class CloudImageFetcher implements ImageLoader.ImageFetcher {

    @Override
    public Bitmap processBitmap(String data) {
        return CloudMgr.getInstance().requestThumbnail(data);
    }

}
