/*
 * Keeps a shared static map that records, for each key, whether the package is installed and
 * whether the device configuration supports it, and uses it to decide whether a recording mode may
 * open an editor. updateInstallState creates the map lazily and computes each entry once, guarded
 * by its initialized flag. resetPackage clears that flag for a package and the feature keys it
 * hosts, then recomputes. isPackageRequired and isPackageAvailable only read the map, so they
 * report false until updateInstallState has run.
 */
package app.editor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.samsung.android.feature.SemFloatingFeature;

import app.config.DeviceFeatures;
import log.Logger;

import java.util.HashMap;
import java.util.Map;

public class PackageChecker {
    /**
     * Null until init or the first updateInstallState call; every static method shares it.
     */
    private static HashMap<String, AppRegistry.AppEntry> appStates;

    /**
     * Replaces the map with fresh entries, so every key is recomputed on the next
     * updateInstallState.
     */
    public static void init() {
        Logger.d("PackageChecker", "init() ");
        appStates = new AppRegistry().createEntries();
    }

    /**
     * A null context leaves every newly computed entry unavailable, because isPackageInstalled
     * returns false for it.
     */
    public static void updateInstallState(Context context) {
        if (appStates == null) {
            init();
        }
        for (Map.Entry<String, AppRegistry.AppEntry> entry : appStates.entrySet()) {
            String packageName = entry.getKey();
            AppRegistry.AppEntry appState = entry.getValue();
            // Skips empty keys, null entries and entries already computed, so repeated calls do no
            // package lookups until a flag is cleared.
            if (!(TextUtils.isEmpty(packageName) || appState == null || appState.initialized)) {
                appState.initialized = true;
                // Feature entries take their availability from the package that hosts them
                switch (packageName) {
                    case "videocollage":
                        appState.required = isEditorPackageSupported("videocollage");
                        // Reassigning the local packageName only changes which package is checked
                        // below; the map key stays videocollage.
                        packageName = "com.samsung.app.newtrim";
                        break;
                    case "superslowmotion":
                    case "superslowmotion_9":
                        // superslowmotion_9 is tested by its version suffix, while plain
                        // superslowmotion has no underscore and is looked up in the feature config
                        // list.
                        appState.required = isEditorPackageSupported(packageName);
                        packageName = "com.samsung.app.slowmotion";
                        break;
                    case "com.samsung.app.slowmotion":
                        appState.required = isEditorPackageSupported("slowmotion");
                        break;
                    case "com.sec.android.app.vepreload":
                        appState.required = isEditorPackageSupported("videoeditor");
                        break;
                    case "com.samsung.app.newtrim":
                        appState.required = isEditorPackageSupported("videotrimmer");
                        break;
                    default:
                        break;
                }
                // For feature keys this checks the host chosen above, e.g. videocollage becomes
                // available when the newtrim package is installed; keys with no case keep required
                // false.
                appState.available = isPackageInstalled(packageName, context);
            }
        }
    }

    /**
     * Does nothing for a null context, an empty or missing map, or an unknown key.
     */
    public static void resetPackage(Context context, String packageName) {
        if (context != null && appStates != null && !appStates.isEmpty()) {
            if (appStates.containsKey(packageName)) {
                AppRegistry.AppEntry appState = appStates.get(packageName);
                if (appState != null) {
                    // Feature keys hosted by this package are cleared too, so their available flag
                    // is checked again against the host.
                    if (packageName.equals("com.samsung.app.slowmotion")) {
                        appStates.get("superslowmotion").initialized = false;
                        appStates.get("superslowmotion_9").initialized = false;
                    } else if (packageName.equals("com.samsung.app.newtrim")) {
                        // The collage entry is hosted by this package as well.
                        appStates.get("videocollage").initialized = false;
                    }
                    appState.initialized = false;
                    // Recomputes every entry whose initialized flag is now false, not only the
                    // named one.
                    updateInstallState(context.getApplicationContext());
                }
            }
        }
    }

    /**
     * stateId 0 counts as the rear camera. Editor modes need it plus vepreload or newtrim
     * required; modes 2 and 8 need it plus newtrim; any other mode uses isNormalEditorAvailable.
     * Example: mode 8, stateId 0, newtrim required gives true; stateId 1 gives false.
     */
    public static boolean isEditorAvailableForSlowMotion(int editorMode, int stateId) {
        boolean isShowDialog = true;
        boolean isRearCamera = stateId == 0;
        if (isEditorValue(editorMode)) {
            // Reads as !rear || (!A && !B), so the result stays true only on the rear camera with
            // at least one package required.
            if (!isRearCamera || !isPackageRequired("com.sec.android.app.vepreload") && !isPackageRequired("com.samsung.app.newtrim")) {
                isShowDialog = false;
            }
        } else if (isSpecialEditorValue(editorMode)) {
            if (!isRearCamera || !isPackageRequired("com.samsung.app.newtrim")) {
                isShowDialog = false;
            }
        } else {
            isShowDialog = isNormalEditorAvailable();
        }
        Logger.d("PackageChecker", "checkEditorForSlowMotionAvailable : value = " + editorMode + ", enable = " + isShowDialog + ", isCam = " + isRearCamera);
        return isShowDialog;
    }

    public static boolean isNormalEditorAvailable() {
        boolean isShowDialog = true;
        // False only when the trim app is not installed and neither vepreload nor newtrim is
        // required; the trim app is judged by its available flag alone.
        if (!isPackageAvailable("com.lifevibes.trimapp") && !isPackageRequired("com.sec.android.app.vepreload") && !isPackageRequired("com.samsung.app.newtrim")) {
            isShowDialog = false;
        }
        Logger.d("PackageChecker", "checkNormalEditorAvailable enable : " + isShowDialog);
        return isShowDialog;
    }

    private static boolean isSuperSlowMotionKey(String packageName) {
        return packageName.startsWith("superslowmotion_");
    }

    /**
     * Slow-motion modes pass only with cameraId 0; any other mode falls back to
     * isNormalEditorAvailable.
     */
    public static boolean isSlowEditorAvailable(int editorMode, int cameraId) {
        boolean isSlowMotionMode;
        boolean isShowDialog = isPackageRequired("com.samsung.app.slowmotion");
        if (editorMode >= 7 && editorMode <= 9) {
            isSlowMotionMode = true;
            if (DeviceFeatures.SemVersion.atLeastSem2601) {
                // Mode 9 uses the superslowmotion_9 entry and modes 7 and 8 the plain one; when
                // atLeastSem2601 is false these modes return false.
                isShowDialog = isPackageRequired(editorMode == 9 ? "superslowmotion_9" : "superslowmotion");
            } else {
                isShowDialog = false;
            }
        } else if (editorMode == 1 || editorMode == 2 || editorMode == 12 || editorMode == 13) {
            isSlowMotionMode = true;
            // && binds tighter than ||, so mode 13 with slowMotion120Supported on camera 0 returns
            // true even when the slowmotion package is not required.
            if (editorMode == 12 && DeviceFeatures.slowMotionV2Supported || editorMode == 13 && DeviceFeatures.slowMotion120Supported) {
                isShowDialog = true;
            }
        } else {
            isSlowMotionMode = false;
        }
        if (isSlowMotionMode) {
            isShowDialog = cameraId == 0 && isShowDialog;
        } else {
            isShowDialog = isNormalEditorAvailable();
        }
        Logger.d("PackageChecker", "checkSlowEditorAvailable enable : " + isShowDialog);
        return isShowDialog;
    }

    /**
     * Version keys compare their numeric suffix with superSlowMotionMode, e.g. superslowmotion_9
     * is supported when the mode is 9 or higher; other keys must be in the config list.
     */
    private static Boolean isEditorPackageSupported(String packageName) {
        boolean isSupported = false;
        if (isSuperSlowMotionKey(packageName)) {
            if (DeviceFeatures.superSlowMotionMode >= parseSlowMotionVersion(packageName)) {
                isSupported = true;
            }
        } else {
            isSupported = isListedInFeatureConfig(packageName);
        }
        Logger.d("PackageChecker", packageName + " isSupportEditorPackages : " + isSupported);
        return isSupported;
    }

    public static boolean isPackageAvailable(String packageName) {
        boolean isAvailable = false;
        // False when the map is null or empty; otherwise returns the available flag of this key's
        // entry.
        if (!(appStates == null || appStates.isEmpty() || !appStates.get(packageName).available)) {
            isAvailable = true;
        }
        Logger.d("PackageChecker", packageName + " isAvailable?: " + isAvailable);
        return isAvailable;
    }

    /**
     * Flag 128 is GET_META_DATA; any package the PackageManager resolves counts as installed, and
     * a missing one is logged and reported false.
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo(packageName, 128);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.d("PackageChecker", "Unable to find Package : " + packageName);
            return false;
        }
    }

    /**
     * Unknown keys and a null map give false; with atLeastSem2601 the entry must be supported and
     * installed, otherwise installed is enough.
     */
    public static boolean isPackageRequired(String packageName) {
        boolean isRequired = false;
        if (appStates != null && appStates.containsKey(packageName)) {
            AppRegistry.AppEntry packageState = appStates.get(packageName);
            if (packageState != null) {
                if (DeviceFeatures.SemVersion.atLeastSem2601) {
                    if (packageState.required && packageState.available) {
                        isRequired = true;
                    }
                } else if (packageState.available) {
                    isRequired = true;
                }
            }
            Logger.d("PackageChecker", packageName + " isRequired?: " + isRequired);
        }
        return isRequired;
    }

    /**
     * Modes 7 and 9 are here but mode 8 is in isSpecialEditorValue, so mode 8 follows the
     * newtrim-only rule.
     */
    public static boolean isEditorValue(int editorMode) {
        return editorMode == 1 || editorMode == 12 || editorMode == 13 || editorMode == 15 || editorMode == 7 || editorMode == 9 || editorMode == 18 || editorMode == 19;
    }

    public static boolean isSpecialEditorValue(int editorMode) {
        return editorMode == 2 || editorMode == 8;
    }

    /**
     * Parses the text after the first underscore, so superslowmotion_9 yields 9; a non-numeric
     * suffix throws NumberFormatException.
     */
    private static int parseSlowMotionVersion(String packageName) {
        return Integer.parseInt(packageName.substring(packageName.indexOf("_") + 1));
    }

    /**
     * Splits the configured string on commas and matches whole names exactly with no trimming; an
     * empty string means nothing is listed.
     */
    private static boolean isListedInFeatureConfig(String packageName) {
        String packageNames = SemFloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_MULTIMEDIA_EDITOR_PLUGIN_PACKAGES");
        if (packageNames.isEmpty()) {
            return false;
        }
        for (String name : packageNames.split(",")) {
            if (TextUtils.equals(packageName, name)) {
                return true;
            }
        }
        return false;
    }
}
