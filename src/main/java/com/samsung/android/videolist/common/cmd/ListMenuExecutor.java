/*
 * Runs list menu actions through one shared executor: the caller sets the menu ID and the
 * database, then execute dispatches on that ID. Move actions pass the selection's file paths to
 * the move utility, editor and share actions go through the inherited handlers, and delete and
 * download open popups. The URIs and paths come from MultiSelector, and the menu ID argument is
 * ignored.
 */
package com.samsung.android.videolist.common.cmd;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.util.KnoxUtil;
import com.samsung.android.videolist.common.util.LoggingUtil;
import com.samsung.android.videolist.list.popup.DeletePopup;
import com.samsung.android.videolist.list.popup.DownloadPopup;
import com.samsung.android.videolist.list.util.MultiSelector;

import java.util.ArrayList;

public class ListMenuExecutor extends MenuCmdExecutor {
    /**
     * An eager singleton, so the menu ID and database set on it are shared by every caller of
     * getInstance.
     */
    private static ListMenuExecutor sListMenuExecutor = new ListMenuExecutor();

    private ListMenuExecutor() {
        // Replaces the inherited tag so that logs show this class name.
        TAG = ListMenuExecutor.class.getSimpleName();
    }

    public static ListMenuExecutor getInstance() {
        return sListMenuExecutor;
    }

    @Override
    public void execute(Context context) {
        if (context == null)
            return;

        Log.d(TAG, "execute. mMenuId: " + mMenuId);

        // IDs with no case do nothing.
        switch (mMenuId) {
            case R.id.action_move_to_knox:
            case R.id.action_remove_from_knox:
                KnoxUtil.getInstance(context).startMoveFiles(getfilePathsforCmd());
                break;

            case R.id.action_move_to_secure_folder:
                // These move actions differ only in the int passed as the second argument, 0 to 3
                // in this switch.
                KnoxUtil.getInstance(context).startMoveFiles(getfilePathsforCmd(), 0);
                break;

            case R.id.action_move_to_ps_secure_mode:
                KnoxUtil.getInstance(context).startMoveFiles(getfilePathsforCmd(), 1);
                break;

            case R.id.action_move_out_of_ps_secure_mode:
                KnoxUtil.getInstance(context).startMoveFiles(getfilePathsforCmd(), 2);
                break;

            case R.id.action_move_to_personal_mode:
                KnoxUtil.getInstance(context).startMoveFiles(getfilePathsforCmd(), 3);
                break;

            case R.id.action_video_editor:
                LoggingUtil.insertLog(context, "VEDT", "Selection mode");
                handleEditorMenu(context);
                break;

            case R.id.action_share:
            case R.id.action_share_done:
                handleShareViaMenu(context);
                break;

            case R.id.action_delete_done:
                new DeletePopup().setContext(context).create().show();
                break;

            case R.id.action_download_done:
                new DownloadPopup().setContext(context).create().show();
                break;
        }
    }

    @Override
    ArrayList<Uri> getUrisforCmd(int menuId, Context context) {
        return MultiSelector.getInstance().getFileList();
    }

    ArrayList<String> getfilePathsforCmd() {
        return MultiSelector.getInstance().getFilePathList();
    }

    @Override
    String getFilePathforCmd(Context context) {
        // first selected item
        ArrayList<Uri> safeList = getUrisforCmd(R.id.action_video_editor, context);
        // Uses the first selected URI, resolved to a path through mDB, so setDBMgr must be called
        // first. An empty selection gives null, which the editor handlers log and skip.
        return (safeList.size()>0)?mDB.getFilePath(safeList.get(0)):null;
    }
}
