/*
 * Builds and runs a filtered video search against EXTERNAL_MEDIA_DB_URI and returns a cursor over
 * a fixed seven-column projection, sorted by title. The array entry point turns alternating search
 * terms and "and"/"or" words into a title LIKE clause. It then adds an optional date-taken range,
 * an optional address match and an optional row limit onto a base condition that drops blank or
 * cache-prefixed data paths. The URI, column, sort and title hooks inherited from CommonDB all
 * return null here. getInstance hands out one shared instance.
 */
package com.samsung.android.videolist.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;

public class SFindDB extends CommonDB {

    private static final String TAG = SFindDB.class.getSimpleName();
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile SFindDB sLocalDB = null;
    public static String VIDEO_DB_COLUMN_IS_SECRET_BOX = "is_secretbox";

    private SFindDB() {
    }

    /**
     * The unlocked test skips the lock once the instance exists. The second test, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static SFindDB getInstance() {
        if (sLocalDB == null) {
            synchronized (SFindDB.class) {
                if (sLocalDB == null) {
                    sLocalDB = new SFindDB();
                }
            }
        }
        return sLocalDB;
    }

    @Override
    public Uri getContentUri() {
        // Null, like the other overridden hooks here; getFinDoRegexCursor uses its own URI,
        // projection and ordering.
        return null;
    }

    @Override
    public String[] getVideoColumns() {
        return null;
    }

    @Override
    public String[] getFolderColumns() {
        return null;
    }

    @Override
    public String getSortOrderString() {
        return null;
    }

    /**
     * Projection for the search; a new array is built on each call.
     */
    private static final String[] getFindoRegexVideoColumns() {
        String[] columnList = null;
        columnList = new String[] {
                "_id",
                "title",
                "duration",
                "datetaken",
                "_data",
                "mime_type",
                "resumePos"
        };
        return columnList;
    }

    /**
     * Wraps the single term as the only even-index entry, so only the title condition applies,
     * with no date, location or limit.
     */
    public Cursor getFinDoRegexCursor(String strFilter) {
        String[] strFilterList = {
            strFilter,
        };
        return getFinDoRegexCursor(strFilterList, null, null, null, null, null);
    }

    /**
     * strFilter alternates terms (even indexes) and joining words (odd indexes). Returns null if
     * the resolver returns null or throws; otherwise it returns an open cursor that the caller
     * must close.
     */
    public Cursor getFinDoRegexCursor(String[] strFilter, final String sTimeStr,
            final String eTimeStr, final String location, final String weather, final String limitStr) {

        StringBuilder orderByClause = new StringBuilder();
        StringBuilder queryString = new StringBuilder();
        Cursor cursorVideo = null;

        Uri contentsUri = EXTERNAL_MEDIA_DB_URI;
        // The LIMIT appended below rides on this sort string, because this query call has no
        // separate limit argument.
        orderByClause.append("title" + " COLLATE LOCALIZED ASC");
        final String[] cols = getFindoRegexVideoColumns();
        queryString.append("length(trim(" + "_data" + ")) > 0 AND " +
                    "_data" + " not like '/storage/sdcard0/cloudagent/cache%'");

        StringBuilder filterClause = new StringBuilder();
        if (strFilter != null) {
            // Joining word for the next term. It is reset to AND after each term, so a missing
            // operator means AND.
            String pendingOperator = "AND";
            // For {"cat", "or", "dog", "", "bird"}: "cat" starts the clause, "or" sets OR, "dog"
            // adds " OR title like '%dog%'", the empty entry is skipped, and "bird" adds " AND
            // title like '%bird%'".
            for (int i = 0; i < strFilter.length; i++) {

                if (strFilter[i] == null || strFilter[i].isEmpty()) {
                    continue;
                }
                if (i % 2 == 1) { // odd index holds the "and" / "or" operator
                    pendingOperator = getFilterOperator(strFilter[i]);
                } else { // even index holds the search tag
                    // No joining word goes before the first term, so an operator that precedes the
                    // first non-empty term is dropped.
                    if (filterClause.length() > 0) {
                        filterClause.append(' ').append(pendingOperator).append(' ');
                    }
                    // Each term goes through getQuerySafeString before it is placed inside the
                    // quoted pattern.
                    filterClause.append("title" + " like '%")
                        .append(getQuerySafeString(strFilter[i])).append("%'");
                    pendingOperator = "AND";
                }
            }
        }

        // Both bounds are required; a single bound is ignored. Long.valueOf runs outside the try,
        // so a non-numeric bound throws NumberFormatException out of this method. For example,
        // 1000 and 2000 give " AND ( datetaken >= '1000' AND datetaken <= '2000' )".
        if (sTimeStr != null && eTimeStr != null) {
            long sTime = Long.valueOf(sTimeStr);
            long eTime = Long.valueOf(eTimeStr);
            queryString.append(" AND ( " + "datetaken" + " >= '")
                .append(sTime)
                .append("' AND ")
                .append("datetaken" + " <= '")
                .append(eTime)
                .append("' )");
        }

        // The address match is ORed with the title terms when there are any, and ANDed with the
        // base otherwise. With "cat" and "Paris", filterClause becomes "(title like '%cat%') OR  (
        // addr like '%Paris%')", and the next step wraps it in " AND (...)".
        if (location != null) {
            StringBuilder locationTarget = queryString;
            if (filterClause.length() == 0) {
                queryString.append(" AND ");
            } else {
                filterClause.insert(0, '(').append(") OR ");
                locationTarget = filterClause;
            }
            locationTarget.append(" ( " + "addr" + " like '%")
                .append(this.getValidLocationString(location))
                .append("%')");
        }

        if (filterClause.length() > 0) {
            queryString.append(" AND (").append(filterClause).append(')');
        }

        // Only digits, optionally followed by a comma and more digits, pass. "20" and "10, 20" are
        // appended; "-5" is ignored and the query runs unlimited.
        if (limitStr != null && limitStr.trim().matches("\\d+(\\s*,\\s*\\d+)?")) {
            orderByClause.append(" LIMIT ").append(limitStr.trim());
        }

        Log.e(TAG, "getFindoRegexCursor query string : " + queryString.toString());
        // SQLiteException and UnsupportedOperationException are subclasses of RuntimeException, so
        // they must be caught first. All three handlers log and return null.
        try {
            cursorVideo = mContext.getContentResolver().query(contentsUri, cols,
                    queryString.toString(), null, orderByClause.toString());

            if (null == cursorVideo) {
                return null;
            }
        } catch (SQLiteException e) {
            Log.e(TAG, "getFindoRegexCursor - SQLiteException :" + e);
            return null;
        } catch (UnsupportedOperationException ex) {
            Log.e(TAG, "getFindoRegexCursor - UnsupportedOperationException :" + ex);
            return null;
        } catch (RuntimeException e) {
            Log.e(TAG, "getFindoRegexCursor - RuntimeException :" + e);
            return null;
        }
        // An empty cursor is still returned, not null. A non-empty one comes back already on its
        // first row.
        if (cursorVideo.getCount() <= 0) {
            Log.e(TAG, "getFindoRegexCursor - cursorVideo.getCount() <= 0");
        } else {
            cursorVideo.moveToFirst();
        }
        return cursorVideo;
    }

    /**
     * Trims and ignores case: " Or " gives OR, while "and" or any other word gives AND.
     */
    private static String getFilterOperator(String operator) {
        return "or".equalsIgnoreCase(operator.trim()) ? "OR" : "AND";
    }

    /**
     * Doubles each single quote so the address stays inside its quoted literal; "O'Hare" becomes
     * "O''Hare".
     */
    private String getValidLocationString(String location) {
        String newLocation = location;
        if (location.contains("'")) {
            newLocation = location.replace("'", "''");
        }
        return String.valueOf(newLocation);
    }

    @Override
    public String getTitleColumn() {
        return null;
    }

    @Override
    public Uri getUriByPath(String selectedPath) {
        return null;
    }
}
