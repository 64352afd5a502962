/*
 * Sends app feature-usage records to an on-device logging service as explicit broadcasts. The two
 * public insertLog overloads pick a route from Feature.SUPPORT_DIAGMONAGENT_BEYOND: either a
 * Bundle-based broadcast carrying a fixed tracking id and type "ev", or a ContentValues-based
 * broadcast to a context provider package. Both routes send value -1 and do nothing unless
 * Feature.LOGGING is on. Both return silently on a null context, and they catch and log any
 * exception so a failed send never reaches the caller.
 */
package com.samsung.android.videolist.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;

public class LoggingUtil {
	private static final String TAG = LoggingUtil.class.getSimpleName();
	
	public static void insertLog(Context context, final String feature) {
		if (Feature.SUPPORT_DIAGMONAGENT_BEYOND) {
			insertLog(context, "YOUR_SA_TRACKING_ID", feature, null, -1, "ev");
		} else {
			insertLog(context, feature, null, -1, false);
		}
	}


	/**
	 * Same routing as the one-argument overload, but forwards detail as the "extra" field instead
	 * of null.
	 */
	public static void insertLog(Context context, final String feature, final String detail) {
		if (Feature.SUPPORT_DIAGMONAGENT_BEYOND) {
			insertLog(context, "YOUR_SA_TRACKING_ID", feature, detail, -1, "ev");
		} else {
			insertLog(context, feature, detail, -1, false);
		}
	}
	
	/**
	 * With isStatusSurvey true the broadcast uses the status-survey action, otherwise the
	 * feature-survey action; both public overloads pass false. The whole record travels as one
	 * ContentValues extra named "data".
	 */
	@SuppressWarnings("unused")
    private static void insertLog(Context context, final String feature, final String extra, final int value, final boolean isStatusSurvey) {
		if (Feature.LOGGING) {
			
			if (context == null) {
				return;
			}

			try {
				Intent intent = new Intent();
				String action = "";
				
				if (isStatusSurvey) {
					action = "com.samsung.android.providers.context.log.action.REPORT_APP_STATUS_SURVEY";
				} else {
					action = "com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY";
				}
				
				ContentValues values = new ContentValues();
				
				values.put("app_id", "com.samsung.android.video");
				values.put("feature", feature);
				values.put("extra", extra);
				values.put("value", value);
				
				LogS.i(TAG, "ContextProvider insertion operation is performed.");
				LogS.v(TAG, "insertLog. feature : " + feature + ", extra : " + extra + ", value : " + value);
				
				intent.setAction(action);
				intent.putExtra("data", values);
				// Setting the package makes this an explicit broadcast, so only that package's
				// receivers get it.
				intent.setPackage("com.samsung.android.providers.context");
				context.sendBroadcast(intent);
			} catch(Exception e) {
				LogS.e(TAG, e.toString());
			}
		}
	}
	
	/**
	 * Unlike the ContentValues route, putExtras makes each field its own top-level intent extra,
	 * so receivers read keys such as "feature" directly instead of unwrapping a "data" object.
	 */
	@SuppressWarnings({ "unused" })
    private static void insertLog(Context context, final String trackingId, final String feature, final String extra, final int value, final String type) {
		if (Feature.LOGGING) {
			
			if (context == null) {
				return;
			}

			try {
				Bundle bundle = new Bundle();
				
				bundle.putString("tracking_id", trackingId);
				bundle.putString("feature", feature);
				bundle.putString("extra", extra);
				bundle.putInt("value", value);
				bundle.putString("type", type);
				
				LogS.i(TAG, "ContextProvider insertion operation is performed.");
				LogS.v(TAG, "insertLog. traikingId : " + trackingId + ", feature : " + feature + ", extra : " + extra + ", value : " + value + ", type : " + type);
				
				Intent intent = new Intent();
				intent.setAction("com.sec.android.diagmonagent.intent.USE_APP_FEATURE_SURVEY");
				intent.putExtras(bundle);
				intent.setPackage("com.sec.android.diagmonagent");
				context.sendBroadcast(intent);
			} catch(Exception e) {
				LogS.e(TAG, e.toString());
			}
		}
	}
}
