package com.skp.tcloud.service.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Stand-in for the SKT T cloud library: its video table's URIs and its API. The stand-in device
 * has no T cloud agent: no account is available, so nothing syncs, downloads or has a thumbnail.
 */
public final class TcloudStore {
    public static final String AUTHORITY = "com.skp.tcloud";

    private TcloudStore() {
    }

    public static final class Videos {
        private Videos() {
        }

        public static Uri getContentUri() {
            return Uri.parse("content://" + AUTHORITY + "/videos");
        }

        public static Uri getVideoUri(long id) {
            return getContentUri().buildUpon().appendQueryParameter("id", String.valueOf(id)).build();
        }
    }

    public static final class API {
        private API() {
        }

        public static void init(Context context) {
        }

        public static void sync(Context context) throws TcloudException {
        }

        public static boolean isCloudAvailable(Context context) {
            return false;
        }

        public static Bitmap getThumbnail(Context context, Uri uri) throws TcloudException {
            return null;
        }

        public static void download(Context context, Uri uri) throws TcloudException {
            throw new TcloudException("T cloud agent not installed");
        }
    }
}
