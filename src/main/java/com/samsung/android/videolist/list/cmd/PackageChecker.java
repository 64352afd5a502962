/*
 * Keeps a static table of editor, trim, slow-motion and 360 packages with cached installed and
 * supported flags, and answers menu questions from it. checkAvailable fills each entry once,
 * checkChanged clears an entry's flag and re-runs the probe when a package changes, and the query
 * methods only read the flags. Until init and checkAvailable have run, the queries answer false.
 * Supported flags come from device feature values, and the two superslowmotion keys are not
 * packages: their installed state is taken from the slow-motion package.
 */
package com.samsung.android.videolist.list.cmd;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;

import java.util.HashMap;
import java.util.Map;

public class PackageChecker {
    private static final String TAG = PackageChecker.class.getSimpleName();

    /**
     * Feature tokens matched against the editor plugin list; the two superslowmotion strings also
     * serve as table keys.
     */
    private static final String VIDEOEDITOR = "videoeditor";
    private static final String VIDEOTRIM = "videotrimmer";
    private static final String SLOWMOTION = "slowmotion";
    private static final String PACKAGE_NAME_FOR_DETECTION_SUPERSLOWMOTION = "superslowmotion";
    private static final String PACKAGE_NAME_FOR_DETECTION_SUPERSLOWMOTION_9 = "superslowmotion_9";

    private static final String PACKAGE_VIDEO_TRIM = "com.samsung.app.newtrim";
    private static final String PACKAGE_SLOW_MOTION = "com.samsung.app.slowmotion";
    private static final String PACKAGE_VIDEO_EDITOR = "com.sec.android.app.vepreload";
    private static final String PACKAGE_NXP_TRIMMER = "com.lifevibes.trimapp";

    /**
     * Internal categories used only to pick the feature check inside checkAvailable.
     */
    private static final int PACKAGE_TYPE_TRIMMER = 0;
    private static final int PACKAGE_TYPE_SLOWMOTION = 1;
    private static final int PACKAGE_TYPE_VIDEOEDITOR = 2;
    private static final int PACKAGE_TYPE_SUPERSLOWMOTION = 3;
    private static final int PACKAGE_TYPE_SUPERSLOWMOTION_9 = 4;

    /**
     * Shared by all static methods; null until init, then holds the keys built by
     * PackageInfoFactory.
     */
    private static HashMap<String, PackageInfoFactory.PackageInfo> mPackageInfoHashMap = null;

    /**
     * Replaces the whole table with fresh, unchecked entries, discarding earlier results.
     */
    public static void init() {
        LogS.i(TAG, "init() ");
        PackageInfoFactory factory = new PackageInfoFactory();
        mPackageInfoHashMap = factory.create();
    }

    /**
     * Reports only the installed flag, ignoring feature support unlike isRequired; false while the
     * table is null or empty.
     */
    public static boolean isAvailable(String key) {
        boolean isAvailable = false;

        if (mPackageInfoHashMap != null && !mPackageInfoHashMap.isEmpty()) {
            isAvailable = mPackageInfoHashMap.get(key).mAvailable;
        }

        LogS.i(TAG, key + " isAvailable?: " + isAvailable);
        return isAvailable;
    }

    /**
     * Probes each unchecked entry once: mChecked is set first, so later calls skip it until
     * checkChanged clears it. Entries not named in the first switch (trim app, 360 packages) keep
     * mRequired false and only get the installed check.
     */
    public static void checkAvailable(Context context) {
        if (mPackageInfoHashMap == null) {
            PackageChecker.init();
        }

        for (Map.Entry<String, PackageInfoFactory.PackageInfo> entry : mPackageInfoHashMap.entrySet()) {
            String key = entry.getKey();
            PackageInfoFactory.PackageInfo value = entry.getValue();
            if (TextUtils.isEmpty(key) || value == null) {
                continue;
            }

            if (!value.mChecked) {
                String checkPackageName = key;
                int type = -1;
                value.mChecked = true;
                switch (key) {
                    case PACKAGE_NAME_FOR_DETECTION_SUPERSLOWMOTION:
                        type = PACKAGE_TYPE_SUPERSLOWMOTION;
                        break;
                    case PACKAGE_SLOW_MOTION:
                        type = PACKAGE_TYPE_SLOWMOTION;
                        break;
                    case PACKAGE_NAME_FOR_DETECTION_SUPERSLOWMOTION_9:
                        type = PACKAGE_TYPE_SUPERSLOWMOTION_9;
                        break;
                    case PACKAGE_VIDEO_EDITOR:
                        type = PACKAGE_TYPE_VIDEOEDITOR;
                        break;
                    case PACKAGE_VIDEO_TRIM:
                        type = PACKAGE_TYPE_TRIMMER;
                        break;
                    default:
                        break;
                }

                switch (type) {
                    case PACKAGE_TYPE_TRIMMER:
                        value.mRequired = isSupportEditorPackages(VIDEOTRIM);
                        break;
                    case PACKAGE_TYPE_SLOWMOTION:
                        value.mRequired = isSupportEditorPackages(SLOWMOTION);
                        break;
                    case PACKAGE_TYPE_VIDEOEDITOR:
                        value.mRequired = isSupportEditorPackages(VIDEOEDITOR);
                        break;
                    case PACKAGE_TYPE_SUPERSLOWMOTION:
                    case PACKAGE_TYPE_SUPERSLOWMOTION_9:
                        // super slow motion entries are detected through the slow motion package
                        value.mRequired = isSupportEditorPackages(key);
                        // Example: for superslowmotion_9, mRequired comes from the recording-mode
                        // check on the key itself, while the installed probe runs on the
                        // slow-motion package.
                        checkPackageName = PACKAGE_SLOW_MOTION;
                        break;
                    default:
                        break;
                }
                // Every probed entry gets this lookup, on its own package name or on the
                // slow-motion package for detection keys.
                value.mAvailable = isPackageAvailable(checkPackageName, context);
            }
        }
    }

    /**
     * Installed means PackageManager can return application info for the name; a null context
     * counts as not installed.
     */
    public static boolean isPackageAvailable(String packageName, Context mContext) {
        if (mContext == null) {
            return false;
        }

        final PackageManager pm = mContext.getPackageManager();
        try {
            pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogS.i(TAG, "Unable to find Package : " + packageName);
            return false;
        }
        return true;
    }

    /**
     * Unknown keys and a missing table give false without logging.
     */
    public static boolean isRequired(String key) {
        boolean isRequired = false;

        if (mPackageInfoHashMap != null && mPackageInfoHashMap.containsKey(key)) {
            PackageInfoFactory.PackageInfo value = mPackageInfoHashMap.get(key);
            if (value != null) {
                // On SEP 9.0 an entry must be both feature-supported and installed; earlier,
                // installed alone is enough.
                if (Feature.SDK.SEP_90_SERIES) {
                    isRequired = value.mRequired && value.mAvailable;
                } else {
                    isRequired = value.mAvailable;
                }
            }
            LogS.i(TAG, key + " isRequired?: " + isRequired);
        }
        return isRequired;
    }

    /**
     * Names not in the table are ignored, so only tracked packages trigger a re-probe.
     */
    public static void checkChanged(Context context, String pkgName) {
        if (context == null || mPackageInfoHashMap == null || mPackageInfoHashMap.isEmpty() || !mPackageInfoHashMap.containsKey(pkgName)) {
            return;
        }

        PackageInfoFactory.PackageInfo value = mPackageInfoHashMap.get(pkgName);
        if (value != null) {
            // The detection keys are probed through the slow-motion package, so a change to it
            // must re-probe them too.
            if (pkgName.equals(PACKAGE_SLOW_MOTION)) {
                // reset superslowmotion, superslowmotion_9 flag
                mPackageInfoHashMap.get(PACKAGE_NAME_FOR_DETECTION_SUPERSLOWMOTION).mChecked = false;
                mPackageInfoHashMap.get(PACKAGE_NAME_FOR_DETECTION_SUPERSLOWMOTION_9).mChecked = false;
            }
            value.mChecked = false;
            // Re-runs the probe with the application context; only entries whose flag was cleared
            // are refreshed.
            PackageChecker.checkAvailable(context.getApplicationContext());
        }
    }

    /**
     * True when the trim app is installed, or the video editor or new trim app passes isRequired.
     */
    public static boolean checkNormalEditorAvailable() {
        boolean enable = isAvailable(PACKAGE_NXP_TRIMMER) ||
                isRequired(PACKAGE_VIDEO_EDITOR) ||
                isRequired(PACKAGE_VIDEO_TRIM);

        LogS.i(TAG, "checkNormalEditorAvailable enable : " + enable);
        return enable;
    }

    public static boolean checkEditorForSlowMotionAvailable(int itemType, int type) {
        // Only type 0 allows a slow-motion-aware editor.
        boolean isCam360 = type == 0;
        boolean enable;
        // Example: itemType 7 with type 0 needs the editor or the new trim app; itemType 8 with
        // type 0 needs the new trim app only; itemType 3 falls back to the normal editor check
        // whatever the type.
        if (isSupportEditorFile(itemType)) {
            enable = isCam360 && (isRequired(PACKAGE_VIDEO_EDITOR) || isRequired(PACKAGE_VIDEO_TRIM));
        } else if (isSupportTrimFile(itemType)) {
            enable = isCam360 && isRequired(PACKAGE_VIDEO_TRIM);
        } else {
            enable = checkNormalEditorAvailable();
        }

        LogS.i(TAG, "checkEditorForSlowMotionAvailable : value = " + itemType + ", enable = " + enable + ", isCam = " + isCam360);
        return enable;
    }

    public static boolean checkSlowEditorAvailable(int value, int type) {
        final boolean isSlowEditor;
        // Default for values 1, 2, 12 and 13: the slow-motion package must pass isRequired.
        boolean isExist = isRequired(PACKAGE_SLOW_MOTION);

        // Values 7–9 rely on the superslowmotion keys and are never enabled before SEP 9.0.
        if (value >= 7 && value <= 9) {
            isSlowEditor = true;
            if (Feature.SDK.SEP_90_SERIES) {
                String packageName;
                // Value 9 checks superslowmotion_9; 7 and 8 check superslowmotion.
                if (value == 9) {
                    packageName = PACKAGE_NAME_FOR_DETECTION_SUPERSLOWMOTION_9;
                } else {
                    packageName = PACKAGE_NAME_FOR_DETECTION_SUPERSLOWMOTION;
                }
                isExist = isRequired(packageName);
            } else {
                isExist = false;
            }
        } else if (value == 1 ||
                value == 2 ||
                value == 12 ||
                value == 13) {
            isSlowEditor = true;
            // Example: value 12 with SUPPORT_SLOWMOTION_V2 is enabled for type 0 even without the
            // slow-motion package, while value 1 still needs it.
            if ((value == 12 && Feature.SUPPORT_SLOWMOTION_V2) ||
                    (value == 13 && Feature.SUPPORT_SLOWMOTION_V2_120FPS)) {
                isExist = true;
            }
        } else {
            isSlowEditor = false;
        }

        boolean enable;
        // Slow values require type 0; any other value defers to the normal editor check.
        if (isSlowEditor) {
            enable = type == 0 && isExist;
        } else {
            enable = checkNormalEditorAvailable();
        }
        LogS.i(TAG, "checkSlowEditorAvailable enable : " + enable);
        return enable;
    }

    private static Boolean isSupportEditorPackages(String edtorPackage) {
        boolean isSupport;

        // Keys of the form superslowmotion_N compare N with the device recording-mode limit.
        // Example: superslowmotion_9 gives 9 and is supported only when the limit is at least 9;
        // plain superslowmotion lacks the underscore and goes to the plugin list.
        if (checkRecordingMode(edtorPackage)) {
            isSupport = Feature.SUPER_SLOW_FRC_EDITOR_RECORDING_MODE >= getRecordingMode(edtorPackage);
        } else {
            isSupport = isSupportSlowMotion(edtorPackage);
        }

        LogS.i(TAG, edtorPackage + " isSupportEditorPackages : " + isSupport);
        return isSupport;
    }

    private static boolean isSupportSlowMotion(String packageName) {
        // The feature value is a comma-separated list; tokens are compared exactly, with no
        // whitespace trimming, and an empty list supports nothing.
        String editorPackageList = SemFloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_MULTIMEDIA_EDITOR_PLUGIN_PACKAGES");
        if (!editorPackageList.isEmpty()) {
            String[] editorPackages = editorPackageList.split(",");
            for (String editor : editorPackages) {
                if (packageName.equals(editor)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int getRecordingMode(String encodedRecordingModeValue) {
        // Takes everything after the first underscore and parses it as an int, e.g.
        // superslowmotion_9 gives 9.
        String tmp = encodedRecordingModeValue.substring(encodedRecordingModeValue.indexOf("_") + 1);
        int recordingModeValue = Integer.parseInt(tmp);
        return recordingModeValue;
    }

    private static boolean checkRecordingMode(String encodedRecordingModeValue) {
        return encodedRecordingModeValue.startsWith(PackageChecker.PACKAGE_NAME_FOR_DETECTION_SUPERSLOWMOTION + "_");
    }

    /**
     * Clip values for which checkEditorForSlowMotionAvailable accepts either the full editor or
     * the new trim app, given type 0.
     */
    public static boolean isSupportEditorFile(int value) {
        switch (value) {
            case 1:
            case 12:
            case 13:
            case 15:
            case 7:
            case 9:
                return true;
        }
        return false;
    }

    /**
     * Values 2 and 8 are trim-only: they allow just the new trim app, and on SEP 12 they steer
     * ListMenuExecutor away from the full editor.
     */
    public static boolean isSupportTrimFile(int value) {
        switch (value) {
            case 2:
            case 8:
                return true;
        }
        return false;
    }
}
