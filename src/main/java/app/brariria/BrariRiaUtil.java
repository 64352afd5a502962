/*
 * Decides whether a video in the local media database has a matching partner clip, and holds an
 * in-memory enabled flag for callers. hasBrariRiaPair drives the check: it only considers items
 * whose group type is 4, rejects the main video if isDurationChanged finds trim or speed flags in
 * its SEF re-edit data, then queries same-burst rows of the opposite SEF subtype. The first
 * partner row that resolves to a Uri must be unedited and live in the same folder.
 * extractSefVeData and getJsonBoolean supply the SEF JSON reading for isDurationChanged.
 */
package app.brariria;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.media.SemExtendedFormat;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import log.Logger;
import app.media.FolderDatabase;
import app.media.LocalMediaDb;
import app.media.MediaDbManager;

public class BrariRiaUtil {
    /**
     * Plain static read and write with no volatile or locking; hasBrariRiaPair does not consult
     * this flag.
     */
    public static boolean isBrariRiaEnabled() {
        return brariRiaEnabled;
    }

    public static void setBrariRiaEnabled(boolean enabled) {
        brariRiaEnabled = enabled;
    }

    /**
     * Returns the UTF-8 text stored under the re-edit key of the file's SEF data. It returns null
     * when the path is null, the file is not a valid SEF file, the key is absent, or any exception
     * is thrown. Only the null-path and exception cases reach the shared log at the end; the
     * missing-key case logs its own message and an invalid file returns silently.
     */
    private static String extractSefVeData(String path) {
        String errorMessage;
        if (path != null) {
            errorMessage = "fail to extractSefVEDataFromFile";
            try {
                File file = new File(path);
                if (SemExtendedFormat.isValidFile(file)) {
                    if (!SemExtendedFormat.hasData(file, "VideoEditor_Re_Edit_Data")) {
                        Logger.e("BrariRiaUtil", "extractSefVEDataFromFile can't find key");
                        return null;
                    }
                    return new String(SemExtendedFormat.getData(file, "VideoEditor_Re_Edit_Data"), StandardCharsets.UTF_8);
                }
                return null;
            } catch (Exception e) {
                // falls through to the failure log below
            }
        } else {
            errorMessage = "extractSefVEDataFromFile uri is NULL";
        }
        Logger.e("BrariRiaUtil", errorMessage);
        return null;
    }

    /**
     * Null input, malformed JSON, a missing key and a non-boolean value all end in false, so
     * callers cannot tell an explicit false from absent data.
     */
    private static boolean getJsonBoolean(String json, String key) {
        if (json != null && key != null) {
            try {
                return new JSONObject(json).getBoolean(key);
            } catch (JSONException e) {
                Logger.e("BrariRiaUtil", "Error during the parsing the str to json");
            }
        }
        return false;
    }

    /**
     * Returns true only when the first resolvable partner row is unedited and sits in the main
     * file's directory. Every other outcome returns false: wrong group type, an edited main video,
     * no rows, no resolvable row, or a null cursor.
     */
    public static boolean hasBrariRiaPair(Uri uri) {
        boolean isSubTypeFive;
        LocalMediaDb localMediaDb = LocalMediaDb.getInstance();
        Uri secMediaUri = MediaDbManager.toSecMediaUri(uri);
        if (localMediaDb.getGroupType(secMediaUri) == 4) {
            String filePath = localMediaDb.getFilePath(secMediaUri);
            // An edited main video short-circuits before any partner query is made.
            if (isDurationChanged(secMediaUri, filePath)) {

                Logger.d("BrariRiaUtil", "findBrariRiaPair duration of main video is changed");
                return false;
            }
            if (5 == localMediaDb.getSefFileSubType(secMediaUri)) {
                isSubTypeFive = true;
            } else {
                isSubTypeFive = false;
            }
            // The partner subtype is the opposite of the main one: subtype 5 searches for 3, and
            // any other subtype searches for 5. For example, a main clip with subtype 3 in burst
            // group 12 queries with args {"12", "5"}.
            String[] selectionArgs = {Integer.toString(localMediaDb.getBurstGroupId(secMediaUri)), Integer.toString(isSubTypeFive ? 3 : 5)};
            String[] projection = {"media_id", "_data"};
            // Rows are ordered newest first, so the most recently modified partner is the one that
            // decides the result.
            Cursor queryCursorWithArgs = localMediaDb.queryCursorWithArgs(FolderDatabase.CONTENT_URI, projection, "burst_group_id=? AND sef_file_sub_type=?", "date_modified DESC, date_added DESC", selectionArgs);
            if (queryCursorWithArgs != null) {
                try {
                    if (queryCursorWithArgs.getCount() > 0) {
                        queryCursorWithArgs.moveToFirst();
                        while (!queryCursorWithArgs.isAfterLast()) {
                            Uri uriFromCursor = LocalMediaDb.getInstance().getUriFromCursor(queryCursorWithArgs);
                            // Rows whose Uri cannot be built are skipped. The first row that
                            // resolves returns immediately, so later rows are never examined.
                            if (uriFromCursor != null) {
                                int columnIndex = queryCursorWithArgs.getColumnIndex("_data");
                                // A missing _data column yields an empty path, which
                                // isSameDirectory treats as false, so no pair is reported.
                                String string = columnIndex >= 0 ? queryCursorWithArgs.getString(columnIndex) : "";
                                boolean isDurationChanged = isDurationChanged(uriFromCursor, string);
                                if (isDurationChanged || !isSameDirectory(filePath, string)) {

                                    Logger.d("BrariRiaUtil", "findBrariRiaPair sub duration  is changed? " + isDurationChanged + ", path:" + filePath + ", path:" + string);
                                    queryCursorWithArgs.close();
                                    return false;
                                }
                                queryCursorWithArgs.close();
                                return true;
                            }
                            queryCursorWithArgs.moveToNext();
                        }
                    }
                } catch (Throwable error) {
                    // On any exception the cursor is closed and the original error is rethrown,
                    // with a close failure attached as suppressed, which mirrors
                    // try-with-resources.
                    try {
                        queryCursorWithArgs.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
                // Reached when the cursor has no rows or no row resolved to a Uri.
                queryCursorWithArgs.close();
            }
        }
        return false;
    }

    /**
     * Returns false without touching the file for null arguments or a recording type of 0.
     * Otherwise it returns true when the file's SEF JSON has FLAG_TRIM_EXIST or FLAG_SPEED_EXIST
     * set to true. Missing SEF data counts as unchanged.
     */
    public static boolean isDurationChanged(Uri uri, String path) {
        if (uri == null || path == null || LocalMediaDb.getInstance().getRecordingType(uri) == 0) {
            return false;
        }

        String extractSefVeData = extractSefVeData(path);
        Logger.d("BrariRiaUtil", "isDurationChanged path : " + path + " SEFString : " + extractSefVeData);
        if (getJsonBoolean(extractSefVeData, "FLAG_TRIM_EXIST") || getJsonBoolean(extractSefVeData, "FLAG_SPEED_EXIST")) {
            return true;
        }
        return false;
    }

    /**
     * Compares the text before each path's last slash. For example, "/a/b/x.mp4" and "/a/b/y.mp4"
     * both give "/a/b" and return true, while "/a/b/x" and "/a/c/x" return false. The comparison
     * is exact and case-sensitive with no normalisation, and an empty path or a path without a
     * slash returns false.
     */
    public static boolean isSameDirectory(String firstPath, String secondPath) {
        if (TextUtils.isEmpty(firstPath) || TextUtils.isEmpty(secondPath)) {
            return false;
        }
        int lastIndexOf = firstPath.lastIndexOf("/");
        int lastIndexOf2 = secondPath.lastIndexOf("/");
        if (lastIndexOf < 0 || lastIndexOf2 < 0) {
            return false;
        }
        return firstPath.substring(0, lastIndexOf).equals(secondPath.substring(0, lastIndexOf2));
    }

    /**
     * Held in memory only. It is false until setBrariRiaEnabled is called in this process.
     */
    private static boolean brariRiaEnabled = false;
}
