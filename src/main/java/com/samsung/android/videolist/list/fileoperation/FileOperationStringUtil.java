/*
 * Maps an operation type to its completion message: 0 gives the videos-moved text, 1 the
 * copy-completed text, and any other type gives null.
 */
package com.samsung.android.videolist.list.fileoperation;

import android.content.Context;

import com.samsung.android.videolist.R;

class FileOperationStringUtil {
    private Context mContext;

    FileOperationStringUtil(Context context) {
        mContext = context;
    }

    String getMessage(int type) {
        switch (type) {
            case 0:
                return mContext.getString(R.string.DREAM_VIDEO_TPOP_VIDEOS_MOVED);
            case 1:
                return mContext.getString(R.string.IDS_PB_POP_COPY_COMPLETED);
            default:
                break;
        }
        return null;
    }
}
