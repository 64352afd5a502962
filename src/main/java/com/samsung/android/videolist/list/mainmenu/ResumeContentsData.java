/*
 * Chainable holder for resume-playback content, in which each setter returns this. Only setUri
 * stores its argument, in the public mUri field.
 */
package com.samsung.android.videolist.list.mainmenu;

import android.net.Uri;

public class ResumeContentsData {
    public Uri mUri;

    public ResumeContentsData setId(long id) {
        return this;
    }

    public ResumeContentsData setData(String data) {
        return this;
    }

    public ResumeContentsData setTitle(String title) {
        return this;
    }

    public ResumeContentsData setDuration(long duration) {
        return this;
    }

    public ResumeContentsData setResumtPosition(long resumtPosition) {
        return this;
    }

    public ResumeContentsData setUri(Uri uri) {
        mUri = uri;
        return this;
    }
}
