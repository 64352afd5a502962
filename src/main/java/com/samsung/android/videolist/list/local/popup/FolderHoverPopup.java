/*
 * Shows a hover preview of a folder's videos as a paged thumbnail grid of up to nine cells in a
 * PopupWindow. Hovering over a folder view tagged with a bucket id loads that bucket's cursor and
 * posts a delayed SHOW_POPUP. The handler then fills the grid, shows the popup beside the view,
 * and posts a delayed DISMISS_POPUP, which hovering over the popup itself cancels. Horizontal
 * flings over the grid page through the cursor nine rows at a time with wrap-around, and tapping a
 * thumbnail plays that video and closes the preview. All timing runs through messages on mHandler,
 * and the cursor is owned here and closed by dismissFolderPreview.
 */
package com.samsung.android.videolist.list.local.popup;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.database.DBMgr;
import com.samsung.android.videolist.common.database.LocalDB;
import com.samsung.android.videolist.common.imageloader.AsyncView;
import com.samsung.android.videolist.common.imageloader.ImageUpdater;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.OnHandlerMessage;
import com.samsung.android.videolist.common.util.SystemSettingsUtil;
import com.samsung.android.videolist.common.util.WeakReferenceHandler;
import com.samsung.android.videolist.list.local.util.PlayIntent;
import com.samsung.android.videolist.list.local.view.HoverInterceptLayout;

import java.util.ArrayList;

public class FolderHoverPopup implements OnHandlerMessage {

    private static final String TAG = FolderHoverPopup.class.getSimpleName();

    /**
     * SHOW_POPUP and DISMISS_POPUP messages queued here are handled in handleMessage. For
     * SHOW_POPUP, arg1 carries the start row and arg2 the mode, where 1 means a fresh hover show
     * and 0 means a page change.
     */
    private final WeakReferenceHandler mHandler = new WeakReferenceHandler(this);
    private static final int SHOW_POPUP = 1;
    private static final int DISMISS_POPUP = 2;
    /**
     * The hover must rest on a folder for this many milliseconds before the preview appears;
     * leaving sooner cancels it.
     */
    private static final int DELAY_FOR_REQUEST_SHOW_POPUP = 400;
    /**
     * How long the popup stays after a show or after the pointer leaves it, unless hovering over
     * the popup cancels the pending dismiss.
     */
    private static final int DELAY_FOR_REQUEST_HIDE_POPUP = 600;

    // Swipe directions passed to moveFolderAirView()
    private static final int SWIPE_TO_PREVIOUS = 10;
    private static final int SWIPE_TO_NEXT = 11;

    // Layout
    private View mParentView;
    private GridView mPreviewGridView;
    private HoverInterceptLayout mPreviewLayout;

    // Model
    private final Rect mHoverRect = new Rect();
    private FolderPreviewCursor mPreviewCursor;
    /**
     * Path of each cell on the current page, indexed by row % 9; the click handler turns a grid
     * position into a path and then into a Uri.
     */
    private final String[] mFilepath = new String[9];

    private final DBMgr mDB;
    private final Context mContext;

    /**
     * Entering the popup cancels the pending dismiss, so the popup stays up while the pointer is
     * over it; leaving schedules a hide 600 ms later.
     */
    private final View.OnHoverListener mInternalHoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                removeDismissPopupMsg();
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                requestHidePopup();
                break;
            default:
                break;
            }
            return true;
        }
    };
    private boolean mIsSelectionMode;
    /**
     * Holds one null placeholder per visible cell. Only its size matters, because getView loads
     * each image from the cursor by position.
     */
    private ArrayList<Bitmap> mThumbList;
    private ThumbGridAdapter mThumbGridAdapter;
    private PopupWindow mPopup;
    private int mCurrentIndex; // save start position in gridview
    /**
     * Zero-based page index; page n covers cursor rows n*9 through n*9+8.
     */
    private int mPage;
    /**
     * Row count taken at each SHOW_POPUP and used by the paging arithmetic.
     */
    private int mTotalCount;

    private final View.OnHoverListener mFolderHoverListener = new View.OnHoverListener() {

        @Override
        public boolean onHover(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                // Returning false leaves the event unhandled while items are being selected or
                // hover is turned off in settings.
                if (mIsSelectionMode || SystemSettingsUtil.isHoverSettingDisabled(mContext, event))
                    return false;

                mParentView = v;
                // -1 marks a missing bucket tag. When the tag or the Uri is missing, no cursor is
                // loaded and nothing is scheduled.
                int mBucketID = -1;
                v.getGlobalVisibleRect(mHoverRect);
                Uri uri = (Uri) v.getTag(R.id.KEY_URI);
                Object bucketID = v.getTag(R.id.KEY_BUCKET_ID);
                if (bucketID != null) {
                    mBucketID = (Integer) bucketID;
                }

                mPage = 0;
                if (uri != null && mBucketID != -1) {
                    LogS.v(TAG, "FolderHoverViewer - onHover() ENTER - uri " + uri);
                    // setCursor closes the previous folder's cursor before querying this bucket.
                    mPreviewCursor.setCursor(mBucketID);
                    // Start row 0 with mode 1 is the only request that creates or moves the popup;
                    // see handleMessage.
                    requestShowPopup(0, DELAY_FOR_REQUEST_SHOW_POPUP, 1);
                }
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                if (SystemSettingsUtil.isHoverSettingDisabled(mContext, event))
                    return false;
                // Leaving the folder before the 400 ms delay drops the pending show. A popup that
                // is already shown is left to its own dismiss timer.
                removeShowPopupMsg();
                break;
            default:
                break;
            }
            return true;
        }
    };

    private GestureDetector mGestureDetector = null;

    private final class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = true;

            // Only the horizontal distance counts, 130 px either way, and velocity is ignored. A
            // fling to the right goes back a page and one to the left goes forward; shorter flings
            // return false.
            if (e2.getX() - e1.getX() > 130) {
                moveFolderAirView(SWIPE_TO_PREVIOUS);
            } else if (e2.getX() - e1.getX() < -130) {
                moveFolderAirView(SWIPE_TO_NEXT);
            } else {
                result = false;
            }

            return result;
        }
    }

    public FolderHoverPopup(Context context, DBMgr db) {
        // This runs before mContext and mDB are set. It only uses mHandler, which the field
        // initializer has already built, and it skips the cursor because mPreviewCursor is still
        // null.
        dismissFolderPreview();

        mContext = context;
        mDB = db;

        initFolderHoverView();
    }

    public View.OnHoverListener getFolderHoverListener() {
        return mFolderHoverListener;
    }

    private void initFolderHoverView() {
        if (mPreviewLayout == null) {
            mPreviewLayout = (HoverInterceptLayout) View.inflate(mContext, R.layout.videolist_folderpreview_popup, null);
        }

        if (mPreviewLayout != null) {
            mPreviewLayout.setOnHoverListener(mInternalHoverListener);
            mPreviewGridView = (GridView) mPreviewLayout.findViewById(R.id.grid_view);
            mPreviewGridView.setVerticalScrollBarEnabled(false);
        }

        mPreviewCursor = new FolderPreviewCursor(mDB);
        mThumbList = new ArrayList<Bitmap>();

        mThumbGridAdapter = new ThumbGridAdapter(mContext, R.layout.videolist_folderpreview_adapter, mThumbList);

        if (mPreviewGridView != null) {
            mPreviewGridView.setAdapter(mThumbGridAdapter);
            // Three columns by default; updateThumbnailLayout reduces this for small folders.
            mPreviewGridView.setNumColumns(3);
            mPreviewGridView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent me) {
                    // Returning true for every move event keeps the grid from scrolling itself, so
                    // drags only change pages through the fling listener.
                    return getGestureDetector().onTouchEvent(me) || me.getAction() == MotionEvent.ACTION_MOVE;
                }
            });
            mPreviewGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The cell is matched to its row by file path rather than by index;
                    // getUriFromCursor rescans the whole cursor.
                    if (mFilepath[position] != null) {
                        Uri uri = mPreviewCursor.getUriFromCursor(mFilepath[position]);
                        int bucketID = mPreviewCursor.getBucketID();
                        if (uri != null) {
                            new PlayIntent((Activity) mContext).listType(4).uri(uri).bucket(bucketID).startActivity();
                            // The preview and its cursor are closed once playback is requested; a
                            // null Uri leaves the preview open.
                            dismissFolderPreview();
                        }
                    }
                }
            });
        }
    }

    private void moveFolderAirView(int swipeEvent) {
        LogS.v(TAG, "moveFolderAirView() ENTER - " + swipeEvent);
        switch (swipeEvent) {
        case SWIPE_TO_PREVIOUS:
            // Going back from page 0 wraps to the last page.
            if (mPage >= 1) {
                mPage--;
                mCurrentIndex = mPage * 9;
                // Mode 0 refreshes an open popup without showing it again or starting a new
                // dismiss timer.
                requestShowPopup(mCurrentIndex, DELAY_FOR_REQUEST_SHOW_POPUP, 0);
            } else if (mPage == 0) {
                // The last page index comes from the row count: 20 rows leave a remainder of 2, so
                // the page is 20/9 = 2 (rows 18–19). 18 rows divide evenly, so the page is 18/9 −
                // 1 = 1 (rows 9–17).
                if (mTotalCount % 9 != 0) {
                    mPage = mTotalCount / 9;
                } else {
                    mPage = mTotalCount / 9 - 1;
                }
                mCurrentIndex = mPage * 9;
                requestShowPopup(mCurrentIndex, DELAY_FOR_REQUEST_SHOW_POPUP, 0);
            }
            break;
        case SWIPE_TO_NEXT:
            // Moves forward only while the next page's first row exists. With 20 rows, page 1 goes
            // to 2 because 18 < 20, and page 2 wraps to 0 because 27 ≥ 20.
            if ((mPage + 1) * 9 < mTotalCount) {
                mPage++;
                // The start row is taken from the page number, so it matches the page the adapter
                // loads.
                mCurrentIndex = mPage * 9;
                requestShowPopup(mCurrentIndex, DELAY_FOR_REQUEST_SHOW_POPUP, 0);
            } else {
                mPage = 0;
                mCurrentIndex = 0;
                requestShowPopup(mCurrentIndex, DELAY_FOR_REQUEST_SHOW_POPUP, 0);
            }
            break;
        }
    }

    /**
     * The cursor is closed at once, but the popup is hidden only after the usual 600 ms delay;
     * getView skips loading while the cursor is null.
     */
    public void dismissFolderPreview() {
        removeShowPopupMsg();
        requestHidePopup();
        if (mPreviewCursor != null) {
            mPreviewCursor.closeCursor();
        }
    }

    private void removeShowPopupMsg() {
        if (mHandler.hasMessages(SHOW_POPUP))
            mHandler.removeMessages(SHOW_POPUP);
    }

    private void removeDismissPopupMsg() {
        if (mHandler.hasMessages(DISMISS_POPUP))
            mHandler.removeMessages(DISMISS_POPUP);
    }

    private void dismissPopup() {
        if (mPopup != null) {
            try {
                // If dismiss throws IllegalArgumentException, the error is only logged. Either way
                // the finally block clears mPopup, so the next show builds a fresh window.
                mPopup.dismiss();
                LogS.d(TAG, "dismissPopup.");
            } catch (IllegalArgumentException e) {
                LogS.e(TAG, e.toString());
            } finally {
                mPopup = null;
            }
        }
    }

    private void requestShowPopup(int startIndex, long delayMillis, int mode) {
        // The message is obtained before the removal, so only older pending SHOW_POPUP messages
        // are cleared and the newest request replaces them.
        Message message = mHandler.obtainMessage(SHOW_POPUP, startIndex, mode, null);
        removeShowPopupMsg();
        mHandler.sendMessageDelayed(message, delayMillis);
    }

    private void requestHidePopup() {
        // Earlier pending dismiss messages are not removed, so several may be queued; any that
        // finds mPopup null does nothing.
        Message msg = mHandler.obtainMessage(DISMISS_POPUP);
        mHandler.sendMessageDelayed(msg, DELAY_FOR_REQUEST_HIDE_POPUP);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case SHOW_POPUP: {
            LogS.d(TAG, "SHOW_POPUP");
            int startIndex = msg.arg1;
            int mode = msg.arg2;
            // Refreshed on every show so paging uses the current cursor size; a null cursor gives
            // 0 and stops here.
            mTotalCount = mPreviewCursor.getCount();
            if (mPreviewCursor.getCursor() == null) {
                break;
            }
            // A fresh hover always starts at row 0. Page changes (mode 0) only redraw an open
            // popup, and only when there is more than one page (more than 9 rows).
            if (startIndex == 0 && mode == 1) {
                updateThumbnailLayout(startIndex);
                try {
                    createFolderPreviewPopup();
                } catch (WindowManager.BadTokenException e) {
                    LogS.e(TAG, e.toString());
                }
            } else if (mPopup != null && mPopup.isShowing()) {
                if (mPreviewCursor.getCount() > 9) {
                    updateThumbnailLayout(startIndex);
                }
            }
            // Only the first show starts the auto-dismiss timer; hovering over the popup cancels
            // it.
            if (mode == 1) {
                requestHidePopup();
            }
            break;
        }
        case DISMISS_POPUP:
            dismissPopup();
            break;
        }
    }

    private void setFilePath(int index, String path) {
        mFilepath[index] = path;
    }

    /**
     * Fills one page from startIndex: it stores each non-null path, adds a placeholder, and stops
     * at the end of the cursor or after the ninth cell. With 20 rows and startIndex 18, rows 18
     * and 19 fill cells 0 and 1, then moveToNext fails and the page has two cells.
     */
    private void updateThumbnailLayout(int startIndex) {
        Cursor cursor = mPreviewCursor.getCursor();
        cursor.moveToPosition(startIndex);
        mThumbList.clear();
        for (int i = startIndex; i < mPreviewCursor.getCount(); i++) {
            final String thumbFilePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            if (thumbFilePath != null) {
                setFilePath(i % 9, thumbFilePath);
                mThumbList.add(null);
            }
            if (cursor.moveToNext() == false)
                break;
            // This is checked after moveToNext, so the cursor has already moved past the ninth
            // row. With start 9, the loop stops at row 17 and sets mCurrentIndex to 18.
            if (i % 9 == 8) {
                mCurrentIndex = i + 1;
                break;
            }
        }

        // The column count follows the folder's total rows, not the page's: 1 row gives 1 column,
        // 2–4 give 2, and 5 or more give 3.
        if (mPreviewCursor.getCount() <= 1) {
            mPreviewGridView.setNumColumns(1);
        } else if (mPreviewCursor.getCount() <= 4) {
            mPreviewGridView.setNumColumns(2);
        } else {
            mPreviewGridView.setNumColumns(3);
        }

        mThumbGridAdapter.notifyDataSetChanged();
    }

    private GestureDetector getGestureDetector() {
        if (mGestureDetector == null)
            mGestureDetector = new GestureDetector(mContext, new SimpleGestureListener());
        return mGestureDetector;
    }

    private class ThumbGridAdapter extends ArrayAdapter<Bitmap> {
        private ArrayList<Bitmap> ThumbList = null;
        private Context mContext = null;

        public ThumbGridAdapter(Context c, int textViewResourceId, ArrayList<Bitmap> arrays) {
            super(c, textViewResourceId, arrays);
            ThumbList = arrays;
            mContext = c;
        }

        @Override
        public View getView(final int position, View convertview, ViewGroup parent) {
            View v = convertview;
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (v == null) {
                v = vi.inflate(R.layout.videolist_folderpreview_adapter, parent, false);
            }

            v.setTag(position);

            if (ThumbList != null) {
                ImageView thumbImage = (ImageView) v.findViewById(R.id.thumbnail);
                Cursor cursor = mPreviewCursor.getCursor();
                if (cursor != null) {
                    // Cells map to rows by page, so cell 4 on page 2 reads row 22. A failed read
                    // is logged, and the cell is still made visible and sized.
                    cursor.moveToPosition(mPage * 9 + position);

                    try {
                        String filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));

                        AsyncView aView = new AsyncView();

                        // The placeholder is big when the folder has 2 or fewer rows and small
                        // otherwise; it shows until ImageUpdater loads the thumbnail by path and
                        // _id.
                        if (mPreviewCursor.getCount() <= 2) {
                            aView.setImageView(thumbImage).setResourceId(R.drawable.airview_folder_thumbnail_big);
                        } else {
                            aView.setImageView(thumbImage).setResourceId(R.drawable.airview_folder_thumbnail_small);
                        }

                        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                        ImageUpdater.getInstance().loadImage(filePath, id, aView);
                    } catch (CursorIndexOutOfBoundsException e) {
                        LogS.e(TAG, e.toString());
                    }

                    thumbImage.setVisibility(View.VISIBLE);
                    thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    ViewGroup.LayoutParams params = v.findViewById(R.id.thumbnail_layout).getLayoutParams();

                    // Cell height is a share of the grid height based on total rows: 2 or fewer
                    // get the full height, 3–6 get half, and 7 or more get a third.
                    if (mPreviewCursor.getCount() <= 2) {
                        params.height = mPreviewGridView.getHeight();
                    } else if (mPreviewCursor.getCount() <= 6) {
                        params.height = mPreviewGridView.getHeight() / 2;
                    } else {
                        params.height = mPreviewGridView.getHeight() / 3;
                    }
                    v.setLayoutParams(params);
                }
            }
            return v;
        }
    }

    /**
     * Owns at most one open video cursor, for one bucket. Replacing or closing the cursor closes
     * the old one first, and getCount returns 0 when there is none.
     */
    private static class FolderPreviewCursor {
        private Cursor mCursor;
        private int mBucketID;
        private DBMgr mDB;

        public FolderPreviewCursor(DBMgr db) {
            mCursor = null;
            mBucketID = -1;
            mDB = db;
        }

        public Cursor getCursor() {
            return mCursor;
        }

        public void setCursor(int bucketID) {
            mBucketID = bucketID;

            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }

            mCursor = mDB.getVideoCursor(mBucketID, false, null);

            if (mCursor != null)
                mCursor.moveToFirst();
        }

        public void closeCursor() {
            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }
        }

        public int getCount() {
            return mCursor != null ? mCursor.getCount() : 0;
        }

        public int getBucketID() {
            return mBucketID;
        }

        /**
         * Scans linearly from the first row for the row whose _data equals path, parses column 0
         * as the id and appends it to LocalDB.EXTERNAL_MEDIA_DB_URI. It restores the previous
         * cursor position and returns null when the cursor is empty or has no match.
         */
        public Uri getUriFromCursor(String path) {
            Uri result = null;
            if (mCursor != null && mCursor.getCount() != 0) {
                int originIndex = mCursor.getPosition();
                long id = -1;
                mCursor.moveToFirst();
                do {
                    String filePath = mCursor.getString(mCursor.getColumnIndexOrThrow("_data"));
                    if (filePath != null && filePath.equals(path)) {
                        LogS.d(TAG, " getUriFromCursor() : Found same file path");
                        id = Long.parseLong(mCursor.getString(0));
                        break;
                    }
                } while (mCursor.moveToNext());

                if (id >= 0) {
                    result = ContentUris.withAppendedId(LocalDB.EXTERNAL_MEDIA_DB_URI, id);
                }

                mCursor.moveToPosition(originIndex);
            }
            return result;
        }
    }

    /**
     * While this is true, hovering over a folder opens no preview; a preview that is already open
     * is not closed.
     */
    public void setSelectionMode(boolean isSelectionMode) {
        mIsSelectionMode = isSelectionMode;
        LogS.d(TAG, "setSelectionMode() isSelectionMode = " + isSelectionMode);
    }

    private void createFolderPreviewPopup() {
        int startMarginX = mContext.getResources().getDimensionPixelSize(R.dimen.folderpreview_start_margin_X);
        int startMarginY = mContext.getResources().getDimensionPixelSize(R.dimen.folderpreview_start_margin_Y);

        // An existing window is reused: it is dismissed and then shown again at the new folder.
        // Otherwise a non-focusable window wrapping the preview layout is created.
        if (mPopup != null) {
            mPopup.dismiss();
        } else {
            mPopup = new PopupWindow(mPreviewLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        }
        // NO_GRAVITY with the global rectangle places the popup's top-left at the folder's
        // top-left, shifted up and left by the margin dimensions.
        mPopup.showAtLocation(mParentView, Gravity.NO_GRAVITY, mHoverRect.left - startMarginX, mHoverRect.top - startMarginY);
    }

}
