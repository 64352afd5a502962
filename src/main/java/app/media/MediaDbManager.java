/*
 * Forwards every MediaStoreUris call to a delegate chosen by initDb. It also provides static
 * helpers that rewrite content URIs between the secmedia and MediaStore authorities and that build
 * ContentResolver query Bundles. initDb must run before any forwarding method, because delegate
 * stays null until then and each forwarded call would throw. The class also holds one pending
 * resume position: setResumePosition stores a URI and a position, and saveResumePosition writes
 * them through the delegate.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.ArrayMap;

import log.Logger;

import java.util.ArrayList;
import java.util.List;

public class MediaDbManager implements MediaStoreUris {
    private Context context;
    private MediaStoreUris delegate;
    /**
     * The pending resume state starts as null and -1, the pair MediaDbBase.updateResumePosition
     * skips, so saving before any set writes nothing.
     */
    private Uri resumeUri;
    private int resumePos;

    public MediaDbManager(Context context) {
        this.context = context;
        this.resumeUri = null;
        this.resumePos = -1;
    }

    public static Uri toMediaStoreUri(Uri uri) {
        if (uri != null) {
            String uriString = uri.toString();

            if (uriString.startsWith("content://secmedia/video/media")) {
                uriString = uriString.replace("content://secmedia/video/media", android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString());
                uri = Uri.parse(uriString);
            }
            Logger.debug("DBMgr", "convertToMpUri() :" + Logger.describe(uriString));
        }
        return uri;
    }

    public static Uri toSecMediaUri(Uri uri) {
        if (uri != null) {
            String uriString = uri.toString();

            if (uriString.startsWith(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())) {
                uriString = uriString.replace(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString(), "content://secmedia/video/media");
                uri = Uri.parse(uriString);
            }
            Logger.debug("DBMgr", "convertToSecMpUri() :" + Logger.describe(uriString));
        }
        return uri;
    }

    public static Uri toPlayerUri(Uri uri) {
        if (uri != null) {
            String uriString = uri.toString();

            if (uriString.startsWith("content://secmedia/video/media")) {
                uriString = uriString.replace("content://secmedia/video/media", "content://secmedia/media");
                uri = Uri.parse(uriString);
            }
            Logger.debug("DBMgr", "convertUriForPlayer() :" + Logger.describe(uriString));
        }
        return uri;
    }

    /**
     * Converts in place and returns the same list, so the caller's list is modified; null stays
     * null.
     */
    public static ArrayList<Uri> toPlayerUris(ArrayList<Uri> uris) {
        if (uris != null) {
            for (int i = 0; i < uris.size(); i++) {
                uris.set(i, toPlayerUri(uris.get(i)));
            }
        }
        return uris;
    }

    /**
     * Packs selection, arguments, sort and group-by into a Bundle under ContentResolver query-arg
     * keys and leaves out null parts. It returns null when selection, arguments and sort are all
     * null, so a group-by on its own is dropped. Group-by uses a literal key string.
     */
    public static Bundle buildQueryArgs(String selection, String[] selectionArgs, String sortOrder, String groupBy) {

        if(selection == null && selectionArgs == null && sortOrder == null){
            return null;
        }

        Bundle queryArgs = new Bundle();

        if(selection != null){
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        }

        if(selectionArgs != null){
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        }

        if(sortOrder != null){
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
        }

        if(groupBy != null) {
            queryArgs.putString("android:query-arg-sql-group-by", groupBy);
        }

        return queryArgs;
    }


    @Override
    public String getTitleColumn() {
        return delegate.getTitleColumn();
    }


    /**
     * Stores the position and saves it at once, replacing any pending position.
     */
    public void forceSetResumePosition(Uri uri, int position) {
        Logger.debug("DBMgr", "forceSetResumePosition : resumePos = " + position);
        this.setResumePosition(uri, position);
        this.saveResumePosition();
    }

    public String getIdColumn(){
        return BaseColumns._ID;
    }

    /**
     * Only dbType 0 sets a delegate: the LocalMediaDb instance, given this manager's context. Any
     * other value leaves the previous delegate, or null.
     */
    public void initDb(int dbType) {
        if (dbType == 0) {
            this.delegate = LocalMediaDb.getInstance().setContext(context);
        }
    }

    public void setResumePosition(Uri uri, int position) {
        Logger.debug("DBMgr", "setResumePosition : resumePos = " + position);
        this.resumeUri = uri;
        this.resumePos = position;
    }

    public void saveResumePosition() {
        this.updateResumePosition(this.resumeUri, this.resumePos);
    }

    @Override
    public Uri getContentUri() {
        return delegate.getContentUri();
    }

    @Override
    public String[] getProjection(){
        return delegate.getProjection();
    }


    @Override
    public String getResumeColumn() {
        return delegate.getResumeColumn();
    }

    @Override
    public long getSize(Uri uri) {
        return delegate.getSize(uri);
    }

    @Override
    public long getResumePosition(Uri uri) {
        return delegate.getResumePosition(uri);
    }

    @Override
    public String getFilePath(Uri uri) {
        return delegate.getFilePath(uri);
    }

    @Override
    public String[] getDefaultProjection() {
        return delegate.getDefaultProjection();
    }

    @Override
    public int deleteFolder(int bucketId){
        return delegate.deleteFolder(bucketId);
    }

    @Override
    public String getSortOrder() {
        return delegate.getSortOrder();
    }

    @Override
    public int saveRecentlyPlayedTime(Uri uri) {
        return delegate.saveRecentlyPlayedTime(uri);
    }

    @Override
    public boolean hideFoldersAgain() {
        return delegate.hideFoldersAgain();
    }

    @Override
    public String getDataColumn() {
        return delegate.getDataColumn();
    }


    @Override
    public Uri getUriFromCursor(Cursor cursor) {
        return delegate.getUriFromCursor(cursor);
    }

    @Override
    public String getDataFromCursor(Cursor cursor) {
        return delegate.getDataFromCursor(cursor);
    }

    @Override
    public boolean isHiddenFolderExist() {
        return delegate.isHiddenFolderExist();
    }


    @Override
    public void hideFolder(List<String> bucketIds, boolean resetBeforeHiding) {
        delegate.hideFolder(bucketIds, resetBeforeHiding);
    }


    @Override
    public String getTitle(Uri uri) {
        return delegate.getTitle(uri);
    }

    @Override
    public String[] getResolution(Uri uri) {
        return delegate.getResolution(uri);
    }

    @Override
    public long getId(Uri uri) {
        return delegate.getId(uri);
    }

    @Override
    public void updateResumePosition(Uri uri, int position) {
        delegate.updateResumePosition(uri, position);
    }

    @Override
    public String escapeLike(String strFilter) {
        return delegate.escapeLike(strFilter);
    }


    @Override
    public Cursor getVideoCursor(int bucketId, boolean includeAllBuckets, String strFilter) {
        return delegate.getVideoCursor(bucketId, includeAllBuckets, strFilter);
    }


    @Override
    public ArrayMap<Long, String> getItemsInFolder(int bucketId) {
        return delegate.getItemsInFolder(bucketId);
    }

    @Override
    public int deleteItem(Uri uri) {
        return delegate.deleteItem(uri);
    }

    @Override
    public Cursor createBucketCursor(boolean excludeHiddenBuckets) {
        return delegate.createBucketCursor(excludeHiddenBuckets);
    }

    @Override
    public int getBucketId(Uri uri) {
        return delegate.getBucketId(uri);
    }



}
