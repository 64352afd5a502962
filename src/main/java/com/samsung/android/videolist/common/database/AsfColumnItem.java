/*
 * Holds the fields of one remote video entry, all set once by the constructor and only read back
 * through getters; there are no setters, so a changed value means building a new instance.
 */
package com.samsung.android.videolist.common.database;

public class AsfColumnItem {

    private int mId;
    private String mSeekMode;
    private String mTitle;
    /**
     * Stored as int even though the constructor takes a long.
     */
    private int mDuration;
    private long mFileSize;
    private String mMimeType;
    private String mThumbnailData;
    private String mResolution;
    private String mUri;
    private String mItemSeed;
    private String mExtension;
    private String mDate;

    /**
     * The parameter order differs from the field order (thumbnaildata comes before mimetype), so
     * positional callers must follow this signature. The long duration is narrowed by a plain
     * cast, so values above Integer.MAX_VALUE wrap around: 3000000000L is stored as -1294967296.
     */
    public AsfColumnItem(int id, String seekmode, String title,
            long duration, long filesize, String thumbnaildata,
            String mimetype, String resolution, String uri,
            String itemseed, String extension, String date) {
        mId = id;
        mSeekMode = seekmode;
        mTitle = title;
        mDuration = (int) duration;
        mFileSize = filesize;
        mMimeType = mimetype;
        mThumbnailData = thumbnaildata;
        mResolution = resolution;
        mUri = uri;
        mItemSeed = itemseed;
        mExtension = extension;
        mDate = date;
    }

    public int getId() {
        return mId;
    }

    public String getSeekMode() {
        return mSeekMode;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getDuration() {
        return mDuration;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public String getThumbnailData() {
        return mThumbnailData;
    }

    public String getResolution() {
        return mResolution;
    }

    public String getUri() {
        return mUri;
    }

    public String getItemSeed() {
        return mItemSeed;
    }

    public String getExtension() {
        return mExtension;
    }

    public String getDate() {
        return mDate;
    }

}
