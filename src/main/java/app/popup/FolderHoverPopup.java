/*
 * Shows a grid of a folder's videos in a PopupWindow while an anchor view is hovered. Hovering an
 * anchor queues MESSAGE_SHOW_POPUP on the WeakHandler after 400 ms. handleMessage then reads the
 * anchor's URI and bucket tags, opens a cursor for that bucket, loads one page of paths and shows
 * the window beside the anchor. It also queues a hide after 600 ms, which hovering the popup
 * cancels. On devices without isSem2803, horizontal flings page through the folder nine items at a
 * time and wrap at either end; with isSem2803, every row goes into one grid. Clicking a cell plays
 * that video and resets the hover.
 */
package app.popup;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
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

import app.config.DeviceFeatures;

import app.brariria.PlayIntentBuilder;
import app.brariria.SystemSettingsUtil;

import app.media.FolderDatabase;
import app.media.MediaDbManager;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.view.HoverInterceptLayout;

import log.Logger;

import imageloader.ImageLoader;
import imageloader.ImageOptions;

import util.MessageCallback;
import util.WeakHandler;

import java.util.ArrayList;
import java.util.Optional;

/**
 * Shows a preview popup when a folder-type item is hovered
 */
public class FolderHoverPopup implements MessageCallback {
   private static final String TAG = "FolderHoverPopup";
   /**
    * what codes for the WeakHandler; arg1 of a show message is the first cursor position and arg2
    * is 1 for a fresh hover or 0 for a page change.
    */
   private static final int MESSAGE_SHOW_POPUP = 1;
   private static final int MESSAGE_HIDE_POPUP = 2;
   /**
    * Delays in milliseconds: the hide waits 600 ms, longer than the show delay.
    */
   private static final int DELAY_SHOW = 400;
   private static final int DELAY_HIDE = 400 + 200;
   /**
    * One page fills a 3x3 grid; loadThumbnails cuts off after the cell at position % 9 == 8.
    */
   private static final int PAGE_COUNT = 9;
   /**
    * Minimum horizontal travel, in pixels, that FlingListener counts as a page turn.
    */
   private static final int FLING_MIN_DISTANCE = 130;
   /**
    * Action codes accepted by moveFolderAirView2; any other value is ignored.
    */
   private static final int MOVE_PREVIOUS = 10;
   private static final int MOVE_NEXT = 11;
   /**
    * Built with this as the MessageCallback, so messages queued here return through handleMessage.
    */
   private final WeakHandler handler = new WeakHandler(this);
   private final Context context;
   /**
    * Filled by getGlobalVisibleRect in loadHoverTarget and read by showPopup for placement.
    */
   private final Rect anchorRect = new Rect();
   /**
    * Indexed by grid cell (by absolute row with isSem2803); onItemClick maps a clicked cell back
    * to a file through it.
    */
   private final ArrayList<String> paths = new ArrayList<>();
   private final MediaDbManager cursorProvider;
   /**
    * Goes on the popup itself, while hoverListener is handed out for anchor views.
    */
   private final View.OnHoverListener hoverHandler = (v, event) -> handleHover(v, event);
   private final View.OnHoverListener hoverListener;
   private HoverInterceptLayout layout;
   private GridView gridView;
   private FolderAdapter adapter;
   private FolderCursorHolder cursorHolder;
   /**
    * While true, hovering an anchor never opens the popup.
    */
   private boolean selectionMode = false;
   private int pageIndex;
   /**
    * Cursor position of the next page to show; loadThumbnails sets it to the row after a full
    * page.
    */
   private int pageStart;
   /**
    * Total rows in the hovered bucket, refreshed on every show message and used for paging bounds.
    */
   private int folderCount; // the size of folder
   private ArrayList<Bitmap> thumbnails = null;
   private PopupWindow popupWindow = null;
   private View anchorView;
   private GestureDetector gestureDetector = null;

   /**
    * Constructor
    *
    * @param context Context
    * @param cursorProvider  provider for Cursor
    */
   public FolderHoverPopup(Context context, MediaDbManager cursorProvider) {
      pageIndex = 0;
      // Enter is refused in selection mode or when the hover setting is off; otherwise it records
      // the anchor and queues a show of page 0. Exit only cancels a pending show; an open popup
      // closes through its queued hide.
      this.hoverListener = new View.OnHoverListener() {
         @Override
         public boolean onHover(View view, MotionEvent event) {

            switch (event.getAction()) {
               case MotionEvent.ACTION_HOVER_ENTER:
                  if (isSelectionMode(FolderHoverPopup.this)
                          || SystemSettingsUtil.isHoverSettingDisabled(getContext(FolderHoverPopup.this), event)) {
                     return false;
                  }
                  setAnchorView(FolderHoverPopup.this, view);
                  requestShow(FolderHoverPopup.this, 0, DELAY_SHOW, 1);
                  break;

               case MotionEvent.ACTION_HOVER_EXIT:
                  if (SystemSettingsUtil.isHoverSettingDisabled(getContext(FolderHoverPopup.this), event)) {
                     return false;
                  }
                  cancelShow(FolderHoverPopup.this);
                  break;

               default:
                  break;
            }
            return true;
         }
      };
      this.gestureDetector = null;
      // Runs before initViews, so cursorHolder is still null and only handler messages are
      // touched; the hide it queues finds no window to dismiss.
      resetHover();
      this.context = context;
      this.cursorProvider = cursorProvider;
      initViews();
   }

   /**
    * The static accessors let anonymous listeners and inner classes reach private state; each one
    * just reads or forwards.
    */
   static Context getContext(FolderHoverPopup instance) {
      return instance.context;
   }

   static boolean isSelectionMode(FolderHoverPopup instance) {
      return instance.selectionMode;
   }

   static int getPageIndex(FolderHoverPopup instance) {
      return instance.pageIndex;
   }

   static FolderCursorHolder getCursorHolder(FolderHoverPopup instance) {
      return instance.cursorHolder;
   }

   static GridView getGridView(FolderHoverPopup instance) {
      return instance.gridView;
   }

   static void setAnchorView(FolderHoverPopup instance, View view) {
      instance.anchorView = view;
   }

   static void moveFolder(FolderHoverPopup instance, int action) {
      instance.moveFolderAirView2(action);
   }

   static void cancelShow(FolderHoverPopup instance) {
      instance.removeShowMessage();
   }

   static void requestShow(FolderHoverPopup instance, int pageIndex, long delay, int arg) {
      instance.scheduleShow(pageIndex, delay, arg);
   }

   /**
    * With 20 rows, page 0 loads rows 0-8 and sets pageStart to 9. Next moves to page 1 and shows
    * 9, which sets pageStart to 18, then page 2 shows rows 18-19. The next Next fails 27 < 20 and
    * wraps to 0.
    */
   private void moveFolderAirView2(int action) {
      Logger.trace(TAG, "moveFolderAirView() ENTER - " + action);
      switch (action) {
         case MOVE_NEXT:
            if ((pageIndex + 1) * PAGE_COUNT < folderCount) {
               pageIndex++;
            } else {
               pageIndex = 0;
               pageStart = 0;
            }
            break;
         case MOVE_PREVIOUS:
            if (pageIndex >= 1) {
               --pageIndex;
            } else if (pageIndex == 0) {
               // Previous from page 0 jumps to the last page: 20 rows gives 20 / 9 = 2, while 18
               // rows divides evenly and gives 1.
               pageIndex = (folderCount % PAGE_COUNT != 0) ? (folderCount / PAGE_COUNT)
                       : ((folderCount / PAGE_COUNT) - 1);
            } else {
               return;
            }
            pageStart = pageIndex * PAGE_COUNT;
            break;
         default:
            return;
      }
      // arg 0 makes handleMessage refresh the visible grid in place without reopening the window
      // or queuing a hide.
      scheduleShow(pageStart, DELAY_SHOW, 0);
   }

   private void removeShowMessage() {
      if (handler.hasMessages(MESSAGE_SHOW_POPUP)) {
         handler.removeMessages(MESSAGE_SHOW_POPUP);
      }
   }

   /**
    * The queued hide is removed by cancelHide when the pointer enters the popup.
    */
   private void scheduleHide() {
      Message message = handler.obtainMessage(MESSAGE_HIDE_POPUP);
      handler.sendMessageDelayed(message, DELAY_HIDE);
   }

   private void cancelHide() {
      if (handler.hasMessages(MESSAGE_HIDE_POPUP)) {
         handler.removeMessages(MESSAGE_HIDE_POPUP);
      }
   }

   private void scheduleShow(int index, final long delay, int visibleFolder) {
      Message message = handler.obtainMessage(MESSAGE_SHOW_POPUP, index, visibleFolder, null);
      // Only the latest request survives, so quick hovers across anchors show just the last one.
      removeShowMessage(); // remove previous.
      handler.sendMessageDelayed(message, delay);
   }

   /**
    * An existing window is dismissed and shown again; otherwise a new one is made around layout.
    * With isSem2803 the adapter is rebound first, since dismissPopup detaches it. The window is
    * placed at the anchor's global top-left, shifted up and left by the margin dimensions.
    */
   private void showPopup() {
      int startMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.folderpreview_start_margin_X);
      int startMarginTop = context.getResources().getDimensionPixelSize(R.dimen.folderpreview_start_margin_Y);

      if (popupWindow != null) {
         popupWindow.dismiss();
      } else {
         if (DeviceFeatures.isSem2803 && gridView != null && adapter != null) {
            gridView.setAdapter(adapter);
         }
         // The final false creates the window unfocusable, so it doesn't take focus from the list.
         popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                 ViewGroup.LayoutParams.WRAP_CONTENT, false);
      }
      // use anchor view
      popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, anchorRect.left - startMarginLeft,
              anchorRect.top - startMarginTop);
   }

   /**
    * With isSem2803 the adapter is detached first. An IllegalArgumentException from dismiss is
    * only logged, and the field is cleared either way so the next show builds a fresh window.
    */
   private void dismissPopup() {
      if (popupWindow != null) {
         if (gridView != null && DeviceFeatures.isSem2803) {
            gridView.setAdapter(null);
         }
         try {
            popupWindow.dismiss();
            Logger.d(TAG, "dismissPopup.");
         } catch (IllegalArgumentException exception) {
            Logger.error(TAG, exception.toString());
         } finally {
            popupWindow = null;
         }
      }
   }

   /**
    * With isSem2803 the hover handler goes on cover_layout when that view exists. Otherwise it
    * goes on the whole layout together with a stylus pointer icon.
    */
   private void initViews() {
      if (null == layout) {
         layout = (HoverInterceptLayout) View.inflate(this.context, R.layout.videolist_folderpreview_popup, null);
      }

      if (null != layout) {
         if (DeviceFeatures.isSem2803) {
            Optional.ofNullable(this.layout.findViewById(R.id.cover_layout)).ifPresent(
                    view -> setHoverListenerOn(view));
         } else {
            layout.setOnHoverListener(hoverHandler);
            semhost.ViewSem.semSetPointerIcon(layout, MotionEvent.TOOL_TYPE_STYLUS,
                    PointerIcon.getSystemIcon(context, 20010));
         }
         gridView = (GridView) layout.findViewById(R.id.grid_view);
         gridView.setVerticalScrollBarEnabled(false);
      }

      cursorHolder = new FolderCursorHolder(cursorProvider);

      // Holds only null placeholders; their number sets the adapter's cell count, and getView
      // loads each image itself.
      thumbnails = new ArrayList<Bitmap>();
      adapter = new FolderAdapter(context, R.layout.videolist_folderpreview_adapter, thumbnails);

      if (gridView != null) {
         gridView.setAdapter(adapter);
         gridView.setNumColumns(3);

         // Without isSem2803 a touch listener drives fling paging.
         if (!DeviceFeatures.isSem2803) {
            // Flip pages by fling
            gridView.setOnTouchListener((view, event) -> handleTouch(view, event));
         }

         gridView.setOnItemClickListener((parent, view, position, id) ->
                 onItemClick(parent, view, position, id));
      }
   }

   private void setHoverListenerOn(Object view) {
      ((View) view).setOnHoverListener(hoverHandler);
   }

   /**
    * Created on first touch and kept for later events.
    */
   private GestureDetector getGestureDetector() {
      if (gestureDetector == null) {
         gestureDetector = new GestureDetector(context, new FlingListener());
      }
      return gestureDetector;
   }

   /**
    * A folder needs both a URI tag and an Integer bucket tag other than -1, plus a non-null
    * cursor. The cursor is reopened on every show message, page changes included. pageIndex is
    * zeroed here and recomputed by handleMessage.
    */
   private boolean loadHoverTarget() {
      boolean isFolder = false;
      anchorView.getGlobalVisibleRect(anchorRect);
      Uri folderUri = (Uri) anchorView.getTag(R.id.KEY_URI);
      Object bucketIdObj = anchorView.getTag(R.id.KEY_BUCKET_ID);
      int bucketId = -1;
      if (bucketIdObj != null && bucketIdObj instanceof Integer) {
         bucketId = ((Integer) bucketIdObj).intValue();
      }
      pageIndex = 0;
      if (folderUri != null && (bucketId != -1)) {
         cursorHolder.open(bucketId);
         isFolder = cursorHolder.getCursor() != null;
      }
      return isFolder;
   }

   private boolean handleTouch(View view, MotionEvent event) {
      // Fling results and every ACTION_MOVE are consumed so the grid doesn't scroll; taps fall
      // through and still reach onItemClick.
      return getGestureDetector().onTouchEvent(event) ? true : event.getAction() == MotionEvent.ACTION_MOVE;
   }

   /**
    * Looks up the cell's path in the cursor to get its URI, starts playback with list type 4 and
    * the folder's bucket id, then resets, which closes the cursor and queues a hide.
    */
   private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      Uri clickedUri = null;
      int selectedFolderBucketID;

      if (paths.get(position) != null) {
         clickedUri = cursorHolder.findUriByPath(paths.get(position));
         selectedFolderBucketID = cursorHolder.getBucketId();
         if (clickedUri != null) {
            new PlayIntentBuilder((Activity) context).setListType(4).setData(clickedUri)
                    .setBucketId(selectedFolderBucketID).start();
            resetHover();
         }
      }
   }

   /**
    * Entering the popup cancels the pending hide so it stays open while hovered, and leaving
    * queues the hide again. HOVER_MOVE is left unconsumed with isSem2803.
    */
   private boolean handleHover(View view, MotionEvent event) {
      switch (event.getAction()) {
         case MotionEvent.ACTION_HOVER_ENTER:
            cancelHide();
            return true;
         case MotionEvent.ACTION_HOVER_MOVE:
            return !DeviceFeatures.isSem2803;
         case MotionEvent.ACTION_HOVER_EXIT:
            scheduleHide();
            return true;
      }
      return true;
   }

   /**
    * Fills paths and placeholders starting at positionAt. Without isSem2803, keys are position % 9
    * and the loop stops after a full page: from position 9 it loads rows 9-17 into cells 0-8 and
    * sets pageStart to 18. With isSem2803 every row from positionAt onward is loaded under its own
    * row number.
    */
   private void loadThumbnails(int positionAt) {
      Cursor cursor = cursorHolder.getCursor();

      cursor.moveToPosition(positionAt);
      thumbnails.clear();
      paths.clear();

      for (int position = positionAt; position < cursorHolder.getCount(); position++) {
         String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
         // A row with a null path gets neither a path nor a placeholder.
         if (path != null) {
            if (DeviceFeatures.isSem2803) {
               addPath(position, path);
            } else {
               addPath(position % PAGE_COUNT, path);
            }
            thumbnails.add(null); // set place-holder to load thumbnails
         }
         if (!cursor.moveToNext()) {
            break;
         } else if (!DeviceFeatures.isSem2803 && position % PAGE_COUNT == 8) {
            pageStart = position + 1;
            break;
         }
      }

      // Columns follow the whole folder size rather than the page: 1 row gives one column, 2-4
      // give two, and more give three.
      if (cursorHolder.getCount() <= 1) {
         gridView.setNumColumns(1);
      } else {
         gridView.setNumColumns(cursorHolder.getCount() <= 4 ? 2 : 3);
      }
      adapter.notifyDataSetChanged();
   }

   /**
    * Cancels a pending show, queues a hide and closes the cursor; it is also safe before initViews
    * has run.
    */
   public void resetHover() {
      removeShowMessage();
      scheduleHide();
      if (cursorHolder != null) {
         cursorHolder.close();
      }
   }

   public void setSelectionMode2(boolean selectionMode) {
      this.selectionMode = selectionMode;
      Logger.d(TAG, "setSelectionMode() isSelectionMode = " + selectionMode);
   }

   @Override
   public void handleMessage(Message msg) {
      int accordingIndex = 0;
      switch (msg.what) {
         case MESSAGE_SHOW_POPUP:
            Logger.d(TAG, "SHOW_POPUP");
            accordingIndex = msg.arg1;
            int visibleFolder = msg.arg2;
            // Any page or hover request first reloads the anchor's bucket and recomputes pageIndex
            // from the requested position, for example 18 / 9 = 2.
            if (loadHoverTarget()) {
               folderCount = cursorHolder.getCount();
               pageIndex = accordingIndex / PAGE_COUNT;

               // Only a fresh hover at position 0 loads and opens the window. A page change
               // reloads the cells only while the window is showing and the folder has more than
               // nine rows. BadTokenException occurs when the anchor's window can no longer host a
               // popup.
               if ((accordingIndex == 0) && (visibleFolder == 1)) {
                  loadThumbnails(accordingIndex);
                  try {
                     showPopup();
                  } catch (WindowManager.BadTokenException exception) {
                     Logger.error(TAG, exception.toString());
                  }
               } else {
                  if (popupWindow != null && popupWindow.isShowing() && cursorHolder.getCount() > PAGE_COUNT) {
                     loadThumbnails(accordingIndex);
                  }
               }

               // Only a fresh hover queues the hide; hovering the popup cancels it.
               if (visibleFolder == 1) {
                  scheduleHide();
               }
            }
            break;

         case MESSAGE_HIDE_POPUP:
            dismissPopup();
            break;

         default:
            break;
      }
   }

   public View.OnHoverListener getHoverListener() {
      return hoverListener;
   }

   /**
    * Inserts rather than replaces, shifting later entries. If key exceeds the current size, the
    * gap is filled with null entries first.
    */
   private void addPath(int key, String path) {
      // With paths holding one entry, addPath(2, "r") pads one null and then inserts, giving [p,
      // null, r].
      while (paths.size() < key) {
         paths.add(null);
      }
      paths.add(key, path);
   }

   /**
    * Cached in each cell's tag so recycled views skip findViewById.
    */
   private static class ThumbnailHolder {
      private final ImageView thumbnail;

      private ThumbnailHolder(View v) {
         thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
      }

      static ImageView getThumbnail(ThumbnailHolder instance) {
         return instance.thumbnail;
      }
   }

   /**
    * Backed by the placeholder list for its size; each cell reads its own cursor row in getView.
    */
   private class FolderAdapter extends ArrayAdapter<Bitmap> {
      private final ArrayList<Bitmap> thumbnailList;
      private final Context context;

      public FolderAdapter(Context context, int textViewResourceId, ArrayList<Bitmap> thumbnailList) {
         super(context, textViewResourceId, thumbnailList);
         this.thumbnailList = thumbnailList;
         this.context = context;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         ThumbnailHolder holder;
         View v = convertView;
         LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

         // Reuses recycled cells and their holders, inflating only when no view is offered.
         if (convertView == null) {
            v = inflater.inflate(R.layout.videolist_folderpreview_adapter, parent, false);
            holder = new ThumbnailHolder(v);
            v.setTag(holder);
         } else {
            holder = (ThumbnailHolder) convertView.getTag();
         }

         if (thumbnailList == null) {
            return v;
         }

         Cursor cursor = FolderHoverPopup.getCursorHolder(FolderHoverPopup.this).getCursor();
         if (cursor != null) {
            // Without isSem2803 the row is offset by page, so cell 2 on page 1 reads row 11; with
            // isSem2803 the cell number is the row.
            if (!DeviceFeatures.isSem2803) {
               cursor.moveToPosition(position + getPageIndex(FolderHoverPopup.this) * PAGE_COUNT);
            } else {
               cursor.moveToPosition(position);
               semhost.ViewSem.semSetPointerIcon(holder.getThumbnail(holder), MotionEvent.TOOL_TYPE_STYLUS,
                       PointerIcon.getSystemIcon(context, 20010));
            }

            // A row outside the cursor is logged, and the cell keeps whatever it last showed.
            try {
               final String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));

               ImageOptions options = new ImageOptions();
               // Folders of two or fewer rows use the folder default image, and larger ones the
               // list default.
               if (FolderHoverPopup.getCursorHolder(FolderHoverPopup.this).getCount() <= 2) {
                  options.setTarget(holder.getThumbnail(holder)).setDefaultImage(R.drawable.library_folder_thumbnail_default);
               } else {
                  options.setTarget(holder.getThumbnail(holder)).setDefaultImage(R.drawable.library_list_thumbnail_default);
               }

               final long thumbnailId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
               ImageLoader.getInstance().loadBitmap(path, thumbnailId, options);
            } catch (CursorIndexOutOfBoundsException exception) {
               Logger.error(TAG, exception.toString());
            }
            // Thumbnail
            holder.getThumbnail(holder).setVisibility(View.VISIBLE);
            holder.getThumbnail(holder).setScaleType(ImageView.ScaleType.CENTER_CROP);
            // height of each cell
            ViewGroup.LayoutParams layoutParams = ((LinearLayout) holder.getThumbnail(holder).getParent())
                    .getLayoutParams();

            // Cell height divides the grid height: the full height for up to 2 rows, half for up
            // to 6, otherwise a third. A 300 px grid with 5 rows gives 150.
            int height = 0;
            if (FolderHoverPopup.getCursorHolder(FolderHoverPopup.this).getCount() <= 2) {
               height = FolderHoverPopup.getGridView(FolderHoverPopup.this).getHeight();
            } else {
               int countOfFolder = FolderHoverPopup.getCursorHolder(FolderHoverPopup.this).getCount();
               height = countOfFolder <= 6 ? FolderHoverPopup.getGridView(FolderHoverPopup.this).getHeight() / 2
                       : FolderHoverPopup.getGridView(FolderHoverPopup.this).getHeight() / 3;
            }
            layoutParams.height = height;
            v.setLayoutParams(layoutParams);
         }
         return v;
      }
   }

   /**
    * Owns at most one cursor, for the last bucket opened; open closes the previous one, and
    * getCount reports 0 when none is open.
    */
   private static class FolderCursorHolder {
      private final MediaDbManager provider;
      private Cursor cursor = null;
      private int bucketId = -1;

      public FolderCursorHolder(MediaDbManager provider) {
         this.provider = provider;
      }

      /**
       * Close the cursor (release resources)
       */
      public void close() {
         if (cursor != null) {
            cursor.close();
            cursor = null;
         }
      }

      public int getBucketId() {
         return bucketId;
      }

      public int getCount() {
         return cursor != null ? cursor.getCount() : 0;
      }

      public Cursor getCursor() {
         return cursor;
      }

      /**
       * Find Uri by file path
       *
       * @param path The file path
       * @return The found Uri of itself
       */
      public Uri findUriByPath(String path) {
         // Scans from the first row for an exact path match and parses column 0 as the item id. It
         // returns null for a missing or empty cursor or no match, and restores the cursor
         // position so callers iterating it are not disturbed.
         Uri itemUri = null;
         if (cursor == null || cursor.getCount() == 0) {
            return itemUri;
         }

         final int position = cursor.getPosition();
         long foundItemId = -1;
         cursor.moveToFirst();
         do {
            final String fileLocation = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            if (fileLocation != null) {
               if (TextUtils.equals(fileLocation, path)) {
                  Logger.d(TAG, " getUriFromCursor() : Found same file path");
                  foundItemId = Long.parseLong(cursor.getString(0));
                  break;
               }
            }
         } while (cursor.moveToNext());

         if (foundItemId >= 0) {
            // The id is appended to FolderDatabase.CONTENT_URI to form the item URI.
            itemUri = ContentUris.withAppendedId(FolderDatabase.CONTENT_URI, foundItemId);
         }
         cursor.moveToPosition(position);
         return itemUri;
      }

      /**
       * Open the cursor with given bucket id
       *
       * @param bucketId bucket id of the cursor
       */
      public void open(int bucketId) {
         // The bucket id is kept even if the query returns null, so getBucketId still reports it.
         this.bucketId = bucketId;
         if (cursor != null) {
            cursor.close();
            cursor = null;
         }

         cursor = provider.getVideoCursor(this.bucketId, false, null);
         if (cursor != null) {
            // Leaves the cursor on its first row, ready for reads.
            cursor.moveToFirst();
         }
      }

   }

   /**
    * Rightward travel over 130 px shows the previous page and leftward travel the next one;
    * vertical movement and velocity are ignored.
    */
   private final class FlingListener extends GestureDetector.SimpleOnGestureListener {

      @Override
      public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
         if ((event2.getX() - event1.getX()) > FLING_MIN_DISTANCE) {
            moveFolder(FolderHoverPopup.this, MOVE_PREVIOUS);
            return true;
         } else if ((event2.getX() - event1.getX()) < -FLING_MIN_DISTANCE) {
            moveFolder(FolderHoverPopup.this, MOVE_NEXT);
            return true;
         }
         return false;
      }
   }
}
