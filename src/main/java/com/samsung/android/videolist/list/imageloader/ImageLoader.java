package com.samsung.android.videolist.list.imageloader;

import android.graphics.Bitmap;

/**
 * The Interface ImageLoader.
 */
public interface ImageLoader {

    /**
     * Lets a caller report whether its layout is in the middle of an animation. Nothing here says
     * how a loader reacts to the answer.
     */
    interface AnimationChecker {
        /**
         * Returns true while the layout animation is running and false otherwise.
         */
        public boolean isLayoutOnAnimation();
    }

    /**
     * The Interface ImageFetcher.
     */
    interface ImageFetcher {

        /**
         * Process bitmap.
         * @param path the path
         * @return the bitmap
         */
        public Bitmap processBitmap(String path);

    }

    /**
     * The Interface Cache.
     */
    interface Cache {

        /**
         * Inits the cache.
         */
        public void initCache();

        /**
         * Adds the to cache.
         * @param path the path
         * @param bitmap the bitmap
         */
        public void addToCache(String path, Object bitmap);

        /**
         * Gets the from cache.
         * @param path the path
         * @return the from cache
         */
        public Object getFromCache(String path);

        /**
         * Removes the from cache.
         * @param path the path
         */
        public void removeFromCache(String path);

        /**
         * Flush cache.
         */
        public void flushCache();

        /**
         * Sets the args.
         * @param param the param
         * @return the cache
         */
        public Cache setArg(Object... param);

    }

    /**
     * The Interface ImageLoadListener.
     */
    interface ImageLoadListener {

        /**
         * Finished.
         * @param bitmap the bitmap
         */
        public void Finished(Bitmap bitmap);
    }
}
