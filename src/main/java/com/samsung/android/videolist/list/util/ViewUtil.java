/*
 * Static, stateless helpers for the video list UI. They format millisecond durations as clock text
 * or spoken phrases, read system bar sizes from framework dimension resources, toggle fullscreen
 * and cutout window modes, cap scaled font sizes, and read night mode. Both time formatters split
 * values through the shared private hour, minute and second helpers.
 */
package com.samsung.android.videolist.list.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.videolist.R;

import java.util.concurrent.TimeUnit;

public class ViewUtil {

    public static String convertTimeToString(int msec) {
        // Positive values use h:mm:ss from one hour up, else m:ss. For example, 3725000 ms gives
        // 1:02:05 and 65000 ms gives 1:05. Zero gives 0:00, and any negative value gives -:--.
        if (msec > 0) {
            if (getHour(msec) > 0) {
                return String.format("%d:%02d:%02d",
                        getHour(msec),
                        getMinute(msec),
                        getSecond(msec));
            } else {
                return String.format("%d:%02d",
                        getMinute(msec),
                        getSecond(msec));
            }
        } else if (msec == 0) {
            return "0:00";
        }
        return "-:--";
    }

    public static String getTimeOfTalkBack(Context context, int msec) {
        StringBuilder talkback = new StringBuilder();

        // Parts equal to zero are skipped, so 3665000 ms yields one hour, one minute and five
        // seconds phrases, each followed by a space. A null context or zero msec yields an empty
        // string.
        if (context != null) {
            talkback.append(getTimeString(context, getHour(msec),
                    R.string.IDS_AM_OPT_HOUR_TTS, R.string.IDS_AM_OPT_HOURS_TTS));
            talkback.append(getTimeString(context, getMinute(msec),
                    R.string.IDS_AM_OPT_MINUTE_TTS, R.string.IDS_AM_OPT_MINUTES_TTS));
            talkback.append(getTimeString(context, getSecond(msec),
                    R.string.IDS_AM_OPT_SECOND_TTS, R.string.IDS_AM_OPT_SECONDS_TTS));
        }

        return talkback.toString();
    }

    private static int getHour(int msec) {
        // Hours are not wrapped at a day, so 90000000 ms yields 25.
        return (int)TimeUnit.MILLISECONDS.toHours(msec);
    }

    private static int getMinute(int msec) {
        // The remainder modulo 60 keeps minutes within the current hour. For example, 3725000 ms
        // is 62 minutes, giving 2.
        return (int)(TimeUnit.MILLISECONDS.toMinutes(msec) % TimeUnit.HOURS.toMinutes(1));
    }

    private static int getSecond(int msec) {
        return (int)(TimeUnit.MILLISECONDS.toSeconds(msec) % TimeUnit.MINUTES.toSeconds(1));
    }

    private static String getTimeString(Context context, int number,
            int stringSingularId, int stringPluralId) {
        StringBuilder text = new StringBuilder();

        if (number > 0) {
            text.append(number);
            text.append(" ");
            // A count of exactly 1 picks the singular resource; any larger count uses the plural.
            text.append(number == 1 ?
                    context.getString(stringSingularId) : context.getString(stringPluralId));
            text.append(" ");
        }

        return text.toString();
    }

    public static ActionBar getActionBar(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        return actionBar;
    }

    public static int getStatusBarHeight(Context context) {
        // The context must be an Activity for the cast. In landscape, 0 is returned without a
        // resource lookup.
        if (context == null || Utils.isLandscape((Activity)context)) {
            return 0;
        }

        int statusBarHeight = 0;
        int resId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the framework has no such dimension, and the height then
        // stays 0.
        if (resId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        }

        return statusBarHeight;
    }

    public static int getLeftNavigationBarWidth(Context context) {
        // The result is nonzero only for an Activity in reverse landscape whose navigation bar
        // counts as enabled by the global settings below.
        if (context == null || !Utils.isReverseLandscape((Activity)context) ||
                !isNavigationBarEnabled(context)) {
            return 0;
        }

        int navigationBarWidth = 0;
        int resId = context.getResources().getIdentifier("navigation_bar_width", "dimen", "android");
        if (resId > 0) {
            navigationBarWidth = context.getResources().getDimensionPixelSize(resId);
        }

        return navigationBarWidth;
    }

    public static int getNavigationBarHeight(Context context) {
        int height = 0;
        if (context != null) {
            int orientation = context.getResources().getConfiguration().orientation;
            // Portrait reads the height resource; any other orientation reads the width resource,
            // so the returned value is then a width.
            int resId = context.getResources().getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ?
                    "navigation_bar_height" : "navigation_bar_width", "dimen", "android");
            if (resId > 0) {
                height = context.getResources().getDimensionPixelSize(resId);
            }
        }
        return height;
    }

    private static boolean isNavigationBarEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // Either global setting equal to 0 counts as enabled. A missing setting defaults to 1, so
        // with both missing the result is false.
        return Settings.Global.getInt(context.getContentResolver(), "navigationbar_hide_bar",
                1) == 0 || Settings.Global.getInt(context.getContentResolver(),
                "navigationbar_hide_bar_enabled",
                1) == 0;
    }

    public static void hideIndicator(Window window, boolean isFullScreen) {
        // Fullscreen is set only when it is requested and multi-window status is false. Every
        // other case clears the flag.
        if (isFullScreen && !Utils.getMultiWindowStatus()) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static float getMaxLimitedFontSize(Context context, int resId, boolean updateTypedValue) {
        float zoom = 1.40f;
        if (updateTypedValue) {
            zoom = 1.35f;
        }
        TypedValue typedValue = new TypedValue();
        // Passing true resolves resource references before the dimension's complex data is decoded
        // into its unit value.
        context.getResources().getValue(resId, typedValue, true);
        float limitFontSize = TypedValue.complexToFloat(typedValue.data);
        float systemFontSize = context.getResources().getConfiguration().fontScale;
        // The font scale is capped at 1.40, or 1.35 when updateTypedValue is true. For example, a
        // 16 dimension at fontScale 1.5 gives 16 * 1.4 = 22.4.
        if (systemFontSize > zoom) {
            systemFontSize = zoom;
        }
        return (limitFontSize * systemFontSize);
    }

    /**
     * Android 9.0 API to let the window lay out into the display cutout area.
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static void setDisplayCutOutStateFlag(@Nullable Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        // The new cutout mode takes effect only once the attributes are set back on the window.
        window.setAttributes(lp);
    }

    /**
     * Returns the configuration of night mode.
     */
    public static int getNightMode(Context context) {
        int returnedMode = 0;
        if (context != null) {
            // Masking keeps only the night bits, for comparison with UI_MODE_NIGHT_YES or
            // UI_MODE_NIGHT_NO. A null context returns 0, which equals UI_MODE_NIGHT_UNDEFINED.
            returnedMode = context.getResources().getConfiguration().uiMode &
                    Configuration.UI_MODE_NIGHT_MASK;
        }
        return returnedMode;
    }

    public static boolean isConfigurationChanged(int curConfiguration, int olConfiguration) {
        // Any difference between the two values counts as a change, including changes in bits the
        // caller may not care about.
        if (curConfiguration != olConfiguration) {
            return true;
        } else {
            return false;
        }
    }
}
