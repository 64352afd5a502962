package com.samsung.android.videolist.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * The older version's bitmap helper, written from its callers (common/imageloader); decoding and
 * resizing are the program's util.BitmapUtil under the names these callers use.
 */
public final class BitmapUtil {
    public static final Bitmap.Config FAST_BITMAP_CONFIG = util.BitmapUtil.DEFAULT_CONFIG;

    private BitmapUtil() {
    }

    public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fd, int reqWidth, int reqHeight) {
        return util.BitmapUtil.decodeSampledBitmap(fd, reqWidth, reqHeight);
    }

    public static Bitmap getResizedBitmap(Bitmap source, int size) {
        return util.BitmapUtil.resizeBitmap(source, size);
    }

    /** Downloads and decodes the image at url; null when it can't be read. */
    public static Bitmap downloadBitmapBuffered(String url) {
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = new BufferedInputStream(connection.getInputStream())) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            return null;
        }
    }
}
