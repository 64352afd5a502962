/*
 * Reports whether the device is in a call: true when TelephonyManager's call state is anything but
 * idle, false for a null context or when the service is unavailable.
 */
package com.samsung.android.videolist.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.samsung.android.videolist.common.log.LogS;

public class TelephonyUtil {
	private static final String TAG = TelephonyUtil.class.getSimpleName();
	
	public static boolean isCallState(Context context) {
		boolean callState = false;
		if (context != null) {
			
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager == null) {
				LogS.i(TAG, "isCallState. TelephonyManager getCallState() can't use.");			
			} else {
				// Both ringing and off-hook differ from idle, so both count as a call.
				callState = (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE);
				LogS.i(TAG, "isCallState. TelephonyManager getCallState() = " + telephonyManager.getCallState());			
			}
		}
		return callState;
	}
}
