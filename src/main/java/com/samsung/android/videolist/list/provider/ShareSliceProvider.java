/*
 * Serves a slice listing shareable videos, plus one slice per video that carries its thumbnail. A
 * caller first fills the shared static list with loadShareItems from a media cursor. Binding a
 * data URI then turns each item into a sub-slice that holds the item's media URI, with the user id
 * added, and a thumb URI, and it rebuilds the id map. Binding a thumb URI looks the id up in that
 * map and returns a bitmap from memory or starts an async load. When that load finishes, the thumb
 * URI is notified so the slice is bound again. The list, map and default icon are static, so every
 * instance shares them.
 */
package com.samsung.android.videolist.list.provider;

import android.app.slice.Slice;
import android.app.slice.SliceManager;
import android.app.slice.SliceProvider;
import android.app.slice.SliceSpec;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.UserHandle;
import android.provider.MediaStore;

import com.samsung.android.videolist.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.config.DeviceFeatures;


import app.brariria.UnsafeCastUtil;

import log.Logger;

import imageloader.ImageLoader;

import imageloader.ImageOptions;

public class ShareSliceProvider extends SliceProvider {
    private static final String TAG = "ShareSliceProvider";
    /**
     * onBindSlice tells requests apart by these prefixes with startsWith. getDataUri appends a
     * context hash to DATA_URI, and buildUriSlice appends the item id to THUMB_URI.
     */
    private static final String DATA_URI = "content://com.samsung.android.videolist.list.provider.ShareSliceProvider/data/";
    private static final String THUMB_URI = "content://com.samsung.android.videolist.list.provider.ShareSliceProvider/thumb/";
    private static final String MEDIATYPE = "media_type";
    private static final String THUMBNAIL_URI = "thumbnail_uri";
    private static final String IMAGE_LIST = "image_list";
    private static final String UIR_LIST = "uri_list";

    /**
     * One video row read from the cursor. Only loaded changes after construction: onImageLoaded
     * sets it when a load returns no bitmap and the platform flag is set.
     */
    public static class ShareItem {
        private final long id;
        private final long size;
        private final int duration;
        private final String path;
        private boolean loaded;

        public ShareItem(long id, long size, int duration, String path) {
            this.id = id;
            this.size = size;
            this.duration = duration;
            this.path = path;
            this.loaded = false;
        }

        public int getDuration() {
            return duration;
        }

        public String getPath() {
            return path;
        }

        public long getSize() {
            return size;
        }

        public long getId() {
            return id;
        }

        public boolean isLoaded() {
            return loaded;
        }

        public void markLoaded() {
            this.loaded = true;
        }
    }

    private static final SliceSpec sliceSpec = new SliceSpec("androidx.slice.LIST", 1);

    /**
     * shareItems is written by loadShareItems and read when a data URI is bound. itemMap mirrors
     * it by id but is only refreshed in rebuildItemMap, so thumb lookups see the list as it was at
     * the last data bind.
     */
    private static final ArrayList<ShareItem> shareItems = new ArrayList<>();
    private static final ConcurrentHashMap<Long, ShareItem> itemMap = new ConcurrentHashMap<>();
    private static Bitmap defaultIcon = null;

    public ShareSliceProvider() {
        super("android");
    }

    @Override
    public Slice onBindSlice(final Uri uri, final Set<SliceSpec> activeSpecs) {
        Logger.debug(TAG, "onBindSlice : " + uri);
        final String url = uri.toString();
        if (url.startsWith(DATA_URI)) {
            final Slice.Builder baseSliceBuilder = new Slice.Builder(uri, sliceSpec);
            // Sub-slices are added in list order, so the slice keeps the cursor order from
            // loadShareItems.
            shareItems.forEach((shareItem) -> addItemSubSlice(baseSliceBuilder, shareItem));
            // Rebuilding here makes the thumb URIs handed out in this slice resolve to the same
            // items on later thumb binds.
            rebuildItemMap();
            return baseSliceBuilder.build();
        } else if (url.startsWith(THUMB_URI)) {
            Bitmap thumbnail = null;
            // A last segment that gives the -1L fallback is treated as no item, and the slice is
            // still built with no icon and no duration or size.
            final long id = UnsafeCastUtil.toLong(uri.getLastPathSegment(), -1L);
            ShareItem item = null;
            if (id != -1) {
                item = itemMap.get(id);
                if (item != null) {
                    // loaded is only set after a failed load, so such items get the default icon
                    // instead of starting another load.
                    if (item.isLoaded()) {
                        thumbnail = defaultIcon;
                    } else {
                        final String path = item.getPath();
                        final ImageLoader imageLoader = ImageLoader.getInstance();
                        thumbnail = imageLoader.getFromMemory(path, id);
                        // On a miss, this bind returns without an icon and an async load starts.
                        // onImageLoaded then notifies this URI so it is bound again.
                        if (thumbnail == null) {
                            requestImageLoad(uri, path, id);
                        }
                    }
                }
            }
            final Slice.Builder baseSliceBuilder = new Slice.Builder(uri, sliceSpec);
            // item may be null here, and buildMediaSlice then leaves out duration and size.
            baseSliceBuilder.addSubSlice(buildMediaSlice(baseSliceBuilder, thumbnail, item), null);
            return baseSliceBuilder.build();
        } else {
            return null;
        }
    }

    @Override
    public boolean onCreate() {
        Logger.info(TAG, "onCreate : ");
        // getContext can be null, so permissions and the default icon are set up only when a
        // context exists.
        Optional.ofNullable(getContext()).ifPresent(ShareSliceProvider::initResources);

        return false;
    }

    private void addItemSubSlice(final Slice.Builder baseSliceBuilder, final ShareItem shareItem) {
        final Slice itemSlice = buildUriSlice(baseSliceBuilder, shareItem);
        baseSliceBuilder.addSubSlice(itemSlice, null);
    }

    private void rebuildItemMap() {
        itemMap.clear();
        shareItems.forEach(ShareSliceProvider::putItem);
        Logger.info(TAG, "setShareItemMap : size = " + itemMap.size());
    }
    private static void initResources(final Context context) {
        final SliceManager sliceManager = context.getSystemService(SliceManager.class);
        sliceManager.grantSlicePermission("android", Uri.parse("content://com.samsung.android.videolist.list.provider.ShareSliceProvider"));
        // The icon is static, so it is decoded once per process and shared by all instances.
        if (defaultIcon == null) {
            defaultIcon = ((BitmapDrawable) context.getDrawable(R.drawable.sharesheet_video_l)).getBitmap();
        }
    }

    /**
     * Replaces the shared list with rows read from the start position given by calcStartPosition,
     * reading at most 500 rows. Rows with is_drm equal to 1 still count toward the 500 but are
     * skipped, so the list can hold fewer. A null or closed cursor, or a start of -1, leaves the
     * list empty. The cursor is left wherever the loop stopped, so callers that share it must move
     * it back.
     */
    public static void loadShareItems(final Cursor ms, final int curPos, final int lastPos) {
        shareItems.clear();
        if (ms != null) {
            final int total = ms.getCount();
            final int startPos = calcStartPosition(total, curPos, lastPos);
            if (startPos >= 0 && !ms.isClosed()) {
                ms.moveToPosition(startPos);
                for (int i = 0; i < 500 && !ms.isAfterLast(); i++) {
                    final int isDrm = ms.getInt(ms.getColumnIndex("is_drm"));
                    if (isDrm != 1) {
                        final long id = ms.getLong(ms.getColumnIndex(MediaStore.Video.Media._ID));
                        final long size = ms.getLong(ms.getColumnIndex("_size"));
                        final String path = ms.getString(ms.getColumnIndex("_data"));
                        final int duration = ms.getInt(ms.getColumnIndex("duration"));
                        final ShareItem item = new ShareItem(id, size, duration, path);
                        shareItems.add(item);
                    }
                    ms.moveToNext();
                }
            }
        }
        Logger.info(TAG, "setShareItemList : size = " + shareItems.size());
    }

    private static void putItem(final ShareItem shareItem) {
        itemMap.put(shareItem.getId(), shareItem);
    }

    private static void notifyChange2(final Uri uri, final Context context) {
        context.getContentResolver().notifyChange(uri, null);
    }

    // Picks a window of at most 500 items centred between the two positions; -1 if they are too far apart.
    private static int calcStartPosition(final int total, final int curPos, final int lastPos) {
        int startPos;
        // Up to 500 rows fit whole, so reading starts at the top whatever the positions are.
        if (total <= 500) {
            startPos = 0;
        } else if (curPos - lastPos >= 500) {
            startPos = -1;
        } else {
            // For example, with total 1000, curPos 900 and lastPos 700, ceil(1600/2.0) is 800 and
            // minus 250 gives 550. The next steps subtract 550+500-1000=50, giving 500, so the
            // window ends at the last row, 999. With curPos 100 and lastPos 50, 75-250 gives -175,
            // which is raised to 0.
            startPos = (int) Math.ceil((curPos + lastPos) / 2.0) - 250;
            startPos = Math.max(startPos, 0);
            // Moves the window back so it never runs past total. Because total is over 500 on this
            // branch, the result stays at 0 or above.
            startPos -= Math.max(startPos + 500 - total, 0);
        }

        Logger.info(TAG, "calcStartPosition : startPos = " + startPos);

        return startPos;
    }

    /**
     * Each list item carries two texts. One is the media URI for the id with the user id added,
     * hinted uri_list. The other is THUMB_URI plus the same id, hinted thumbnail_uri, which
     * onBindSlice later resolves through itemMap.
     */
    private Slice buildUriSlice(final Slice.Builder sliceBuilder, final ShareItem shareItem) {
        final Slice.Builder itemSliceBuilder = new Slice.Builder(sliceBuilder);
        final List<String> hints = Arrays.asList("list_item", "activity");
        itemSliceBuilder.addHints(hints);
        final Uri itemUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, shareItem.getId());
        itemSliceBuilder.addText(addUserIdToUri(itemUri).toString(), null, Collections.singletonList(UIR_LIST));
        final String thumbUri = THUMB_URI + shareItem.getId();
        itemSliceBuilder.addText(thumbUri, null, Collections.singletonList(THUMBNAIL_URI));
        return itemSliceBuilder.build();
    }

    private Slice buildMediaSlice(final Slice.Builder sliceBuilder, final Bitmap bitmap, final ShareItem shareItem) {
        final Slice.Builder itemSliceBuilder = new Slice.Builder(sliceBuilder);
        final List<String> hints = Arrays.asList("list_item", "activity");
        itemSliceBuilder.addHints(hints);
        itemSliceBuilder.addInt(3, null, Collections.singletonList(MEDIATYPE));
        if (bitmap != null) {
            itemSliceBuilder.addIcon(Icon.createWithBitmap(bitmap), null, Collections.singletonList(IMAGE_LIST));
        }
        if (shareItem != null) {
            itemSliceBuilder.addInt(shareItem.getDuration(), null, Collections.singletonList("duration"));
            itemSliceBuilder.addLong(shareItem.getSize(), null, Collections.singletonList("size"));
        }
        return itemSliceBuilder.build();
    }

    private static Uri addUserIdToUri(final Uri uri) {
        String s = uri.toString();
        if (s.startsWith("content://")) {
            final String rest = s.substring("content://".length());
            s = "content://" + semhost.UserHandleSem.semGetMyUserId() + "@" + rest;
            Logger.info(TAG, "addUserIdToUri : uri = " + s);
        }
        return Uri.parse(s);
    }

    /**
     * Each context's toString hash gives a distinct data URI. onBindSlice only checks the prefix,
     * so every such URI binds the same shared list.
     */
    public static Uri getDataUri(final Context context) {
        final int hash = context.toString().hashCode();
        return Uri.parse(DATA_URI + hash);
    }

    private void requestImageLoad(final Uri uri, final String path, final long id) {
        final ImageLoader imageLoader = ImageLoader.getInstance();
        final ImageOptions options = new ImageOptions().setExtra(null);
        // The callback carries the thumb URI that was bound, so the later notify targets that
        // slice.
        imageLoader.loadBitmap(path, id, options, (bitmap) -> onImageLoaded(id, uri, bitmap));
    }

    private void onImageLoaded(final long id, final Uri uri, final Bitmap bitmap) {
        boolean loaded = bitmap != null;
        // On supported platforms a failed load falls back to the default icon.
        if (bitmap == null && DeviceFeatures.SemVersion.atLeastSem3101Platform130100) {
            final ShareItem item = itemMap.get(id);
            if (item != null) {
                item.markLoaded();
                itemMap.replace(id, item);
            }
            loaded = true;
        }
        // With a null bitmap and the flag unset, nothing is notified and the item stays unloaded,
        // so the next bind of this URI starts another load.
        if (loaded) {
            Logger.debug(TAG, "ImageLoadListener : Finished ");
            Optional.ofNullable(getContext()).ifPresent((context) -> notifyChange2(uri, context));
        }
    }
}
