package app.media;

import android.net.Uri;

import java.util.List;

/**
 * The folder side of the video database: the table the folder rows come from and the hiding of
 * folders. MediaStoreUris extends it, so MediaDbManager (hideFolder) is the one that does the work.
 */
public interface FolderDatabase {
    /** The video table with the device's own columns (bucket, hidden flag, burst group, ...). */
    Uri CONTENT_URI = Uri.parse("content://secmedia/video/media");

    void hideFolder(List<String> bucketIds, boolean resetBeforeHiding);
}
