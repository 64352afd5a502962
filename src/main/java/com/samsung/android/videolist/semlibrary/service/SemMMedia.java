/*
 * Exposes one lazily created instance that implements MMInterface by passing media-player
 * parameter, thumbnail sizing and frame-capture calls straight to static helpers in semhost,
 * adding no logic of its own. setAIAContext has an empty body, so that call has no effect. Callers
 * get the object through getInstance, since the constructor is private.
 */
package com.samsung.android.videolist.semlibrary.service;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

import com.samsung.android.videolist.InterfaceLib.service.MMInterface;

public class SemMMedia implements MMInterface {
	private static final String TAG = "SemMedia";

	public static final int MM_CONFIG_COLOR_RGB565 = 0;

	public static final int MM_INFO_UNSUPPORTED_AUDIO = 0x2ac6;
	public static final int MM_INFO_UNSUPPORTED_VIDEO = 0x2ac7;
	public static final int MM_INFO_NO_VIDEO = 0x2add;

	private static SemMMedia mMedia = null;

	private SemMMedia() {
		
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 * There is no locking, so the first calls should come from one thread.
	 */
	public static SemMMedia getInstance() {
		if (null == mMedia) {
			mMedia = new SemMMedia();
		}
		return mMedia;
	}

	@Override
	public void setAIAContext(MediaPlayer mediaPlayer, boolean enable) {
	}
	
	@Override
	public void setParameter(MediaPlayer mediaPlayer, int key, int value) {
		// Key and value are forwarded unchanged; this class does not check them.
		semhost.MediaPlayerSem.semSetParameter(mediaPlayer, key, value);
	}

	@Override
	public void setVideoSize(MediaMetadataRetriever metadataRetriever,
			int width, int height, boolean fitHeight, boolean upscale) {
		// Sets the target size on the retriever itself, so it affects frames that getFrameAtTime
		// later captures from the same retriever.
		semhost.MediaMetadataRetrieverSem.semSetVideoSize(metadataRetriever, width, height, fitHeight, upscale);
	}

	@Override
	public Bitmap getFrameAtTime(MediaMetadataRetriever metadataRetriever, int time, int syncOption, int colorConfig) {
		return semhost.MediaMetadataRetrieverSem.semGetFrameAtTime(metadataRetriever, time, syncOption, colorConfig);
	}	

}
