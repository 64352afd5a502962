package app.media;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * The video tables that LocalMediaDb and SearchDb query: the device's video table, the MediaStore
 * URI that items are opened by (media_id is the MediaStore id) and the internal volume's table.
 */
public final class VideoContents {
    public static final Uri CONTENT_URI = MediaStoreUris.VIDEO_CONTENT_URI;
    public static final Uri FILE_CONTENT_URI = MediaStoreUris.MEDIA_ID_BASE_URI;
    public static final Uri ALTERNATE_CONTENT_URI = MediaStore.Video.Media.INTERNAL_CONTENT_URI;

    private VideoContents() {
    }
}
