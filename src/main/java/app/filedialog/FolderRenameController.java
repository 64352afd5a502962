/*
 * Sets out how a media file move into a destination folder is driven and observed. The caller
 * starts it with the source URIs, their paths and the destination, and can pause, resume, continue
 * with per-file overwrite choices, or stop it. The callback reports overall progress and files
 * done, and a failure that says whether the user stopped it or space ran out. It also reports
 * completion, passing on the paths renamed so far.
 */
package app.filedialog;

import android.net.Uri;

import java.util.ArrayList;

public interface FolderRenameController {

    void startRename(ArrayList<Uri> uriList, ArrayList<String> fromList, String destFolderPath);

    void resumeRename();

    boolean isPaused();

    void pauseRename();

    void continueRename(boolean[] overwriteArray);

    int getProgress();

    void setCallback(FolderRenameCallback observer);

    ArrayList<String> getRenamedFiles();

    void stopMoveFiles2();

    interface FolderRenameCallback {

        void onFolderChanged(String destFolder);

        void onMoveProgress(int progress);

        void onFileProgress(int progress);

        void onMoveFailed(boolean userStopped, boolean isSpaceError, ArrayList<String> renamedFiles);

        void onMoveCompleted(ArrayList<String> moved);
    }

}
