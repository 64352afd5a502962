/*
 * Holds media info codes and a color config value. It hands out one media player interface, SEM or
 * SDL by Feature.FLAG_IS_SEM_AVAILABLE, and caches it after the first call.
 */
package com.samsung.android.videolist.common.factory;

import com.samsung.android.videolist.InterfaceLib.service.MMInterface;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.sdllibrary.service.SdlMMedia;
import com.samsung.android.videolist.semlibrary.service.SemMMedia;

public class MMFactory {

    public static final int MM_INFO_UNSUPPORTED_VIDEO = 10951;
    public static final int MM_INFO_NO_VIDEO = 10973;
    public static final int MM_INFO_UNSUPPORTED_AUDIO = 10950;

    public static final int MM_CONFIG_COLOR_RGB565 = 0;

    private static MMInterface mPlayer = null;

    /**
     * The backend is fixed on the first call; later calls return the same object.
     */
    public static MMInterface getPlayer() {
        if (mPlayer == null) {
            if (Feature.FLAG_IS_SEM_AVAILABLE) {
                mPlayer = SemMMedia.getInstance();
            } else {
                mPlayer = SdlMMedia.getInstance();
            }
        }
        return mPlayer;
    }
}
