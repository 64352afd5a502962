/*
 * Serves seven SQLite tables through a ContentProvider, where each table path is matched either as
 * the whole collection or, with a trailing numeric id, as one row. onCreate opens one writable
 * database from a process-wide helper and keeps it in mDB, which insert, query, update and delete
 * all use, so it must run before them. URI_MATCHER turns a URI into an integer code, getTable maps
 * that code to a table name, and withId adds an _id filter for row codes. Writes call notifyChange
 * so observers of returned cursors hear about changes.
 */
package com.samsung.android.videolist.common.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.samsung.android.videolist.common.log.LogS;

/*
 * ContentProvider for the online video tables (banner, shortcut, hotclip, music, tving, popular, genre).
 */
public class VideoProvider extends ContentProvider {
    private static final String TAG = VideoProvider.class.getSimpleName();

    /**
     * Base URI whose authority matches the one registered in URI_MATCHER; each public URI below
     * appends a table path, and a row URI is one of those plus "/<id>".
     */
    private static final Uri CONTENT_URI = Uri.parse("content://com.samsung.android.videolist");

    /**
     * Insert builds returned row URIs from these, so each path must match the path string
     * registered for its table in URI_MATCHER.
     */
    public static final Uri BANNER_URI = Uri.parse(CONTENT_URI + "/banner");
    public static final Uri SHORTCUT_URI = Uri.parse(CONTENT_URI + "/shortcut");
    public static final Uri HOTCLIP_URI = Uri.parse(CONTENT_URI + "/hotclip");
    public static final Uri MUSIC_URI = Uri.parse(CONTENT_URI + "/music");
    /**
     * Points at the "tving" path; insert appends new tving row ids to it.
     */
    public static final Uri TVINT_TV_URI = Uri.parse(CONTENT_URI + "/tving");
    public static final Uri POPULAR_URI = Uri.parse(CONTENT_URI + "/popular");
    public static final Uri GENRE_MEDIA_URI = Uri.parse(CONTENT_URI + "/genre");

    /**
     * Opened once in onCreate and shared by every read and write method; it stays null until
     * onCreate has run.
     */
    private SQLiteDatabase mDB;

    /**
     * Creates and migrates the seven tables in "onlinevideo.db" at schema version 1001.
     */
    static class DBHelper extends SQLiteOpenHelper {
        private static final String TAG = DBHelper.class.getSimpleName();
        /**
         * One helper per process, made on the first getInstance call; later calls get that same
         * instance whatever context they pass.
         */
        private static DBHelper sInstance;

        public DBHelper(Context context) {
            // The stored version is compared with 1001: none stored runs onCreate, a lower one
            // runs onUpgrade, a higher one runs onDowngrade.
            super(context, "onlinevideo.db", null, 1001);
        }

        /**
         * Synchronized on the class so two threads calling at once cannot each build a helper.
         */
        public static synchronized DBHelper getInstance(Context context) {
            if (sInstance == null) {
                sInstance = new DBHelper(context);
            }

            return sInstance;
        }

        /**
         * Shared by create, upgrade and downgrade: tables are dropped only when oldVersion is
         * below 1001, then every table is created if absent. newVersion is only logged.
         */
        private static void updateDatabases(SQLiteDatabase updateDB, int oldVersion, int newVersion) {
            LogS.d(TAG, " updateDatabases. oldVersion = " + oldVersion + ", newVersion : " + newVersion);

            // A brand-new database comes in with 0, so the drops run but find nothing thanks to IF
            // EXISTS; an upgrade from any older version discards all stored rows.
            if (oldVersion < 1001) {
                LogS.d(TAG, "Drop table and Create table");

                try {
                    updateDB.execSQL("DROP TABLE IF EXISTS banner");
                    updateDB.execSQL("DROP TABLE IF EXISTS shortcut");
                    updateDB.execSQL("DROP TABLE IF EXISTS hotclip");
                    updateDB.execSQL("DROP TABLE IF EXISTS music");
                    updateDB.execSQL("DROP TABLE IF EXISTS tving");
                    updateDB.execSQL("DROP TABLE IF EXISTS popular");
                    updateDB.execSQL("DROP TABLE IF EXISTS genre");
                } catch (SQLiteException e) {
                    // A failed drop is logged and swallowed, and the create step below still runs.
                    LogS.e(TAG, "Error executing SQL " + e);
                }
            }

            // All seven creates share one try block, so an exception on one skips every table
            // after it, and the error is only logged.
            try {
                // banner has url but no duration column, shortcut has only tving_id and title, and
                // the other five tables share one layout that adds duration.
                updateDB.execSQL("CREATE TABLE IF NOT EXISTS banner (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "tving_id TEXT, " +
                        "title TEXT, " +
                        "thumbnail TEXT, " +
                        "url TEXT " +
                        ");");

                updateDB.execSQL("CREATE TABLE IF NOT EXISTS shortcut (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "tving_id TEXT, " +
                        "title TEXT " +
                        ");");

                updateDB.execSQL("CREATE TABLE IF NOT EXISTS hotclip (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "tving_id TEXT, " +
                        "title TEXT, " +
                        "thumbnail TEXT, " +
                        "url TEXT, " +
                        "duration INTEGER " +
                        ");");

                updateDB.execSQL("CREATE TABLE IF NOT EXISTS music (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "tving_id TEXT, " +
                        "title TEXT, " +
                        "thumbnail TEXT, " +
                        "url TEXT, " +
                        "duration INTEGER " +
                        ");");

                updateDB.execSQL("CREATE TABLE IF NOT EXISTS tving (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "tving_id TEXT, " +
                        "title TEXT, " +
                        "thumbnail TEXT, " +
                        "url TEXT, " +
                        "duration INTEGER " +
                        ");");

                updateDB.execSQL("CREATE TABLE IF NOT EXISTS popular (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "tving_id TEXT, " +
                        "title TEXT, " +
                        "thumbnail TEXT, " +
                        "url TEXT, " +
                        "duration INTEGER " +
                        ");");

                updateDB.execSQL("CREATE TABLE IF NOT EXISTS genre (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "tving_id TEXT, " +
                        "title TEXT, " +
                        "thumbnail TEXT, " +
                        "url TEXT, " +
                        "duration INTEGER " +
                        ");");

            } catch (SQLiteException e) {
                LogS.e(TAG, "Error executing SQL " + e);
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Passing 0 as the old version forces the drop branch, which has nothing to drop on an
            // empty file.
            updateDatabases(db, 0, 1001);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogS.d(TAG, "onUpgrade database oldVersion = " + oldVersion + ", newVersion : " + newVersion);
            updateDatabases(db, oldVersion, newVersion);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogS.d(TAG, "onDowngrade database oldVersion = " + oldVersion + ", newVersion : " + newVersion);
            // Goes through onCreate with old version 0, so every table is dropped and recreated
            // empty whatever version the file had.
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        LogS.d(TAG, " onCreate()");

        // Opening the shared helper here may run onCreate, onUpgrade or onDowngrade first.
        DBHelper helper = DBHelper.getInstance(getContext());
        synchronized (helper) {
            mDB = helper.getWritableDatabase();
        }
        // True tells the framework the provider loaded; an exception thrown while opening the
        // database propagates instead.
        return true;
    }

    @Override
    public String getType(Uri uri) {
            // No MIME type is reported for any URI.
            return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        boolean isPausedWatchHistory = false;

        long id;
        Uri returnUri = null;
        // Gives one of the codes declared below, or UriMatcher.NO_MATCH (-1) for an unknown URI,
        // which ends in the exception at the bottom.
        int uriReturnValue = URI_MATCHER.match(uri);
        // Each branch takes both the collection and the row code for its table; for a row URI the
        // id in the path is not used, and SQLite picks the rowid unless values carries _id.
        if (uriReturnValue == URI_BANNER || uriReturnValue == BANNER_ID) {
            id = mDB.insert("banner", null, values);
            if (id > 0) {
                returnUri = ContentUris.withAppendedId(BANNER_URI, id);
            }
        } else if (uriReturnValue == URI_SHORTCUT || uriReturnValue == SHORTCUT_ID) {
            id = mDB.insert("shortcut", null, values);
            if (id > 0) {
                returnUri = ContentUris.withAppendedId(SHORTCUT_URI, id);
            }
        } else if (uriReturnValue == URI_HOTCLIP || uriReturnValue == HOTCLIP_ID) {
            id = mDB.insert("hotclip", null, values);
            if (id > 0) {
                returnUri = ContentUris.withAppendedId(HOTCLIP_URI, id);
            }
        } else if (uriReturnValue == URI_MUSIC || uriReturnValue == MUSIC_ID) {
            id = mDB.insert("music", null, values);
            if (id > 0) {
                returnUri = ContentUris.withAppendedId(MUSIC_URI, id);
            }
        } else if (uriReturnValue == URI_TVING || uriReturnValue == TVING_ID) {
            id = mDB.insert("tving", null, values);
            if (id > 0) {
                returnUri = ContentUris.withAppendedId(TVINT_TV_URI, id);
            }
        } else if (uriReturnValue == URI_POPULAR || uriReturnValue == POPULAR_ID) {
            id = mDB.insert("popular", null, values);
            if (id > 0) {
                returnUri = ContentUris.withAppendedId(POPULAR_URI, id);
            }
        } else if (uriReturnValue == URI_GENRE || uriReturnValue == GENRE_ID) {
            id = mDB.insert("genre", null, values);
            if (id > 0) {
                returnUri = ContentUris.withAppendedId(GENRE_MEDIA_URI, id);
            }
        } else {
            throw new UnsupportedOperationException("Invalid URI " + uri);
        }
        // Observers are told only about a row that was actually inserted, and through that row's
        // own URI.
        if (!isPausedWatchHistory && returnUri != null) {
            getContext().getContentResolver().notifyChange(returnUri, null);
        }

        return returnUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        LogS.d(TAG, " query() : " + uri.toString());

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // getTable throws UnsupportedOperationException for an unmatched URI before any SQL runs.
        int uriReturnValue = URI_MATCHER.match(uri);
        String table = getTable(uriReturnValue);
        queryBuilder.setTables(table);

        // For a row URI withId narrows the selection to that _id; no grouping or having clause is
        // used.
        Cursor cursor = queryBuilder.query(mDB, projection, withId(uri, uriReturnValue, selection), selectionArgs,
                null, null, sortOrder);
        if (cursor != null) {
            // Ties the cursor to the requested URI so changes later notified on it reach whoever
            // watches the cursor.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int uriReturnValue = URI_MATCHER.match(uri);
        String table = getTable(uriReturnValue);

        // count is the number of rows changed, and is 0 when the id or selection matches nothing.
        int count = mDB.update(table, values, withId(uri, uriReturnValue, selection), selectionArgs);
        // Sent on the request URI even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriReturnValue = URI_MATCHER.match(uri);
        String table = getTable(uriReturnValue);

        // On a collection URI a null selection deletes every row in the table. A notification is
        // always sent afterwards.
        int count = mDB.delete(table, withId(uri, uriReturnValue, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * For an item code (even), restricts the selection to the id in the URI's last segment.
     */
    private static String withId(Uri uri, int code, String selection) {
        // Odd codes are collection URIs and pass through unchanged; NO_MATCH (-1) also fails the
        // test, though callers reach here only after getTable has accepted the code.
        if (code <= 0 || code % 2 != 0) {
            return selection;
        }
        // parseId reads the last path segment, so ".../banner/5" gives 5 and the filter "_id=5".
        String idWhere = "_id=" + ContentUris.parseId(uri);
        // The caller's selection is wrapped in parentheses so an OR inside it cannot widen the
        // match past the id: "title=? OR url=?" becomes "_id=5 AND (title=? OR url=?)". The id is
        // inlined as a literal, so selectionArgs still bind to the caller's placeholders in order.
        return (selection == null || selection.isEmpty()) ? idWhere : idWhere + " AND (" + selection + ")";
    }

    /**
     * Maps either code of a pair to the same table name for query, update and delete.
     */
    private String getTable(int uri) {
        String id;
        switch (uri) {
            case URI_BANNER:
            case BANNER_ID:
                id = "banner";
                break;
            case URI_SHORTCUT:
            case SHORTCUT_ID:
                id = "shortcut";
                break;
            case URI_HOTCLIP:
            case HOTCLIP_ID:
                id = "hotclip";
                break;
            case URI_MUSIC:
            case MUSIC_ID:
                id = "music";
                break;
            case URI_TVING:
            case TVING_ID:
                id = "tving";
                break;
            case URI_POPULAR:
            case POPULAR_ID:
                id = "popular";
                break;
            case URI_GENRE:
            case GENRE_ID:
                id = "genre";
                break;
            default:
                // An unknown code, including NO_MATCH, stops the operation with an exception
                // before any table is touched.
                throw new UnsupportedOperationException("Invalid " + uri);
        }
        return id;
    }

    /**
     * Each table has an odd collection code followed by the even row code; withId relies on this
     * parity, so new codes must keep it.
     */
    private static final int URI_BANNER = 1001;
    private static final int BANNER_ID = 1002;
    private static final int URI_SHORTCUT = 1003;
    private static final int SHORTCUT_ID = 1004;
    private static final int URI_HOTCLIP = 1005;
    private static final int HOTCLIP_ID = 1006;
    private static final int URI_MUSIC = 1007;
    private static final int MUSIC_ID = 1008;
    private static final int URI_TVING = 1009;
    private static final int TVING_ID = 1010;
    private static final int URI_POPULAR = 1011;
    private static final int POPULAR_ID = 1012;
    private static final int URI_GENRE = 1013;
    private static final int GENRE_ID = 1014;

    /**
     * Built once at class load and only read afterwards.
     */
    private static final UriMatcher URI_MATCHER;
    static {
        // With NO_MATCH as the default, unlisted paths such as the bare authority or "banner/abc"
        // give -1, since "#" matches digits only.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("com.samsung.android.videolist", "banner", URI_BANNER);
        URI_MATCHER.addURI("com.samsung.android.videolist", "banner/#", BANNER_ID);

        URI_MATCHER.addURI("com.samsung.android.videolist", "shortcut", URI_SHORTCUT);
        URI_MATCHER.addURI("com.samsung.android.videolist", "shortcut/#", SHORTCUT_ID);

        URI_MATCHER.addURI("com.samsung.android.videolist", "hotclip", URI_HOTCLIP);
        URI_MATCHER.addURI("com.samsung.android.videolist", "hotclip/#", HOTCLIP_ID);

        URI_MATCHER.addURI("com.samsung.android.videolist", "music", URI_MUSIC);
        URI_MATCHER.addURI("com.samsung.android.videolist", "music/#", MUSIC_ID);

        URI_MATCHER.addURI("com.samsung.android.videolist", "tving", URI_TVING);
        URI_MATCHER.addURI("com.samsung.android.videolist", "tving/#", TVING_ID);

        URI_MATCHER.addURI("com.samsung.android.videolist", "popular", URI_POPULAR);
        URI_MATCHER.addURI("com.samsung.android.videolist", "popular/#", POPULAR_ID);

        URI_MATCHER.addURI("com.samsung.android.videolist", "genre", URI_GENRE);
        URI_MATCHER.addURI("com.samsung.android.videolist", "genre/#", GENRE_ID);
    }
}
