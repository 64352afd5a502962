package media;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * MediaStore's external video table, under the names the folder list and the search provider
 * use.
 */
public final class MediaStoreUris {
    public static final Uri CONTENT_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    public static final Uri sContentUri = CONTENT_URI;

    private MediaStoreUris() {
    }
}
