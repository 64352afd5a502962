/*
 * Reads the pen hovering system settings to decide whether hover previews stay disabled for a
 * given motion event.
 */
package com.samsung.android.videolist.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.MotionEvent;

import com.samsung.android.videolist.common.factory.ConstFactory;
import com.samsung.android.videolist.common.log.LogS;

public class SystemSettingsUtil {

    private static final String TAG = SystemSettingsUtil.class.getSimpleName();

    /**
     * Returns false, meaning hover is allowed, only when both the pen hovering setting and the
     * hover preview setting equal 1 and the event is null or comes from a stylus on pointer 0;
     * missing settings read as 0. Example: both settings on with a finger event gives true, and a
     * null context gives true.
     */
    public static boolean isHoverSettingDisabled(final Context context,
            final MotionEvent motionEvent) {
        boolean retValue = true;
        if (context != null) {
            final ContentResolver cr = context.getContentResolver();

            boolean bPenHovering = false;
            boolean bPenHoveringPreview = false;

            bPenHovering = Settings.System.getInt(cr, ConstFactory.System.PEN_HOVERING, 0) == 1;

            bPenHoveringPreview = Settings.System.getInt(cr,
                    ConstFactory.System.PEN_HOVERING_INFORMATION_PREVIEW, 0) == 1;
            LogS.d(TAG, "isHoverSettingDisabled() :" + bPenHovering + " : " + bPenHoveringPreview);
            if ((motionEvent == null || (motionEvent != null && motionEvent
                    .getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS)) && bPenHovering && bPenHoveringPreview) {
                return false;
            } else {
                retValue = true;
            }

        } else {
            LogS.d(TAG, "isHoverSettingDisabled() context is null.");
        }
        LogS.d(TAG, "isHoverSettingDisabled() returns " + retValue);

        return retValue;
    }

}
