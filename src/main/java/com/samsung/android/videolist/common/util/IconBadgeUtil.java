/*
 * Broadcasts an icon badge count for the video list launcher activity: getBadgeIntent packs the
 * target package, activity class and count into a BADGE_COUNT_UPDATE intent, and setIconBadge
 * sends it.
 */
package com.samsung.android.videolist.common.util;

import android.content.Context;
import android.content.Intent;

class IconBadgeUtil {

    private static Intent getBadgeIntent(int cnt) {
        final String BADGE_COUNT_PACKAGE_NAME = "com.samsung.android.videolist";
        final String BADGE_COUNT_CLASS_NAME = "com.samsung.android.videolist.list.activity.VideoList";
        final String INTENT_BADGE_NAME = "android.intent.action.BADGE_COUNT_UPDATE";
        final String EXTRA_BADGE_COUNT = "badge_count";
        final String EXTRA_BADGE_COUNT_PACKAGENAME = "badge_count_package_name";
        final String EXTRA_BADGE_COUNT_CLASSNAME = "badge_count_class_name";

        Intent intent = new Intent(INTENT_BADGE_NAME);
        intent.putExtra(EXTRA_BADGE_COUNT_PACKAGENAME, BADGE_COUNT_PACKAGE_NAME);
        intent.putExtra(EXTRA_BADGE_COUNT_CLASSNAME, BADGE_COUNT_CLASS_NAME);
        intent.putExtra(EXTRA_BADGE_COUNT, cnt);

        return intent;
    }

    /**
     * A null context sends nothing. The count is not checked, so zero or negative values reach
     * receivers as given.
     */
    public static void setIconBadge(Context context, int cnt) {
        if (context != null) {
            Intent intent = getBadgeIntent(cnt);
            context.sendBroadcast(intent);
        }
    }
}
