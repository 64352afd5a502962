/*
 * Sets visibility and titles for the video list's option and context menus from the current
 * selection (MultiSelector), the secure-folder move targets (SecureFolderUtil), stored preferences
 * and feature flags. setContext must run before any method that reads strings or preferences,
 * because mContext is otherwise null. updateMenusByGroup applies a fixed sequence of per-item
 * updates to a selection menu, while updateMenus recomputes the visibility of every item through
 * checkMenuVisible. Item lookups tolerate a null menu and missing ids, so the same calls work on
 * menus that lack some items.
 */
package com.samsung.android.videolist.list.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.menu.SeslMenuItem;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.preference.Pref;
import com.samsung.android.videolist.list.cmd.PackageChecker;
import com.samsung.android.videolist.list.database.LocalDB;

import java.util.ArrayList;

public class ListMenuHelper {
    private static final String TAG = ListMenuHelper.class.getSimpleName();
    private Context mContext;

    /**
     * The instance is created on first access to the holder class; JVM class initialization makes
     * this thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final ListMenuHelper INSTANCE = new ListMenuHelper();
    }

    private ListMenuHelper() {
        // While the holder is being initialized INSTANCE is still null, so the first construction
        // passes and any later one throws.
        if (SingletonHolder.INSTANCE != null) {
            throw new IllegalStateException("Singleton class");
        }
    }

    public static ListMenuHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setContext(Context context) {
        // Keeps only the application context, so the singleton holds no activity; passing null
        // throws here.
        mContext = context.getApplicationContext();
    }

    public void updateMenus(Menu menu) {
        if (menu == null) {
            return;
        }

        int count = menu.size();
        // Every item is made visible except the video editor item, which depends on
        // supportEditorMenu, so this call undoes any earlier hiding.
        for (int index = 0; index < count; index++) {
            MenuItem item = menu.getItem(index);
            if (item != null) {
                item.setVisible(checkMenuVisible(item.getItemId()));
            }
        }
    }

    private boolean checkMenuVisible(int itemId) {
        if (itemId == R.id.action_video_editor) {
            return supportEditorMenu();
        }

        return true;
    }

    public void invisibleMenus(Menu menu) {
        if (menu == null) {
            return;
        }

        int count = menu.size();
        for (int index = 0; index < count; index++) {
            MenuItem item = menu.getItem(index);
            if (item != null) {
                item.setVisible(false);
            }
        }
    }

    public void updateMenusByGroup(Menu menu) {
        // Share, share-done, delete-done, rename-done and more-option are always hidden by this
        // sequence; the remaining items depend on the selection and the secure-folder targets.
        updateSecureFolderMenu(menu);
        updateShareContentsMenu(menu);

        updateMoveAndCopyMenu(menu);
        updateRenameMenu(menu);

        updateSelectionPlayMenu(menu);
        updateDeleteMenu(menu);
        updateRenameDoneMenu(menu);
        updateMoreOption(menu);
    }

    private MenuItem findMenuItem(Menu menu, int actionId) {
        return menu != null ? menu.findItem(actionId) : null;
    }

    @SuppressLint("StringFormatInvalid")
    private void updateSecureFolderMenu(Menu menu) {
        SecureFolderUtil secureFolderUtil = SecureFolderUtil.getInstance(mContext);
        SparseArray<Bundle> secureFolderUtilMenuList = secureFolderUtil.getMoveToKnoxMenuList();
        // With no move targets, the whole secure-mode group is hidden and no per-item titles are
        // changed.
        if (secureFolderUtilMenuList == null) {
            setMenuGroupVisibility(menu, R.id.list_menu_group_secure_mode);
            return;
        }

        // Each flag records that its key was offered; after the loop, items whose key was present
        // are shown and the others hidden. For example, keys {0, 3} show the secure-folder and
        // personal items and hide both PS secure-mode items.
        boolean bCreateSecureFolder = false;
        boolean bCreatePsSecureMode = false;
        boolean bCreateOutOfPsSecureMode = false;
        boolean bCreatePersonalMode = false;

        // Keys: 0 move to secure folder, 1 move to PS secure mode, 2 move out of PS secure mode, 3 move to personal mode
        for (int i = 0; i < secureFolderUtilMenuList.size(); i++) {
            int key = secureFolderUtilMenuList.keyAt(i);
            // Keys other than 0 to 3 are ignored.
            switch (key) {
                case 0:
                    MenuItem menuItem = findMenuItem(menu, R.id.action_move_to_secure_folder);
                    if (menuItem != null) {
                        menuItem.setTitle(mContext.getString(R.string.IDS_SFOLDER_OPT_MOVE_TO_PS,
                                getSecureFolderMenuTitle(key, secureFolderUtilMenuList)));
                    }

                    bCreateSecureFolder = true;
                    break;
                case 1:
                    MenuItem item = findMenuItem(menu, R.id.action_move_to_ps_secure_mode);
                    if (item != null) {
                        item.setTitle(mContext.getString(R.string.IDS_SFOLDER_OPT_MOVE_TO_PS,
                                getSecureFolderMenuTitle(key, secureFolderUtilMenuList)));
                    }

                    bCreatePsSecureMode = true;
                    break;
                case 2:
                    MenuItem outItem = findMenuItem(menu, R.id.action_move_out_of_ps_secure_mode);
                    if (outItem != null) {
                        outItem.setTitle(mContext.getString(R.string.IDS_SFOLDER_OPT_MOVE_OUT_OF_PS,
                                getSecureFolderMenuTitle(key, secureFolderUtilMenuList)));
                    }

                    bCreateOutOfPsSecureMode = true;
                    break;
                case 3:
                    String menuTitle = getSecureFolderMenuTitle(key, secureFolderUtilMenuList);
                    // The personal item gets a custom title only on the SEP 11 series and only
                    // when the target name is non-empty and not the literal "Personal"; otherwise
                    // it keeps its current title but is still shown.
                    if (Feature.SDK.SEP_11_0_SERIES && menuTitle != null && !"Personal".equals(menuTitle) && !menuTitle.isEmpty()) {
                        MenuItem moveToPersonalItem = findMenuItem(menu, R.id.action_move_to_personal_mode);
                        if (moveToPersonalItem != null) {
                            moveToPersonalItem.setTitle(mContext.getString(R.string.IDS_KNOX_OPT_MOVE_TO_PS, menuTitle));
                        }
                    }

                    bCreatePersonalMode = true;
                    break;
            }
        }

        setMenuItemVisibility(menu, R.id.action_move_to_secure_folder, bCreateSecureFolder);
        setMenuItemVisibility(menu, R.id.action_move_to_ps_secure_mode, bCreatePsSecureMode);
        setMenuItemVisibility(menu, R.id.action_move_out_of_ps_secure_mode, bCreateOutOfPsSecureMode);
        setMenuItemVisibility(menu, R.id.action_move_to_personal_mode, bCreatePersonalMode);
    }

    /**
     * Reads the target's display name from the bundle for that key, falling back to the Secure
     * Folder application name when the bundle or the name is missing.
     */
    private String getSecureFolderMenuTitle(int knoxMenuType, SparseArray<Bundle> knoxMenuList) {
        String menuTitle = null;
        Bundle bundle = knoxMenuList.get(knoxMenuType);
        if (bundle != null) {
            menuTitle = bundle.getString("com.sec.knox.moveto.name");
        }

        if (menuTitle == null) {
            menuTitle = mContext.getString(R.string.IDS_SFOLDER_HEADER_SECURE_FOLDER_M_APPLICATION_NAME);
        }

        LogS.i(TAG, "getSecureFolderMenuTitle() knoxMenuType - " + knoxMenuType + ", menuTitle : " + menuTitle);

        return menuTitle;
    }

    private void updateRenameMenu(Menu menu) {
        MultiSelector selectData = MultiSelector.getInstance();
        // Rename is offered only for a non-folder selection of zero or one checked items.
        if (selectData.isFolder() || selectData.getCheckedItemCount() > 1) {
            setMenuItemVisibility(menu, R.id.action_rename, false);
        } else {
            setMenuItemVisibility(menu, R.id.action_rename, true);
        }
    }

    private void updateSelectionPlayMenu(Menu menu) {
        final MultiSelector selectData = MultiSelector.getInstance();
        MenuItem item = findMenuItem(menu, R.id.action_selection_play);

        if (item != null) {
            // The title is reset on every update, whatever the item's layout title was.
            item.setTitle(mContext.getString(R.string.DREAM_VIDEO_OPT_PLAY_M_SOUND));
        }

        // Selection play needs both the feature flag and a non-folder selection.
        if (!Feature.MULTI_SELECTION_PLAY || selectData.isFolder()) {
            setMenuItemVisibility(menu, R.id.action_selection_play, false);
        } else {
            setMenuItemVisibility(menu, R.id.action_selection_play, true);
        }
    }

    private void updateShareContentsMenu(Menu menu) {
        setMenuItemVisibility(menu, R.id.action_share, false);
        setMenuItemVisibility(menu, R.id.action_share_done, false);
    }

    private void updateDeleteMenu(Menu menu){
        setMenuItemVisibility(menu, R.id.action_delete_done, false);
    }

    private void updateMoreOption(Menu menu){
        setMenuItemVisibility(menu, R.id.action_more_option, false);
    }

    private void updateRenameDoneMenu(Menu menu){
        setMenuItemVisibility(menu, R.id.action_rename_done, false);
    }

    private void updateMoveAndCopyMenu(Menu menu){
        MenuItem copy = findMenuItem(menu, R.id.action_file_copy);
        if (copy != null) {
            copy.setTitle(mContext.getString(R.string.DREAM_VIDEO_OPT_COPY));
        }

        MultiSelector selector = MultiSelector.getInstance();
        // Move and copy are hidden together for folder selections and shown together otherwise.
        if(selector.isFolder()) {
            setMenuItemVisibility(menu, R.id.action_file_move, false);
            setMenuItemVisibility(menu, R.id.action_file_copy, false);
        } else {
            setMenuItemVisibility(menu, R.id.action_file_move, true);
            setMenuItemVisibility(menu, R.id.action_file_copy, true);
        }
    }

    public void updateViewAsMenu(Menu menu, int value) {
        MenuItem item = findMenuItem(menu, R.id.action_viewas);
        if (item != null) {
            updateViewAsMenu(item, value);
        }
    }

    private void updateViewAsContextMenu(Menu menu) {
        MenuItem item = findMenuItem(menu, R.id.action_viewas_context);
        if (item != null) {
            // Uses the stored "viewas" value, which defaults to 3 (grid).
            updateViewAsMenu(item, Pref.getInstance(mContext).loadInt("viewas", 3));
        }
    }

    /**
     * The main item's title is "View as" plus the mode name and its icon changes; the context item
     * gets only the mode name and keeps its icon. A value outside 1 to 3 leaves strId at 0 and
     * appends no mode name, so the main item gets setIcon(0) and the title "View as ".
     */
    private void updateViewAsMenu(MenuItem item, int value) {
        if (item != null) {
            boolean isMainMenu = item.getItemId() == R.id.action_viewas;
            int strId = 0;
            StringBuilder sb = new StringBuilder();
            sb.append(isMainMenu ? mContext.getString(R.string.IDS_VIDEO_OPT_VIEW_AS) + " " : "");
            // 1: expanded grid, 2: list, 3: grid
            switch (value) {
                case 1:
                    strId = R.drawable.video_ic_grid;
                    sb.append(mContext.getString(R.string.DREAM_VIDEO_TBOPT_EXPAND_VIEW));
                    break;
                case 2:
                    strId = R.drawable.video_ic_list;
                    sb.append(mContext.getString(R.string.DREAM_VIDEO_OPT_LIST_VIEW_ABB));
                    break;
                case 3:
                    strId = R.drawable.video_ic_grid2;
                    sb.append(mContext.getString(R.string.DREAM_VIDEO_OPT_GRID_VIEW_ABB));
                    break;
                default:
                    break;
            }
            if (isMainMenu) {
                item.setIcon(strId);
            }
            item.setTitle(sb.toString());
        }
    }

    @SuppressLint("StringFormatInvalid")
    public void setAboutVideoMenu(Menu menu) {
        if (menu != null) {
            MenuItem item = findMenuItem(menu, R.id.menu_aboutpage);
            // Inserts the application name into the About format string.
            String title = mContext.getString(R.string.IDS_IDLE_HEADER_ABOUT_PS, mContext.getString(R.string.IDS_VPL_HEADER_VIDEO_M_APPLICATION_NAME));
            if (item != null) {
                item.setTitle(title);
            }
        }
    }

    public void updateAboutVideoMenu(Menu menu, int listType) {
        if (menu != null) {
            MenuItem item = findMenuItem(menu, R.id.menu_aboutpage);
            if (item != null) {
                // The cast requires the menu's items to implement SeslMenuItem. The badge is
                // refreshed first, then list type 4 hides the item.
                updateBadgeText((SeslMenuItem) item);
                item.setVisible(listType != 4);
            }
        }
    }

    public void updateBadgeTextOnAboutVideoMenu(Menu menu) {
        if (menu != null) {
            MenuItem item = findMenuItem(menu, R.id.menu_aboutpage);
            // Unlike updateAboutVideoMenu, a missing item is passed on as null, which
            // updateBadgeText ignores.
            updateBadgeText((SeslMenuItem) item);
        }
    }

    private void updateBadgeText(SeslMenuItem item) {
        if (item != null) {
            // One preference drives both the in-menu "new" badge and the launcher icon count (1 or
            // 0), so the two stay in step.
            if (Pref.getInstance(mContext).loadBoolean("galaxyapps_show_badge_notifications", false)) {
                item.setBadgeText(mContext.getString(R.string.DREAM_IDLE_OPT_N_M_NEW_ABB));
                IconBadgeUtil.setIconBadge(mContext, 1);
            } else {
                item.setBadgeText(null);
                IconBadgeUtil.setIconBadge(mContext, 0);
            }
        }
    }

    public void updateHideFolderMenu(Menu menu, boolean visible) {
        if (menu == null) {
            return;
        }

        MenuItem item = findMenuItem(menu, R.id.menu_hide_folder);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    public void updateVelbeDorMenu(Menu menu, boolean menuVisibilityBasedOnListType) {
        if (menu == null) {
            return;
        }

        MenuItem item = findMenuItem(menu, R.id.velbedor);
        if (item != null) {
            int type = Pref.getInstance(mContext).loadInt("instantplay_type", 1);
            // An instantplay_type of 1, the default, gives the "off" title; any other value gives
            // the "on" title.
            String optionTitle = mContext.getString(type == 1 ? R.string.DREAM_VIDEO_OPT_INSTANT_PLAYER_OFF_ABB
                    : R.string.DREAM_VIDEO_OPT_INSTANT_PLAYER_ON_ABB);
            item.setTitle(optionTitle);
            item.setVisible(menuVisibilityBasedOnListType);
        }
    }

    public void updateContactUsMenu(Menu menu, int listType) {
        MenuItem item = findMenuItem(menu, R.id.menu_contact_us);
        if (item != null) {
            // Hidden for list type 4, and otherwise shown only when
            // Utils.isSamsungMembersAvailable returns true.
            item.setVisible(listType != 4 && Utils.isSamsungMembersAvailable(mContext));
        }
    }

    public void updateContextMenu(Menu menu, Cursor cursor) {
        // Without a cursor, the context menu refreshes the view-as item and hides the secure-mode
        // group; with one, only the secure-folder targets are updated.
        if (cursor == null) {
            updateViewAsContextMenu(menu);
            setMenuGroupVisibility(menu, R.id.list_menu_group_secure_mode);
        } else {
            updateSecureFolderMenu(menu);
        }
    }

    /**
     * Checked in order, and the first match disables editing: a folder selection, any selected DRM
     * item, Knox both activated and in Knox mode, or emergency mode.
     */
    private boolean checkSupportEditor(MultiSelector selectData) {
        boolean enable = true;
        if (selectData.isFolder()) {
            enable = false;
        } else if (selectData.getDrmItemSelected() > 0) {
            enable = false;
        } else if (SecureFolderUtil.getInstance(mContext).isKnoxActivated()
            && SecureFolderUtil.getInstance(mContext).isKnoxMode()) {
            enable = false;
        } else if (Utils.isEmergencyMode(mContext)) {
            enable = false;
        }

        LogS.i(TAG, "checkSupportEditor enable : " + enable);
        return enable;
    }

    private boolean supportEditorMenu() {
        MultiSelector selectData = MultiSelector.getInstance();
        boolean enable = false;

        if (selectData == null) {
            return enable;
        }

        // Exactly one selected file must pass checkSupportEditor; its slow/fast motion value and
        // recording type from LocalDB then decide, using the SEP 12 check on that series and the
        // slow-editor check otherwise.
        if (checkSupportEditor(selectData)) {
            ArrayList<Uri> list = selectData.getFileList();
            if (list.size() == 1) {
                int value = LocalDB.getInstance().getSlowFastMotionInfo(list.get(0));
                int type = LocalDB.getInstance().getRecordingType(list.get(0));

                LogS.i(TAG, "getSlowFastMotionInfo value : " + value);
                LogS.i(TAG, "getRecordingType type : " + type);

                enable = Feature.SDK.SEP_12_0_SERIES ?
                        PackageChecker.checkEditorForSlowMotionAvailable(value, type) :
                        PackageChecker.checkSlowEditorAvailable(value, type);
            }
        }

        LogS.i(TAG, "supportEditorMenu enable : " + enable);
        return enable;
    }

    void setMenuGroupVisibility(Menu menu, final int menuGroupId) {
        if (menu == null) {
            return;
        }

        // This method can only hide a group; it takes no visibility argument.
        menu.setGroupVisible(menuGroupId, false);
    }

    public void setMenuItemVisibility(Menu menu, final int menuItemId, boolean visibility) {
        if (menu == null) {
            return;
        }

        // A missing item is skipped without error.
        MenuItem item = findMenuItem(menu, menuItemId);
        if (item != null) {
            item.setVisible(visibility);
        }
    }
}
