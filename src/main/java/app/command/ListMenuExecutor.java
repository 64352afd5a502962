/*
 * Runs the action chosen from the video list's selection menu against the items that MultiSelector
 * currently holds. One shared instance is configured through setMenuId, setDataSource and
 * setListener, and execute then dispatches on the menu id to share, delete, editor, collage or
 * secure-folder moves. Editor requests go through executeEditor, which picks one of several
 * external editors from the installed packages and the first item's motion mode, then builds and
 * runs a concrete Command. The configuration lives in fields of the singleton, so each caller must
 * set them before execute, and a later caller overwrites them.
 */
package app.command;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.samsung.android.videolist.R;

import java.io.File;
import java.util.ArrayList;

import app.config.DeviceFeatures;
import app.brariria.BrariRiaUtil;
import app.brariria.MultiSelector;
import app.brariria.SecureFolderUtil;
import app.editor.PackageChecker;
import app.filedialog.DeleteConfirmDialog;
import app.filedialog.DeleteOperation;
import app.media.LocalMediaDb;
import app.media.MediaDbManager;
import app.popup2.BrariRiaEditPopup;
import app.popup2.PopupManager;
import log.Logger;
import util.LoggingUtil;
import util.PermissionUtil;
import util.SALogUtil;

public class ListMenuExecutor implements Command {

    /**
     * Passed to the delete confirmation dialog and used only by the delete action.
     */
    private DeleteOperation.DeleteListener listener;
    private int menuId;
    /**
     * Resolves selected URIs to file paths. It must be set before any action that reads the first
     * file path, because that path is looked up through this field.
     */
    private MediaDbManager dataSource;

    /**
     * Throws if the holder already has an instance, so only the holder's own initialiser can build
     * one; during that first construction the holder's field is still null.
     */
    private ListMenuExecutor() {
        if (SingletonHolder.getInstance() != null) {
            throw new IllegalStateException("Singleton class");
        }
    }

    /**
     * Returns the path of the first selected URI, or null when the selection is empty.
     */
    private String getFirstFilePath() {
        ArrayList<Uri> uriList = getSelectedUris();
        if (uriList.isEmpty()) {
            return null;
        }
        return dataSource.getFilePath(uriList.get(0));
    }

    private ArrayList<String> getSelectedPaths() {
        MultiSelector multiSelector = MultiSelector.getInstance();
        return multiSelector.getSelectedPaths();
    }

    public static ListMenuExecutor getInstance() {
        return SingletonHolder.getInstance();
    }

    private ArrayList<Uri> getSelectedUris() {
        MultiSelector multiSelector = MultiSelector.getInstance();
        return multiSelector.getSelectedUriList();
    }

    /**
     * From the Sem3101 flag onward, when all-files access is missing, only the permission dialog
     * is shown and nothing is deleted. Otherwise the confirm dialog receives dataSource as its
     * delete callback and listener as its action listener.
     */
    private void deleteSelected(Context context) {
        if (DeviceFeatures.SemVersion.atLeastSem3101 && !Environment.isExternalStorageManager()) {
            PermissionUtil.showAllFilesAccessDialog(context);
        } else {
            SALogUtil.insertEventLog("LIBRARY_CURRENT", "1033");
            new DeleteConfirmDialog()
                    .setDeleteCallback(dataSource)
                    .setActionListener(listener)
                    .setContext(context)
                    .build().show();
        }
    }

    /**
     * Chooses one editor in priority order: the slow-motion editor, then the video maker, then the
     * lifevibes trim app, then the new trim app. If none qualifies, nothing happens. Only the
     * first selected URI decides the motion mode and recording type.
     */
    private void executeEditor(Context context) {
        boolean isPackageAvailable = PackageChecker.isPackageAvailable("com.lifevibes.trimapp");
        boolean isExportPkgAvailable = PackageChecker.isPackageRequired("com.sec.android.app.vepreload");
        boolean isNewTrimPkgAvailable = PackageChecker.isPackageRequired("com.samsung.app.newtrim");
        ArrayList<Uri> uriList = getSelectedUris();

        if (uriList == null || uriList.isEmpty()) {
            return;
        }

        // Stays false on Sem3001 and later, so the slow-motion editor can only be reached on older
        // platforms.
        boolean isSlowMotionEditAvailable = false;
        int slowFastMotionValue = LocalMediaDb.getInstance().getSlowFastMotionMode(uriList.get(0));
        int recType = LocalMediaDb.getInstance().getRecordingType(uriList.get(0));
        Logger.d("ListMenuExecutor", "getSlowFastMotionInfo value : " + slowFastMotionValue);
        Logger.d("ListMenuExecutor", "getRecordingType type : " + recType);

        // On newer platforms, a special motion value with the new trim app present disables the
        // video maker route, so a trim route is chosen instead. On older platforms the listed
        // values enable slow-motion editing. Because && binds tighter than ||, the test is 7 to 9
        // or 1, 2, 12, 13; for example, 8 qualifies and 10 does not.
        if (DeviceFeatures.SemVersion.atLeastSem3001) {
            if (isNewTrimPkgAvailable && PackageChecker.isSpecialEditorValue(slowFastMotionValue)) {
                isExportPkgAvailable = false;
            }
        } else if (slowFastMotionValue >= 7 &&
                slowFastMotionValue <= 9 ||
                slowFastMotionValue == 1 ||
                slowFastMotionValue == 2 ||
                slowFastMotionValue == 12 ||
                slowFastMotionValue == 13) {
            isSlowMotionEditAvailable = true;
        }

        // Example: on an older platform, value 8 with recording type 0 opens the slow-motion
        // editor, while the same value with type 1 falls through to the video maker if its flag is
        // set.
        if (isSlowMotionEditAvailable && recType == 0) {
            openSlowMotionEditor(context, slowFastMotionValue);
        } else if (isExportPkgAvailable) {
            makeVideo(context);
        } else if (isPackageAvailable) {
            trimFile(context);
        } else if (isNewTrimPkgAvailable) {
            openFileInEditor(context);
        }
    }

    private void trimFile(Context context) {
        String path = getFirstFilePath();
        if (path == null) {
            Logger.d("ListMenuExecutor", "execute. filePath is NULL");
            return;
        }
        // The trim command expects a file Uri in its data.
        Command command = new NxpTrimCommand().setData(Uri.fromFile(new File(path)));
        command.execute(context);
    }

    /**
     * The chooser mode is handed to ShareViaCommand, which may still replace it when extra chooser
     * options apply.
     */
    private void shareFiles(Context context, int chooserMode) {
        ArrayList<Uri> uriList = getSelectedUris();
        Command command = new ShareViaCommand().setChooserMode(chooserMode).setData(uriList);
        command.execute(context);
    }

    private void openSlowMotionEditor(Context context, int slowFastMotionValue) {
        String path = getFirstFilePath();
        if (path == null) {
            Logger.d("ListMenuExecutor", "execute. filePath is NULL");
            return;
        }
        Command command = new SlowMotionEditCommand().setRecordedMode(slowFastMotionValue).setData(path);
        command.execute(context);
    }

    private void makeVideo(Context context) {
        // Launches only when the video maker package passes this availability check; otherwise the
        // call does nothing.
        if (PackageChecker.isPackageAvailable("com.sec.android.app.vepreload")) {
            ArrayList<Uri> uriList = getSelectedUris();
            new VideoMakerCommand().setData(uriList).execute(context);
        }
    }

    private void openFileInEditor(Context context) {
        String path = getFirstFilePath();
        if (path == null) {
            Logger.d("ListMenuExecutor", "execute. filePath is NULL");
            return;
        }

        new TrimVideoCmd().setData(Uri.fromFile(new File(path))).execute(context);
    }

    @Override
    public void execute(Context context) {
        // A null context ends the call before any menu handling.
        if (context == null ) {
            return;
        }

        Logger.d("ListMenuExecutor", "execute. mMenuId: " + menuId);
        switch(menuId) {
            case R.id.action_share:
                shareFiles(context, 2);
                break;
            case R.id.action_share_done:
                shareFiles(context, 3);
                break;
            case R.id.action_delete_done:
                deleteSelected(context);
                break;
            case R.id.action_video_editor:
                // With a DRM item selected and the collage package present, this shows the edit
                // popup instead of an editor and returns early. Otherwise the flag is cleared and
                // control falls through to the single-editor case.
                if (MultiSelector.getInstance().hasDrmSelection() && PackageChecker.isPackageRequired("videocollage")) {
                    BrariRiaUtil.setBrariRiaEnabled(true);
                    new BrariRiaEditPopup().setContext(context).build().show();
                    return;
                }
                BrariRiaUtil.setBrariRiaEnabled(false);
                // fall through
            case R.id.menu_single_editor:
                executeSelectionMode(context);
                break;
            // The edit popup is dismissed after the collage command runs.
            case R.id.menu_collage_editor:
                openVideoCollage(context);
                PopupManager.getInstance().dismissIfShowing("BrariRiaEditPopup");
                break;
            // The four move cases differ only in the integer mode passed to moveFilesToKnox and in
            // whether an event is logged with the selection count.
            case R.id.action_move_to_secure_folder:
                SALogUtil.insertEventLogWithValue("LIBRARY_CURRENT",
                        "1036", MultiSelector.getInstance().getSelectedCount());
                SecureFolderUtil.getInstance(context).moveFilesToKnox(getSelectedPaths(), 0);
                break;
            case R.id.action_move_to_ps_secure_mode:
                SALogUtil.insertEventLogWithValue("LIBRARY_CURRENT",
                        "1035", MultiSelector.getInstance().getSelectedCount());
                SecureFolderUtil.getInstance(context).moveFilesToKnox(getSelectedPaths(), 1);
                break;
            case R.id.action_move_out_of_ps_secure_mode:
                SecureFolderUtil.getInstance(context).moveFilesToKnox(getSelectedPaths(), 2);
                break;
            case R.id.action_move_to_personal_mode:
                SecureFolderUtil.getInstance(context).moveFilesToKnox(getSelectedPaths(), 3);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing unless the collage package check passes.
     */
    public void openVideoCollage(Context context) {
        if (PackageChecker.isPackageRequired("videocollage")) {
            ArrayList<Uri> uriList = getSelectedUris();
            new VideoCollageCommand().setData(uriList).execute(context);
        }
    }

    /**
     * Logs the selection-mode launch, runs the editor choice, then dismisses the edit popup in
     * case it led here.
     */
    public void executeSelectionMode(Context context) {
        LoggingUtil.logFeatureExtra(context, "VEDT", "Selection mode");
        SALogUtil.insertEventLog("LIBRARY_CURRENT", "1034");
        executeEditor(context);
        PopupManager popupManager = PopupManager.getInstance();
        popupManager.dismissIfShowing("BrariRiaEditPopup");
    }

    /**
     * Each setter returns the shared instance, so configuration and execute can be chained.
     */
    public ListMenuExecutor setMenuId(int menuId) {
        this.menuId = menuId;
        return this;
    }

    public ListMenuExecutor setDataSource(MediaDbManager mediaDbManager) {
        this.dataSource = mediaDbManager;
        return this;
    }

    public ListMenuExecutor setListener(DeleteOperation.DeleteListener listener) {
        this.listener = listener;
        return this;
    }

    private static class SingletonHolder {

        /**
         * Created when the holder class is first accessed, which the JVM does lazily and only
         * once.
         */
        private final static ListMenuExecutor INSTANCE = new ListMenuExecutor();

        static ListMenuExecutor getInstance() {
            return INSTANCE;
        }
    }
}
