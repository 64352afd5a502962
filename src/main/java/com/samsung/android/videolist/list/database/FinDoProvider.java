/*
 * A read-only ContentProvider that answers search-suggestion and filtered "regex" searches over
 * videos backed by the SearchDb singleton. query matches the URI to one of two codes and takes the
 * search text from selectionArgs[0] and the filters from URI parameters. It then calls SearchDb
 * and copies each result row into a MatrixCursor with suggestion columns through
 * buildSuggestCursor or buildRegexSearchCursor. onCreate has to run first: it hands the context to
 * SearchDb and loads the weather-tag strings used to turn a numeric weather code into text.
 * insert, update and delete throw UnsupportedOperationException.
 */
package com.samsung.android.videolist.list.database;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.samsung.android.videolist.R;

import log.Logger;
import app.media.SearchDb;
import util.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Optional;

public class FinDoProvider extends ContentProvider {
    private static final String LOG_TAG = "FinDoProvider";

    private SearchDb database;

    private static final UriMatcher uriMatcher = buildUriMatcher();

    /**
     * The column order must match the row array built in buildSuggestCursor.
     */
    private static final String[] suggestColumns = new String[] { BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_ICON_1,
            SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_INTENT_ACTION, SearchManager.SUGGEST_COLUMN_INTENT_DATA,
            SearchManager.SUGGEST_COLUMN_SHORTCUT_ID
    };

    /**
     * Thirteen columns whose order must match the row array in buildRegexSearchCursor.
     */
    private static final String[] regexColumns = new String[] { BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_ICON_1,
            SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2,
            "suggest_text_3", "suggest_text_4",
            "suggest_text_5", "suggest_uri",
            "suggest_mime_type",
            SearchManager.SUGGEST_COLUMN_INTENT_ACTION, SearchManager.SUGGEST_COLUMN_INTENT_DATA,
            SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
            "suggest_data_to_share"
    };

    private static final int SUGGEST_SEARCH = 0;
    private static final int REGEX_SEARCH = 2;

    /**
     * Stays null when onCreate sees no context; getWeatherTag would then throw, but its caller
     * catches and logs that exception.
     */
    private ArrayList<String> weatherTags;

    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String sAuthority = "com.samsung.android.videolist.db.FinDoProvider";
        // The bare suggest path, a numeric segment and any single segment all map to
        // SUGGEST_SEARCH.
        matcher.addURI(sAuthority, SearchManager.SUGGEST_URI_PATH_QUERY, SUGGEST_SEARCH);
        matcher.addURI(sAuthority, SearchManager.SUGGEST_URI_PATH_QUERY + "/#", SUGGEST_SEARCH);
        matcher.addURI(sAuthority, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SUGGEST_SEARCH);
        // The regex path takes only the bare form or one numeric segment.
        matcher.addURI(sAuthority, "search_suggest_regex_query", REGEX_SEARCH);
        matcher.addURI(sAuthority, "search_suggest_regex_query/#", REGEX_SEARCH);
        return matcher;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return database.getMimeType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean onCreate() {
        Logger.debug(LOG_TAG, "create DB");
        // The context is set on the singleton before it is cached here.
        SearchDb.getInstance().setContext(getContext());
        database = SearchDb.getInstance();
        Optional.ofNullable(getContext())
                .ifPresent(this::loadWeatherTags);

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        Logger.debug(LOG_TAG, "query() uri : " + uri.toString());
        String query = null;
        // An unmatched URI yields NO_MATCH, which reaches the default branch and throws.
        int URIMatcher = uriMatcher.match(uri);
        // Only the first argument is used; an empty array would throw
        // ArrayIndexOutOfBoundsException.
        if (selectionArgs != null) {
            query = selectionArgs[0];
            Logger.debug(LOG_TAG, "query() query : " + query);
        }
        String stime = uri.getQueryParameter("stime");
        String etime = uri.getQueryParameter("etime");
        String location = uri.getQueryParameter("location");
        String weatherList = uri.getQueryParameter("weather");
        String person = uri.getQueryParameter("people");
        String userDefinedTag = uri.getQueryParameter("userdef");
        String limit = uri.getQueryParameter("limit");

        // Person and user defined tag filters alone are not supported
        if ((person != null || userDefinedTag != null) && query == null && location == null) {
            return null;
        }
        String weather = null;
        if (weatherList != null) {
            // Keeps the text after the last comma: "1,3,7" gives "7". With no comma, lastIndexOf
            // returns -1, so the whole string is kept.
            weather = weatherList.substring(weatherList.lastIndexOf(',') + 1, weatherList.length());
        }

        String[] queryStrings = null;
        if (query != null) {
            SearchQueryParser sqp = new SearchQueryParser();
            queryStrings = sqp.parseQuery(query);
        }
        switch (URIMatcher) {
            case SUGGEST_SEARCH:
                Logger.debug(LOG_TAG, "query() SUGGEST_SEARCH query : " + query);
                // Suggestion search ignores every URI filter and may pass a null query.
                Cursor suggestCursor = database.searchByKeyword(query);
                return buildSuggestCursor(suggestCursor);
            case REGEX_SEARCH:
                if (queryStrings != null) {
                    Logger.debug(LOG_TAG, "query() REGEX_SEARCH result count : " + queryStrings.length);
                    for (int i = 0; i < queryStrings.length; i++) {
                        // Only "&" tokens at odd indices become "AND", so ["a","&","b"] becomes
                        // ["a","AND","b"], while an "&" at an even index is left as is.
                        if (queryStrings[i].equals("&") && (i % 2 != 0)) {
                            queryStrings[i] = "AND";
                        }
                    }
                }
                // queryStrings is null when no search text was given. Weather is not a database
                // filter here; it only fills a display column.
                Cursor cursor = database.queryFind(queryStrings, stime, etime, location, limit);

                return buildRegexSearchCursor(cursor, location, weather);
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    private Cursor buildSuggestCursor(Cursor cursor) {
        // A null or empty result is closed and mapped to a null cursor.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        MatrixCursor suggestSearchCursor = new MatrixCursor(suggestColumns);
        // The loop reads before moving, so the source cursor must already be on its first row.
        do {
            String id = cursor.getString(cursor.getColumnIndexOrThrow(BaseColumns._ID));
            String uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + id;

            String title = TimeUtil.stripExtension(cursor
                    .getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
            String path = cursor
                    .getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));

            // The source cursor must have a "resumePos" column, or getColumnIndexOrThrow throws.
            String resumePos = formatDurationAndPosition(cursor
                            .getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)),
                    cursor.getLong(cursor.getColumnIndexOrThrow("resumePos")));

            suggestSearchCursor.addRow(new Object[] { id, path, title, resumePos,
                    Intent.ACTION_VIEW, uri, SearchManager.SUGGEST_NEVER_MAKE_SHORTCUT });
        } while (cursor.moveToNext());

        cursor.close();
        Logger.debug(LOG_TAG, "getSuggestSearchCursor() suggestSearchCursor count : "
                + suggestSearchCursor.getCount());
        // Rewinds so the caller starts on the first row.
        suggestSearchCursor.moveToFirst();
        return suggestSearchCursor;
    }

    private Cursor buildRegexSearchCursor(Cursor cursor, String locationName, String weatherName) {

        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        MatrixCursor regesSearchCursor = new MatrixCursor(regexColumns);
        do {
            String id = cursor.getString(cursor.getColumnIndexOrThrow(BaseColumns._ID));
            String uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + id;
            // The modification time goes into suggest_text_1 and the title into suggest_text_2.
            String modifiedTimeMillis = cursor.getString(
                    cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
            String title = TimeUtil.stripExtension(cursor.getString(
                    cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
            String path = cursor
                    .getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            String icon4FileUriString = "file://" + cursor
                    .getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            String duration = cursor
                    .getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
            String mimetype = cursor
                    .getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
            String resumePos = formatDurationAndPosition(duration,
                    cursor.getLong(cursor.getColumnIndexOrThrow("resumePos")));

            // The location and weather strings depend only on the URI, so every row gets the same
            // values.
            String locationString = null;
            if (locationName != null) {
                try {
                    locationString = getContext()
                            .getString(R.string.IDS_IV_BODY_IN_PS_M_LOCATION, locationName);
                } catch (Exception e) {
                    Logger.error(LOG_TAG, e.toString());
                }
            }

            String weatherString = null;
            if (weatherName != null) {
                try {
                    // A non-numeric code throws NumberFormatException, which is caught and leaves
                    // weatherString null.
                    int weatherCode = Integer.parseInt(weatherName);
                    weatherString = getWeatherTag(weatherCode);
                } catch (Exception e) {
                    Logger.error(LOG_TAG, e.toString());
                }
            }

            regesSearchCursor.addRow(new String[] {
                    id, // _id
                    path, // suggest_icon_1
                    modifiedTimeMillis, // suggest_text_1
                    title, // suggest_text_2
                    resumePos, // suggest_text_3
                    weatherString, // suggest_text_4
                    locationString, // suggest_text_5
                    uri, // suggest_uri
                    mimetype, // suggest_mime_type
                    Intent.ACTION_VIEW, // suggest_intent_action
                    uri, // suggest_intent_data
                    SearchManager.SUGGEST_NEVER_MAKE_SHORTCUT, // suggest_shortcut_id
                    icon4FileUriString // suggest_data_to_share
            });
        } while (cursor.moveToNext());

        cursor.close();

        Logger.debug(LOG_TAG, "getRegexSearchCursor() regexSearchCursor count : "
                + regesSearchCursor.getCount());

        regesSearchCursor.moveToFirst();

        return regesSearchCursor;
    }

    private void loadWeatherTags(Context context) {
        // The resource array is copied into a list that getWeatherTag indexes by weather code.
        String[] weatherArray = context.getResources().getStringArray(R.array.contextual_tag_weather);
        weatherTags = new ArrayList<>(Arrays.asList(weatherArray));
    }

    /**
     * Returns the formatted resume position, followed by " / " and the formatted duration when a
     * duration exists. Both values are cast to int, and a non-numeric duration throws
     * NumberFormatException uncaught.
     */
    private String formatDurationAndPosition(String Duration, long resumePos) {
        String resumePosString = String.format("%s", TimeUtil.formatDuration((int) resumePos));
        String durationString = "";
        if (Duration != null) {
            durationString = " / " + String.format("%s", TimeUtil.formatDuration((int) Long.parseLong(Duration)));
        }

        return resumePosString + durationString;
    }

    private String getWeatherTag(int weather) {
        // Index 0 is never returned: with five tags, codes 1 through 4 map to tags and 0 or 5 map
        // to null.
        if ((weather > 0) && (weather < weatherTags.size())) {
            return weatherTags.get(weather);
        }
        return null;
    }
}
