/*
 * Fluent holder of the settings that FragmentFactory turns into a fragment's arguments. Each
 * setter stores one field and returns this, and FragmentFactory reads the package-private fields
 * directly.
 */
package com.samsung.android.videolist.list.tab;

public class ContentsData {
	boolean mPickerMode = false;
	/**
	 * Without a setListType call this stays 0, which FragmentFactory maps to NewLocalFileFragment.
	 */
	int mListType;
	int mViewType;
	int mBucketId = 0;

	String mBucketName  = null;
    boolean bEnableAni = false;

    String mSearchKey = null;

    public ContentsData() {
	}

	public ContentsData setPickerMode(boolean mode) {
		mPickerMode = mode;
		return this;
	}

	public ContentsData setListType(int type) {
		mListType = type;
		return this;
	}

	public ContentsData setViewType(int type) {
		mViewType = type;
		return this;
	}

	public ContentsData setBucketId(int bucketId) {
		mBucketId = bucketId;
		return this;
	}

	public ContentsData setBucketName(String bucketName) {
		mBucketName = bucketName;
		return this;
	}

    public ContentsData setEnableAni(boolean bEnable) {
        bEnableAni = bEnable;
        return this;
    }

    public ContentsData setSearchKey(String key) {
        mSearchKey = key;
        return this;
    }
}
