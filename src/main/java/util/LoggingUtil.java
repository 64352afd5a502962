/*
 * Reports feature use as broadcasts to one of two fixed receiver packages, chosen by
 * DeviceFeatures.diagDmaSupported. Both senders do nothing when survey mode is off or the context
 * is null. They catch and log any exception, so callers never see a failure.
 */
package util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.config.DeviceFeatures;
import log.Logger;

public class LoggingUtil {

	private static void insertContextLog(Context context, String feature, String extra, int value, boolean isReportAppStatusLog) {
		if(!DeviceFeatures.surveyModeEnabled) {
			return;
		}

		if(context == null) {
			return;
		}

		try {
			final String ACTION_REPORT_APP_STATUS_SURVEY = "com.samsung.android.providers.context.log.action.REPORT_APP_STATUS_SURVEY";
			final String ACTION_USE_APP_FEATURE_SURVEY = "com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY";
			final String ACTION_USE_APP_FEATURE_SURVEY_PACKAGE_NAME = "com.samsung.android.providers.context";
			// These fields travel together as one ContentValues extra named data.
			ContentValues data = new ContentValues();
			String pkgName = "com.samsung.android.video";
			data.put("app_id", pkgName);
			data.put("feature", feature);
			data.put("extra", extra);
			data.put("value", Integer.valueOf(value));
			// Field values are logged only through debugSensitive; the plain debug line carries
			// none.
			Logger.d("LoggingUtil", "ContextProvider insertion operation is performed.");
			Logger.debugSensitive("LoggingUtil", "insertLog. feature : " + feature + ", extra : " + extra + ", value : " + value);

			Intent intent;

			intent = new Intent();
			// The app-status action is used only when isReportAppStatusLog is true, and both
			// callers in this file pass false.
			intent.setAction((isReportAppStatusLog) ? ACTION_REPORT_APP_STATUS_SURVEY : ACTION_USE_APP_FEATURE_SURVEY);
			intent.putExtra("data", data);
			// setPackage limits delivery to receivers in that package.
			intent.setPackage(ACTION_USE_APP_FEATURE_SURVEY_PACKAGE_NAME);
			context.sendBroadcast(intent);
		}

		catch(Exception e) {
			// Only the exception's toString is logged; the stack trace is dropped.
			Logger.e("LoggingUtil", e.toString());
		}
	}

	private static void insertDiagLog(Context context, String trackingId, String feature, String extra, int value, String type) {
		if(!DeviceFeatures.surveyModeEnabled) {
			return;
		}

		if(context == null) {
			return;
		}

		try {

			final String ACTION_U_A_F_S = "com.sec.android.diagmonagent.intent.USE_APP_FEATURE_SURVEY";
			final String PACKAGE_DIAG = "com.sec.android.diagmonagent";
			// Here the fields go into a Bundle, which putExtras copies into the intent as separate
			// extras, unlike the single data extra in insertContextLog.
			Bundle bundle = new Bundle();
			bundle.putString("tracking_id", trackingId);
			bundle.putString("feature", feature);
			bundle.putString("extra", extra);
			bundle.putInt("value", value);
			bundle.putString("type", type);
			String pkgName = "com.samsung.android.videolist";
			bundle.putString("pkg_name", pkgName);
			Logger.d("LoggingUtil", "ContextProvider insertion operation is performed.");
			Logger.debugSensitive("LoggingUtil", "insertLog. traikingId : " + trackingId + ", feature : " + feature + ", extra : " + extra + ", value : " + value + ", type : " + type );
			Intent intent = new Intent();
			intent.setAction(ACTION_U_A_F_S);
			intent.putExtras(bundle);
			intent.setPackage(PACKAGE_DIAG);
			context.sendBroadcast(intent);
		}

		catch(Exception e) {
			Logger.e("LoggingUtil", e.toString());
		}
	}

	public static void logFeatureExtra(Context context, String feature, String extra) {
		if(DeviceFeatures.diagDmaSupported) {
			// Both public methods send value -1 and, on the diag path, type "ev". logFeatureUse
			// differs only in passing a null extra.
			LoggingUtil.insertDiagLog(context, "TRACKING_ID_PLACEHOLDER", feature, extra, -1, "ev");
		}
		else {
			LoggingUtil.insertContextLog(context, feature, extra, -1, false);
		}

	}

	public static void logFeatureUse(Context context, String feature) {
		if(DeviceFeatures.diagDmaSupported) {
			LoggingUtil.insertDiagLog(context, "TRACKING_ID_PLACEHOLDER", feature, null, -1, "ev");
		}
		else {
			LoggingUtil.insertContextLog(context, feature, null, -1, false);
		}
	}
}
