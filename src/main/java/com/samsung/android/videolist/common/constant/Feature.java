/*
 * Gathers device capability flags into static fields that the rest of the video list reads. Most
 * flags are fixed once at class load. They come from floating or CSC feature lookups and from the
 * SEM version thresholds in the nested SDK class. The non-final fields start at Java defaults, or
 * at a value worked out before MASS_DEVICE is known. They hold device answers only after
 * initializeContextDependentFeatures runs with a Context, which reassigns them from package,
 * memory, display and diagnostic-agent queries.
 */
package com.samsung.android.videolist.common.constant;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.SemSystemProperties;

import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.videolist.common.log.LogS;

public final class Feature {
    private static final String TAG = Feature.class.getSimpleName();

    private static final SemCscFeature mCscFeature = SemCscFeature.getInstance();
    private static SemFloatingFeature mSFloatingFeature = SemFloatingFeature.getInstance();

    public static final boolean LOGGING = mSFloatingFeature.getBoolean("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE", false);

    public static final boolean SUPPORT_SAMSUNG_DESKTOP = mSFloatingFeature.getBoolean("SEC_FLOATING_FEATURE_COMMON_SUPPORT_KNOX_DESKTOP", false);
    /**
     * Computed during class load by getSupportRecordingMode. Static fields initialize in text
     * order, so the floating feature holder and TAG above are already assigned when it runs.
     */
    public static final int SUPER_SLOW_FRC_EDITOR_RECORDING_MODE = getSupportRecordingMode();

    /**
     * True when the floating flag is set or on any SEP 11.0 level or newer, so the flag only
     * decides the result on older levels.
     */
    public static final boolean SUPPORT_SLOWMOTION_V2 = mSFloatingFeature.getBoolean("SEC_FLOATING_FEATURE_MMFW_SUPPORT_SLOWMOTION_V2", false) || Feature.SDK.SEP_11_0_SERIES;

    /**
     * On SEP 11.0 and newer this is always true. On 10.x levels it follows the 120fps floating
     * flag, and below 10.0 it is false whatever the flag says.
     */
    public static final boolean SUPPORT_SLOWMOTION_V2_120FPS = Feature.SDK.SEP_11_0_SERIES ||
                                                               (Feature.SDK.SEP_10_0_SERIES &&
                                                                mSFloatingFeature.getBoolean("SEC_FLOATING_FEATURE_MMFW_SUPPORT_SLOWMOTION_V2_120FPS", false));

    public static final boolean MINIMIZED_SIP = mCscFeature.getBoolean("CscFeature_Common_SupportMinimizedSip", false);

    /**
     * matches needs the whole string to fit, so the leading and trailing .* turn this into a
     * contains test on the configured string. An absent key gives "" and thus false, and the flags
     * below use the same pattern.
     */
    public static final boolean SUPPORT_SAMSUNG_CLOUD = mCscFeature.getString("CscFeature_Video_ConfigOpCloud", "").matches(".*ALIBABA.*");

    public static final boolean REPLACE_WIFI_STRING = mCscFeature.getString("CscFeature_Common_ReplaceStringWifi", "").matches(".*wlan.*");

    /**
     * Reads the same key as SUPPORT_SAMSUNG_CLOUD, so one configuration string can set both flags
     * if it holds both markers.
     */
    public static final boolean SKT_CLOUD = mCscFeature.getString("CscFeature_Video_ConfigOpCloud", "").matches(".*SKT.*");
    public static final boolean USE_ISMV = mCscFeature.getString("CscFeature_Video_ConfigMimeType", "").matches(".*ISMV.*");
    public static final boolean SUPPORT_DATA_PROMPT = mCscFeature.getBoolean("CscFeature_Video_SupportDataPromptPopup", false);
    /**
     * Only the low four bits of the fold UX version take part: 0x21 masks to 1 and sets the flag,
     * while 0x12 masks to 2 and does not.
     */
    public static final boolean MODEL_FOLDABLE_LARGE_MAIN_LCD = 1 == (mSFloatingFeature.getInt("SEC_FLOATING_FEATURE_SIP_CONFIG_FOLD_UX_VERSION") & 0xf);
    /**
     * The system property defaults to 0 when unset, so a device without it is never rotate-locked;
     * both conditions must hold.
     */
    public static boolean isFrontDisplayRotateLocked() {
        return MODEL_FOLDABLE_LARGE_MAIN_LCD && (28 == SemSystemProperties.getInt("ro.product.first_api_level", 0));
    }

    public static final boolean MULTI_SELECTION_PLAY = Feature.SDK.SEP_90_SERIES;

    public static final boolean SUPPORT_CROWN_SHARE_CONCEPT = Feature.SDK.SEP_95_SERIES;

    public static final boolean SUPPORT_SEM_MEDIA_PLAYER = Feature.SDK.SEP_10_0_SERIES;

    // Super Slow
    public static final boolean SUPER_SLOW = Feature.SDK.SEP_90_SERIES;
    /**
     * True with the floating flag or on SEP 9.5 and newer.
     */
    public static final boolean SUPER_SLOW_FRAME_RATE_CONVERSION = mSFloatingFeature.getBoolean("SEC_FLOATING_FEATURE_MMFW_SUPPORT_SSM_VARIOUS_REGION_TIME", false)
                                                                   || Feature.SDK.SEP_95_SERIES;

    /**
     * Stays false until initializeContextDependentFeatures assigns it, as do MASS_DEVICE,
     * WIFI_DISPLAY and IS_TABLET.
     */
    public static boolean SUPPORT_HOVERING;
    public static boolean MASS_DEVICE;
    // Diag Mon agent version check
    public static boolean SUPPORT_DIAGMONAGENT_BEYOND;

    public static boolean SUPPORT_HOVERING_DAVINCI = Feature.SDK.SEP_10_5_SERIES;
    public static boolean WIFI_DISPLAY;
    /**
     * Set to SEP_12_0_SERIES only by initializeContextDependentFeatures; until then it reads false
     * on every level.
     */
    public static boolean SUPPORT_NEW_VELBEDOR_VI = false;

    /**
     * MASS_DEVICE still holds its default false when this initializer runs, so at class load this
     * equals SEP_95_SERIES. initializeContextDependentFeatures recomputes it after the memory
     * check.
     */
    public static boolean SUPPORT_DELETE_PROGRESS_SKIP_CONCEPT = Feature.SDK.SEP_95_SERIES && !MASS_DEVICE;

    // The oldest version's flags, as the stand-in device (a phone with SEM at the newest level)
    // and the program (app/config/DeviceFeatures, its screens) answer them.
    public static final boolean FLAG_IS_SEM_AVAILABLE = semhost.BuildVersionSem.SEM_INT > 0;
    /**
     * This flag and SUPPORT_SECURE_FOLDER are complements of each other, so exactly one of the two
     * is true.
     */
    public static final boolean SUPPORT_SMULTIWINDOW = !FLAG_IS_SEM_AVAILABLE; // pre-SEM multi window only
    public static final boolean SUPPORT_SECURE_FOLDER = FLAG_IS_SEM_AVAILABLE;
    public static final boolean SUPPORT_GO_TO_TOP = true; // the program's lists have go-to-top
    public static final boolean CHECK_FIRST_TIME_PERMISSION = true; // as BaseList records refusals
    public static final boolean NEW_BADGE_ON_FOLDER = true; // the program's folders show the badge
    public static final boolean SUPPORT_CHECKBOX_BACKGROUND = false; // the program's have none
    public static final boolean SUPPORT_RECENTLY_PLAY = false; // the program has no recent strip
    public static final boolean VI_EFFECT_LIST_TO_PLAYER = false; // the program's play has no rect
    /**
     * Build.MODEL is null-checked first, and the flag is then a plain prefix test on the model
     * string.
     */
    public static final boolean MODEL_GALAXY_VIEW = Build.MODEL != null && Build.MODEL.startsWith("SM-T67");
    public static final boolean MODEL_GALAXY_A5X = false; // the stand-in device is no Galaxy A
    public static boolean IS_TABLET;

    /**
     * Java keeps methods and fields in separate namespaces, so this method and the
     * SUPPORT_HOVERING field coexist. The method reads DeviceFeatures.hasSpen on every call and
     * can disagree with the field, which is set from package and floating-feature checks.
     */
    public static boolean SUPPORT_HOVERING() { // the oldest version's form of SUPPORT_HOVERING
        return app.config.DeviceFeatures.hasSpen;
    }

    public static boolean SUPPORT_SPEN_SELECTION() {
        return app.config.DeviceFeatures.hasSpen;
    }

    /**
     * Each flag compares the same SEM_INT against a rising threshold, so a true flag implies every
     * flag above it. A SEM_INT of 2801 sets SEP_81 through SEP_10_0 and leaves SEP_10_5 onward
     * false.
     */
    public final static class SDK {
        public final static boolean SEP_81_SERIES = semhost.BuildVersionSem.SEM_INT >= 2403;
        public final static boolean SEP_90_SERIES = semhost.BuildVersionSem.SEM_INT >= 2601;
        public final static boolean SEP_95_SERIES = semhost.BuildVersionSem.SEM_INT >= 2701;
        public final static boolean SEP_10_0_SERIES = semhost.BuildVersionSem.SEM_INT >= 2801;
        public final static boolean SEP_10_5_SERIES = semhost.BuildVersionSem.SEM_INT >= 2803;
        public final static boolean SEP_11_0_SERIES = semhost.BuildVersionSem.SEM_INT >= 2901;
        public final static boolean SEP_11_5_SERIES = semhost.BuildVersionSem.SEM_INT >= 2903;
        public final static boolean SEP_12_0_SERIES = semhost.BuildVersionSem.SEM_INT >= 3001;
    }

    /**
     * Call this with a valid Context before reading the fields it assigns. With a null context
     * every result here is false except SUPPORT_NEW_VELBEDOR_VI and
     * SUPPORT_DELETE_PROGRESS_SKIP_CONCEPT. Calling it again recomputes
     * all of them.
     */
    public static void initializeContextDependentFeatures(Context context) {
        SUPPORT_HOVERING = isSupportHovering(context);
        IS_TABLET = isTablet(context);
        // MASS_DEVICE must be assigned before the next line, which reads it to recompute
        // SUPPORT_DELETE_PROGRESS_SKIP_CONCEPT.
        MASS_DEVICE = isUnder3GBRam(context);
        SUPPORT_DELETE_PROGRESS_SKIP_CONCEPT = Feature.SDK.SEP_95_SERIES && !MASS_DEVICE;
        // Diag Mon agent version check
        SUPPORT_DIAGMONAGENT_BEYOND = SDK.SEP_10_0_SERIES && checkVersionOfDMA(context);
        WIFI_DISPLAY = isWifiDisplayFeatureSupported(context);
        SUPPORT_NEW_VELBEDOR_VI = SDK.SEP_12_0_SERIES;
    }

    /**
     * Decided only by the tablet system feature; a null context or a null PackageManager gives
     * false.
     */
    public static boolean isTablet(Context context) {
        if(context == null)
            return false;
        PackageManager packageManager = context.getPackageManager();

        if (packageManager != null && packageManager.hasSystemFeature("com.samsung.feature.device_category_tablet")) {
            return true;
        }

        return false;
    }

    private static boolean isSupportHovering(Context context) {
        if (context == null) {
            return false;
        }

        final PackageManager packageManager = context.getPackageManager();
        // Either the pen system feature or a positive floating pen version is enough. The floating
        // check still runs when the PackageManager is null.
        if ((packageManager != null && packageManager.hasSystemFeature("com.sec.feature.spen_usp")) ||
             0 < mSFloatingFeature.getInt("SEC_FLOATING_FEATURE_FRAMEWORK_CONFIG_SPEN_VERSION", 0)) {
            return true;
        }
        return false;
    }

    private static boolean isUnder3GBRam(Context context) {
        if (context == null) {
            return false;
        }

        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(memInfo);
        }

        // totalMem is in bytes, and dividing by 1 MiB truncates. A 4 GiB total (4294967296 bytes)
        // gives 4096 and false, while 3 GiB gives 3072 and true because the bound is inclusive. If
        // no ActivityManager is returned, totalMem stays 0 and the answer is true.
        long totalMemMb = memInfo.totalMem / (1024 * 1024);

        if (totalMemMb <= 3072) return true;
        return false;
    }

    private static int getSupportRecordingMode() {
        String editorPluginPackages = mSFloatingFeature.getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_MULTIMEDIA_EDITOR_PLUGIN_PACKAGES");
        int mode = 0;
        if (editorPluginPackages != null && !editorPluginPackages.isEmpty()) {
            // The value is a comma-separated list, and the first entry starting with
            // superslowmotion_ decides the mode. Entries are not trimmed, so one with a leading
            // space does not match. With no match, or an empty or null value, the mode stays 0.
            String[] packages = editorPluginPackages.split(",");
            for (String name : packages) {
                if (name.startsWith("superslowmotion_")) {
                    int index = name.indexOf("_");
                    // For "superslowmotion_480" the first underscore is at index 15, so the suffix
                    // "480" parses to 480.
                    mode = Integer.parseInt(name.substring(index + 1));
                    break;
                }
            }
        }

        LogS.i(TAG, " getSupportRecordingMode : " + mode);
        return mode;
    }

    private static boolean checkVersionOfDMA(Context context) {
        if (context == null) {
            return false;
        }

        try {
            // getPackageInfo throws NameNotFoundException when the agent package is absent. That
            // exception and any other are caught, and the method returns false.
            PackageInfo info = context.getPackageManager().getPackageInfo("com.sec.android.diagmonagent", 0);
            LogS.i(TAG, "CheckVersion of DMA.");
            LogS.v(TAG, "Validation, dma pkg : " + info.versionCode);

            // Only an installed agent whose versionCode reaches 540000000 counts.
            if (info.versionCode >= 540000000) {
                return true;
            }
        } catch (Exception ex) {
            LogS.e(TAG, ex.toString());
        }

        return false;
    }

    private static boolean isWifiDisplayFeatureSupported(Context context) {
        if (context == null) {
            return false;
        }
        boolean wifiDisplayFeatureSupported = false;

        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager != null) {
            int result = semhost.DisplayManagerSem.semCheckScreenSharingSupported(displayManager);
            LogS.i(TAG, "isWifiDisplayFeatureSupported: " + result);
            // Both 0 and 1 from the screen-sharing check count as supported. Any other result, or
            // no DisplayManager, leaves false.
            if (result == 1 || result == 0) {
                wifiDisplayFeatureSupported = true;
            }
        }

        return wifiDisplayFeatureSupported;
    }

}
