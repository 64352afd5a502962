/*
 * Sends pointer icon settings to one of two implementations, which Feature.FLAG_IS_SEM_AVAILABLE
 * selects on every call. The two style constants also take their values from that flag, fixed once
 * when the class loads.
 */
package com.samsung.android.videolist.list.factory;

import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.sdllibrary.list.popup.SdlVideoPointerIcon;
import com.samsung.android.videolist.semlibrary.list.popup.SemVideoPointerIcon;

public class PointerIconFactory {

    /**
     * Both constants are fixed when the class is initialized, so they always match the
     * implementation that setIcon picks from the same flag.
     */
    public static final int STYLUS_HOVER_POINTER_MORE = Feature.FLAG_IS_SEM_AVAILABLE ? 20010
                                                                                       : 10;
    public static final int STYLUS_HOVER_POINTER_DEFAULT = Feature.FLAG_IS_SEM_AVAILABLE ? 20001
                                                                                         : 1;

    private static PointerIconFactory mPointerIconFactory = null;

    private PointerIconFactory() {
    }

    /**
     * Lazily creates an instance that holds no state; callers never need a particular instance.
     */
    public static PointerIconFactory getInstance() {
        if (mPointerIconFactory == null) {
            mPointerIconFactory = new PointerIconFactory();
        }
        return mPointerIconFactory;
    }

    /**
     * The flag is read on each call, and type and resource are passed on unchanged.
     */
    public void setIcon(int type, int resource) {
        if (Feature.FLAG_IS_SEM_AVAILABLE) {
            SemVideoPointerIcon.getInstance().setIcon(type, resource);
        } else {
            SdlVideoPointerIcon.getInstance().setIcon(type, resource);
        }
    }
}
