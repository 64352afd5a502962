/*
 * Sets Glide's cache sizes for the app: a memory cache of one eighth of the heap limit and a 10 MB
 * disk cache in external cache storage.
 */
package com.samsung.android.videolist.common.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;
import com.samsung.android.videolist.common.log.LogS;

@GlideModule
public final class VideoGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The cast applies before the division, so a 256 MB heap limit gives 268435456 / 8 =
        // 33554432 bytes.
        int memoryCacheSizeBytes = (int) Runtime.getRuntime().maxMemory() / 8;
        int diskCacheSizeBytes = 10 * 1024 * 1024; //10MB

        LogS.v("VideoGlideModule"," : memoryCacheSizeBytes = "+memoryCacheSizeBytes);
        LogS.v("VideoGlideModule"," : diskCacheSizeBytes = "+diskCacheSizeBytes);

        builder.setMemoryCache(new LruResourceCache(memoryCacheSizeBytes));
        // The disk cache lives in a folder with this name inside the app's external cache
        // directory, capped at 10485760 bytes.
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, "onlineVideoExtDiskCache", diskCacheSizeBytes));
    }
}
