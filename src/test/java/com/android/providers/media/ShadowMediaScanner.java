package com.android.providers.media;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

/**
 * MediaScannerConnection.scanFile as Android does it: each path goes to the media provider's
 * scan_file call (MediaStore.scanFile), and the listener hears of each path with its row's uri
 * (null for none). Robolectric's own shadow only records the paths; this one still records them.
 * It answers at once, where Android answers from a background thread. Set in robolectric.properties.
 */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner extends ShadowMediaScannerConnection {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            Uri uri = null;
            try {
                Bundle result = context.getContentResolver().call(MediaStore.AUTHORITY, MediaStore.SCAN_FILE_CALL,
                        new File(path).getAbsolutePath(), null);
                uri = result == null ? null : result.getParcelable(Intent.EXTRA_STREAM);
            } catch (RuntimeException e) {
                // As on Android: a path the provider could not scan is reported with no uri.
            }
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
