/*
 * Shares the current media selection over NFC. When the device has an adapter, it registers a
 * callback that returns the URIs selected in MultiSelector at push time, plus a completion
 * callback that only logs. Without an adapter nothing is registered.
 */
package app.brariria;

import android.app.Activity;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;

import log.Logger;

import java.util.ArrayList;

public class NfcShareManager
{
    private static final String TAG = "NfcDirectShareMgr";
    private final Activity activity;
    private final NfcAdapter nfcAdapter;

    public NfcShareManager(Activity activity)
    {
        this.activity = activity;
        // getDefaultAdapter returns null on devices without NFC, and the check below handles that
        // case.
        nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        if (nfcAdapter != null)
        {
            nfcAdapter.setBeamPushUrisCallback(event -> createBeamUris(event), activity);

            nfcAdapter.setOnNdefPushCompleteCallback(NfcShareManager::onNdefPushComplete, activity);
        }
    }

    private Uri[] createBeamUris(NfcEvent event)
    {
        Logger.debug(TAG, "createBeamUris");

        if (this.activity == null) {
            return null;
        }

        // Share nothing while the activity has no window focus
        if (!this.activity.hasWindowFocus())
        {
            Logger.debug(TAG, "createBeamUris. dont have window focus");
            return null;

        } else
        {
            // Read at push time, so it reflects the selection at that moment, including the bucket
            // expansion in bucket mode.
            ArrayList<Uri> uriList = MultiSelector.getInstance().getSelectedUriList();
            Uri[] uris = new Uri[uriList.size()];
            for (int i = 0; i < uriList.size(); ++i) {
                uris[i] = uriList.get(i);
            }
            return uris;
        }
    }

    private static void onNdefPushComplete(NfcEvent event)
    {
        Logger.debug(TAG, "onNdefPushComplete");
    }

}
