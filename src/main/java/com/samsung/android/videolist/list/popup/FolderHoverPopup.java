/*
 * Shows a delayed popup with up to nine video thumbnails when a pointer hovers over a folder view,
 * and lets a fling page through larger folders. The folder hover listener reads the view's URI and
 * bucket tags, opens a cursor over that bucket and posts a delayed show message. handleMessage
 * then fills the thumbnail and path lists from the cursor and shows the popup, while a separate
 * listener on the popup cancels or schedules its delayed dismissal. All timing runs through one
 * handler, and a newer show request replaces a pending one. Tapping a thumbnail maps its path back
 * to a content URI and starts playback.
 */
package com.samsung.android.videolist.list.popup;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.OnHandlerMessage;
import com.samsung.android.videolist.common.util.WeakReferenceHandler;
import com.samsung.android.videolist.list.database.DBMgr;
import com.samsung.android.videolist.list.database.IDB;
import com.samsung.android.videolist.list.imageloader.AsyncView;
import com.samsung.android.videolist.list.imageloader.ImageUpdater;
import com.samsung.android.videolist.list.util.PlayIntent;
import com.samsung.android.videolist.list.util.SystemSettingsUtil;
import com.samsung.android.videolist.list.view.HoverInterceptLayout;

import java.util.ArrayList;

/**
 * Implements OnHandlerMessage so the handler built with this instance delivers MSG_SHOW_POPUP and
 * MSG_DISMISS_POPUP back to handleMessage.
 */
public class FolderHoverPopup implements OnHandlerMessage {
    
    private static final String TAG = FolderHoverPopup.class.getSimpleName();
    /**
     * Handler message codes. For a show message, arg1 carries the first cursor position to
     * display, and arg2 is 1 for a hover enter and 0 for a page move.
     */
    private static final int MSG_SHOW_POPUP = 1;
    private static final int MSG_DISMISS_POPUP = 2;
    /**
     * Delays in milliseconds. A show waits 400 after a hover enter or fling. A dismiss waits 600,
     * giving the pointer time to reach the popup, whose hover enter cancels it.
     */
    private static final long FOLDER_PREVIEW_DELAY = 400L;
    private static final long FOLDER_PREVIEW_DISMISS_DELAY = 600L;
    /**
     * Minimum horizontal travel, in pixels, between the down and up events of a fling for it to
     * turn a page.
     */
    private static final float AIRVIEW_FLING_MOVE_DISTANCE = 130.0f;
    // Page direction codes for moveFolderAirView
    private static final int MOVE_PREVIOUS = 10;
    private static final int MOVE_NEXT = 11;
    private final Context mContext;
    private final WeakReferenceHandler mHandler = new WeakReferenceHandler(this);
    /**
     * Screen rectangle of the hovered folder view, captured on hover enter and used to place the
     * popup.
     */
    private final Rect mHoverRect = new Rect();
    /**
     * Paths of the shown thumbnails, indexed by grid position within the page, or by absolute
     * cursor position when SUPPORT_HOVERING_DAVINCI is set. Read by the item click handler.
     */
    private final ArrayList<String> mFilepath = new ArrayList<String>();
    private final DBMgr mDB;
    private GridView mPreviewGridView;
    private View mParentView;
    private FolderPreviewCursor mPreviewCursor;
    /**
     * mCurrentIndex tracks a cursor position for paging. mTotalCount is refreshed from the cursor
     * count on each show message and decides where paging wraps.
     */
    private int mCurrentIndex;
    private int mTotalCount;
    private HoverInterceptLayout mPreviewLayout;
    private LinearLayout mCoverLayout;
    private ThumbGridAdapter mThumbGridAdapter;
    /**
     * Hover handling on the popup itself. Entering cancels a pending dismiss so the popup stays
     * while the pointer is over it, and leaving queues a new delayed dismiss. Hover moves are left
     * unconsumed when SUPPORT_HOVERING_DAVINCI is set.
     */
    private final View.OnHoverListener mInternalHoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_MOVE:
                    return Feature.SUPPORT_HOVERING_DAVINCI ? false : true;
                case MotionEvent.ACTION_HOVER_ENTER:
                    removeDismissPopupMsg();
                    return true;
                case MotionEvent.ACTION_HOVER_EXIT:
                    requestHidePopup();
                    return true;
            }
            return true;
        }
    };
    private boolean mIsSelectionMode = false;
    /**
     * Backing list of the grid adapter. It holds one null placeholder per thumbnail, so its size
     * sets the grid's item count, while getView loads the images straight from the cursor.
     */
    private ArrayList<Bitmap> mThumbList = null;
    private PopupWindow mPopup = null;
    /**
     * Zero-based page of nine thumbnails currently shown; reset to 0 on each folder hover enter.
     */
    private int mPage = 0;
    
    public FolderHoverPopup(Context context, DBMgr db) {
        // Runs before the fields below are set, while mPopup and mPreviewCursor are still null. It
        // only cancels pending show messages and queues a dismiss that finds nothing to close.
        dismissFolderPreview();
        mContext = context;
        mDB = db;
        initFolderHoverView();
    }
    
    /**
     * Must be set on each folder view, which carries the video URI and bucket id as tags under
     * R.id.KEY_URI and R.id.KEY_BUCKET_ID.
     */
    public View.OnHoverListener getFolderHoverListener() {
        return mFolderHoverListener;
    }
    
    /**
     * Inflates the popup layout once and wires up the grid, its adapter and the cursor holder; the
     * other methods rely on the fields set here.
     */
    private void initFolderHoverView() {
        if (mPreviewLayout == null) {
            mPreviewLayout = (HoverInterceptLayout) View.inflate(mContext, R.layout.videolist_folderpreview_popup, null);
        }
        if (mPreviewLayout != null) {
            // In this mode hover enter and exit are watched on the cover layout; otherwise they
            // are watched on the whole popup layout.
            if (Feature.SUPPORT_HOVERING_DAVINCI) {
                mCoverLayout = (LinearLayout) mPreviewLayout.findViewById(R.id.cover_layout);
                mCoverLayout.setOnHoverListener(mInternalHoverListener);
            } else {
                mPreviewLayout.setOnHoverListener(mInternalHoverListener);
                mPreviewLayout.semSetPointerIcon(2,
                        PointerIcon.getSystemIcon(mContext, 20010));
            }
            mPreviewGridView = (GridView) mPreviewLayout.findViewById(R.id.grid_view);
            mPreviewGridView.setVerticalScrollBarEnabled(false);
        }
        mPreviewCursor = new FolderPreviewCursor(mDB);
        mThumbList = new ArrayList<>();
        mThumbGridAdapter = new ThumbGridAdapter(mContext, R.layout.videolist_folderpreview_adapter, mThumbList);
        if (mPreviewGridView != null) {
            mPreviewGridView.setAdapter(mThumbGridAdapter);
            mPreviewGridView.setNumColumns(3);
            if (!Feature.SUPPORT_HOVERING_DAVINCI) {
                // Consuming every ACTION_MOVE, even ones the detector ignores, keeps the grid from
                // handling the drag itself, so horizontal drags reach the fling detector instead.
                mPreviewGridView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return getGestureDetector().onTouchEvent(event) ? true
                                : event.getAction() == MotionEvent.ACTION_MOVE;
                    }
                });
            }
            mPreviewGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The position indexes mFilepath directly, so the path belongs to the tapped
                    // item on the current page. Nothing happens if no cursor row matches the path.
                    if (mFilepath.get(position) != null) {
                        Uri uri = mPreviewCursor.getUriFromCursor(mFilepath.get(position));
                        int bucketId = mPreviewCursor.getBucketID();
                        if (uri != null) {
                            PlayIntent intent = new PlayIntent((Activity) mContext);
                            intent.listType(4);
                            intent.uri(uri);
                            intent.bucket(bucketId);
                            intent.startActivity();
                            dismissFolderPreview();
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Shifts mPage by one, wraps at both ends, and schedules a page-move show for the page's first
     * item. With 20 videos, previous from page 0 goes to 20 / 9 = 2 because 20 % 9 is 2; with 18
     * videos it goes to 18 / 9 - 1 = 1 because the last page is full. Next from page 2 of 20
     * checks 3 * 9 = 27 < 20, fails and wraps to page 0.
     */
    private void moveFolderAirView(int code) {
        LogS.v(TAG, "moveFolderAirView() ENTER - " + code);
        switch (code) {
        case MOVE_PREVIOUS:
            if (mPage >= 1) {
                mPage = mPage - 1;
                mCurrentIndex = mPage * 9;
                requestShowPopup(mCurrentIndex, FOLDER_PREVIEW_DELAY, 0);
            } else if (mPage == 0) {
                if (mTotalCount % 9 != 0) {
                    mPage = mTotalCount / 9;
                } else {
                    mPage = (mTotalCount / 9) - 1;
                }
                mCurrentIndex = mPage * 9;
                requestShowPopup(mCurrentIndex, FOLDER_PREVIEW_DELAY, 0);
            }
            break;
        case MOVE_NEXT:
            // mCurrentIndex is recomputed from the page, so repeated flings before the delayed
            // show runs still point at the first item of the new page.
            if (((mPage + 1) * 9) < mTotalCount) {
                mPage = mPage + 1;
                mCurrentIndex = mPage * 9;
                requestShowPopup(mCurrentIndex, FOLDER_PREVIEW_DELAY, 0);
            } else {
                mPage = 0;
                mCurrentIndex = 0;
                requestShowPopup(mCurrentIndex, FOLDER_PREVIEW_DELAY, 0);
            }
            break;
        }
    }
    
    /**
     * Cancels a pending show and queues the delayed dismiss rather than closing at once. It also
     * closes the folder cursor, after which getView draws no thumbnails and show messages stop at
     * the null-cursor check.
     */
    public void dismissFolderPreview() {
        removeShowPopupMsg();
        requestHidePopup();
        if (mPreviewCursor != null) {
            mPreviewCursor.closeCursor();
        }
    }
    
    /**
     * Ignores hover enters in selection mode or when the hover setting is off. Otherwise it
     * remembers the view and its screen rectangle, opens a cursor for the bucket and requests the
     * first page after FOLDER_PREVIEW_DELAY. Hover exit only cancels a show still waiting and
     * leaves an open popup to its own dismiss timer.
     */
    private final View.OnHoverListener mFolderHoverListener = new View.OnHoverListener() {
        public boolean onHover(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                if (mIsSelectionMode) {
                    return false;
                }
                if (SystemSettingsUtil.isHoverSettingDisabled(mContext, event)) {
                    return false;
                }
                mParentView = v;
                v.getGlobalVisibleRect(mHoverRect);
                Uri uri = (Uri) v.getTag(R.id.KEY_URI);
                Object bucketId = v.getTag(R.id.KEY_BUCKET_ID);
                // A missing bucket tag leaves -1, which, like a null URI, skips the preview.
                int mBucketId = -1;
                if (bucketId != null) {
                    mBucketId = (Integer) bucketId;
                }
                mPage = 0;
                if (uri != null && mBucketId != -1) {
                    LogS.v(TAG, "FolderHoverViewer - onHover() ENTER - uri " + uri);
                    mPreviewCursor.setCursor(mBucketId);
                    requestShowPopup(0, FOLDER_PREVIEW_DELAY, 1);
                }
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                if (SystemSettingsUtil.isHoverSettingDisabled(mContext, event)) {
                    return false;
                }
                removeShowPopupMsg();
                break;
            }
            return true;
        }
    };
    
    /**
     * Removes every queued show message.
     */
    private void removeShowPopupMsg() {
        if (mHandler.hasMessages(MSG_SHOW_POPUP)) {
            mHandler.removeMessages(MSG_SHOW_POPUP);
        }
    }
    
    private void removeDismissPopupMsg() {
        if (mHandler.hasMessages(MSG_DISMISS_POPUP)) {
            mHandler.removeMessages(MSG_DISMISS_POPUP);
        }
    }
    
    /**
     * Closes and forgets the popup. If dismiss throws IllegalArgumentException, the error is
     * logged and mPopup is still cleared, so a later show builds a new window. The adapter
     * detached here in SUPPORT_HOVERING_DAVINCI mode is attached again in
     * createFolderPreviewPopup.
     */
    private void dismissPopup() {
        if (mPopup != null) {
            if (null != mPreviewGridView && Feature.SUPPORT_HOVERING_DAVINCI) {
                mPreviewGridView.setAdapter(null);
            }
            try {
                mPopup.dismiss();
                LogS.i(TAG, "dismissPopup.");
            } catch (IllegalArgumentException e) {
                LogS.e(TAG, e.toString());
            } finally {
                mPopup = null;
            }
        }
    }
    
    /**
     * Keeps at most one show pending: an earlier one is removed before this one is sent, so only
     * the latest hover or fling takes effect.
     */
    private void requestShowPopup(int position, long delay, int enterOrMove) {
        Message msg = mHandler.obtainMessage(MSG_SHOW_POPUP, position, enterOrMove, null);
        removeShowPopupMsg();
        mHandler.sendMessageDelayed(msg, delay);
    }
    
    /**
     * Earlier dismiss messages are not removed, so several can be queued; removeDismissPopupMsg
     * clears them all when the pointer enters the popup.
     */
    private void requestHidePopup() {
        Message msg = mHandler.obtainMessage(MSG_DISMISS_POPUP);
        mHandler.sendMessageDelayed(msg, FOLDER_PREVIEW_DISMISS_DELAY);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_SHOW_POPUP:
            LogS.i(TAG, "SHOW_POPUP");
            int position = msg.arg1;
            int enterOrMove = msg.arg2;
            // The count is read before the null check, so it becomes 0 once the cursor is closed.
            mTotalCount = mPreviewCursor.getCount();
            if (mPreviewCursor.getCursor() == null) {
                break;
            }
            // A hover enter at position 0 fills the first page and opens or reopens the popup. A
            // page move only refills the grid, and only while the popup is showing and the folder
            // has more than one page.
            if (position == 0 && enterOrMove == 1) {
                updateThumbnailLayout(position);
                try {
                    createFolderPreviewPopup();
                } catch (WindowManager.BadTokenException e) {
                    LogS.e(TAG, e.toString());
                }
            } else if (mPopup != null && mPopup.isShowing() && mPreviewCursor.getCount() > 9) {
                updateThumbnailLayout(position);
            }
            // After an enter a dismiss is queued at once, so the popup closes after 600 ms unless
            // the pointer reaches it first.
            if (enterOrMove == 1) {
                requestHidePopup();
            }
            break;
        case MSG_DISMISS_POPUP:
            dismissPopup();
            break;
        default:
            break;
        }
    }
    
    /**
     * Holds the single open cursor over the hovered bucket's videos; switching to a new bucket
     * closes the previous cursor first.
     */
    private static class FolderPreviewCursor {
    	
        private Cursor mCursor = null;
        private int mBucketID = -1;
        private DBMgr mDB = null;
        
        public FolderPreviewCursor(DBMgr db) {
            mDB = db;
        }
        
        public Cursor getCursor() {
            return mCursor;
        }
        
        public void setCursor(int id) {
            mBucketID = id;
            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }
            mCursor = mDB.getVideoCursor(mBucketID, false, null);
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        }
        
        public void closeCursor() {
            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }
        }
        
        public int getCount() {
            if (mCursor != null) {
                return mCursor.getCount();
            } else {
                return 0;
            }
        }
        
        public int getBucketID() {
            return mBucketID;
        }
        
        /**
         * Scans the rows from the first for a matching DATA path, takes the id from column 0, then
         * puts the cursor back where it was. Returns null on a missing or empty cursor, or when no
         * row matches.
         */
        public Uri getUriFromCursor(String filePath) {
            if (mCursor == null || mCursor.getCount() == 0) {
                return null;
            }
            long id = -1;
            int cursorPosition = mCursor.getPosition();
            mCursor.moveToFirst();
            do {
                String path = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                if (path != null && path.equals(filePath)) {
                    LogS.i(TAG, " getUriFromCursor() : Found same file path");
                    id = Long.parseLong(mCursor.getString(0));
                    break;
                }
            } while (mCursor.moveToNext());
            Uri uri = null;
            if (id >= 0) {
                uri = ContentUris.withAppendedId(IDB.EXTERNAL_MEDIA_DB_URI, id);
            }
            mCursor.moveToPosition(cursorPosition);
            return uri;
        }
    }
    
    /**
     * Stores the path at the index, padding the list with nulls up to it when needed.
     */
    private void setFilePath(int number, String path) {
        while (mFilepath.size() <= number) {
            mFilepath.add(null);
        }
        mFilepath.set(number, path);
    }
    
    /**
     * Requires an open cursor. Starting at position, it stores one path and one null placeholder
     * for each row with a non-null path. It stops at the cursor's end or, outside
     * SUPPORT_HOVERING_DAVINCI, after the page's ninth item. For position 9 in a 20-video folder
     * it reads rows 9 to 17 into slots 0 to 8 and sets mCurrentIndex to 18.
     */
    private void updateThumbnailLayout(int position) {
    	
        Cursor cursor = mPreviewCursor.getCursor();
        cursor.moveToPosition(position);
        mThumbList.clear();
        mFilepath.clear();
        while (position < mPreviewCursor.getCount()) {
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            if (path != null) {
                if (Feature.SUPPORT_HOVERING_DAVINCI) {
                    setFilePath(position, path);
                } else {
                    setFilePath((position % 9), path);
                }
                mThumbList.add(null);
            }
            if (cursor.moveToNext()) {
                if (!Feature.SUPPORT_HOVERING_DAVINCI && (position % 9) == 8) {
                    mCurrentIndex = position + 1;
                    break;
                }
            } else {
                break;
            }
            position = position + 1;
        }
        // The column count follows the whole folder size, not the page size: one video gives 1
        // column, up to four give 2, and more give 3.
        if (mPreviewCursor.getCount() <= 1) {
            mPreviewGridView.setNumColumns(1);
        } else if (mPreviewCursor.getCount() <= 4) {
            mPreviewGridView.setNumColumns(2);
        } else {
            mPreviewGridView.setNumColumns(3);
        }
        mThumbGridAdapter.notifyDataSetChanged();
    }
    
    private GestureDetector mGestureDetector = null;
    
    /**
     * Created on the first touch and reused for later gestures.
     */
    private GestureDetector getGestureDetector() {
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(mContext, new SimpleGestureListener());
        }
        return mGestureDetector;
    }
    
    private final class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
        
    	/**
    	 * Only horizontal travel counts: a drag right by more than 130 px goes to the previous
    	 * page and a drag left goes to the next. Shorter flings are not consumed.
    	 */
    	@Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            int code;
            	
            float e2x = event2.getX();
            float e1x = event1.getX();
            if (e2x - e1x > AIRVIEW_FLING_MOVE_DISTANCE) {
                code = MOVE_PREVIOUS;
                moveFolderAirView(code);
                return true;
            } else if (e2x - e1x < -AIRVIEW_FLING_MOVE_DISTANCE) {
                code = MOVE_NEXT;
                moveFolderAirView(code);
                return true;
            }
            return false;
        }
    }
    
    /**
     * Places the popup at the hovered view's top-left, shifted by the start-margin dimensions. An
     * existing popup is dismissed and shown again at the new place; otherwise a new non-focusable
     * wrap-content window is built around the preview layout. handleMessage catches a
     * BadTokenException thrown while showing.
     */
    private void createFolderPreviewPopup() {
    
        int xOffsetToMiddle = mContext.getResources().getDimensionPixelSize(R.dimen.folderpreview_start_margin_X);
        int yOffsetToMiddle = mContext.getResources().getDimensionPixelSize(R.dimen.folderpreview_start_margin_Y);

        if (mPopup != null) {
            mPopup.dismiss();
        } else {
            if (Feature.SUPPORT_HOVERING_DAVINCI && mPreviewGridView != null && null != mThumbGridAdapter) {
                mPreviewGridView.setAdapter(mThumbGridAdapter);
            }
            mPopup = new PopupWindow(mPreviewLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
        }
        mPopup.showAtLocation(mParentView, 0, mHoverRect.left - xOffsetToMiddle, mHoverRect.top - yOffsetToMiddle);
    }
    
    private class ThumbGridAdapter extends ArrayAdapter<Bitmap> {
    	
        private ArrayList<Bitmap> ThumbList = null;
        private Context mContext = null;
        
        public ThumbGridAdapter(Context context, int textViewResourceId, ArrayList<Bitmap> thumbList) {
            super(context, textViewResourceId, thumbList);
            ThumbList = thumbList;
            mContext = context;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.videolist_folderpreview_adapter, parent, false);
            }
            convertView.setTag(Integer.valueOf(position));
            if (ThumbList == null) {
                return convertView;
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.thumbnail);
            Cursor cursor = mPreviewCursor.getCursor();
            if (cursor != null) {
                if (!Feature.SUPPORT_HOVERING_DAVINCI) {
                    cursor.moveToPosition(position + (mPage * 9));
                } else {
                    cursor.moveToPosition(position);
                    imageView.semSetPointerIcon(2,
                            PointerIcon.getSystemIcon(mContext, 20010));
                }
                try {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    AsyncView asyncView = new AsyncView();
                    // Folders of one or two videos use the big placeholder; larger folders use the
                    // small one.
                    if (mPreviewCursor.getCount() <= 2) {
                        asyncView.setImageView(imageView);
                        asyncView.setResourceId(R.drawable.airview_folder_thumbnail_big);
                    } else {
                        asyncView.setImageView(imageView);
                        asyncView.setResourceId(R.drawable.airview_folder_thumbnail_small);
                    }
                    long fileId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                    ImageUpdater.getInstance().loadImage(path, fileId, asyncView);
                } catch (CursorIndexOutOfBoundsException e) {
                    LogS.e(TAG, e.toString());
                }
                imageView.setVisibility(View.VISIBLE);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                View layoutRelativeLayout = convertView.findViewById(R.id.thumbnail_layout);
                ViewGroup.LayoutParams layoutParams = layoutRelativeLayout.getLayoutParams();
                // Rows share the grid height, matching the column rules in updateThumbnailLayout:
                // one row for up to two videos, two rows for three to six, and three beyond that.
                // Seven videos in a 300 px grid get 100 px cells.
                if (mPreviewCursor.getCount() <= 2) {
                     layoutParams.height = mPreviewGridView.getHeight();
                } else if (mPreviewCursor.getCount() <= 6) {
                     layoutParams.height = mPreviewGridView.getHeight() / 2;
                } else {
                     layoutParams.height = mPreviewGridView.getHeight() / 3;
                }
                convertView.setLayoutParams(layoutParams);
            }
            return convertView;
        }
    }
    
    /**
     * While enabled, folder hover enters are ignored and no preview opens.
     */
    public void setSelectionMode(boolean enable) {
        mIsSelectionMode = enable;
        LogS.i(TAG, "setSelectionMode() isSelectionMode = " + enable);
    }
}
