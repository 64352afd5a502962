/*
 * Checks, requests and explains the app's storage permissions at runtime. requestPermissions drops
 * permissions that are already granted. It then uses flags that markPermissionRequested keeps in
 * PrefStore to spot permissions the platform no longer prompts for, and asks the activity for the
 * rest under one request code. The rationale, label, description and icon helpers supply dialog
 * text and artwork, and showAllFilesAccessDialog builds a popup whose callback can open the app's
 * system settings page. The notice flag is a separate preference that callers set and read.
 */
package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.samsung.android.videolist.R;

import app.config.DeviceFeatures;
import app.config.StoragePermissions;
import log.Logger;
import app.popup2.RequestPermissionRationalePopup;
import app.prefs.PrefStore;

import java.util.ArrayList;

/*
 * Utility class for handling permissions. Provides methods for checking, requesting, and managing permissions.
 * It simplifies the process of requesting and handling runtime permissions and shows rationale dialogs if necessary.
 */
public abstract class PermissionUtil {
    private static final String TAG = "PermissionUtil";
    /**
     * Request code sent with every permission request; the results come back to the activity's
     * onRequestPermissionsResult under this code.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Permission group name that the rationale and description helpers recognise; for any other
     * value they return null.
     */
    private static final String SP_PERM_STORAGE = "android.permission-group.STORAGE";
    /**
     * Package whose details page openAppSettings opens.
     */
    private static final String APPLICATION_PACKAGE_NAME = "com.samsung.android.videolist";
    /**
     * Preference key for the notice flag, kept apart from the per-permission keys, which use the
     * permission string itself.
     */
    private static final String PREF_SHOULD_NOTICE_PERMISSION = "should_notice_permission";

    // storage permissions needed by the app
    public static String[] getRequiredPermissions() {
        return StoragePermissions.readExternalStoragePermissions;
    }

    // returns the rationale text regarding why a permission is needed
    public static String getPermissionRationaleText(Context context, String permission) {
        if (context == null || permission == null) {
            return null;
        }
        String rationale = null;
        // Only the storage group gets text: the app name is wrapped in bold tags and inserted into
        // the tablet or phone wording, and any other permission string returns null.
        if (SP_PERM_STORAGE.equals(permission)) {
            final String appName = context.getResources().getString(R.string.IDS_VPL_HEADER_VIDEO_M_APPLICATION_NAME);
            rationale = context.getResources().getString(
                    DeviceFeatures.isTabletDevice(context) ? R.string.DREAM_VPL_BODY_ALLOW_PS_TO_ACCESS_THE_MEDIA_AND_FILES_ON_YOUR_TABLET_Q
                            : R.string.DREAM_VPL_BODY_ALLOW_PS_TO_ACCESS_THE_MEDIA_AND_FILES_ON_YOUR_PHONE_Q,
                    "<b>" + appName + "</b>");
        }
        return rationale;
    }

    // returns the name of the permission group
    public static String getPermissionGroupLabel(Context context, String permission) {
        if (context == null || permission == null) {
            return null;
        }
        final PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        try {
            // Takes a permission group name; an unknown name throws and is logged, and a group
            // with no label resource also returns null.
            PermissionGroupInfo info = packageManager.getPermissionGroupInfo(permission, PackageManager.GET_META_DATA);
            if (info.labelRes != 0) {
                return context.getResources().getString(info.labelRes);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception : " + e.toString());
        }
        return null;
    }

    // returns the description of the permission group
    public static String getPermissionGroupDescription(Context context, String permission) {
        if (context == null || permission == null) {
            return null;
        }
        String description = null;
        // Follows the same storage-only rule as the rationale text, with the wording chosen by
        // whether the device is a tablet.
        if (SP_PERM_STORAGE.equals(permission)) {
            description = context.getResources().getString(DeviceFeatures.isTabletDevice(context) ?
                    R.string.DREAM_VPL_OPT_USED_TO_ACCESS_AND_MANAGE_THE_VIDEOS_ON_YOUR_TABLET :
                    R.string.DREAM_VPL_OPT_USED_TO_ACCESS_AND_MANAGE_THE_VIDEOS_ON_YOUR_PHONE);
        }
        return description;
    }

    // returns the icon for the permission group
    public static Drawable getPermissionGroupIcon(Context context, String permission) {
        if (context == null || permission == null) {
            return null;
        }
        final PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        try {
            PermissionGroupInfo info = packageManager.getPermissionGroupInfo(permission, PackageManager.GET_META_DATA);
            // A zero icon id means the group has no icon, so null is returned instead of loading
            // one.
            if (info.icon != 0) {
                return info.loadIcon(packageManager);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception : " + e.toString());
        }
        return null;
    }

    // Checks if all required permissions are granted
    public static boolean hasRequiredPermissions(Context context) {
        return hasPermissions(context, getRequiredPermissions());
    }

    // checks if the specified permissions are granted
    public static boolean hasPermissions(Context context, String[] permissions) {
        // A null context or a null array counts as not granted, while an empty array skips the
        // loop and returns true.
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission: permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // checks if the permission request has been marked
    public static boolean wasPermissionRequested(Context context, String permission) {
        // Reads the flag that markPermissionRequested writes under the permission string as key; a
        // permission never marked reads as false.
        return PrefStore.init(context).getBoolean2(permission, false);
    }

    // opens the app settings page if the user chooses to adjust permissions manually
    private static void openAppSettings(Context context, boolean goToStorageSettingsClick, Context appContextPopup) {
        // Does nothing unless the popup reported a settings click; the new-task and clear-task
        // flags let a non-activity context launch the screen.
        if (goToStorageSettingsClick) {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                Uri uri = Uri.fromParts("package", APPLICATION_PACKAGE_NAME, null);
                intent.setData(uri);

                // The key string goes inside a nested bundle under the show-fragment-args extra,
                // not as a top-level extra.
                Bundle args = new Bundle();
                args.putString(":settings:fragment_args_key", "permission_settings");
                intent.putExtra(":settings:show_fragment_args", args);
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Logger.error(TAG, "error=" + ex.getMessage());
            }
        }
    }

    // requests the required permissions for the activity
    public static boolean requestRequiredPermissions(Activity activity) {
        return requestPermissions(activity, getRequiredPermissions());
    }

    // requests the provided permissions; returns true if a requested permission can no longer be asked for
    public static boolean requestPermissions(Activity activity, String[] permissions) {
        // A null list finishes the activity without requesting anything and returns false.
        if(permissions == null) {
            Logger.debug(TAG, "permissions is null");
            activity.finish();
            return false;
        }

        // Only permissions not yet granted are requested, so a second call after partial consent
        // asks just for the remainder.
        final ArrayList<String> neededPermissions = new ArrayList<>();
        for (String permission: permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                neededPermissions.add(permission);
            }
        }
        // With nothing left to ask, the activity is finished and false is returned, as in the null
        // case.
        if (neededPermissions.isEmpty()) {
            Logger.debug(TAG, "Request permission activity was called even though all permissions are satisfied.");
            activity.finish();
            return false;
        }
        // A permission blocks the request only if it was marked as requested before and the
        // platform now declines to show a rationale; permissions never marked are only logged.
        // Example: storage marked true with rationale false returns true before any system dialog
        // appears.
        for (String permission: neededPermissions) {
            if (!wasPermissionRequested(activity, permission)) {
                Logger.info(TAG, "requestPermissions. permission has not been requested: " + permission);
            } else if (!activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        // Reached only when no permission was blocked; unless markPermissionRequested is called
        // for these permissions, the blocked check above can never return true for them.
        activity.requestPermissions(neededPermissions.toArray(new String[neededPermissions.size()]), REQUEST_CODE);
        return false;
    }

    // marks a permission as requested
    public static void markPermissionRequested(Context context, String permission) {
        // Sets the per-permission flag that requestPermissions checks later.
        PrefStore.init(context).putBoolean(permission, true);
    }

    // saves the state indicating whether the permission needs to be noted
    public static void setShouldNoticePermission(Context context, boolean needToNotice) {
        PrefStore.init(context).putBoolean(PREF_SHOULD_NOTICE_PERMISSION, needToNotice);
    }

    // checks if the permission needs to be noticed
    public static boolean shouldNoticePermission(Context context, boolean def) {
        // The caller supplies the value returned until setShouldNoticePermission has stored one.
        return PrefStore.init(context).getBoolean2(PREF_SHOULD_NOTICE_PERMISSION, def);
    }

    /**
     * Builds and shows the storage popup; its callback passes the settings-click flag to
     * openAppSettings, so settings open only when that flag is true.
     */
    public static void showAllFilesAccessDialog(Context context) {
        new RequestPermissionRationalePopup()
                .setType(1)
                .setCallback((goToStorageSettingsClick, appContextPopup) -> openAppSettings(context, goToStorageSettingsClick, appContextPopup))
                .setPermissions(StoragePermissions.readExternalStoragePermissions)
                .setTitleResId(R.string.DREAM_VPL_BODY_TO_USE_THIS_FUNCTION_GO_TO_SETTINGS_AND_CHANGE_THE_STORAGE_PERMISSION_TO_ALLOW_MANAGEMENT_OF_ALL_FILES)
                .keepActivity()
                .setPresetGroups(StoragePermissions.storagePermissionGroup)
                .setContext(context)
                .build()
                .show();
    }

    // checks if all permissions are granted
    public static boolean allGranted(int[] grantResults) {
        // Every result must equal PERMISSION_GRANTED; an empty array gives true, and the loop
        // keeps scanning after the first denial without changing the outcome.
        boolean allGranted = true;
        for(int result : grantResults) {
            if(result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        return allGranted;
    }
}
