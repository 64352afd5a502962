/*
 * A fluent holder for the arguments of one list screen; each setter returns this so calls can
 * chain, and FragmentFactory reads the package-private fields directly.
 */
package com.samsung.android.videolist.list.root.tab;

public class ContentsData {

    /**
     * List and view type default to 0 when never set, and list type 0 makes FragmentFactory build
     * a LocalFileFragment.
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
