/*
 * Gathers the URIs, column names and method keys for a content provider under authority "cloud",
 * plus static helpers in API that call it through ContentResolver.call. Each helper targets a URI
 * from the nested Files, Images, Music or Videos getContentUri, or the caller's own URI, and reads
 * the Bundle that comes back. A failure on the provider side comes back inside that Bundle as a
 * CloudSerializable holding a CloudException under KEY_EXCEPTION. The URL, download and
 * blocking-prefetch helpers rethrow it to the caller. No state is kept between calls.
 */
package com.sec.android.cloudagent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.sec.android.cloudagent.exception.CloudException;

import java.io.Serializable;

/**
 * Defines common cloud data type and helper for content provider clients. 
 * */
public class CloudStore {
	public static final int CLOUDDB_BASE_INDEX = 10000000;
	public static final String KEY_ACTION = "com.sec.android.cloudagent.exception.action";
	public static final String CLOUD_EXCEPTION = "com.sec.android.cloudagent.exception";
	public static final String AUTHORITY = "cloud";
	public static final String CONTENT_AUTHORITY = "content://" + AUTHORITY + "/" + "data" + "/";

	private static final String MEDIA = "media";

	public static final String KEY_CONTENT_URI = "content_uri";

	/**
	 * Bundle keys under which the provider returns the thumbnail file path, streaming, share and
	 * download URLs, and the local path from a blocking prefetch.
	 */
	public final static String THUMBNAIL_BITMAP = "ThumbnailBitmap";
	public static final String STREAMING_URL = "STREAMING_URL";
	public static final String SHARE_URL = "SHARE_URL";
	public static final String DOWNLOAD_URL = "DOWNLOAD_URL";
	public static final String CACHED_PATH = "CACHED_PATH";

	/**
	 * Wraps any object so it can travel in a Bundle as a Serializable. The helpers below cast o to
	 * CloudException, so any other payload under KEY_EXCEPTION raises a ClassCastException in the
	 * caller.
	 */
	public static class CloudSerializable implements Serializable {
		/**
		 * Writer and reader must use the same value, or deserializing the Bundle entry fails with
		 * InvalidClassException.
		 */
		private static final long serialVersionUID = 3905055037930679393L;
		// Field name is part of the serialized form exchanged with the provider
		public Object o;

		public CloudSerializable(Object obj) {
			this.o = obj;
		}
	}

	/**
	 * Each KEY_ constant is sent as the method argument of ContentResolver.call, and each static
	 * helper pairs one key with a target URI.
	 */
	public static final class API {
		public static final String KEY_CLOUD_AVAILABLE = "cloud_available";
		public static final String KEY_IS_SYNC_ON = "is_sync_on";
		public static final String KEY_CLOUD_VENDOR = "cloud_vendor";
		public static final String KEY_CLOUD_VENDOR_AVAILABLE = "cloud_vendor_available";
		public static final String KEY_GETTHUMBNAIL = "get_thumbnail";
		public static final String KEY_GETSTREAMING_URL = "get_streaming_URL";
		public static final String KEY_SHARE_URL = "get_share_URL";
		public static final String KEY_GETDOWNLOAD_URL = "get_download_URL";
		public static final String KEY_DOWNLOAD = "download";
		public static final String KEY_PREFETCH = "prefetch";
		public static final String KEY_PREFETCH_WITH_BLOCKING = "prefetch_with_blocking";
		public static final String KEY_MAKE_AVAILABLE_OFFLINE = "make_available_offline";
		public static final String KEY_REVERT_AVAILABLE_OFFLINE = "revert_available_offline";
		public static final String KEY_SYNC = "sync";

		/*
		 * Bundle key under which the provider returns a CloudSerializable
		 * wrapping a CloudException when the call failed
		 */
		public static final String KEY_EXCEPTION = "exception";

		// INPUTS:
		// Files.getContentUri() : URL of cloud files
		// method = KEY_SYNC
		// arg = none
		public static void sync(Context context) {
			// Sends no argument and ignores the reply, so the caller gets no sign of success or
			// failure.
			context.getContentResolver().call(Files.getContentUri(), CloudStore.API.KEY_SYNC, null, null);
		}
		
		/**
		 * Cloud-aware call to get the thumbnail for the URI that is provided.
		 */
		public static Bitmap getThumbnail(Context context, Uri uri) {
			// Queries the Images URI rather than Files. The reply carries a file path under
			// THUMBNAIL_BITMAP, and the bitmap is decoded locally from that path.
			Bitmap bmp = null;
			boolean needsFree = false;
			Bundle bundle = context.getContentResolver().call(Images.getContentUri(), CloudStore.API.KEY_GETTHUMBNAIL,
					uri.toString(), null);

			if (bundle != null) {
				String path = bundle.getString(THUMBNAIL_BITMAP);
				// Catching Throwable also traps errors such as OutOfMemoryError during decoding,
				// and bmp then stays null, so the caller gets null instead of an exception.
				try {
					bmp = BitmapFactory.decodeFile(path);
				} catch (Throwable e) {
					if (needsFree) {
						bmp.recycle();
						bmp = null;
					}
				}
			}
			return bmp;
		}

		/**
		 * With a reply holding SHARE_URL "x", returns "x". With a reply that lacks it but holds
		 * KEY_EXCEPTION, rethrows the wrapped CloudException. With neither, or with no reply at
		 * all, returns null.
		 */
		public static String getSharedURL(Context context, Uri uri) throws CloudException {
			String rv = null;
			Bundle bundle = context.getContentResolver().call(Files.getContentUri(), CloudStore.API.KEY_SHARE_URL,
					uri.toString(), null);
			if (bundle != null) {
				rv = bundle.getString(SHARE_URL);
				// The exception entry is read only when the URL is absent, so a reply holding both
				// returns the URL and never throws.
				if (rv == null) {
					CloudSerializable serializable = (CloudSerializable) bundle.getSerializable(KEY_EXCEPTION);
					if (serializable != null)
						throw (CloudException) serializable.o;
				}
			}

			return rv;
		}

		/**
		 * Same rules as getSharedURL, but the result is read under STREAMING_URL.
		 */
		public static String getStreamingURL(Context context, Uri uri) throws CloudException {
			String rv = null;
			Bundle bundle = context.getContentResolver().call(Files.getContentUri(), CloudStore.API.KEY_GETSTREAMING_URL,
					uri.toString(), null);
			if (bundle != null) {
				rv = bundle.getString(STREAMING_URL);
				if (rv == null) {
					CloudSerializable serializable = (CloudSerializable) bundle.getSerializable(KEY_EXCEPTION);
					if (serializable != null)
						throw (CloudException) serializable.o;
				}
			}

			return rv;
		}

		/**
		 * Same rules as getSharedURL, but the result is read under DOWNLOAD_URL.
		 */
		public static String getDownloadURL(Context context, Uri uri) throws CloudException {
			String rv = null;
			Bundle bundle = context.getContentResolver().call(Files.getContentUri(),
					CloudStore.API.KEY_GETDOWNLOAD_URL, uri.toString(), null);
			if (bundle != null) {
				rv = bundle.getString(DOWNLOAD_URL);
				if (rv == null) {
					CloudSerializable serializable = (CloudSerializable) bundle.getSerializable(KEY_EXCEPTION);
					if (serializable != null)
						throw (CloudException) serializable.o;
				}
			}

			return rv;
		}

		/**
		 * Returns no value: the call succeeds unless the reply holds a KEY_EXCEPTION entry. No
		 * reply also counts as success.
		 */
		public static void download(Context context, Uri uri) throws CloudException {
			Bundle bundle = context.getContentResolver().call(Files.getContentUri(), CloudStore.API.KEY_DOWNLOAD, uri.toString(), null);
			if (bundle != null) {
				CloudSerializable serializable = (CloudSerializable) bundle.getSerializable(KEY_EXCEPTION);
				if (serializable != null)
					throw (CloudException) serializable.o;
			}
		}

		/**
		 * This call and the two offline helpers target the item URI itself instead of the Files
		 * URI, and also pass it as the argument. Their replies are ignored, so failures are not
		 * reported.
		 */
		public static void prefetch(Context context, Uri uri) {
			context.getContentResolver().call(uri, CloudStore.API.KEY_PREFETCH, uri.toString(), null);
		}

		public static void makeAvailableOffline(Context context, Uri uri) {
			context.getContentResolver().call(uri, CloudStore.API.KEY_MAKE_AVAILABLE_OFFLINE, uri.toString(), null);
		}

		public static void revertAvailableOffline(Context context, Uri uri) {
			context.getContentResolver().call(uri, CloudStore.API.KEY_REVERT_AVAILABLE_OFFLINE, uri.toString(), null);
		}

		public static boolean isCloudAvailable(Context context) {
			Bundle bundle = context.getContentResolver().call(Files.getContentUri(), CloudStore.API.KEY_CLOUD_AVAILABLE, null, null);
			// Reads the boolean under "cloudAvailable", which differs from the method key.
			// Bundle.getBoolean returns false when that key is missing, and a missing reply also
			// gives false.
			return (bundle != null) ? bundle.getBoolean("cloudAvailable") : false;
		}
		
		public static boolean isSyncOn(Context context, int type) {
			// The int is sent as its decimal string, so 3 is passed as "3".
			Bundle bundle = context.getContentResolver().call(Files.getContentUri(), CloudStore.API.KEY_IS_SYNC_ON, Integer.toString(type), null);
			return (bundle != null) ? bundle.getBoolean("isSyncOn") : false;
		}
		
		/**
		 * Returns the local path the provider reports under CACHED_PATH, with the same null and
		 * exception rules as getSharedURL.
		 */
		public static String prefetchWithBlocking(Context context, Uri uri) throws CloudException {
			String rv = null;
			Bundle bundle = context.getContentResolver().call(Files.getContentUri(),
					CloudStore.API.KEY_PREFETCH_WITH_BLOCKING, uri.toString(), null);
			if (bundle != null) {
				rv = bundle.getString(CACHED_PATH);
				if (rv == null) {
					CloudSerializable serializable = (CloudSerializable) bundle.getSerializable(KEY_EXCEPTION);
					if (serializable != null)
						throw (CloudException) serializable.o;
				}
			}

			return rv;
		}

		public static boolean isCloudVendorAvailable(Context context) {
			Bundle bundle = context.getContentResolver().call(Files.getContentUri(), CloudStore.API.KEY_CLOUD_VENDOR_AVAILABLE, null, null);
			// The answer is read under the same string as the method key, and false is the result
			// when there is no reply or no such key.
			return (bundle != null) ? bundle.getBoolean("cloud_vendor_available") : false;
		}

		public static String getCloudVendorName(Context context) {
			Bundle bundle = context.getContentResolver().call(Files.getContentUri(), CloudStore.API.KEY_CLOUD_VENDOR, null, null);
			// Returns null when there is no reply or when the reply has no "cloud_vendor" string.
			return (bundle != null) ? bundle.getString("cloud_vendor") : null;
		}
	}

	/**
	 * Column names for the files table: general file columns, cloud sync state, and the media,
	 * audio and image columns, all in one table.
	 */
	public static final class Files {
		public static final String _ID = "_id";
		public static final String _DATA = "_data";
		public static final String SIZE = "_size";
		public static final String DISPLAY_NAME = "_display_name";
		public static final String CLOUD_SERVER_ID = "cloud_server_id";
		public static final String CLOUD_REVISION = "cloud_revision";
		public static final String CLOUD_ETAG = "cloud_etag";
		public static final String CLOUD_SERVER_PATH = "cloud_server_path";
		public static final String CLOUD_PARENT_ID = "cloud_parent_id";
		public static final String CLOUD_LAST_VIEWED = "cloud_last_viewed";
		public static final String CLOUD_CACHED_PATH = "cloud_cached_path";
		public static final String CLOUD_COVERART_PATH = "cloud_coverart_path";
		public static final String CLOUD_THUMB_PATH = "cloud_thumb_path";
		public static final String CLOUD_IS_CACHED = "cloud_is_cached";
		public static final String CLOUD_IS_AVAILABLE_OFFLINE = "cloud_is_available_offline";
		public static final String CLOUD_IS_AVAILABLE_THUMB = "cloud_is_available_thumb";
		public static final String CLOUD_IS_DIR = "cloud_is_dir";

		public static final String MEDIA_TYPE = "media_type";
		public static final String TITLE = "title";
		public static final String DATE_MODIFIED = "date_modified";
		public static final String MIME_TYPE = "mime_type";
		public static final String DATE_ADDED = "date_added";

		public static final String DURATION = "duration";
		public static final String YEAR = "year";
		public static final String ALBUM = "album";
		public static final String ARTIST = "artist";
		public static final String COMPOSER = "composer";
		public static final String TRACK = "track";
		public static final String GENRE_NAME = "genre_name";

		/**
		 * Integer codes 0 to 5 kept next to the MEDIA_TYPE column name.
		 */
		public static final int MEDIA_TYPE_NONE = 0;
		public static final int MEDIA_TYPE_IMAGE = 1;
		public static final int MEDIA_TYPE_AUDIO = 2;
		public static final int MEDIA_TYPE_VIDEO = 3;
		public static final int MEDIA_TYPE_DOC = 4;
		public static final int MEDIA_TYPE_ALL = 5;

		public static final String DATETAKEN = "datetaken";
		public static final String WIDTH = "width";
		public static final String HEIGHT = "height";
		public static final String ORIENTATION = "orientation";
		public static final String LATITUDE = "latitude";
		public static final String LONGITUDE = "longitude";
		public static final String BUCKET_ID = "bucket_id";
		public static final String BUCKET_DISPLAY_NAME = "bucket_display_name";

		public static Uri getContentUri() {
			Uri uri = Uri.parse(CONTENT_AUTHORITY + TABLENAME_FILES);
			return uri;
		}
	}

	public static final class Images {
		public static final String _ID = "_id";
		public static final String _DATA = "_data";
		public static final String SIZE = "_size";

		public static final String CLOUD_SERVER_ID = "cloud_server_id";
		public static final String CLOUD_REVISION = "cloud_revision";
		public static final String CLOUD_LAST_VIEWED = "cloud_last_viewed";
		public static final String CLOUD_CACHED_PATH = "cloud_cached_path";
		public static final String CLOUD_THUMB_PATH = "cloud_thumb_path";
		public static final String CLOUD_IS_CACHED = "cloud_is_cached";
		public static final String CLOUD_IS_DIR = "cloud_is_dir";

		public static final String DISPLAY_NAME = "_display_name";
		public static final String MIME_TYPE = "mime_type";

		public static final String DATE_MODIFIED = "date_modified";
		public static final String DATETAKEN = "datetaken";
		public static final String DATE_ADDED = "date_added";

		public static final String TITLE = "title";
		public static final String WIDTH = "width";
		public static final String HEIGHT = "height";
		public static final String ORIENTATION = "orientation";
		public static final String LATITUDE = "latitude";
		public static final String LONGITUDE = "longitude";
		public static final String BUCKET_ID = "bucket_id";
		public static final String BUCKET_DISPLAY_NAME = "bucket_display_name";

		public static Uri getContentUri() {
			Uri uri = Uri.parse(CONTENT_AUTHORITY + TABLENAME_IMAGES + "/" + MEDIA);
			return uri;
		}
	}

	public static final class Music {
		public static final String _ID = "_id";
		public static final String _DATA = "_data";
		public static final String SIZE = "_size";
		public static final String DISPLAY_NAME = "_display_name";
		public static final String MIME_TYPE = "mime_type";
		public static final String DATE_MODIFIED = "date_modified";
		public static final String DATE_ADDED = "date_added";

		public static final String CLOUD_SERVER_ID = "cloud_server_id";
		public static final String CLOUD_REVISION = "cloud_revision";
		public static final String CLOUD_CACHED_PATH = "cloud_cached_path";
		public static final String CLOUD_IS_CACHED = "cloud_is_cached";
		public static final String CLOUD_IS_DIR = "cloud_is_dir";
		public static final String CLOUD_COVERART_PATH = "cloud_coverart_path";
		public static final String CLOUD_THUMB_PATH = "cloud_thumb_path";
		public static final String CLOUD_IS_AVAILABLE_OFFLINE = "cloud_is_available_offline";
		public static final String TITLE = "title";
		public static final String DURATION = "duration";
		public static final String YEAR = "year";
		public static final String ALBUM = "album";
		public static final String ARTIST = "artist";
		public static final String COMPOSER = "composer";
		public static final String TRACK = "track";
		public static final String GENRE_NAME = "genre_name";

		public static Uri getContentUri() {
			Uri uri = Uri.parse(CONTENT_AUTHORITY + TABLENAME_MUSIC + "/" + MEDIA);
			return uri;
		}
	}

	public static final class Videos {
		public static final String _ID = "_id";
		public static final String _DATA = "_data";
		public static final String SIZE = "_size";
		public static final String DISPLAY_NAME = "_display_name";
		public static final String MIME_TYPE = "mime_type";
		public static final String DATE_MODIFIED = "date_modified";
		public static final String DATE_ADDED = "date_added";

		public static final String CLOUD_SERVER_ID = "cloud_server_id";
		public static final String CLOUD_REVISION = "cloud_revision";
		public static final String CLOUD_CACHED_PATH = "cloud_cached_path";
		public static final String CLOUD_THUMB_PATH = "cloud_thumb_path";
		public static final String CLOUD_IS_CACHED = "cloud_is_cached";
		public static final String CLOUD_IS_DIR = "cloud_is_dir";
		public static final String CLOUD_IS_AVAILABLE_OFFLINE = "cloud_is_available_offline";
		public static final String TITLE = "title";
		public static final String DURATION = "duration";
		public static final String BUCKET_ID = "bucket_id";
		public static final String BUCKET_DISPLAY_NAME = "bucket_display_name";

		public static Uri getContentUri() {
			Uri uri = Uri.parse(CONTENT_AUTHORITY + TABLENAME_VIDEO + "/" + MEDIA);
			return uri;
		}
	}

	/**
	 * Path segments that the getContentUri methods append to CONTENT_AUTHORITY. They are
	 * compile-time constants, so declaring them after the nested classes does not affect their
	 * values.
	 */
	protected static final String TABLENAME_FILES = "cloudfiles";
	public static final String TABLENAME_IMAGES = "images";
	public static final String TABLENAME_MUSIC = "music";
	public static final String TABLENAME_VIDEO = "video";
}
