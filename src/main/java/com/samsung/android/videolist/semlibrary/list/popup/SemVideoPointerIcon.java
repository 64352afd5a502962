/*
 * Hands out one shared instance, created on the first getInstance call and reused afterwards, and
 * defines two int constants for stylus hover pointer types.
 */
package com.samsung.android.videolist.semlibrary.list.popup;

public class SemVideoPointerIcon {
    private static final String TAG = "SemVideoPointerIcon";
    /**
     * Null until getInstance first runs; every later call returns this same object.
     */
    private static SemVideoPointerIcon mPointerIcon = null;

    public static final int STYLUS_HOVER_POINTER_DEFAULT = 20001;
    public static final int STYLUS_HOVER_POINTER_MORE = 20010;

    private SemVideoPointerIcon() {
    }

    static public SemVideoPointerIcon getInstance() {
        if (mPointerIcon == null) {
            mPointerIcon = new SemVideoPointerIcon();
        }
        return mPointerIcon;
    }

    public void setIcon(int type, int pointerType) {
    }
}
