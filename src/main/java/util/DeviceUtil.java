/*
 * Classifies the current display for layout choices, using DeviceFeatures flags and the resource
 * configuration.
 */
package util;

import android.content.Context;

import app.config.DeviceFeatures;
import log.Logger;

public class DeviceUtil {

	public static boolean isOnFrontDisplay(Context context) {
		boolean isOnFrontDisplay = false;
		// A null context yields false; otherwise the configuration's display type is compared with
		// the fixed value 5.
		if(context != null) {
			isOnFrontDisplay = semhost.ConfigurationSem.semDisplayDeviceType(context.getResources().getConfiguration()) == 5;
			Logger.d("DeviceUtil", "isOnFrontDisplay : " + isOnFrontDisplay);
			return isOnFrontDisplay;
		}

		return isOnFrontDisplay;
	}

	public static boolean isTabletLayout(Context context) {
			// Fold UX counts as tablet layout except on the front display.
			return DeviceFeatures.isTabletDevice(context) || (DeviceFeatures.foldUxSupported && !DeviceUtil.isOnFrontDisplay(context));
	}

	public static boolean isLargeScreen(Context context) {
		return DeviceFeatures.SemVersion.atLeastSem2903
				&& (DeviceFeatures.isTabletDevice(context)
				|| context.getResources().getConfiguration().smallestScreenWidthDp >= 600);
	}
}
