package app.media;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.ArrayMap;

import java.util.List;

/**
 * The video database that MediaDbBase implements and MediaDbManager forwards. Two members go by two
 * names: the tables write getDisplayNameColumn and getFolderProjection, the manager forwards
 * getTitleColumn and getDefaultProjection; each name answers with the other.
 */
public interface MediaStoreUris extends FolderDatabase {
    /** The video table with the device's own columns (media_id, resumePos, is_hide, ...). */
    Uri VIDEO_CONTENT_URI = FolderDatabase.CONTENT_URI;
    /** MediaStore's video table: items are opened by their media_id there. */
    Uri MEDIA_ID_BASE_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    Uri getContentUri();

    String[] getProjection();

    String getSortOrder();

    default String getTitleColumn() {
        return getDisplayNameColumn();
    }

    default String getDisplayNameColumn() {
        return getTitleColumn();
    }

    default String[] getDefaultProjection() {
        return getFolderProjection();
    }

    default String[] getFolderProjection() {
        return getDefaultProjection();
    }

    String getResumeColumn();

    String getDataColumn();

    long getSize(Uri uri);

    long getResumePosition(Uri uri);

    void updateResumePosition(Uri uri, int position);

    int saveRecentlyPlayedTime(Uri uri);

    String getFilePath(Uri uri);

    String getTitle(Uri uri);

    String[] getResolution(Uri uri);

    long getId(Uri uri);

    int getBucketId(Uri uri);

    Uri getUriFromCursor(Cursor cursor);

    String getDataFromCursor(Cursor cursor);

    String escapeLike(String strFilter);

    Cursor getVideoCursor(int bucketId, boolean includeAllBuckets, String strFilter);

    ArrayMap<Long, String> getItemsInFolder(int bucketId);

    Cursor createBucketCursor(boolean excludeHiddenBuckets);

    int deleteItem(Uri uri);

    int deleteFolder(int bucketId);

    boolean isHiddenFolderExist();

    boolean hideFoldersAgain();
}
