package com.samsung.android.videolist.common.imageloader;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.videolist.common.factory.MMFactory;
import com.samsung.android.videolist.common.util.BitmapUtil;

public class LocalImageFetcher implements ImageLoader.ImageFetcher {
    int mScaleType = 0;

    private boolean bResize = true; /* Cleared when the video size metadata is missing */
    @Override
    public Bitmap processBitmap(String arg) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        long duration = -1;
        String path = arg;
        int time = -1;

        try {
            retriever.setDataSource(path);
            String strDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (strDuration != null && strDuration.length() != 0) {
                duration = Long.parseLong(strDuration);
            }

            // Frame time is in microseconds: clips of at least 15 s use the 15 s frame, at least 1
            // s use 1 s, shorter or unknown length passes -1.
            if (duration >= 15000) {
                time = 15 * 1000 * 1000;
            } else if (duration >= 1000) {
                time = 1000 * 1000;
            }

            // Must run before the frame grab so the decoder is told the target size first.
            // Each call starts from a set size, so one clip without size metadata does not make
            // every later frame of a reused fetcher resize.
            bResize = true;
            setVideoSize(retriever);
            bitmap = MMFactory.getPlayer().getFrameAtTime(retriever, time,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                    MMFactory.MM_CONFIG_COLOR_RGB565);

        } catch(IllegalArgumentException ex) {
            Log.e("LocalImageFetcher", ex.toString());
        } catch(IllegalStateException ex) {
            Log.e("LocalImageFetcher", ex.toString());
        } catch(RuntimeException ex) {
            Log.e("LocalImageFetcher", ex.toString());
        } finally {
            try { retriever.release(); } catch (java.io.IOException e) { Log.e("LocalImageFetcher", e.toString()); }
        }
        if(bResize == false) {  /* Size was not set on the retriever, so scale the frame here */
            bitmap = BitmapUtil.getResizedBitmap(bitmap, 512);
        }
        if (bitmap != null && bitmap.getConfig() != BitmapUtil.FAST_BITMAP_CONFIG) {
            // Convert to the faster bitmap config
            Bitmap newBitmap = bitmap.copy(BitmapUtil.FAST_BITMAP_CONFIG, false);
            bitmap.recycle();
            bitmap = newBitmap;
        }
        return bitmap;
    }
    private void setVideoSize(MediaMetadataRetriever retriever) {
        // Keys 18 and 19 are read as width and height; either one missing clears bResize and
        // leaves the size unset.
        String videoWidth = retriever.extractMetadata(18);
        String videoHeight = retriever.extractMetadata(19);
        if(TextUtils.isEmpty(videoWidth) == true || TextUtils.isEmpty(videoHeight)== true) {
               bResize = false;
               return;
        }
        int width = Integer.parseInt(videoWidth);
        int height = Integer.parseInt(videoHeight);

        // Only scale type 0 limits the long side to 512, e.g. 1920x1080 gives ratio 0.2667 and
        // 512x288; other types keep the full size.
        if(mScaleType == 0) {
            int maxLength = Math.max(width, height);
            if(maxLength > 512) {
                float ratio = 512.0f / maxLength;
                width = Math.round(width * ratio); 
                height = Math.round(height * ratio); 
            }
        }

        MMFactory.getPlayer().setVideoSize(retriever, width, height, true, true);
    }
}
