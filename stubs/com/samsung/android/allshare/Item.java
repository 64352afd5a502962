/*
 * Abstract getters and two enums only; subclasses supply every value.
 */
package com.samsung.android.allshare;

import android.net.Uri;

import java.util.Date;

/** Stand-in for the AllShare (DLNA) framework's media item of a provider device. */
public abstract class Item {
    public enum MediaType { ITEM_VIDEO, ITEM_AUDIO, ITEM_IMAGE, ITEM_FOLDER, ITEM_UNKNOWN }

    public enum SeekMode { NONE, BYTE, TIME, ANY }

    public abstract Uri getURI();

    public abstract SeekMode getSeekMode();

    public abstract Uri getThumbnail();

    public abstract String getTitle();

    public abstract long getDuration();

    public abstract long getFileSize();

    public abstract String getMimetype();

    public abstract String getResolution();

    public abstract String getExtension();

    public abstract Date getDate();
}
