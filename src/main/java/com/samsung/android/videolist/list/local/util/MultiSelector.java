/*
 * Tracks which videos the user has checked in a list and turns their ids into content URIs, file
 * paths and a total size by querying the provider that DBMgr names. One process-wide instance is
 * configured through chained setContext, setDBMgr and setListType calls, and these must come
 * before any query method. The URI and path lists are static and shared by every caller.
 * checkSelectedItems and checkSelectAll build the checked list row by row while counting private
 * and DRM rows, whereas createCheckedItemList rebuilds all the lists from an id array. In folder
 * mode each checked id is expanded through its bucket id to every video in that folder.
 */
package com.samsung.android.videolist.list.local.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.SparseBooleanArray;
import android.widget.GridView;

import com.samsung.android.videolist.common.database.DBMgr;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.PrivateModeUtil;

import java.util.ArrayList;

public class MultiSelector {

    private static final String TAG = MultiSelector.class.getSimpleName();

    private Context mContext;
    private DBMgr mDB;
    /**
     * Filled only in folder mode, with the URIs of every video in the checked folders; there
     * getFileList returns this list instead of mCheckedList.
     */
    private static ArrayList<Uri> mRealFileUriList = new ArrayList<Uri>();
    /**
     * Handed out by reference from getCheckedItemList and getSortedUriList, so callers see later
     * changes; createCheckedItemList replaces the object rather than refilling it.
     */
    private static ArrayList<Uri> mCheckedList = new ArrayList<Uri>();
    /**
     * Rebuilt by each makeSelectedUriList call, so it matches the last query run, which in folder
     * mode is the per-folder file query.
     */
    private static ArrayList<String> mFilePathList = new ArrayList<String>();

    private int mListType;
    /**
     * Raised or lowered as rows are checked or unchecked; only init resets it, and
     * createCheckedItemList does not touch it.
     */
    private int mPrivateItemCount = 0;
    private int mDrmItemCount = 0;
    private String mCheckedItemTotalSize = "";

    private int mSelectionType = 0;

    /**
     * With the holder idiom, the instance is created once, on the first getInstance call, because
     * the holder class is loaded only then.
     */
    private static class SingletonHolder {
        private static final MultiSelector INSTANCE = new MultiSelector();
    }

    public static MultiSelector getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private MultiSelector() { }

    public MultiSelector setContext(Context context) {
        mContext = context;
        return this;
    }

    public MultiSelector setListType(int listType, int selectionType) {
        LogS.d(TAG, "setListType() : listType = " + listType + " selectionType = " + selectionType);
        mListType = listType;
        mSelectionType = selectionType;
        return this;
    }

    public MultiSelector setDBMgr(DBMgr dbmgr) {
        mDB = dbmgr;
        return this;
    }

    /**
     * Resets the counters and size text as well as the lists; checkSelectAll calls it first, so
     * select-all starts from an empty selection.
     */
    public void init() {
        mPrivateItemCount = 0;
        mDrmItemCount = 0;
        mCheckedItemTotalSize = "";
        clear();
    }

    public ArrayList<Uri> getFileList() {
        ArrayList<Uri> fileList = null;
        // Returns a copy, so callers may change the result without affecting the shared lists.
        if (isFolder()) {
            fileList = new ArrayList<Uri>(mRealFileUriList);
        } else {
            fileList = new ArrayList<Uri>(mCheckedList);
        }
        return fileList;
    }

    public ArrayList<String> getFilePathList() {
        // Unlike getFileList, this returns the shared list itself.
        return mFilePathList;
    }

    public ArrayList<Uri> getCheckedItemList() {
        return mCheckedList;
    }

    public int getCheckedItemCount() {
        return mCheckedList.size();
    }

    private void clear() {
        mRealFileUriList.clear();
        mCheckedList.clear();
        mFilePathList.clear();
    }

    // list type 1 is the folder list
    public boolean isFolder() {
        return mListType == 1;
    }

    public int getSelectionType() {
        return mSelectionType;
    }

    /**
     * The ids are _ID values of the checked rows. An empty array just leaves all three lists
     * cleared, and a null array throws on length.
     */
    public void createCheckedItemList(long[] checkedItemIds) {
        clear();
        if (checkedItemIds.length > 0) {
            LogS.d(TAG, "createCheckedItemList() : mCheckedItemCount = " + checkedItemIds.length);
            // This query also refills mFilePathList with the paths of the checked rows.
            mCheckedList = makeSelectedUriList(MediaStore.Video.VideoColumns._ID, checkedItemIds);
            if (isFolder()) {
                // Example: checked ids 5 and 7, both in bucket 100, give the array [100, 100]. The
                // second query then returns every video whose bucket_id is 100 and replaces
                // mFilePathList with those paths. A null array gives an empty list.
                long[] buckIds = createCheckedFolderList(checkedItemIds);
                mRealFileUriList = makeSelectedUriList(MediaStore.Video.VideoColumns.BUCKET_ID, buckIds);
            }
        }
    }

    /**
     * This lists the ids inline, e.g. 3 ids give "_id IN (5,7,9)", and SUMs their sizes.
     * With no ids, no DBMgr or a failed query, the total stays 0 and is still formatted.
     */
    public void setCheckedItemTotalSize(long[] checkedItemIds) {
        int selectedItemCount = checkedItemIds.length;
        long totalSize = 0;

        if (selectedItemCount > 0) {
            if (mDB != null) {
                String where = makeQuerySelection(MediaStore.Video.Media._ID, checkedItemIds);

                Uri contentUri = mDB.getContentUri();
                // An aggregate projection makes the provider return a single row whose first
                // column is the byte total.
                String[] projection = { "SUM(" + MediaStore.Video.Media.SIZE + ")" };
                String sortOrder = mDB.getSortOrderString();

                Cursor cursor = null;

                try {
                    cursor = mContext.getContentResolver().query(contentUri, projection, where, null,
                            sortOrder);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            totalSize = cursor.getLong(0);
                        }
                    }
                } catch (Exception e) {
                    LogS.e(TAG, e.toString());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        // Formats the byte count for the context's locale into a short unit string, which
        // getCheckedItemTotalSize later returns.
        mCheckedItemTotalSize = Formatter.formatFileSize(mContext, totalSize);
        LogS.d(TAG, "mCheckedItemTotalSize = " + mCheckedItemTotalSize);
    }

    public String getCheckedItemTotalSize() {
        return mCheckedItemTotalSize;
    }

    /**
     * Looks up the bucket_id of each checked row, one array entry per returned row. Duplicates
     * stay when several checked videos share a folder, and the result is null when the query
     * returns no cursor.
     */
    private long[] createCheckedFolderList(long[] checkedItemIds) {
        long[] checkedFolderItemIds = null;
        String[] projection = { MediaStore.Video.VideoColumns.BUCKET_ID };
        Uri uri = mDB.getContentUri();
        String querySelection = makeQuerySelection(MediaStore.Video.VideoColumns._ID, checkedItemIds);
        ContentResolver cr = mContext.getContentResolver();
        Cursor c = cr.query(uri, projection, querySelection, null, null);
        if (c != null) {
            checkedFolderItemIds = new long[c.getCount()];
            c.moveToFirst();
            int i = 0;
            while (!c.isAfterLast()) {
                checkedFolderItemIds[i++] = c.getInt(c.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID));
                c.moveToNext();
            }
            c.close();
        }
        return checkedFolderItemIds;
    }

    /**
     * Queries _id and _data for rows whose column matches the ids. It builds one URI per row
     * through DBMgr.getUri and records each path in mFilePathList in the same order. A null or
     * empty id array gives an empty list without a query and leaves mFilePathList as it was.
     */
    private ArrayList<Uri> makeSelectedUriList(String column, long[] checkedItemIds) {
        ArrayList<Uri> selectedUriList = null;

        if (checkedItemIds != null && checkedItemIds.length > 0) {
            selectedUriList = new ArrayList<Uri>();
            String[] allColumns = { MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA };
            Uri querytUri = mDB.getContentUri();
            String queryColumn = makeQuerySelection(column, checkedItemIds);
            ContentResolver cr = mContext.getContentResolver();
            Cursor c = cr.query(querytUri, allColumns, queryColumn, null, null);

            // Cleared only once a query is going ahead, so the paths match the URIs returned by
            // this call.
            mFilePathList.clear();

            if (c != null) {
                // An empty cursor reports isAfterLast, so the loop then adds nothing.
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    Uri putUri = mDB.getUri(c);
                    String filePath = c.getString(c.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                    mFilePathList.add(filePath);
                    selectedUriList.add(putUri);
                    LogS.v(TAG, "makeSelectedUriList : putUri = " + putUri);
                    LogS.v(TAG, "makeSelectedUriList : filePath = " + filePath);
                    c.moveToNext();
                }
                c.close();
            }
        } else {
            selectedUriList = new ArrayList<Uri>();
        }
        return selectedUriList;
    }

    /**
     * Writes the ids inline into the WHERE text. For bucket_id it chains equalities, e.g. [100,
     * 200] gives "bucket_id = 100 or bucket_id = 200". Any other column gets a list, e.g. _id with
     * [5, 7] gives "_id IN (5,7)". A null array gives a null selection.
     */
    private String makeQuerySelection(String column, long[] ids) {
        String selectionString = null;
        StringBuilder selectionBuilder = null;
        if (ids == null) {
            // do nothing
        } else {
            if (column.equals(MediaStore.Video.VideoColumns.BUCKET_ID)) {
                selectionBuilder = new StringBuilder(MediaStore.Video.VideoColumns.BUCKET_ID + " = ");
                for (int i = 0, n = ids.length; i < n; i++) {
                    if (i != 0) {
                        selectionBuilder.append(" or " + MediaStore.Video.VideoColumns.BUCKET_ID + " = ");
                    }
                    selectionBuilder.append(ids[i]);
                }
            } else {
                selectionBuilder = new StringBuilder(column + " IN (");
                for (int i = 0, n = ids.length; i < n; i++) {
                    if (i == 0) {
                        // do nothing
                    } else {
                        selectionBuilder.append(",");
                    }
                    selectionBuilder.append(ids[i]);
                }
                selectionBuilder.append(')');
            }
            selectionString = selectionBuilder.toString();
        }
        return selectionString;
    }

    public int getPrivateItemCount() {
        return mPrivateItemCount;
    }

    public int getDrmItemSelected() {
        return mDrmItemCount;
    }

    /**
     * Reads the row at the cursor's current position and needs the is_drm column, plus
     * is_secretbox while private mode is on. Checking an already checked row, or unchecking an
     * absent one, returns early, so the counters move only when the list changes. Does nothing
     * without a DBMgr.
     */
    public void checkSelectedItems(Cursor selectedCursor, boolean selected) {
        if (mDB != null) {
            Uri selectedItemUri = mDB.getUri(selectedCursor);
            LogS.v(TAG, "checkSelectedItems() : uri = " + selectedItemUri);
            if (selected) {
                if (mCheckedList.contains(selectedItemUri)) {
                    return;
                }
                mCheckedList.add(selectedItemUri);
            } else {
                if (!mCheckedList.remove(selectedItemUri)) {
                    return;
                }
            }

            // Private rows are counted only while private mode is enabled.
            if (PrivateModeUtil.isPrivateEnabled()) {
                int isSecretBox = selectedCursor.getInt(selectedCursor
                        .getColumnIndex("is_secretbox"));
                if (isSecretBox == 1) {
                    LogS.d(TAG, "It is the private contents.");
                    if (selected) {
                        mPrivateItemCount++;
                    } else {
                        mPrivateItemCount--;
                    }
                }
            }
            int isDrm = selectedCursor.getInt(selectedCursor.getColumnIndex("is_drm"));
            if (isDrm == 1) {
                LogS.d(TAG, "It is the drm contents.");
                if (selected) {
                    mDrmItemCount++;
                } else {
                    mDrmItemCount--;
                }
            }
        }
    }

    /**
     * Always clears first. With selected false the result is an empty selection; with true every
     * row is checked, and the cursor ends after its last row.
     */
    public void checkSelectAll(Cursor selectedCursor, boolean selected) {
        init();
        if (selected) {
            if (selectedCursor != null && !selectedCursor.isClosed()) {
                selectedCursor.moveToFirst();
                while (!selectedCursor.isAfterLast()) {
                    checkSelectedItems(selectedCursor, true);
                    selectedCursor.moveToNext();
                }
            }
        }
    }

    /**
     * Replaces the whole selection with one URI without touching the counters or the other lists.
     */
    public void setSelectedItems(Uri uri) {
        mCheckedList.clear();
        mCheckedList.add(uri);
    }

    /**
     * Walks positions 0 to count-1 and keeps the checked ones, e.g. positions 1 and 4 checked out
     * of 6 give [1, 4]. A null view, or a list with no checked-state array, gives an empty array.
     */
    public int[] getSelectedItemPositions(GridView listview) {
        if (listview == null) {
            return new int[0];
        }
        int itemCount = listview.getCount();
        SparseBooleanArray positions = listview.getCheckedItemPositions();
        if (positions == null) {
            return new int[0];
        }
        ArrayList<Integer> selections = new ArrayList<Integer>();
        for (int i = 0; i < itemCount; i++) {
            if (positions.get(i)) {
                selections.add(i);
            }
        }

        int[] selectionList = new int[selections.size()];
        for (int i = 0; i < selectionList.length; i++) {
            selectionList[i] = selections.get(i);
        }
        return selectionList;
    }

    public ArrayList<Uri> getSortedUriList() {
        // Re-query the checked items to get them in the current sort order
        StringBuilder where = new StringBuilder();
        where.append("length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'");
        where.append(" AND (");
        // Each checked URI is turned back into its id through DBMgr.getFileId, e.g. two items give
        // "_id=5 OR _id=9" inside the parentheses.
        for (int i = 0; i < mCheckedList.size(); i++) {
            if (i != 0) {
                where.append(" OR ");
            }
            where.append(MediaStore.Video.Media._ID + "=" + mDB.getFileId(mCheckedList.get(i)));
        }
        where.append(")");

        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = null;

        try {
            cursor = cr.query(mDB.getContentUri(), null, where.toString(), null, mDB.getSortOrderString());
            if (cursor != null) {
                // The list is replaced only when the query returns rows, so an empty or failed
                // query leaves it in its earlier order.
                if (cursor.getCount() > 0) {
                    mCheckedList.clear();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        mCheckedList.add(mDB.getUri(cursor));
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            LogS.e(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Returns the shared list itself, not a copy.
        return mCheckedList;
    }
}
