/*
 * Mutable holder for one resumable video entry: a row id, a data string, a content Uri, a title, a
 * resume position and a duration. Each setter stores its argument in the matching public field and
 * returns the same instance, so the values can be set in one chained expression.
 */
package com.samsung.android.videolist.list.local.mainmenu;

import android.net.Uri;

public class ResumeContentsData {
    public long mID;
    public String mData;
    public Uri mUri;
    public String mTitle;
    public long mResumePosition;
    public long mDuration;

    public ResumeContentsData setId(final long id) {
        mID = id;
        return this;
    }

    public ResumeContentsData setData(final String data) {
        mData = data;
        return this;
    }

    public ResumeContentsData setUri(final Uri uri) {
        mUri = uri;
        return this;
    }

    public ResumeContentsData setTitle(final String title) {
        mTitle = title;
        return this;
    }

    public ResumeContentsData setResumtPosition(final long resumtPosition) {
        mResumePosition = resumtPosition;
        return this;
    }

    public ResumeContentsData setDuration(final long duration) {
        mDuration = duration;
        return this;
    }
}
