package media;

import android.provider.BaseColumns;

/**
 * Column names of the video table, as the share sheet reads them.
 */
public final class LocalVideoColumns {
    public static final String id = BaseColumns._ID;

    private LocalVideoColumns() {
    }
}
