/*
 * Broadcasts a launcher badge-count update that names this package and its list activity. A null
 * context skips the broadcast.
 */
package com.samsung.android.videolist.list.util;

import android.content.Context;
import android.content.Intent;

class IconBadgeUtil {
    private static Intent getBadgeIntent(int count) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", "com.samsung.android.videolist");
        intent.putExtra("badge_count_class_name", "com.samsung.android.videolist.list.activity.VideoList");
        // The count is sent as given; ListMenuHelper passes 1 to show the badge and 0 to clear it.
        intent.putExtra("badge_count", count);

        return intent;
    }

    public static void setIconBadge(final Context context, int count) {
        if (context == null) {
            return;
        }

        context.sendBroadcast(getBadgeIntent(count));
    }
}
