/*
 * Holds the app-wide selection of media items in one lazily created instance whose URI and path
 * lists are static, so every caller sees the same selection. Callers first wire it with
 * setContext, setUriProvider and setListType. As rows are toggled, checkItemUri adds or removes
 * single URIs, while createCheckedItemList rebuilds the URI and path lists from an id array by
 * querying the provider's content URI. In bucket mode a second query expands the ids to every item
 * in their buckets, and getSelectedUriList hands out that bucket list instead. Running totals for
 * DRM rows and byte size are kept alongside, and clearSelection resets them.
 */
package app.brariria;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.SparseBooleanArray;

import app.config.DeviceFeatures;
import app.config.StoragePaths;
import app.filedialog.ClipItem;
import app.media.MediaDbManager;
import log.Logger;

import java.util.ArrayList;
import java.util.Optional;

public class MultiSelector
{
    private static final String TAG = "MultiSelector";
    private Context context;
    private MediaDbManager uriProvider;
    private int listType;

    private ActionModeHandler actionModeCallback;
    /**
     * Not final because createCheckedItemList replaces this list and selectedUris with freshly
     * queried ones, so anyone holding an old reference keeps the stale list.
     */
    private static ArrayList<Uri> bucketUris = new ArrayList<Uri>();
    private static ArrayList<Uri> selectedUris = new ArrayList<Uri>();
    /**
     * Filled only by queryUriList, which clears it on each call; it holds raw paths for private
     * queries and StoragePaths-converted paths otherwise.
     */
    private static final ArrayList<String> selectedPaths = new ArrayList<String>();
    /**
     * Net count of selected rows whose is_drm column is 1; checkItemUri raises or lowers it only
     * when the selection really changes.
     */
    private int drmCount = 0;
    /**
     * Byte total from the last size update; both update methods set it rather than add to it.
     */
    private long checkedItemTotalSize = 0;
    private static final LongSparseArray<ClipItem> checkedItemInfos = new LongSparseArray<>();
    private boolean selectionEnabled;
    private int selectionType = 0;

    private MultiSelector()
    {

    }

    private static Long queryItemSize(final Uri uri, final MediaDbManager uriProvider)
    {
        return uriProvider.getSize(uri);
    }

    /**
     * Example with ids {3, 5}: field bucket_id gives "bucket_id = 3 or bucket_id = 5", and field
     * _id gives "_id IN (3,5)". A null array gives a null clause; callers only pass non-empty
     * arrays.
     */
    private String buildWhereClause(final String field, final long[] ids)
    {
        if (ids == null)
            return null;

        StringBuilder where;

        if (TextUtils.equals(field, "bucket_id"))
        {
            where = new StringBuilder("bucket_id = ");
            for (int i = 0, j = ids.length; i < j; i++)
            {
                if (i != 0)
                    where.append(" or bucket_id = ");

                where.append(ids[i]);
            }
        } else
        {
            where = new StringBuilder(field + " IN (");
            for (int i = 0, j = ids.length; i < j; i++)
            {
                if (i != 0)
                    where.append(',');

                where.append(ids[i]);
            }
            where.append(')');
        }

        return where.toString();
    }

    /**
     * Returns one content URI per matching row and, as a side effect, rebuilds selectedPaths from
     * the same rows; a null or empty id array returns an empty list and leaves the paths alone.
     */
    private ArrayList<Uri> queryUriList(final String column, final long[] ids,
            final boolean isPrivate)
    {
        if (ids == null || ids.length <= 0)
            return new ArrayList<>();

        final ArrayList<Uri> list = new ArrayList<>();

        // The id column name depends on the platform flag; _data supplies each row's file path.
        final String [] projection = {
            DeviceFeatures.SemVersion.atLeastSem3001 ? "media_id" : "_id",
            "_data"};
        Uri uri = uriProvider.getContentUri();
        String where = buildWhereClause(column, ids);

        // try-with-resources closes the cursor; a null cursor still leaves the paths cleared and
        // returns an empty list.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, where, null, null))
        {
            selectedPaths.clear();

            if (cursor != null)
            {
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    // Rows whose URI or path is null are logged and skipped independently, so the
                    // URI and path lists can differ in length.
                    Uri putUri = uriProvider.getUriFromCursor(cursor);
                    if (putUri != null)
                    {
                        list.add(putUri);
                    } else
                    {
                        Logger.debug(TAG, "makeSelectedUriList : putUri is null");
                    }

                    String filePath = cursor.getString(
                            cursor.getColumnIndex("_data"));
                    if (filePath != null)
                    {
                        selectedPaths.add(isPrivate ? filePath :
                            StoragePaths.convertToFileOperationPath(filePath));
                    } else
                    {
                        Logger.debug(TAG, "makeSelectedUriList : filePath is null");
                    }

                    cursor.moveToNext();
                }
            }
        }

        return list;
    }

    /**
     * Leaves drmCount and the size total untouched; clearSelection resets those as well.
     */
    private void clearSelectedLists()
    {
        bucketUris.clear();
        selectedUris.clear();
        selectedPaths.clear();
    }

    /**
     * Returns one bucket id per matching row, so a bucket with several selected items appears
     * several times, and the repeated OR terms match the same rows. Returns null when the cursor
     * is null.
     */
    private long[] queryBucketIds(final long[] ids)
    {
        final String projection[] = { "bucket_id" };
        Uri uri = uriProvider.getContentUri();
        String where = buildWhereClause("_id", ids);

        long[] idList = null;
        try (Cursor listCursor = context.getContentResolver().query(uri,
                projection, where, null, null))
        {
            if (listCursor != null)
            {
                idList = new long[listCursor.getCount()];
                listCursor.moveToFirst();

                for (int i = 0; !listCursor.isAfterLast(); i++)
                {
                    idList[i] = listCursor.getInt(listCursor
                            .getColumnIndex("bucket_id"));
                    listCursor.moveToNext();
                }
            }
        }

        return idList;
    }

    /**
     * The JVM initialises this holder class on the first getInstance call, which creates the
     * single instance lazily and only once without explicit locking.
     */
    private static class InstanceHolder {
        private static final MultiSelector instance = new MultiSelector();

        static MultiSelector getInstance() {
            return InstanceHolder.instance;
        }
    }

    public static MultiSelector getInstance()
    {
        return InstanceHolder.getInstance();
    }

    public void setActionModeCallback(ActionModeHandler callback)
    {
        actionModeCallback = callback;
    }

    public void updateCheckedItemTotalSize(final Uri uri)
    {
        // Replaces the total with the size of this one URI; a missing provider or a null size
        // gives 0.
        this.checkedItemTotalSize = Optional.ofNullable(uriProvider).map(provider -> queryItemSize(uri, provider)).orElse(0L);
    }

    /**
     * Sums _size over the given ids in one query. Example: ids {4, 9} give the clause "_id IN
     * (?,?)" with arguments "4" and "9"; the loop writes "?," per id and the last comma is then
     * deleted. Empty ids, a missing provider or a failed query leave the total at 0.
     */
    public void updateCheckedItemTotalSizeFromIds(final long[] ids)
    {
        long totalSize = 0;
        if (ids.length > 0 && uriProvider != null)
        {
            StringBuilder whereStr = new StringBuilder();
            whereStr.append("_id");
            whereStr.append(" IN (");
            String[] whereArgs = new String[ids.length];
            for (int i = 0; i < ids.length; ++i)
            {
                whereStr.append("?,");
                whereArgs[i] = String.valueOf(ids[i]);
            }
            whereStr.deleteCharAt(whereStr.lastIndexOf(","));
            whereStr.append(')');

            Uri uri = uriProvider.getContentUri();
            String[] projection = new String[] {"SUM(_size)"};
            String sortOrder = uriProvider.getSortOrder();

            try (Cursor cursor = context.getContentResolver().query(uri, projection, whereStr.toString(),
                    whereArgs, sortOrder))
            {
                if (cursor != null && cursor.moveToFirst())
                {
                    totalSize = cursor.getLong(0);
                }
            } catch (Exception e)
            {
                Logger.error(TAG, e.toString());
            }
        }
        this.checkedItemTotalSize = totalSize;
        Logger.debug(TAG, "mCheckedItemTotalSize = " + this.checkedItemTotalSize);
    }

    /**
     * Must be set before any query method runs, since every query goes through its content
     * resolver.
     */
    public MultiSelector setContext(Context context)
    {
        this.context = context;
        return this;
    }

    public MultiSelector setUriProvider(MediaDbManager uriProvider)
    {
        this.uriProvider = uriProvider;
        return this;
    }

    public void setSelectionEnabled(boolean selectionEnabled)
    {
        this.selectionEnabled = selectionEnabled;
    }

    /**
     * listType 1 switches on bucket mode (see isBucketMode); selectionType is only stored and
     * returned.
     */
    public MultiSelector setListType(final int listType, final int selectionType)
    {
        Logger.debug(TAG, "setListType() : listType = " + listType +
                " selectionType = " + selectionType);

        this.listType = listType;
        this.selectionType = selectionType;
        return this;
    }

    /**
     * Replaces the whole selection with one URI without touching drmCount, the size total or the
     * paths.
     */
    public void setSingleSelectedUri(Uri uri)
    {
      selectedUris.clear();
      selectedUris.add(uri);
    }

    public void cancelActionMode()
    {
        if (actionModeCallback != null)
            actionModeCallback.cancelActionMode();
    }

    /**
     * Looks only in checkedItemInfos, not in selectedUris.
     */
    public boolean isChecked(final long id)
    {
        return checkedItemInfos.get(id) != null;
    }

    /**
     * Always clears first, so isAll false just empties the selection; isAll true checks every row
     * and leaves the cursor after its last row.
     */
    public void setCheckedItems(final Cursor cursor, boolean isAll)
    {
        clearSelection();

        if (isAll && cursor != null && !cursor.isClosed())
        {
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                checkItemUri(cursor, true);
                cursor.moveToNext();
            }
        }
    }

    public void checkItem(final Cursor cursor, boolean isChecked)
    {
        checkItemUri(cursor, isChecked);
    }

    /**
     * Resolves the row to a URI through the provider and updates the list; does nothing until
     * setUriProvider has been called.
     */
    public void checkItemUri(final Cursor cursor, boolean isChecked)
    {
        if (uriProvider == null)
            return;

        Uri uri = uriProvider.getUriFromCursor(cursor);
        Logger.trace(TAG, "checkSelectedItems() : uri = " + uri + " isSelected: " + isChecked);

        if (isChecked)
        {
            // An item that is already selected changes nothing
            if (selectedUris.contains(uri))
                return;

            selectedUris.add(uri);
            // Reached only when the URI was newly added, after the duplicate check.
            ItemManager.getInstance().notifyCursorDeleted(cursor);
        } else
        {
            // Runs before the membership check, so it fires even for a row that was not selected.
            ItemManager.getInstance().notifyCursorChanged(cursor);
            // An item that is not selected changes no count
            if (!selectedUris.remove(uri))
                return;
        }

        // Reached only when the list actually changed, which keeps drmCount in step with
        // selectedUris.
        int col = cursor.getColumnIndex("is_drm");
        if (cursor.getInt(col) == 1)
        {
            Logger.debug(TAG, "It is the drm contents.");
            drmCount = isChecked ? drmCount+1 : drmCount-1;
        }
    }

    /**
     * Rebuilds the selection from ids: selectedUris comes from the id query, then in bucket mode
     * bucketUris comes from all rows in the ids' buckets. The bucket query runs second and
     * rebuilds selectedPaths, so in bucket mode the paths describe the bucket rows. Empty ids
     * leave every list empty.
     */
    public void createCheckedItemList(final long[] ids, final boolean isPrivate)
    {
        clearSelectedLists();

        if (ids.length > 0)
        {
            Logger.debug(TAG, "createCheckedItemList() : mCheckedItemCount = " + ids.length);
            selectedUris = queryUriList("_id", ids, isPrivate);
            if (isBucketMode())
                bucketUris = queryUriList("bucket_id", queryBucketIds(ids), isPrivate);
        }
    }

    public int getSelectedCount()
    {
        return selectedUris.size();
    }

    /**
     * Returns the live static list, so callers see later changes; getSelectedUriList returns a
     * copy instead.
     */
    public ArrayList<Uri> getSelectedUris()
    {
        return selectedUris;
    }

    /**
     * The long is narrowed to int, which keeps only the low 32 bits, so totals of 2^31 bytes or
     * more come back with a different value.
     */
    public int getCheckedItemTotalSizeInt()
    {
        return (int)checkedItemTotalSize;
    }

    public Long getCheckedItemTotalSize()
    {
        return checkedItemTotalSize;
    }

    public LongSparseArray<ClipItem> getCheckedItemInfos()
    {
        return checkedItemInfos;
    }

    public int getDrmCount()
    {
        return drmCount;
    }

    /**
     * Returns a copy, so callers may change the result freely; bucket mode returns the bucket
     * expansion instead of the picked items.
     */
    public ArrayList<Uri> getSelectedUriList()
    {
        return isBucketMode() ? new ArrayList<>(bucketUris) : new ArrayList<>(selectedUris);
    }

    public ArrayList<String> getSelectedPaths()
    {
        return selectedPaths;
    }

    public int getCheckedItemInfoCount()
    {
        return checkedItemInfos.size();
    }

    /**
     * Collects the positions below count whose flag is true. Example: count 4 with positions 1 and
     * 3 set gives [1, 3]; flags at or above count are ignored.
     */
    public int[] getCheckedPositions(int count, SparseBooleanArray arr)
    {
        if (count == 0 || arr == null)
            return new int[0];

        ArrayList<Integer> positionList = new ArrayList<>();
        for(int i=0; i<count; i++)
            if(arr.get(i))
                positionList.add(i);
        int total = positionList.size();
        int[] positionArr = new int[total];
        for(int i=0; i<total; i++)
            positionArr[i] = positionList.get(i);
        return positionArr;
    }

    public int getSelectionType()
    {
        return selectionType;
    }

    /**
     * Re-reads the selected items from the provider, keeping only rows that have a non-blank _data
     * outside the excluded cache path, and replaces selectedUris with them in the provider's sort
     * order. For example, two URIs with ids 7 and 12 add "(_id=7 OR _id=12)", or the same terms on
     * media_id on newer platforms. If no rows match or the query fails, the list comes back
     * unchanged.
     */
    public ArrayList<Uri> queryAndUpdateSelectedUris()
    {
        StringBuilder query = new StringBuilder();
        query.append("length(trim(_data)) > 0");
        query.append(" AND _data not like '/storage/sdcard0/cloudagent/cache%'");
        query.append(" AND (");
        for (int index = 0; index < selectedUris.size(); index++)
        {
            if (index != 0)
                query.append(" OR ");

            query.append((DeviceFeatures.SemVersion.atLeastSem3001 ? "media_id" : "_id"));
            query.append("=");
            query.append(uriProvider.getId(selectedUris.get(index)));
        }
        query.append(")");

        ContentResolver resolver = context.getContentResolver();

        try (Cursor cursor = resolver.query(uriProvider.getContentUri(), null, query.toString(),
                null, uriProvider.getSortOrder()))
        {
            if (cursor != null && cursor.getCount() > 0)
            {
                selectedUris.clear();
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    Uri itemUri = uriProvider.getUriFromCursor(cursor);
                    selectedUris.add(itemUri);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        return selectedUris;
    }

    /**
     * Leaves listType, selectionType and checkedItemInfos untouched.
     */
    public void clearSelection()
    {
        drmCount = 0;
        checkedItemTotalSize = 0;
        clearSelectedLists();
    }

    public boolean isBucketMode()
    {
        return listType == 1;
    }

    public boolean isSelectionEnabled()
    {
        return selectionEnabled;
    }

    /**
     * Examines only the first selected URI, and only when the platform flag is set.
     */
    public boolean hasDrmSelection()
    {
        return DeviceFeatures.SemVersion.atLeastSem3101Platform130100 && !selectedUris.isEmpty()
                && BrariRiaUtil.hasBrariRiaPair(selectedUris.get(0));
    }
}
