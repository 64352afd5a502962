/*
 * Routes a list-menu action to work on the currently selected videos: editor launch, secure-folder
 * moves, sharing or a delete popup. Callers configure the shared singleton through chained setters
 * (menu id, database, selection helper, delete listener) and then call execute. Those values
 * persist across calls, so each must be set before the action that reads it. Selected items come
 * from the MultiSelector singleton. The editor path asks PackageChecker which editing apps are
 * usable, so PackageChecker.checkAvailable must have run first or every answer is false. Each
 * chosen action is carried out by building a command object, giving it an argument and executing
 * it.
 */
package com.samsung.android.videolist.list.cmd;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.LoggingUtil;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.list.adapter.MultiSelectionHelper;
import com.samsung.android.videolist.list.database.DBMgr;
import com.samsung.android.videolist.list.database.LocalDB;
import com.samsung.android.videolist.list.fileoperation.DeleteOperation;
import com.samsung.android.videolist.list.popup.DeletePopup;
import com.samsung.android.videolist.list.util.MultiSelector;
import com.samsung.android.videolist.list.util.SecureFolderUtil;

import java.io.File;
import java.util.ArrayList;

public class ListMenuExecutor implements ICmd {
    private static final String TAG = ListMenuExecutor.class.getSimpleName();

    private DBMgr mDB;
    private MultiSelectionHelper mHelper;
    private DeleteOperation.DeleteListener mListener;

    /**
     * Menu resource id set by setCmdId; execute switches on it and does nothing for ids it does
     * not list.
     */
    private int mMenuId;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final ListMenuExecutor INSTANCE = new ListMenuExecutor();
    }

    private ListMenuExecutor() {
        // During holder initialization INSTANCE is still null, so the first construction passes;
        // any later construction, for instance through reflection, finds it set and throws.
        if (SingletonHolder.INSTANCE != null) {
            throw new IllegalStateException("Singleton class");
        }

    }

    public static ListMenuExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public ListMenuExecutor setCmdId(int menuId) {
        mMenuId = menuId;
        return this;
    }

    public ListMenuExecutor setDBMgr(DBMgr db) {
        mDB = db;
        return this;
    }

    @Override
    public void execute(Context context) {
        // A null context ends the call silently, before any logging or analytics.
        if (context == null) {
            return;
        }
        LogS.i(TAG, "execute. mMenuId: " + mMenuId);

        switch (mMenuId) {
            case R.id.action_video_editor:
                LoggingUtil.insertLog(context, "VEDT", "Selection mode");
                SALogUtil.insertSALog("LIBRARY_CURRENT", "1034");
                handleEditorMenu(context);
                break;
            case R.id.action_move_to_secure_folder:
                SALogUtil.insertSALog("LIBRARY_CURRENT", "1036", MultiSelector.getInstance().getCheckedItemCount());
                // The selected file paths go to SecureFolderUtil with a mode number that differs
                // for each of the four move actions; the move itself runs there.
                SecureFolderUtil.getInstance(context).startMoveFiles(getFilePathsforCmd(), 0);
                break;
            case R.id.action_move_out_of_ps_secure_mode:
                SecureFolderUtil.getInstance(context).startMoveFiles(getFilePathsforCmd(), 2);
                break;
            case R.id.action_move_to_personal_mode:
                SecureFolderUtil.getInstance(context).startMoveFiles(getFilePathsforCmd(), 3);
                break;
            case R.id.action_move_to_ps_secure_mode:
                SALogUtil.insertSALog("LIBRARY_CURRENT", "1035", MultiSelector.getInstance().getCheckedItemCount());
                SecureFolderUtil.getInstance(context).startMoveFiles(getFilePathsforCmd(), 1);
                break;
            case R.id.action_share:
            case R.id.action_share_done:
                handleShareViaMenu(context);
                break;
            // Nothing is deleted here; database, selection helper and listener are wired into a
            // new popup, so those setters must have been called beforehand or the popup gets null
            // or whatever an earlier caller set.
            case R.id.action_delete_done:
                SALogUtil.insertSALog("LIBRARY_CURRENT", "1033");
                DeletePopup popup = new DeletePopup();
                popup.setDB(mDB);
                popup.setHelper(mHelper);
                popup.setDeleteListener(mListener);
                popup.setContext(context);
                popup.create();
                popup.show();
                break;
            default:
                break;
        }
    }

    private void handleEditorMenu(Context context) {
        // Trim-app presence uses isAvailable (installed only), while the two editor packages use
        // isRequired, which on SEP 9.0 also needs feature support.
        boolean isTrimmerAvailable = PackageChecker.isAvailable("com.lifevibes.trimapp");
        boolean isEditorAvailable = PackageChecker.isRequired("com.sec.android.app.vepreload");
        boolean isNewTrimAvailable = PackageChecker.isRequired("com.samsung.app.newtrim");

        ArrayList<Uri> uris = getUrisforCmd();

        // Nothing is launched when there is no selection.
        if (uris == null || uris.isEmpty()) {
            return;
        }

        // Only the first selected item decides which editor opens; its slow/fast-motion value and
        // recording type come from LocalDB.
        int value = LocalDB.getInstance().getSlowFastMotionInfo(uris.get(0));
        int type = LocalDB.getInstance().getRecordingType(uris.get(0));
        LogS.i(TAG, "getSlowFastMotionInfo value : " + value);
        LogS.i(TAG, "getRecordingType type : " + type);
        boolean isSlowFastMode = false;
        // On SEP 12 the slow-motion branch is never taken; instead a trim-only clip is steered
        // away from the full editor. Example: value 2 or 8 with the new trim app required sets
        // isEditorAvailable false, so the trim app opens if installed, otherwise the new trim app.
        if (Feature.SDK.SEP_12_0_SERIES) {
            if (isNewTrimAvailable && PackageChecker.isSupportTrimFile(value)) {
                isEditorAvailable = false;
            }
        } else {
            // On older SEP, values 7–9, 1, 2, 12 and 13 mark slow/fast-motion clips, the same set
            // checkSlowEditorAvailable treats as slow editor values.
            if ((value >= 7 && value <= 9) ||
                    value == 1 ||
                    value == 2 ||
                    value == 12 ||
                    value == 13) {
                isSlowFastMode = true;
            }
        }

        // Priority order: slow-motion editor (type 0 only), then full video editor, then trim app,
        // then new trim app; if none applies nothing happens. Example on older SEP: value 8 with
        // type 0 opens SlowMotionEditCmd with type 8, while type 1 falls through to the editor
        // checks.
        if (isSlowFastMode && type == 0) {
            handleSlowFasEditortMenu(context, value);
        } else if (isEditorAvailable) {
            handleVideoEditorMenu(context);
        } else if (isTrimmerAvailable) {
            handleNxpEditorMenu(context);
        } else if (isNewTrimAvailable) {
            handleVideoTrimMenu(context);
        }
    }

    private void handleVideoEditorMenu(Context context) {
        // Re-checks that the editor package is installed, then passes every selected URI, not just
        // the first.
        if (PackageChecker.isAvailable("com.sec.android.app.vepreload")) {
            ArrayList<Uri> uris = getUrisforCmd();
            VideoMakerCmd cmd = new VideoMakerCmd();
            cmd.setArg(uris);
            cmd.execute(context);
        }
    }

    private void handleNxpEditorMenu(Context context) {
        // Only the first selected item's path is used, resolved through mDB, so setDBMgr must have
        // been called.
        String filePath = getFilePathforCmd();
        if (filePath == null) {
            LogS.i(TAG, "execute. filePath is NULL");
            return;
        }
        NxpEditCmd cmd = new NxpEditCmd();
        // The database path is turned back into a file Uri for the trim command.
        cmd.setArg(Uri.fromFile(new File(filePath)));
        cmd.execute(context);
    }

    private void handleVideoTrimMenu(Context context) {
        String filePath = getFilePathforCmd();
        if (filePath == null) {
            LogS.i(TAG, "execute. filePath is NULL");
            return;
        }
        VideoTrimCmd cmd = new VideoTrimCmd();
        cmd.setArg(Uri.fromFile(new File(filePath)));
        cmd.execute(context);
    }

    private void handleSlowFasEditortMenu(Context context, int value) {
        String filePath = getFilePathforCmd();
        if (filePath == null) {
            LogS.i(TAG, "execute. filePath is NULL");
            return;
        }
        SlowMotionEditCmd cmd = new SlowMotionEditCmd();
        // The slow/fast-motion value becomes the command type, and the raw path string, not a Uri,
        // is the argument.
        cmd.setType(value);
        cmd.setArg(filePath);
        cmd.execute(context);
    }

    private void handleShareViaMenu(Context context) {
        // All selected URIs go to the share command, with no empty check here.
        ArrayList<Uri> uris = getUrisforCmd();
        ShareViaCmd cmd = new ShareViaCmd();
        cmd.setArg(uris);
        cmd.execute(context);
    }

    private ArrayList<Uri> getUrisforCmd() {
        MultiSelector selector = MultiSelector.getInstance();
        return selector.getFileList();
    }

    private ArrayList<String> getFilePathsforCmd() {
        MultiSelector selector = MultiSelector.getInstance();
        return selector.getFilePathList();
    }

    /**
     * Gives null when nothing is selected, otherwise the database path of the first selected URI;
     * each caller treats null as nothing to edit.
     */
    private String getFilePathforCmd() {
        String path = null;
        ArrayList<Uri> uris = getUrisforCmd();
        if (uris.isEmpty()) {
            return path;
        }

        path = mDB.getFilePath(uris.get(0));
        return path;
    }

    /**
     * Helper and listener are stored only for the delete popup built in execute.
     */
    public ListMenuExecutor setHelper(MultiSelectionHelper helper) {
        mHelper = helper;
        return this;
    }

    public ListMenuExecutor setListener(DeleteOperation.DeleteListener listener) {
        mListener = listener;
        return this;
    }
}
