/*
 * A lazily created single instance that sends a stylus hover pointer icon for a given screen to
 * the platform host helper. A RemoteException is only printed, so callers get no sign that the
 * icon did not change.
 */
package com.samsung.android.videolist.sdllibrary.list.popup;

import android.os.RemoteException;
import android.view.PointerIcon;

public class SdlVideoPointerIcon {
    private static final String TAG = "SdlVideoPointerIcon";
    public static final int STYLUS_HOVER_POINTER_DEFAULT = 1;

    public static final int STYLUS_HOVER_POINTER_MORE = 10;

    private static SdlVideoPointerIcon mPointerIcon = null;

    private SdlVideoPointerIcon() {

    }


    public static SdlVideoPointerIcon getInstance() {
        if (mPointerIcon == null)
            mPointerIcon = new SdlVideoPointerIcon();

        return mPointerIcon;
    }

    public void setIcon(int screenId, int icon) {
        try {
            semhost.PointerIconSem.setIcon(screenId, icon);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }


}
