/*
 * Checks and requests the runtime permissions that getListPermissions selects from cloud feature
 * flags. requestPermissions gathers the permissions not yet granted and asks the system for them.
 * It shows a RequestPermissionRationalePopup instead once a permission that was asked before can
 * no longer show a rationale. Whether a permission was asked before is a per-permission boolean in
 * Pref, written by setPermissionRequested and read by isPermissionRequested. Callers must record
 * each request there for the popup branch to ever trigger.
 */
package com.samsung.android.videolist.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.constant.Permissions;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.popup.RequestPermissionRationalePopup;
import com.samsung.android.videolist.common.preference.Pref;

import java.util.ArrayList;

public abstract class PermissionUtil {
	private static final String TAG = PermissionUtil.class.getSimpleName();

	/**
	 * An empty array yields true, since no result fails the check.
	 */
	public static boolean verifyPermissions(int[] grantResults) {
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns false for a null context or array, and true for an empty array.
	 */
	public static boolean hasSelfPermission(Context context, String[] requiredPermissions) {
		if (context == null || requiredPermissions == null) {
			return false;
		}

		for (String permission : requiredPermissions) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A null array or a fully granted set finishes the activity without asking anything.
	 */
	public static void requestPermissions(Activity activity, String[] permissions, RequestPermissionRationalePopup requestPermissionRationalePopup) {
		if (permissions == null) {
			LogS.i(TAG, "permissions is null");
			activity.finish();
			return;
		}

		ArrayList<String> listRequestPermission = new ArrayList<String>();
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				listRequestPermission.add(permission);
			}
		}
		if (listRequestPermission.isEmpty()) {	
			LogS.i(TAG, "Request permission activity was called even though all permissions are satisfied.");
			activity.finish();
			return;
		}
		
		String[] permissionArray = new String[listRequestPermission.size()];
		// Stays true unless some permission that was asked before now reports no rationale.
		// Permissions never asked are skipped, so a first request always goes to the system
		// dialog. For example, if one missing permission was asked before and
		// shouldShowRequestPermissionRationale returns false for it, the loop breaks and the popup
		// path runs.
		boolean rationalePopupRequired = true;
		for (String permission : listRequestPermission) {
			final boolean isPermissionRequested = isPermissionRequested(activity, permission);
			if (!isPermissionRequested) {
				LogS.d(TAG,"requestPermissions. permission has not been requested: " + permission);
				continue;
			}
			if (!activity.shouldShowRequestPermissionRationale(permission)) {
				rationalePopupRequired = false;
				break;
			}
		}

		if (rationalePopupRequired) {
			// Passes only the missing permissions, with request code 1; the array is sized to the
			// list, so toArray fills it in place.
			activity.requestPermissions(listRequestPermission.toArray(permissionArray), 1);
			return;
		}
		// The popup gets the full permission array, not only the missing ones; with a null popup
		// nothing is shown.
		if (requestPermissionRationalePopup != null) {
			requestPermissionRationalePopup.setRequestPermissions(permissions);
			requestPermissionRationalePopup.setRequestPermissionGroups(Permissions.LIST_REQUIRED_PERMISSIONS_GROUP);
			requestPermissionRationalePopup.setContext(activity);
			requestPermissionRationalePopup.create();
			requestPermissionRationalePopup.show();
		}
	}

	public static boolean hasListSelfPermission(Context context) {
		return hasSelfPermission(context, getListPermissions());
	}

	public static void requestListPermissions(Activity activity) {
		String[] permissions = getListPermissions();
		RequestPermissionRationalePopup requestPermissionRationalePopup = new RequestPermissionRationalePopup();
		requestPermissionRationalePopup.setFunction(1);
		requestPermissions(activity, permissions, requestPermissionRationalePopup);
	}

	private static String[] getListPermissions() {
		if (Feature.SKT_CLOUD) {
			return Permissions.LIST_SKT_CLOUD_REQUIRED_PERMISSIONS;
		} else if (Feature.SUPPORT_SAMSUNG_CLOUD) {
			return Permissions.LIST_SAMSUNG_CLOUD_REQUIRED_PERMISSIONS;
		} else {
			return Permissions.LIST_REQUIRED_PERMISSIONS;
		}
	}

	private static boolean isPermissionRequested(Context context, String permission) {
		return Pref.getInstance(context).loadBoolean(permission, false);
	}

	public static void setPermissionRequested(Context context, String permission) {
		Pref.getInstance(context).saveState(permission, true);
	}
}
