/*
 * Downloads a thumbnail bitmap over HTTP for an online video, rewriting the image URL before each
 * attempt. processBitmap runs a retry loop that calls getImage. getImage may cut a banner marker,
 * strip an existing two-number resolution suffix and append a new one chosen by resolutionInfo,
 * then passes the URL to downloadBitmapBuffered. Each download comes back as a Result, and the
 * exception's class decides whether to retry, change the rewriting flags or give up.
 * resolutionInfo is the only state kept between calls, so setResolutionInfo has to run before
 * fetching for it to take effect.
 */
package com.samsung.android.videolist.common.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.samsung.android.videolist.common.log.LogS;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

public class OnlineVideoImageFetcher implements ImageLoader.ImageFetcher {
    private static final String TAG = OnlineVideoImageFetcher.class.getSimpleName();

    /**
     * Selects the rewriting: 0 appends "_260_360", any other value appends "_480_270", and 2 also
     * cuts the path at "_BANNER".
     */
    private int resolutionInfo = 1;
    @Override
    public Bitmap processBitmap(String path) {
        final int REPEAT_LIMIT_COUNT = 3;
        Result result = null;

        if (!TextUtils.isEmpty(path)) {
            boolean checkSuffixFirst = true;
            boolean setResolutionSuffix = true;

            // Only socket timeouts use up tries, so the loop ends after the third timeout.
            // FileNotFoundException changes the flags without decrementing, and the flag states
            // allow at most three misses before the method returns null.
            int tryCount = REPEAT_LIMIT_COUNT;
            while (tryCount > 0) {
                // downloads from the path modified based on options
                result = getImage(path, checkSuffixFirst, setResolutionSuffix);

                // A null exception counts as success even when BitmapFactory could not decode the
                // stream; the bitmap is then null and no retry happens.
                if (result.exception == null) {
                    return result.bitmap;
                } else if (result.exception instanceof SocketTimeoutException) {
                    // socket timeout does not necessarily indicate the problem with path, try again.
                    tryCount--;
                    LogS.i(TAG, "processBitmap tryCount :" + tryCount + " path :" + path);
                    continue;
                } else if (result.exception instanceof FileNotFoundException) {
                    // Misses walk through three flag states. At first both flags are true. After
                    // one miss checkSuffixFirst turns false while a suffix is still appended.
                    // After a second miss setResolutionSuffix also turns false, so the raw path is
                    // tried. A third miss ends here.
                    if (!checkSuffixFirst && !setResolutionSuffix) {
                        // all calls for different suffix have been done, but path itself is missing. so stop.
                        LogS.i(TAG, "path is unreliable. so do not proceed.");
                        return null;
                    }
                    // suffix may be wrong, try without suffix
                    if (!checkSuffixFirst) {
                        // if suffix manipulation can't help. so don't do anything.
                        LogS.i(TAG, "suffix manipulation can't help. so don't do anything.");
                        setResolutionSuffix = false;
                    }
                    // check again with different condition.
                    if (checkSuffixFirst) {
                        // if suffix manipulation can't be done. so don't do this.
                        LogS.i(TAG, "suffix manipulation can't be done. so don't do this.");
                        checkSuffixFirst = false;
                    }
                    LogS.i(TAG, "processBitmap checkSuffixFirst :" + checkSuffixFirst
                            + " setResolutionSuffix :" + setResolutionSuffix + " path :" + path);
                } else if (result.exception instanceof UnknownHostException) {
                    LogS.i(TAG, "UnknownHostException - network seems disconnected. so exit current thread.");
                    return null;
                } else {
                    LogS.i(TAG, "no more try - other error occured : " + result.exception.toString());
                    return null;
                }
            }
        } else {
            LogS.e(TAG, "processBitmap - text seems empty - path:" + path);
        }

        // Reached for an empty path, or when the third socket timeout exhausts tryCount.
        return null;
    }

    private Result getImage(String path, boolean checkSuffixFirst, boolean setResolutionSuffix) {
        // modify path
        String modifiedPath = path;

        // has different path for icon and preview
        if (resolutionInfo == 2) {
            modifiedPath = removeBannerIdentifier(modifiedPath);
        }

        // Order matters: the old suffix is removed before the new one is added, so "a_1_2.jpg"
        // with resolutionInfo 1 becomes "a.jpg" and then "a_480_270.jpg" instead of carrying two
        // suffixes.
        if (checkSuffixFirst) {
            modifiedPath = removeResolutionSuffix(modifiedPath);
        }

        if (setResolutionSuffix) {
            modifiedPath = setResolutionSuffix(modifiedPath);
        }

        return downloadBitmapBuffered(modifiedPath);
    }

    private String removeBannerIdentifier(String path) {
        try {
            // If the marker is absent, indexOf gives -1, substring throws and the path is returned
            // unchanged. Otherwise everything from the marker on is dropped, extension included.
            final int identifierIndex = path.indexOf("_BANNER");
            path = path.substring(0, identifierIndex);
        } catch (Exception e) {
            LogS.e(TAG, "removeBannerIdentifier - normal operation -  can't remove banner identifier because of original path, path:" + path
                    + " exception:" + e.toString());
        }

        return path;
    }

    private String removeResolutionSuffix(String path) {
        String temp = path;
        try {
            int dotIndex = temp.lastIndexOf('.');

            // remove extension if exists
            temp = temp.substring(0, dotIndex);

            // get suffix number 1
            final int underbar1 = temp.lastIndexOf('_');
            String suffix1 = temp.substring(underbar1 + 1, temp.length());
            // filter out '_'
            temp = temp.substring(0, underbar1);

            // get suffix number 2
            final int underbar2 = temp.lastIndexOf('_');
            String suffix2 = temp.substring(underbar2 + 1, temp.length());
            // filter out '_'
            temp = temp.substring(0, underbar2);

            Integer.decode(suffix1);
            Integer.decode(suffix2);
        } catch (Exception e) {
            LogS.e(TAG, "removeResolutionSuffix - normal operation - can't remove suffix"
                    + " because of original path, path:" + path + " exception:" + e.toString());
            return path;
        }

        // reconstruct the path
        path = temp + ".jpg";

        return path;
    }

    private String setResolutionSuffix(String path) {
        int dotIndex;

        String suffix = "_480_270";
        switch (resolutionInfo) {
            case 0:
                suffix = "_260_360";
                break;

            default:
                break;
        }

        try {
            dotIndex = path.lastIndexOf('.');
            path = path.substring(0, dotIndex) + suffix + ".jpg";
        } catch (Exception e) {
            LogS.e(TAG, "setResolutionSuffix - normal operation - can't modify suffix"
                    + " because of original path, path:" + path + " exception:" + e.toString());
            return path;
        }

        return path;
    }

    @SuppressWarnings("javadoc")
    public void setResolutionInfo(int resolutionInfo) {
        this.resolutionInfo = resolutionInfo;
    }

    /**
     * Holds one download outcome: exception is null on success, and bitmap is null whenever
     * exception is set.
     */
    private static class Result {
        final Bitmap bitmap;
        final Exception exception;

        Result(Bitmap bitmap, Exception exception) {
            this.bitmap = bitmap;
            this.exception = exception;
        }
    }

    /**
     * Opens the URL without any proxy and decodes the whole stream into a bitmap. Failures are
     * returned inside a Result instead of thrown, so processBitmap can branch on the exception's
     * class. The stream is closed in finally on both paths.
     */
    private Result downloadBitmapBuffered(String path) {

        LogS.v(TAG, "downloadBitmapBuffered : " + path);

        BufferedInputStream in = null;
        Bitmap bitmap = null;
        Exception exception = null;
        try {
            URL url = new URL(path);
            URLConnection connection = url.openConnection(Proxy.NO_PROXY);
            // The connect and read timeouts are both set to 2000 ms.
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            connection.connect();
            in = new BufferedInputStream(connection.getInputStream());
            bitmap = BitmapFactory.decodeStream(in);
            return new Result(bitmap, exception);
        } catch (Exception e) {
            exception = e;
            return new Result(bitmap, exception);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogS.e(TAG, "downloadBitmapBuffered: " + e);
                }
            }
        }
    }

}
