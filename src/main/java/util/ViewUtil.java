/*
 * Static helpers for window and view work: system bar sizes read from platform dimension
 * resources, font-scaled dimension values, full-screen and cutout window flags, view removal and
 * visibility changes that tolerate null, and short snackbars over an activity's content view. The
 * methods are independent, except that getNavigationBarWidth uses the navigation-bar check and
 * both snackbar overloads call showSnackbar.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.snackbar.Snackbar;

import log.Logger;

public class ViewUtil {
    private static final String TAG = "ViewUtil";

    public static androidx.appcompat.app.ActionBar getActionBar(androidx.appcompat.app.AppCompatActivity activity) {
        return activity.getSupportActionBar();
    }

    public static int getNavigationBarWidth(Context context, final boolean hasMultiWindow) {
        int width = 0;
        // The width is non-zero only in multi-window mode, with a navigation bar shown and the
        // platform resource present; otherwise it is 0.
        if (context != null && hasMultiWindow && hasNavigationBar(context)) {
            int resourceId = context.getResources().getIdentifier("navigation_bar_width",
                    "dimen", "android");
            if (resourceId > 0) {
                width = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return width;
    }

    /**
     * Scales the resource's raw number by the font scale, capped at 1.35 or 1.4. A value of 16
     * with font scale 1.5 and lowLimit true gives 16 × 1.35 = 21.6, while a scale of 1.0 leaves
     * 16.
     */
    public static float getFontScaledValue(Context context, int value, boolean lowLimit) {
        float limit;
        if (lowLimit) {
            limit = 1.35F;
        } else {
            limit = 1.4F;
        }

        TypedValue value2 = new TypedValue();
        context.getResources().getValue(value, value2, true);
        // complexToFloat reads the number from the packed data without applying its unit, so the
        // result is not converted to pixels.
        float toScale = TypedValue.complexToFloat(value2.data);
        float scaleFactor = context.getResources().getConfiguration().fontScale;
        float ratio = (scaleFactor > limit) ? limit : scaleFactor;
        return toScale * ratio;
    }

    public static int getNavigationBarSize(Context context) {
        if (context == null) {
            return 0;
        }
        Configuration config = context.getResources().getConfiguration();
        // Portrait reads the bar height and any other orientation reads the bar width; a missing
        // resource gives 0.
        int resourceId = context.getResources().getIdentifier(config.orientation
                        == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_width",
                "dimen", "android");
        return resourceId > 0 ?
                context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getNightModeFlags(Context context) {
        // Masking keeps only the night bits of uiMode; a null context gives 0.
        return context != null ?
                context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK : 0;
    }

    public static int getStatusBarHeight(Context context,final boolean hasMultiWindow){
        int height = 0;
        final String STATUSBAR_HEIGHT_RES_NAME = "status_bar_height";
        final String DEF_TYPE = "dimen";
        final String DEF_PACKAGE = "android";
        // The status bar height is reported only outside multi-window mode; otherwise the result
        // is 0.
        if (context != null && !hasMultiWindow) {
            int resourceId = context.getResources().getIdentifier(STATUSBAR_HEIGHT_RES_NAME, DEF_TYPE, DEF_PACKAGE);
            if (resourceId > 0) {
                height = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return height;
    }

    public static void setFullscreen(Window window, final boolean hasMultiWindow, boolean setFullscreen){
        if (window != null) {
            // Full screen is set only when requested outside multi-window mode; every other
            // combination clears the flag, so multi-window mode always ends up without full
            // screen.
            if (setFullscreen && !hasMultiWindow) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    public static boolean notEquals(int value1, int value2) {
        return value1 != value2;
    }

    private static boolean hasNavigationBar(Context context) {
        if (context == null) {
            return  false;
        }
        String NAVIGATIONBAR_HIDE_BAR = "navigationbar_hide_bar";
        String NAVIGATIONBAR_HIDE_BAR_ENABLED = "navigationbar_hide_bar_enabled";
        // The bar counts as present when either global setting reads 0; both default to 1 when
        // absent, which means no bar.
        int navigation_hide_bar = Settings.Global.getInt(context.getContentResolver(), NAVIGATIONBAR_HIDE_BAR, 1);
        if (navigation_hide_bar == 0) {
            return true;
        }
        int navigation_hide_bar_enabled = Settings.Global.getInt(context.getContentResolver(), NAVIGATIONBAR_HIDE_BAR_ENABLED, 1);
        return navigation_hide_bar_enabled == 0;
    }

    public static void removeAllViews(ViewGroup viewGroup) {
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
    }

    public static void removeFromParent(View view) {
        if (view != null) {
            // A detached view has a null parent, which removeView ignores.
            ViewGroup parent = (ViewGroup) view.getParent();
            removeView(parent, view);
        }
    }

    public static void removeView(ViewGroup viewGroup, View view) {
        if (viewGroup != null && view != null) {
            viewGroup.removeView(view);
        }
    }

    public static void enableCutoutMode(Window window) {
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Short-edges mode lets the window lay out into the display cutout along the short
            // edges.
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void showSnackbarFormat(Context context, int stringId, Object... formatArgs) {
        // A non-activity context shows nothing, since the snackbar is anchored to the activity's
        // content view.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            View view = activity.findViewById(android.R.id.content);
            // formatArgs fill the placeholders of the string resource.
            String message = activity.getString(stringId, formatArgs);
            showSnackbar(view, message);
        }
    }

    public static void showSnackbarText(Context context, CharSequence text) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            View view = activity.findViewById(android.R.id.content);
            showSnackbar(view, text);
        }
    }

    public static void showSnackbar(View view, CharSequence message) {
        // A null view or message is ignored; otherwise a short snackbar is shown and logged.
        if (view != null && message != null) {
            Logger.debug(TAG, "showSnackbar() : " + message);
            Snackbar
                    .make(view, message, Snackbar.LENGTH_SHORT)
                    .show();
        }
    }
}
