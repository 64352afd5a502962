/*
 * Grabs one video frame as a thumbnail for a file path. The frame time is chosen from the duration
 * metadata, and the retriever is asked to scale the output so its longer side is at most 512.
 * Afterwards the retriever is released, the frame is resized if size metadata was missing, and the
 * result is converted to DEFAULT_CONFIG. The bResize field carries the missing-size result from
 * setVideoSize to get. It starts true and nothing sets it back, so once cleared it stays false for
 * later calls on the same instance.
 */
package imageloader;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import log.Logger;
import util.BitmapUtil;

public class UrlBitmapProvider implements BitmapProvider {

    private boolean bResize;

    public UrlBitmapProvider() {
        bResize = true;
    }

    public Bitmap get(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame = null;

        try {
            retriever.setDataSource(filePath);

            long duration = -1;
            String durationValue = retriever.extractMetadata(9);

            // A missing or empty value leaves duration at -1. A non-numeric one throws
            // NumberFormatException, which the RuntimeException handler below catches.
            if(durationValue == null || durationValue.length() == 0) duration = -1;
            else duration = Long.parseLong(durationValue);

            int timeUs = -1;
            // Examples: duration 20000 gives 15000000, 5000 gives 1000000, and 500 or -1 keeps -1.
            if (duration >= 15000) timeUs = 15000000;
            else if (duration >= 1000) timeUs = 1000000;

            setVideoSize(retriever);

            // If any step above throws, frame stays null and the error is only logged.
            frame = semhost.MediaMetadataRetrieverSem.semGetFrameAtTime(retriever, timeUs, 2, 0);
        } catch (IllegalArgumentException e) {
            Logger.e("LocalImageFetcher", e.toString());
        } catch (IllegalStateException e) {
            Logger.e("LocalImageFetcher", e.toString());
        } catch (RuntimeException e) {
            Logger.e("LocalImageFetcher", e.toString());
        } finally {
            // The release call is wrapped because it is declared to throw IOException. Running it
            // in finally ensures it happens on every path.
            try { retriever.release(); } catch (java.io.IOException e) { Logger.e("LocalImageFetcher", e.toString()); }
        }

        // bResize is cleared only when width or height metadata is missing. In that case the frame
        // size was never set, so the bitmap goes through resizeBitmap with 512.
        if (!bResize) {
            frame = BitmapUtil.resizeBitmap(frame, 512);
        }

        // Copies into DEFAULT_CONFIG and recycles the source, so the caller only ever holds
        // the copy.
        if (frame != null && frame.getConfig() != BitmapUtil.DEFAULT_CONFIG) {
            Bitmap temp = frame.copy(BitmapUtil.DEFAULT_CONFIG, false);
            frame.recycle();
            return temp;
        }

        return frame;
    }

    private void setVideoSize(MediaMetadataRetriever retriever) {
        String widthValue = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String heightValue = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

        if (TextUtils.isEmpty(widthValue) || TextUtils.isEmpty(heightValue)) {
            bResize = false;
            return;
        }

        // Non-numeric values throw NumberFormatException here, which get catches.
        int video_width = Integer.parseInt(widthValue);
        int video_height = Integer.parseInt(heightValue);

        int max = Math.max(video_width, video_height);
        if (max > 512) {
            // For example, 1920x1080 gives a ratio of 512/1920, so the size becomes 512x288. A
            // 400x300 video keeps its size.
            float ratio = 512.0F / max;
            video_width = Math.round(video_width * ratio);
            video_height = Math.round(video_height * ratio);
        }

        semhost.MediaMetadataRetrieverSem.semSetVideoSize(retriever, video_width, video_height, true, true);
    }
}
