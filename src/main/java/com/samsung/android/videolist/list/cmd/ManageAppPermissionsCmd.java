/*
 * Opens this app's details page in system Settings, where its permissions can be changed, as an
 * ICmd run with a Context.
 */
package com.samsung.android.videolist.list.cmd;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

public class ManageAppPermissionsCmd implements ICmd {
	private static final String TAG = ManageAppPermissionsCmd.class.getSimpleName();

	@Override
	public void execute(Context context) {
		// With no context there is nothing to start from, so it returns quietly.
		if (context == null) return;
		Log.i(TAG, "execute"); //$NON-NLS-1$
		// The context must be an Activity, since it is cast for startActivityForResult; the
		// "package:" URI names this app, and result code 10 tags the reply.
		try{
			((Activity)context).startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + context.getPackageName())), 10); //$NON-NLS-1$
		} catch (ActivityNotFoundException e) {
			// If no settings screen can handle the intent, it only logs a warning.
			Log.w(TAG, "No app can handle ACTION_APPLICATION_DETAILS_SETTINGS"); //$NON-NLS-1$
		}
	}
}
