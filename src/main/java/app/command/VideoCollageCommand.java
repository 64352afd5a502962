/*
 * Copies the command's Uri list and, on newer devices, swaps each entry for its media store Uri.
 * It then sends the list in an edit intent to the trim editor package, with read permission on
 * those Uris.
 */
package app.command;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import app.brariria.AppUtils;
import app.config.DeviceFeatures;
import app.media.MediaDbManager;
import log.Logger;

/**
 * Opens the selected videos in the collage (dual video) editor, which the trim editor package
 * hosts. Data is the list of selected video Uris.
 */
public class VideoCollageCommand extends BaseCommand {

    @Override
    public void execute(Context context) {
        Logger.d("VideoCollageCmd", "execute");

        if (context == null || data == null) {
            return;
        }

        // The copy lets entries be replaced below without touching the list held in data. Data
        // that is not a List throws ClassCastException here.
        @SuppressWarnings("unchecked")
        ArrayList<Uri> uriList = new ArrayList<>((List<Uri>) this.data);
        // An empty selection launches nothing.
        if (uriList.isEmpty()) {
            return;
        }

        if (DeviceFeatures.SemVersion.atLeastSem3001) {
            for (int i = 0; i < uriList.size(); i++) {
                uriList.set(i, MediaDbManager.toMediaStoreUri(uriList.get(i)));
            }
        }

        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("video/*");
        intent.setPackage("com.samsung.app.newtrim");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivitySafely("VideoCollageCmd", context, intent);
        AppUtils.setPlayerSupported(true);
    }
}
