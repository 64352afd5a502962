/*
 * Serves video search results as a read-only content provider. query matches the URI to one of two
 * codes. Suggestion queries send the raw query text to mDB.getFinDoRegexCursor and reshape the
 * rows into SUGGEST_SEARCH_COLUMNS. Regex queries split the text with QueryParser, pass the terms
 * and the optional stime, etime, location, weather and limit parameters to mDB, and reshape the
 * rows into FINDO_COLUMNS. Both reshaping helpers close the source cursor and return null when it
 * is null or empty; onCreate must run first because it sets mDB and loads the weather labels that
 * makeWeather indexes.
 */
package com.samsung.android.videolist.common.database;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.factory.ConstFactory;

import java.util.ArrayList;
import java.util.Arrays;

public class FinDoProvider extends ContentProvider {
    private static final String TAG = FinDoProvider.class.getSimpleName();
    /**
     * Built once when the class loads; a URI not registered in buildUriMatcher comes back as
     * UriMatcher.NO_MATCH, which query rejects with an exception.
     */
    private static final UriMatcher uriMatcher = buildUriMatcher();

    private SFindDB mDB;
    /**
     * Weather labels from R.array.contextual_tag_weather, looked up by numeric weather id in
     * makeWeather.
     */
    private ArrayList<String> mWeatherItemList;

    private static final String AUTHORITY = "com.samsung.android.videolist.db.FinDoProvider";

    /**
     * Positional layout of suggestion rows: the array built in getSuggestSearchCursor fills these
     * seven columns in this exact order, so adding or moving a column needs the same change there.
     */
    private static final String[] SUGGEST_SEARCH_COLUMNS = new String[] {
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_ICON_1,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA,
            SearchManager.SUGGEST_COLUMN_SHORTCUT_ID
    };

    /**
     * Positional layout of regex search rows: getRegexSearchCursor supplies thirteen values in
     * this order, with the date in text 1, the title in text 2, the play time in text 3, the
     * weather in text 4 and the location in text 5.
     */
    private static final String[] FINDO_COLUMNS = new String[] {
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_ICON_1,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            ConstFactory.Search.SUGGEST_COLUMN_TEXT_3,
            ConstFactory.Search.SUGGEST_COLUMN_TEXT_4,
            "suggest_text_5",
            ConstFactory.Search.SUGGEST_COLUMN_URI,
            ConstFactory.Search.SUGGEST_COLUMN_MIME_TYPE,
            SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA,
            SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
            "suggest_data_to_share"
    };

    /**
     * Match codes returned by uriMatcher and switched on in query.
     */
    private static final int SUGGEST_SEARCH = 0;
    private static final int REGEX_SEARCH = 2;

    /**
     * Registers the suggestion path three ways as SUGGEST_SEARCH: bare, with a numeric segment and
     * with any single segment. The regex path is registered bare and with a numeric segment only,
     * so a regex URI with a non-numeric extra segment gets no match.
     */
    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        matcher.addURI(AUTHORITY,
                SearchManager.SUGGEST_URI_PATH_QUERY,
                SUGGEST_SEARCH);

        matcher.addURI(AUTHORITY,
                SearchManager.SUGGEST_URI_PATH_QUERY + "/#",
                SUGGEST_SEARCH);

        matcher.addURI(AUTHORITY,
                SearchManager.SUGGEST_URI_PATH_QUERY + "/*",
                SUGGEST_SEARCH);

        matcher.addURI(AUTHORITY,
                ConstFactory.Search.SUGGEST_URI_PATH_REGEX_QUERY,
                REGEX_SEARCH);

        matcher.addURI(AUTHORITY,
                ConstFactory.Search.SUGGEST_URI_PATH_REGEX_QUERY + "/#",
                REGEX_SEARCH);

        return matcher;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        // Delegates to the shared SFindDB, so it works only after onCreate has assigned mDB.
        return mDB.getMimeType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean onCreate() {
        Log.d(TAG, "create DB");
        // Gives the shared instance a context before it is stored and used for queries.
        SFindDB.getInstance().setContext(getContext());
        mDB = SFindDB.getInstance();

        // Copied into a list so makeWeather can check an index against size().
        mWeatherItemList = new ArrayList<>(Arrays.asList(
                getContext().getResources().getStringArray(R.array.contextual_tag_weather)));

        return true;
    }

    /**
     * Converts a source cursor into suggestion rows. The do-while reads before it moves, so the
     * source must already sit on its first row. The source is closed in both non-null branches,
     * and null comes back when it is null or has no rows.
     */
    private Cursor getSuggestSearchCursor(Cursor cursor) {
        MatrixCursor suggestSearchCursor = null;

        if (cursor != null && cursor.getCount() != 0) {
            suggestSearchCursor = new MatrixCursor(SUGGEST_SEARCH_COLUMNS);

            do {
                String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                // Builds a per-item content URI, e.g. id "42" becomes the external video URI
                // followed by "/42"; it is used as the intent data.
                String uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + id;
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE));

                String filepath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                String strDuration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DURATION));
                // Source rows must carry _id, title, data, duration and resumePos;
                // getColumnIndexOrThrow throws IllegalArgumentException if any is missing.
                long resumePos = cursor.getLong(cursor.getColumnIndexOrThrow("resumePos"));
                String time = makeTime(strDuration, resumePos);

                String actionView = Intent.ACTION_VIEW;

                // The icon column receives the file path, and the formatted time goes to the
                // second text line.
                suggestSearchCursor.addRow(new Object[] {
                        id, filepath, title, time,
                        actionView, uri, SearchManager.SUGGEST_NEVER_MAKE_SHORTCUT
                });

            } while (cursor.moveToNext());

            cursor.close();

            Log.d(TAG, "getSuggestSearchCursor() suggestSearchCursor count : " + suggestSearchCursor.getCount());

            // Leaves the result on its first row for the caller.
            suggestSearchCursor.moveToFirst();
        } else if (cursor != null) {
            cursor.close();
        }

        return suggestSearchCursor;
    }

    /**
     * Performs the same conversion as getSuggestSearchCursor, but into FINDO_COLUMNS. location and
     * weatherID come from the request rather than the row, so every row gets the same weather and
     * location text.
     */
    private Cursor getRegexSearchCursor(Cursor cursor, String location, String weatherID) {
        MatrixCursor regexSearchCursor = null;

        if (cursor != null && cursor.getCount() != 0) {
            regexSearchCursor = new MatrixCursor(FINDO_COLUMNS);

            do {
                String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                String uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + id;
                String date = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_TAKEN));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE));
                String filepath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                String dataToSharePath = "file://" + cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));

                String strDuration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DURATION));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
                long resumePos = cursor.getLong(cursor.getColumnIndexOrThrow("resumePos"));
                String time = makeTime(strDuration, resumePos);

                String weatherItem = null;
                String locationItem = null;

                if (location != null) {
                    try {
                        // The location is formatted into a localized string; on any failure the
                        // error is logged and the location column stays null.
                        locationItem = getContext().getString(R.string.IDS_IV_BODY_IN_PS_M_LOCATION, location);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }

                if (weatherID != null) {
                    try {
                        // A non-numeric weatherID throws NumberFormatException, which is logged
                        // and leaves the weather column null; an out-of-range id also gives null
                        // from makeWeather.
                        weatherItem = makeWeather(Integer.parseInt(weatherID));
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }

                String actionView = Intent.ACTION_VIEW;

                // The uri value fills both the URI column and the intent data column.
                regexSearchCursor.addRow(new String[] {
                        id, filepath, date, title, time, weatherItem, locationItem, uri, mimeType,
                        actionView, uri, SearchManager.SUGGEST_NEVER_MAKE_SHORTCUT, dataToSharePath
                });

                Log.d(TAG, "getRegexSearchCursor() filepath : " + filepath + " date : " + date + " title : " + title
                        + " time : " + time + " weather : " + weatherItem + " addr : " + locationItem + " uri : " + uri
                        + " mimeType : " + mimeType + " dataToSharePath : " + dataToSharePath);
            } while (cursor.moveToNext());

            cursor.close();

            Log.d(TAG, "getRegexSearchCursor() regexSearchCursor count : " + regexSearchCursor.getCount());

            regexSearchCursor.moveToFirst();
        } else if (cursor != null) {
            cursor.close();
        }

        return regexSearchCursor;
    }

    /**
     * Formats "resume / duration", e.g. resumePos 61000 and duration "3723000" give "00:01:01 /
     * 01:02:03"; a null duration leaves just "00:01:01". A non-null duration must be numeric text,
     * or Long.parseLong throws NumberFormatException.
     */
    private String makeTime(String duration, long resumePos) {
        String strResumePos = String.format("%s", stringForTime(resumePos));

        if (duration != null) {
            long durationTime = Long.parseLong(duration);
            duration = String.format(" / %s", stringForTime(durationTime));
        } else {
            duration = "";
        }

        return strResumePos + duration;
    }

    /**
     * Returns the label at weatherID only for ids from 1 to size - 1; index 0, negatives and
     * larger ids give null. With five labels, id 3 gives the fourth label and id 5 gives null.
     */
    private String makeWeather(int weatherID) {
        String weather = null;

        if (weatherID > 0 && weatherID < mWeatherItemList.size()) {
            weather = mWeatherItemList.get(weatherID);
        }

        return weather;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds without wrapping hours, e.g. 90061000 ms
     * gives "25:01:01"; any negative input gives "--:--:--".
     */
    private String stringForTime(long timeMs) {
        String result = "";

        if (timeMs < 0) {
            result = "--:--:--";
        } else {
            long totalSeconds = timeMs / 1000;
            long seconds = totalSeconds % 60;
            long minutes = (totalSeconds / 60) % 60;
            long hours = totalSeconds / 3600;
            result = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }

        return result;
    }

    /**
     * Only selectionArgs[0] is used as query text; everything else comes from URI query
     * parameters. Returns the reshaped cursor, or null when no rows match.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Log.d(TAG, "query() uri : " + uri.toString());
        final int match = uriMatcher.match(uri);
        Cursor cursor = null;
        String query = null;
        String result[] = null;

        if (selectionArgs != null) {
            query = selectionArgs[0];
            Log.d(TAG, "query() query : " + query);
        }

        // stime and etime are not parsed here; they go to mDB as raw strings.
        String sTimeStr = uri.getQueryParameter("stime");
        String eTimeStr = uri.getQueryParameter("etime");
        String locationStr = uri.getQueryParameter("location");
        String weatherStr = uri.getQueryParameter("weather");
        String weatherItem = null;
        String peopleStr = uri.getQueryParameter("people");
        String userdefStr = uri.getQueryParameter("userdef");
        uri.getQueryParameter("startid");
        uri.getQueryParameter("endid");
        String limit = uri.getQueryParameter("limit");

        // A people or user-defined tag alone, without a query or location, gives no result
        if (peopleStr != null || userdefStr != null) {
            if (query == null && locationStr == null) {
                // This return comes before the URI match, so such a request yields null even for
                // an unknown URI instead of an IllegalArgumentException.
                return null;
            }
        }

        if (weatherStr != null) {
            // Keeps only the text after the last comma, e.g. "rain,3" gives "3"; with no comma,
            // lastIndexOf returns -1 and the whole string is kept.
            weatherItem = weatherStr.substring(weatherStr.lastIndexOf(',') + 1, weatherStr.length());
        }

        if (query != null) {
            QueryParser qParser = new QueryParser();
            // result stays null when there are no selectionArgs, and that null goes on to mDB in
            // the regex case.
            result = qParser.regexParser(query);
        }

        switch (match) {
            case SUGGEST_SEARCH:
                Log.d(TAG, "query() SUGGEST_SEARCH query : " + query);
                // The suggestion path passes the raw query text; the parsed terms are used only by
                // the regex path.
                cursor = mDB.getFinDoRegexCursor(query);
                cursor = getSuggestSearchCursor(cursor);
                break;
            case REGEX_SEARCH:
                if (result != null) {
                    Log.d(TAG, "query() REGEX_SEARCH result count : " + result.length);

                    for (int i = 0; i < result.length; i++) {
                        // Turns "&" into AND only at odd indexes, e.g. ["a", "&", "b"] becomes
                        // ["a", "AND", "b"]; an "&" at an even index is kept as it is.
                        if (result[i].equals("&") && (i % 2 != 0)) {
                            result[i] = "AND";
                        }

                        Log.d(TAG, "query() REGEX_SEARCH result[" + i + "] : " + result[i]);
                    }
                }

                cursor = mDB.getFinDoRegexCursor(result, sTimeStr, eTimeStr,
                        locationStr, weatherItem, limit);
                // weatherItem, the text after the last comma, is what getRegexSearchCursor parses
                // as a weather id.
                cursor = getRegexSearchCursor(cursor, locationStr, weatherItem);
                break;
            default:
                // Reached for NO_MATCH.
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
