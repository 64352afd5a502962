/*
 * Downloads an image from a URL and decodes it to a Bitmap, rewriting the URL's resolution suffix
 * to try likely variants. processBitmap drives a retry loop over getImage. getImage rewrites the
 * path with removeBannerIdentifier, removeResolutionSuffix and setResolutionSuffix, as chosen by
 * two flags and the resolutionInfo field, then fetches the result through downloadBitmapBuffered.
 * Failures come back as a Result holding the exception, and its type decides whether to retry,
 * change the rewrite or give up. resolutionInfo is the only state kept between calls and is set
 * through setResolutionInfo.
 */
package com.samsung.android.videolist.list.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.samsung.android.videolist.common.imageloader.ImageLoader;
import com.samsung.android.videolist.common.log.LogS;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

/**
 * 
 * The Class OnlineVideoImageFetcher.
 */
public class OnlineVideoImageFetcher implements ImageLoader.ImageFetcher {

    private static final String TAG = OnlineVideoImageFetcher.class
            .getSimpleName();
    /**
     * Selects the rewrite: 0 appends _260_360, 2 also strips a _BANNER tail first, and any other
     * value, including the default 1, appends _480_270.
     */
    private int resolutionInfo = 1;

    /** {@inheritDoc} */
    @Override
    public Bitmap processBitmap(String path) {
        Bitmap imgBitmap = null;
        Result result;
        // On each FileNotFoundException the two flags are cleared in a fixed order: the first
        // clears checkSuffixFirst, the second clears setResolutionSuffix and the third ends the
        // loop. The attempts therefore go strip-and-set, then set only, then the path with banner
        // removal alone, and none of these counts against tryCount.
        boolean checkSuffixFirst = true;
        boolean setResolutionSuffix = true;
        // Only a SocketTimeoutException, from the connect step or a read, decrements this, so at
        // most three timeouts are tolerated.
        int tryCount = 3;

        if (TextUtils.isEmpty(path)) {
            LogS.e(TAG, "processBitmap - text seems empty - path:" + path);
            return imgBitmap;
        }

        while (tryCount > 0) {
            result = getImage(path, checkSuffixFirst, setResolutionSuffix);

            // A null exception ends the loop even when the bitmap is null, so a stream that
            // BitmapFactory could not decode is not retried.
            if (null == result.exception) {
                imgBitmap = result.bitmap;
                break;
            }

            if (result.exception instanceof SocketTimeoutException) {
                tryCount--;
                LogS.i(TAG,
                        "processBitmap tryCount :" + tryCount + " path :" + path);
            } else if (result.exception instanceof FileNotFoundException) {
                if (checkSuffixFirst || setResolutionSuffix) {
                    // This test runs before the one below, so the first miss clears only
                    // checkSuffixFirst and the second miss clears setResolutionSuffix.
                    if (!checkSuffixFirst) {
                        LogS.i(TAG,
                                "suffix manipulation can't help. so don't do anything.");
                        setResolutionSuffix = false;
                    }

                    if (checkSuffixFirst) {
                        LogS.i(TAG,
                                "suffix manipulation can't be done. so don't do this.");
                        checkSuffixFirst = false;
                    }
                } else {
                    LogS.i(TAG, "path is unreliable. so do not proceed.");
                    break;
                }

                LogS.i(TAG, "processBitmap checkSuffixFirst :"
                        + checkSuffixFirst + " setResolutionSuffix :"
                        + setResolutionSuffix + " path :" + path);
            } else if (result.exception instanceof UnknownHostException) {
                // A host that cannot be resolved is taken as a lost network, so the loop stops
                // instead of retrying.
                LogS.i(TAG, "UnknownHostException - network seems disconnected."
                        + " so exit current thread.");
                break;
            } else {
                // Any other failure, including a malformed URL, stops at once and returns null.
                LogS.i(TAG, "no more try - other error occured : "
                        + result.exception.toString());
                break;
            }
        }
        return imgBitmap;
    }

    /**
     * 
     * The Class Result.
     */
    private static class Result {
        /**
         * A null exception means the connection and decode ran without throwing, but bitmap may
         * still be null.
         */
        final Bitmap bitmap;
        final Exception exception;

        Result(Bitmap bitmap, Exception exception) {
            this.bitmap = bitmap;
            this.exception = exception;
        }
    }

    private Result getImage(String path, boolean checkSuffixFirst,
            boolean setResolutionSuffix) {
        Result result;
        String modifiedPath = path;

        // Rewrites run in a fixed order, banner removal, then suffix stripping, then suffix
        // appending, each working on the previous output.
        if (resolutionInfo == 2) {
            modifiedPath = removeBannerIdentifier(modifiedPath);
        }
        if (checkSuffixFirst) {
            modifiedPath = removeResolutionSuffix(modifiedPath);
        }
        if (setResolutionSuffix) {
            modifiedPath = setResolutionSuffix(modifiedPath);
        }
        result = downloadBitmapBuffered(modifiedPath);

        return result;
    }

    /**
     * Remove banner identifier.
     * @param path original path
     * @return modified path
     */
    private String removeBannerIdentifier(String path) {
        String modifiedPath = path;
        String bannerIdentifier = "_BANNER";

        try {
            // indexOf returns -1 when _BANNER is absent, so substring throws and the catch keeps
            // the path unchanged. For example, .../clip_BANNER.jpg becomes .../clip, which drops
            // the extension too.
            modifiedPath = modifiedPath.substring(0, modifiedPath.indexOf(bannerIdentifier));
        } catch (Exception ex) {
            LogS.e(TAG,
                    "removeBannerIdentifier - normal operation - " +
                    " can't remove banner identifier because of original path," +
                    " path:" + path + " exception:" + ex.toString());
            modifiedPath = path;
        }

        return modifiedPath;
    }

    /**
     * Removes the resolution suffix.
     * @param path original path
     * @return path without resolution suffix
     */
    private String removeResolutionSuffix(String path) {
        String modifiedPath = "";
        String originalPath = path;
        String ext = ".jpg";
        try {
            int indexLastSuffix;
            int indexTmpSuffix;

            // Example: .../movie_260_360.jpg loses .jpg, then 360 is split off as suffix and 260
            // as resHeight, leaving .../movie, and .jpg is added back on return.
            indexLastSuffix = originalPath.lastIndexOf('.');
            originalPath = originalPath.substring(0, indexLastSuffix);

            indexLastSuffix = originalPath.lastIndexOf('_');
            String suffix = originalPath.substring(indexLastSuffix + 1,
                    originalPath.length());
            originalPath = originalPath.substring(0, indexLastSuffix);

            indexTmpSuffix = originalPath.lastIndexOf('_');
            String resHeight = originalPath.substring(indexTmpSuffix + 1,
                    originalPath.length());
            modifiedPath = originalPath.substring(0, indexTmpSuffix);

            // These decodes only validate; decode also accepts forms such as 0x1F. If either piece
            // is not an integer, NumberFormatException returns the path unchanged with no
            // extension added. A path with no '.' or '_' fails earlier at substring in the same
            // way.
            Integer.decode(suffix);
            Integer.decode(resHeight);
        } catch (Exception ex) {
            LogS.e(TAG, "removeResolutionSuffix - normal operation" +
                    " - can't remove suffix because of original path," +
                    " path:" + path + " exception:" + ex.toString());
            modifiedPath = path;
            ext = "";
        }

        return modifiedPath + ext;
    }

    /**
     * Sets the resolution suffix.
     * @param path the path
     * @return modified path
     */
    private String setResolutionSuffix(String path) {
        String modifiedPath = "";
        String originalPath = path;
        int indexLastSuffix;
        // Example with the default resolutionInfo: .../movie.jpg becomes .../movie_480_270.jpg,
        // and whatever the old extension was, .jpg is written.
        String suffix = (resolutionInfo == 0) ? "_260_360" : "_480_270";

        try {
            // With no '.', lastIndexOf gives -1, substring throws, and the path is returned as is.
            indexLastSuffix = originalPath.lastIndexOf('.');
            originalPath = originalPath.substring(0, indexLastSuffix);
            modifiedPath = originalPath + suffix + ".jpg";
        } catch (Exception ex) {
            LogS.e(TAG, "setResolutionSuffix - normal operation" +
                    " - can't modify suffix because of original path," +
                    " path:" + path + " exception:" + ex.toString());
            modifiedPath = path;
        }
        return modifiedPath;
    }

    /**
     * Sets the resolution info.
     * @param info the new resolution info
     */
    public void setResolutionInfo(int info) {
        // Takes effect on the next getImage call. No check limits the value, and values other than
        // 0 and 2 act like 1.
        resolutionInfo = info;
    }

    /**
     * Download bitmap buffered.
     * @param urlString the url string
     * @return the result
     */
    private Result downloadBitmapBuffered(String urlString) {
        BufferedInputStream bufferedInputStream = null;
        Result result = null;

        LogS.v(TAG, "downloadBitmapBuffered : " + urlString);
        try {
            // Proxy.NO_PROXY makes the connection go direct, ignoring any configured proxy.
            URLConnection urlConnection = new URL(urlString)
                    .openConnection(Proxy.NO_PROXY);
            // The connect step and each read are bounded, at 2000 ms. A timeout reaches
            // processBitmap as the SocketTimeoutException that gets retried.
            urlConnection.setConnectTimeout(2000);
            urlConnection.setReadTimeout(2000);
            urlConnection.connect();
            bufferedInputStream = new BufferedInputStream(urlConnection
                    .getInputStream());
            // decodeStream returns null rather than throwing when the bytes are not an image.
            Bitmap bitmap = BitmapFactory.decodeStream(bufferedInputStream);
            result = new Result(bitmap, null);
        } catch (Exception e) {
            result = new Result(null, e);
        } finally {
            // Closing is attempted only if the stream was opened; a failed close is logged and
            // leaves the result as it is.
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException ex) {
                    LogS.e(TAG, "downloadBitmapBuffered: " + ex);
                }
            }
        }
        return result;
    }
}
