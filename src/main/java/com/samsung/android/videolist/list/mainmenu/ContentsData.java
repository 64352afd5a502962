/*
 * Holds the options for one list screen. Each setter stores one value and returns this so calls
 * can be chained, and ContentsFragment reads the package-private fields directly when it builds
 * fragment arguments.
 */
package com.samsung.android.videolist.list.mainmenu;

public class ContentsData {
    /**
     * Left unset, the list type stays 0, which ContentsFragment maps to a local file list.
     */
    int mListType;
    int mViewType;
    int mBucketId = 0;
    String mBucketName = null;
    boolean bEnableAni = false;
    String mSearchKey = null;

    public ContentsData setListType(int type) {
        mListType = type;
        return this;
    }

    public ContentsData setViewType(int type) {
        mViewType = type;
        return this;
    }

    public ContentsData setBucketId(int buckId) {
        mBucketId = buckId;
        return this;
    }

    public ContentsData setBucketName(String bucketName) {
        mBucketName = bucketName;
        return this;
    }

    public ContentsData setEnableAni(boolean ani) {
        bEnableAni = ani;
        return this;
    }

    public ContentsData setSearchKey(String key) {
        mSearchKey = key;
        return this;
    }
}
