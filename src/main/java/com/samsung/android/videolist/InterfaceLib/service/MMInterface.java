/*
 * Declares media helpers: a scaled frame grab from a MediaMetadataRetriever at a time in
 * milliseconds, player parameter and context settings, and setting a video size on a retriever.
 */
package com.samsung.android.videolist.InterfaceLib.service;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

public interface MMInterface {
    Bitmap getFrameAtTime(MediaMetadataRetriever metaRetriver, int durationMs, int scaledWidth, int scaledHeight);
    void setParameter(MediaPlayer mediaPlayer, int acName, int secureMode);
    void setVideoSize(MediaMetadataRetriever mData, int width, int height, boolean blueprint, boolean enableIntegrity);
    void setAIAContext(MediaPlayer mediaPlayer, boolean set);

}
