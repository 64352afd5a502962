/*
 * Serves one SQLite table, video_allshare, kept in its own database file, through the
 * ContentProvider interface. onCreate opens a writable database and a URI matcher that every other
 * method relies on. query, insert, bulkInsert and delete work on that database handle, and each
 * one that changes data notifies the ContentResolver so observers can reload. AsfDBHelper builds
 * the schema and rebuilds it from scratch on any version change.
 */
package com.samsung.android.videolist.common.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.samsung.android.videolist.common.log.LogS;

public class AsfProvider extends ContentProvider {
    private static final String TAG = AsfProvider.class.getSimpleName();

    private AsfDBHelper mOpenHelper;

    private SQLiteDatabase mSQLiteDB;

    public static final Uri CONTENT_URI = Uri.parse("content://com.samsung.android.videolist.provider");

    private UriMatcher mUriMatcher;

    @Override
    public boolean onCreate() {
        LogS.d(TAG, "onCreate");

        mOpenHelper = new AsfDBHelper(getContext());
        try {
            mSQLiteDB = mOpenHelper.getWritableDatabase();
            mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            mUriMatcher.addURI("com.samsung.android.videolist.provider", "#", 9);
        } catch (SQLiteException exception) {
            LogS.e(TAG, "onCreate. " + exception.getMessage());
        }
        // Returns true even when opening the database threw, because the exception is caught and
        // only logged.
        return true;
    }

    /**
     * Rows are always read from video_allshare. The caller's sortOrder and selectionArgs are
     * passed through, and no grouping is applied.
     */
    @Override
    public Cursor
            query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        LogS.d(TAG, "query E. uri = " + uri);

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("video_allshare");
        // If the incoming URI is for a single row
        Cursor c = null;

        if (mUriMatcher.match(uri) == 0 || mUriMatcher.match(uri) == 9) {
            // For a single-row URI the caller's selection is replaced: .../42 becomes "_id=42",
            // while selectionArgs are still passed along.
            c = qb.query(mSQLiteDB, projection, "_id=" + uri.getLastPathSegment(), selectionArgs,
                null, null, sortOrder);
        } else {
            c = qb.query(mSQLiteDB, projection, selection, selectionArgs, null, null, sortOrder);
        }

        if (c != null) {
            // Registers the request URI so the notifyChange calls in the write methods reach this
            // cursor's observers.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * When initialValues is given, date_modified is added to the caller's own object, not to a
     * copy.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        LogS.d(TAG, "insert E");

        ContentValues values;

        if (initialValues != null) {
            values = initialValues;
        } else {
            values = new ContentValues();
        }

        // Make sure the modification date is set
        if (!values.containsKey("date_modified")) {

            // Stores epoch milliseconds, although the schema declares the column as TEXT.
            Long now = System.currentTimeMillis();
            values.put("date_modified", now);
        }

        // Performs the insert and returns the ID
        long rowID = mSQLiteDB.insert("video_allshare", null, values);

        // If the insert succeeded, notify a change and return the new row's content URI.
        if (rowID <= 0) {
            // SQLiteDatabase.insert returns -1 on failure, for example when a NOT NULL column such
            // as title or device is missing, and this turns that into an exception.
            throw new SQLException("Failed to insert row into " + uri);
        }

        Uri videoUri = ContentUris.withAppendedId(CONTENT_URI, rowID);

        LogS.d(TAG, "insert. DB insert successded, videoUri : " + videoUri);

        getContext().getContentResolver().notifyChange(videoUri, null);

        return videoUri;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        LogS.d(TAG, "bulkInsert");
        int lengthOfValues = 0;
        // All rows go into one transaction. If any insert throws, the catch skips
        // setTransactionSuccessful, endTransaction rolls every row back, and the method returns 0
        // instead of values.length. Each successful insert has already sent its own per-row
        // notification before the final one for uri.
        mSQLiteDB.beginTransaction();
        try {
            for (ContentValues value : values) {
                insert(uri, value);
            }
            lengthOfValues = values.length;
            mSQLiteDB.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e(TAG, e.toString());
        } finally {
            mSQLiteDB.endTransaction();
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return lengthOfValues;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        LogS.d(TAG, "delete");

        // An id URI overrides any selection the caller gave. Other URIs use the caller's
        // selection, and a null selection deletes every row.
        if (mUriMatcher.match(uri) == 9) {
            selection = "_id=" + uri.getLastPathSegment();
        }
        int count = mSQLiteDB.delete("video_allshare", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        LogS.d(TAG, "update");

        int count = 0;

        LogS.d(TAG, "update X. count = " + count);

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    static class AsfDBHelper extends SQLiteOpenHelper {
        public AsfDBHelper(Context context) {
            // The file name and version 5 are fixed here. Opening a file stored at another version
            // triggers onUpgrade or onDowngrade.
            super(context, "video_remote_file.db", null, 5);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            updateDatabases(db, 0, 5);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            updateDatabases(db, oldVersion, newVersion);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogS.d(TAG, "onDowngrade()->updateDatabases");
            updateDatabases(db, oldVersion, newVersion);
        }

        /**
         * Every path (create, upgrade, downgrade) drops video_allshare and recreates it, so any
         * version change discards all stored rows. The old and new version numbers are only
         * logged. In the schema, title and device are NOT NULL.
         */
        private static void updateDatabases(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogS.d(TAG, " updateDatabases. oldVersion = " + oldVersion + ", newVersion : " + newVersion);

            db.execSQL("DROP TABLE IF EXISTS video_allshare");
            db.execSQL("CREATE TABLE IF NOT EXISTS video_allshare("
                + "_id INTEGER PRIMARY KEY, title TEXT NOT NULL, "
                + "device TEXT NOT NULL, duration"
                + " INTEGER, _size LONG, "
                + "date_modified TEXT, mime_type"
                + " TEXT, thumbnail TEXT, "
                + "resolution TEXT, _data"
                + " TEXT, seed TEXT, "
                + "extension TEXT, seekmode"
                + " TEXT, _display_name TEXT );");

        }
    }
}
