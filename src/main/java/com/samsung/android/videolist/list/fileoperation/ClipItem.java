/*
 * Holds one picked item's file path and numeric id, set in the constructor and only read
 * afterwards.
 */
package com.samsung.android.videolist.list.fileoperation;

public class ClipItem {
    private String mFilePath;
    private long mId;

    ClipItem(String filePath, long id) {
        this.mFilePath = filePath;
        this.mId = id;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public long getId() {
        return mId;
    }
}
