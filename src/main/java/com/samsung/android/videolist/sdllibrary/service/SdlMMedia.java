/*
 * Singleton adapter for MMInterface that forwards media player parameter calls, and metadata
 * retriever sizing and frame calls, to the semhost MediaPlayerSem and MediaMetadataRetrieverSem
 * helpers without adding logic of its own; it also publishes media info codes and a color
 * configuration constant for callers.
 */
package com.samsung.android.videolist.sdllibrary.service;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

import com.samsung.android.videolist.InterfaceLib.service.MMInterface;

public class SdlMMedia implements MMInterface {
    private static final String TAG = "SdlMedia";
    private static SdlMMedia mMedia = null;
    public static final int MM_INFO_UNSUPPORTED_AUDIO = 10950;
    public static final int MM_INFO_UNSUPPORTED_VIDEO = 10951;
    public static final int MM_INFO_NO_VIDEO = 10973;
    public static final int MM_CONFIG_COLOR_RGB565 = 0;

    private SdlMMedia() {}

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SdlMMedia getInstance() {
        if (mMedia == null) {
            mMedia = new SdlMMedia();
        }
        return mMedia;
    }

    public void setAIAContext(MediaPlayer mediaplayer, boolean value) {
        semhost.MediaPlayerSem.setAIAContext(mediaplayer, value);
    }

    public void setParameter(MediaPlayer mediaplayer, int mode, int param) {
        semhost.MediaPlayerSem.setParameter(mediaplayer, mode, param);
    }

    public void setVideoSize(MediaMetadataRetriever mRetriever, int optimizedWidth, int optimizedHeight, boolean serviceType, boolean isReverse) {
        semhost.MediaMetadataRetrieverSem.setVideoSize(mRetriever, optimizedWidth, optimizedHeight, serviceType, isReverse);
    }

    /**
     * Passes the retriever and all arguments through unchanged and returns whatever Bitmap the
     * helper produces.
     */
    public Bitmap getFrameAtTime(MediaMetadataRetriever mRetriever, int timeMs, int option, int param) {
        return semhost.MediaMetadataRetrieverSem.getFrameAtTime(mRetriever, timeMs, option, param);
    }
}
