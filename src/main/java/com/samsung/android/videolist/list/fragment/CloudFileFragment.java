/*
 * Lists cloud video files, optionally limited to one bucket taken from the fragment arguments.
 * initOtherArgs stores the bucket id, and getSelection later turns it into a bucket_id filter.
 * Column setup defers to the parent before it adjusts the adapter.
 */
package com.samsung.android.videolist.list.fragment;

import android.os.Bundle;

import com.samsung.android.videolist.common.log.LogS;

public class CloudFileFragment extends CloudFragment{
    @Override
    protected void initOtherArgs(Bundle args) {
        if (args != null) {
            mBucketId = args.getInt("bucket_id", 0);
        }
        LogS.d(TAG, TAG+" initOtherArgs() : mBucketId = " + mBucketId);
    }

    @Override
    protected String getSelection() {
        StringBuilder stringBuilder = new StringBuilder("length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'");
        // A bucket id of 0, which is the default when the argument is absent, adds no filter;
        // bucket 42 yields "... AND bucket_id=42".
        if (mBucketId != 0) {
            stringBuilder.append(" AND ").append("bucket_id").append("=").append(mBucketId);
        }
        return stringBuilder.toString();
    }

    @Override
    protected String getClassTag() {
        return CloudFileFragment.class.getSimpleName();
    }

    @Override
    protected boolean setNumColumns() {
        // Column properties are applied only when the parent reports that it set the column count.
        if (!super.setNumColumns()) return false;
        getNewAdapter().setColumnProperties();
        return true;
    }
    
   
}
