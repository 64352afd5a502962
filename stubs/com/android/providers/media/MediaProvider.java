package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for Android's media provider (MediaStore's videos, content://media/VOLUME/video/media)
 * and the device's own view of the same table with its extra columns (content://secmedia/video/media,
 * and content://secmedia/media/ID as the player is handed items). One SQLite table holds the rows;
 * it is filled by indexing the video files under external storage when the provider is created.
 * media_id is the row's MediaStore id, the same as _id here. Hidden folders are rows whose is_hide
 * the app sets to 1 (new files in such a folder come in unhidden, as on the device, and the app
 * hides them again). A delete removes the rows' files, as the real provider does. Like Android's
 * media scanner, the scan_file call (MediaStore.scanFile, which MediaScannerConnection.scanFile uses)
 * brings the rows of a path in step with storage: a new file gets a row, a changed one its size and
 * dates, a gone one loses its row, and a folder is scanned with all under it. An update that sets
 * _data (a file renamed or moved) takes the name, title and folder bucket from the new path, as the
 * real provider derives them. The device's UNICODE_NATURAL collation is answered by SQLite's NOCASE.
 */
public class MediaProvider extends ContentProvider {
    /** The authorities it answers for: Android's media provider and the device's secmedia. */
    public static final String AUTHORITIES = "media;secmedia";

    private static final String TABLE = "video";
    private static final int VIDEOS = 1;
    private static final int VIDEO_ID = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "*/video/media", VIDEOS);
        MATCHER.addURI("media", "*/video/media/#", VIDEO_ID);
        MATCHER.addURI("secmedia", "video/media", VIDEOS);
        MATCHER.addURI("secmedia", "video/media/#", VIDEO_ID);
        MATCHER.addURI("secmedia", "media/#", VIDEO_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_id INTEGER,"
                        + " _data TEXT, _display_name TEXT, title TEXT, _size INTEGER, mime_type TEXT,"
                        + " date_added INTEGER, date_modified INTEGER, duration INTEGER, resolution TEXT,"
                        + " width INTEGER, height INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
                        + " volume_name TEXT, resumePos INTEGER DEFAULT 0, isPlayed INTEGER DEFAULT 0,"
                        + " is_hide INTEGER, is_drm INTEGER DEFAULT 0, is_360_video INTEGER DEFAULT 0,"
                        + " recording_mode INTEGER DEFAULT 0, recordingtype INTEGER DEFAULT 0,"
                        + " sef_file_type INTEGER DEFAULT 0, sef_file_sub_type INTEGER DEFAULT 0,"
                        + " is_hdr10_video INTEGER DEFAULT 0, burst_group_id INTEGER DEFAULT 0,"
                        + " group_type INTEGER DEFAULT 0, addr TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        index(Environment.getExternalStorageDirectory());
        return true;
    }

    /** Adds a row for every video file under the folder that has none yet. */
    public void index(File folder) {
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                index(file);
            } else if (mimeType(file.getName()) != null && idOf(file.getAbsolutePath()) < 0) {
                ContentValues values = new ContentValues();
                values.put("_data", file.getAbsolutePath());
                insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
    }

    private long idOf(String path) {
        try (Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"_id"}, "_data = ?",
                new String[]{path}, null, null, null)) {
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query(uri, projection, selection, selectionArgs, sortOrder, null, uri.getQueryParameter("limit"));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        if (args == null) {
            return query(uri, projection, null, null, null);
        }
        String limit = args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT, uri.getQueryParameter("limit"));
        if (args.containsKey(ContentResolver.QUERY_ARG_LIMIT)) {
            limit = args.getInt(ContentResolver.QUERY_ARG_OFFSET, 0) + "," + args.getInt(ContentResolver.QUERY_ARG_LIMIT);
        }
        return query(uri, projection, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS),
                args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER),
                args.getString(ContentResolver.QUERY_ARG_SQL_GROUP_BY), limit);
    }

    private Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder, String groupBy, String limit) {
        int match = match(uri);
        if (sortOrder != null) {
            sortOrder = sortOrder.replaceAll("(?i)COLLATE\\s+UNICODE_NATURAL", "COLLATE NOCASE");
        }
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, where(uri, match, selection),
                args(uri, match, selectionArgs), groupBy, null, sortOrder, limit);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        if (match(uri) == VIDEOS) {
            return "vnd.android.cursor.dir/video";
        }
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Adds a row for the file at _data; the columns the values leave out are taken from the file
     * (name, title, folder as bucket, size, dates, mime type, duration).
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (match(uri) != VIDEOS || values == null || values.getAsString("_data") == null) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        File file = new File(values.getAsString("_data"));
        ContentValues row = fileValues(file);
        row.put("mime_type", mimeType(file.getName()));
        row.put("date_added", System.currentTimeMillis() / 1000);
        row.put("duration", durationMs(file));
        row.put("volume_name", volume(uri));
        row.putAll(values);
        SQLiteDatabase db = helper.getWritableDatabase();
        long id = db.insert(TABLE, null, row);
        ContentValues mediaId = new ContentValues();
        mediaId.put("media_id", id);
        db.update(TABLE, mediaId, "_id = ?", new String[]{String.valueOf(id)});
        notifyChange();
        return ContentUris.withAppendedId(uri, id);
    }

    /** The columns that follow from the file at the path: name, title, folder bucket, size, date. */
    private static ContentValues fileValues(File file) {
        String name = file.getName();
        String folder = file.getParent() == null ? "" : file.getParent();
        ContentValues row = new ContentValues();
        row.put("_display_name", name);
        row.put("title", name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
        row.put("_size", file.length());
        row.put("date_modified", file.lastModified() / 1000);
        row.put("bucket_id", folder.toLowerCase(Locale.ROOT).hashCode());
        row.put("bucket_display_name", new File(folder).getName());
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        if (values.getAsString("_data") != null) {
            ContentValues row = fileValues(new File(values.getAsString("_data")));
            row.putAll(values);
            values = row;
        }
        int count = helper.getWritableDatabase().update(TABLE, values, where(uri, match, selection),
                args(uri, match, selectionArgs));
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    /** Deletes the rows and their files. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        String where = where(uri, match, selection);
        String[] args = args(uri, match, selectionArgs);
        SQLiteDatabase db = helper.getWritableDatabase();
        List<String> paths = new ArrayList<>();
        try (Cursor c = db.query(TABLE, new String[]{"_data"}, where, args, null, null, null)) {
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
        }
        int count = db.delete(TABLE, where, args);
        for (String path : paths) {
            if (path != null) {
                new File(path).delete();
            }
        }
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    /** MediaStore.scanFile's call: scans the path given as arg; the bundle carries the row's uri. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!MediaStore.SCAN_FILE_CALL.equals(method)) {
            return super.call(method, arg, extras);
        }
        Bundle result = new Bundle();
        result.putParcelable(Intent.EXTRA_STREAM, scan(new File(arg)));
        return result;
    }

    /**
     * Scans as the media scanner does: a folder's video files each get a row or their row updated,
     * and rows under it whose files are gone are dropped; a file likewise. Returns the file's row.
     */
    public Uri scan(File file) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String path = file.getAbsolutePath();
        List<String> gone = new ArrayList<>();
        try (Cursor c = db.query(TABLE, new String[]{"_data"}, "_data = ? OR substr(_data, 1, ?) = ?",
                new String[]{path, String.valueOf(path.length() + 1), path + File.separator}, null, null, null)) {
            while (c.moveToNext()) {
                if (!new File(c.getString(0)).isFile()) {
                    gone.add(c.getString(0));
                }
            }
        }
        for (String data : gone) {
            db.delete(TABLE, "_data = ?", new String[]{data});
        }
        if (file.isDirectory()) {
            index(file);
        } else if (file.isFile() && mimeType(file.getName()) != null && !file.getName().startsWith(".")) {
            long id = idOf(path);
            if (id < 0) {
                ContentValues values = new ContentValues();
                values.put("_data", path);
                return insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
            db.update(TABLE, fileValues(file), "_id = ?", new String[]{String.valueOf(id)});
            notifyChange();
            return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
        }
        if (!gone.isEmpty()) {
            notifyChange();
        }
        return null;
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    // content://media/internal/... is the internal volume; the rest is external storage.
    private static String volume(Uri uri) {
        return "media".equals(uri.getAuthority()) && "internal".equals(uri.getPathSegments().get(0))
                ? "internal" : "external";
    }

    private static String where(Uri uri, int match, String selection) {
        String where = match == VIDEO_ID ? "volume_name = ? AND _id = ?" : "volume_name = ?";
        return selection == null || selection.isEmpty() ? where : where + " AND (" + selection + ")";
    }

    private static String[] args(Uri uri, int match, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        args.add(volume(uri));
        if (match == VIDEO_ID) {
            args.add(uri.getLastPathSegment());
        }
        if (selectionArgs != null) {
            args.addAll(java.util.Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    private void notifyChange() {
        ContentResolver resolver = getContext().getContentResolver();
        resolver.notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
        resolver.notifyChange(Uri.parse("content://secmedia/video/media"), null);
    }

    private static String mimeType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "mp4": case "m4v": return "video/mp4";
            case "3gp": return "video/3gpp";
            case "3g2": return "video/3gpp2";
            case "mkv": return "video/x-matroska";
            case "webm": return "video/webm";
            case "avi": return "video/avi";
            case "mov": return "video/quicktime";
            case "wmv": return "video/x-ms-wmv";
            case "asf": return "video/x-ms-asf";
            case "flv": return "video/x-flv";
            case "ts": case "mts": case "m2ts": return "video/mp2ts";
            case "mpg": case "mpeg": return "video/mpeg";
            default: return null;
        }
    }

    /** The duration in ms from an MP4/3GP/MOV file's movie header (moov/mvhd); null for others. */
    private static Long durationMs(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long end = in.length();
            long pos = 0;
            while (pos + 8 <= end) {
                in.seek(pos);
                long size = in.readInt() & 0xffffffffL;
                int type = in.readInt();
                int header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                if (size < header) {
                    return null;
                }
                if (type == 0x6d6f6f76) { // moov: look inside it
                    end = pos + size;
                    pos += header;
                    continue;
                }
                if (type == 0x6d766864) { // mvhd
                    int version = in.readUnsignedByte();
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long timescale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return timescale == 0 ? null : duration * 1000 / timescale;
                }
                pos += size;
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }
}
