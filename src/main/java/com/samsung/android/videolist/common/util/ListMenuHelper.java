/*
 * Decides which options-menu and context-menu items of the video list are visible, how they are
 * titled and where they sit in the action bar. The decision uses the current multi-selection, the
 * device's security modes and the installed helper packages. Callers get the single eagerly
 * created instance and pass it an already inflated Menu. Each update method reads shared state
 * from the MultiSelector singleton and from the inherited Knox utility and context, then toggles
 * items through inherited visibility helpers. checkSubMenuOfMoreMenu and changeShowAsAction only
 * look at items that are already visible, so they give the intended layout only after the
 * visibility updates have run.
 */
package com.samsung.android.videolist.common.util;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.cmd.PackageChecker;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.database.LocalDB;
import com.samsung.android.videolist.list.util.MultiSelector;
import com.samsung.android.videolist.list.util.Utils;

import java.util.ArrayList;

public class ListMenuHelper extends MenuHelper {

    private static final String TAG = ListMenuHelper.class.getSimpleName();
    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * same inherited mContext and mKnoxUtil.
     */
    private static ListMenuHelper sListMenuHelper = new ListMenuHelper();

    private ListMenuHelper() {
    }

    public static ListMenuHelper getInstance() {
        return sListMenuHelper;
    }

    public void updateMenus(Menu menu) {
        makeMenus(menu);
    }

    @Override
    public boolean checkMenuVisible(int id) {
        boolean visibility = true;
        switch (id) {
        case R.id.action_video_editor:
            visibility = supportEditorMenu();
            break;
        default:break;
        }
        return visibility;
    }

    /**
     * Hides each top-level item one by one; a null menu is ignored, and items inside submenus are
     * not visited.
     */
    public void invisibleMenus(Menu menu) {
        if (menu != null) {
            int size = menu.size();
            for (int i = 0; i < size; i++) {
                MenuItem item = menu.getItem(i);
                if (item != null) {
                    item.setVisible(false);
                }
            }
        }
    }

    /**
     * Group 0 uses the Secure Folder handling when the Feature flag is set and the Knox handling
     * otherwise; 1 is private mode, 2 is sharing, and any other value leaves the menu untouched.
     */
    public void updateMenusByGroup(Menu menu, int groupId) {
        switch (groupId) {
        case 0:
            if (Feature.SUPPORT_SECURE_FOLDER) {
                updateSecureFolderMenu(menu);
            } else {
                updateKnoxMenu(menu);
            }
            break;
        case 1:
            updatePrivateModeMenu(menu);
            break;
        case 2:
            updateShareContentsMenu(menu);
            break;
        default:
            break;
        }
    }

    /**
     * The Knox move or remove item appears only when Knox move is supported and the selection
     * holds no private items. Which one appears depends on whether the app is already in Knox
     * mode, so at most one of them shows. The secure mode group is always hidden on this path.
     */
    void updateKnoxMenu(Menu menu) {
        boolean moveToKnox = false;
        boolean removeFromKnox = false;
        int privateItemCount = MultiSelector.getInstance().getPrivateItemCount();

        if (isSupportKnoxMenu() && privateItemCount <= 0) {
            if (mKnoxUtil.isKnoxMode()) {
                removeFromKnox = true;
            } else {
                moveToKnox = true;
            }
        }
        setMenuGroupVisibility(menu, R.id.list_menu_group_secure_mode, false);
        setMenuItemVisibility(menu, R.id.action_move_to_knox, moveToKnox);
        setMenuItemVisibility(menu, R.id.action_remove_from_knox, removeFromKnox);
    }

    /**
     * The Knox group is hidden first, so only Secure Folder entries can remain. Each key of the
     * move-to list turns one item on: keys 0, 1 and 2 also retitle their item with the destination
     * name, key 3 shows the personal mode item with its title unchanged, and other keys are
     * ignored. Items whose key is missing are then set invisible, while a null list hides the
     * whole secure mode group instead. Example: keys {0, 3} show move-to-secure-folder and
     * move-to-personal-mode and hide the two PS items.
     */
    void updateSecureFolderMenu(Menu menu) {
        setMenuGroupVisibility(menu, R.id.list_menu_group_knox_mode, false);

        SparseArray<Bundle> knoxMenuList = mKnoxUtil.getMoveToKnoxMenuList();
        if (knoxMenuList == null) {
            setMenuGroupVisibility(menu, R.id.list_menu_group_secure_mode, false);
        } else {
            boolean moveToSecureFolder = false;
            boolean moveToPSSecureFolder = false;
            boolean moveOutOfPS = false;
            boolean moveToPersonalMode = false;
            for (int ii = 0; ii < knoxMenuList.size(); ii++) {
                int knoxMenuType = knoxMenuList.keyAt(ii);
                MenuItem item = null;
                switch (knoxMenuType) {
                case 0:
                    item = menu.findItem(R.id.action_move_to_secure_folder);
                    if (item != null) {
                        item.setTitle(mContext.getString(R.string.IDS_SFOLDER_OPT_MOVE_TO_PS, getSecureFolderMenuTitle(knoxMenuType, knoxMenuList)));
                    }
                    moveToSecureFolder = true;
                    break;
                case 1:
                    item = menu.findItem(R.id.action_move_to_ps_secure_mode);
                    if (item != null) {
                        item.setTitle(mContext.getString(R.string.IDS_SFOLDER_OPT_MOVE_TO_PS, getSecureFolderMenuTitle(knoxMenuType, knoxMenuList)));
                    }
                    moveToPSSecureFolder = true;
                    break;
                case 2:
                    item = menu.findItem(R.id.action_move_out_of_ps_secure_mode);
                    if (item != null) {
                        item.setTitle(mContext.getString(R.string.IDS_SFOLDER_OPT_MOVE_OUT_OF_PS, getSecureFolderMenuTitle(knoxMenuType, knoxMenuList)));
                    }
                    moveOutOfPS = true;
                    break;
                case 3:
                    moveToPersonalMode = true;
                    break;
                default:
                    break;
                }
            }
            setMenuItemVisibility(menu, R.id.action_move_to_secure_folder, moveToSecureFolder);
            setMenuItemVisibility(menu, R.id.action_move_to_ps_secure_mode, moveToPSSecureFolder);
            setMenuItemVisibility(menu, R.id.action_move_out_of_ps_secure_mode, moveOutOfPS);
            setMenuItemVisibility(menu, R.id.action_move_to_personal_mode, moveToPersonalMode);
        }

    }

    /**
     * Reads the destination name from the Bundle stored under this key. When the key has no
     * Bundle, or the Bundle lacks the name string, it falls back to the localized Secure Folder
     * application name.
     */
    private String getSecureFolderMenuTitle(int knoxMenuType, SparseArray<Bundle> knoxMenuList) {
        String menuTitle = null;
        Bundle item = knoxMenuList.get(knoxMenuType);
        if (item != null) menuTitle = item.getString("com.sec.knox.moveto.name");
        if (menuTitle == null) menuTitle = mContext.getString(R.string.IDS_SFOLDER_HEADER_SECURE_FOLDER_M_APPLICATION_NAME);
        Utils.log(TAG + " getSecureFolderMenuTitle() knoxMenuType - " + knoxMenuType + ", menuTitle : " + menuTitle);
        return menuTitle;
    }

    /**
     * The item keeps the id action_edit but is titled Edit when Knox move or private mode options
     * are available, and Delete otherwise.
     */
    public void updateDeleteOrEditMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_edit);
        if (item != null) {
            Utils.log(TAG + " onPrepareOptionsMenu()");
            if (isSupportKnoxMenu() || isSupportPrivateModeMenu()) {
                item.setTitle(R.string.IDS_VPL_OPT_EDIT);
            } else {
                item.setTitle(R.string.IDS_VPL_OPT_DELETE);
            }
        }
    }

    /**
     * Both conditions must hold: the Knox file relay must be available and the Knox utility must
     * report MoveTo support; if either fails the result is false.
     */
    private boolean isSupportKnoxMenu() {
        boolean bSupportKnoxMode = false;
        if (mKnoxUtil.isKnoxFileRelayAvailable(mContext)) {
            Utils.log(TAG + " isSupportKnoxMenu() : available KnoxFile ");
            if (mKnoxUtil.isSupportMoveTo()) {
                Utils.log(TAG + " isSupportKnoxMenu() : support MoveTo");
                bSupportKnoxMode = true;
            }
        }
        return bSupportKnoxMode;
    }

    /**
     * With private mode available, the remove item shows when every checked item is private, and
     * the move item shows otherwise. Example: 3 checked with 3 private shows remove; 3 checked
     * with 1 private shows move; 0 checked with 0 private also counts as all private and shows
     * remove. Without private mode both items are hidden.
     */
    void updatePrivateModeMenu(Menu menu) {
        boolean moveToPrivate = false;
        boolean removeFromPrivate = false;
        boolean visibleMenu = isSupportPrivateModeMenu();
        int privateItemCount = MultiSelector.getInstance().getPrivateItemCount();
        int totalCount = MultiSelector.getInstance().getCheckedItemCount();
        Utils.log(TAG + " updatePrivateModeMenu() : privateItemCount = " + privateItemCount + " totalCount = " + totalCount);
        if (visibleMenu) {
            if (privateItemCount == totalCount) {
                removeFromPrivate = true;
            } else {
                moveToPrivate = true;
            }
        }
        setMenuItemVisibility(menu, R.id.action_move_to_private, moveToPrivate);
        setMenuItemVisibility(menu, R.id.action_remove_from_private, removeFromPrivate);
    }

    /**
     * Private options count as available when the private storage is either ready or mounted;
     * PrivateModeUtil turns missing platform classes or methods into false.
     */
    private boolean isSupportPrivateModeMenu(){
        return PrivateModeUtil.isPrivateReady(mContext) || PrivateModeUtil.isPrivateMounted(mContext);
    }

    /**
     * A folder selection or selection type 2 hides only the share item and returns early, leaving
     * the share-done item as it was. Otherwise sharing is allowed unless at least one DRM item is
     * selected. Selection type 3 applies that result to the share-done item instead of the share
     * item.
     */
    void updateShareContentsMenu(Menu menu) {
        boolean share_video = false;
        MultiSelector ms = MultiSelector.getInstance();

        if (ms.isFolder() || ms.getSelectionType() == 2) {
            setMenuItemVisibility(menu, R.id.action_share, false);
            return;
        } else if (ms.getDrmItemSelected() > 0) {
            share_video = false;
        } else {
            share_video = true;
        }

        if(ms.getSelectionType() == 3){
            setMenuItemVisibility(menu, R.id.action_share_done, share_video);
        } else {
            setMenuItemVisibility(menu, R.id.action_share, share_video);
        }
    }

    /**
     * viewMode 1 gets the grid icon and title; every other value gets the list icon and title.
     */
    public void updateViewAsMenu(Menu menu, int viewMode) {
        MenuItem settingItem = menu.findItem(R.id.action_viewas);
        if (settingItem != null) {
            if (viewMode == 1) {
                settingItem.setIcon(mContext.getDrawable(R.drawable.item_grid));
                settingItem.setTitle(mContext.getString(R.string.IDS_MF_OPT_GRID));
            } else {
                settingItem.setIcon(mContext.getDrawable(R.drawable.item_list));
                settingItem.setTitle(mContext.getString(R.string.IDS_VIDEO_OPT_LIST));
            }
        }
    }

    public void updateAboutVideoListMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_aboutpage);
        // The about title puts the localized application name into the about format string; the
        // title is built even when the item is absent.
        String title = mContext.getString(R.string.IDS_IDLE_HEADER_ABOUT_PS, mContext.getString(R.string.IDS_VPL_HEADER_VIDEO_M_APPLICATION_NAME));
        if (item != null) {
            item.setTitle(title);
        }
    }

    public void updateContactUsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_contact_us);
        if (item != null) {
            // Visibility is recomputed on every call from the Utils availability check.
            boolean available = Utils.isSamsungMembersAvailable(mContext);
            item.setVisible(available);
        }
    }

    /**
     * The cursor must already be positioned on the row of the pressed video; a null cursor is
     * treated as a non-private video (value 0). A secret-box value of 1 shows remove-from-private,
     * any other value shows move-to-private, and without private mode support the whole private
     * group is hidden. Knox move or remove is offered only for non-private videos, keyed on this
     * one row rather than on the selection counts.
     */
    public void updateContextMenu(Menu menu, Cursor c) {
        int privateValue = 0;
        if (c != null) {
            privateValue = c.getInt(c.getColumnIndex(LocalDB.VIDEO_DB_COLUMN_IS_SECRET_BOX));
        }
        if (isSupportPrivateModeMenu()) {
            boolean moveToPrivate = false;
            boolean removeFromPrivate = false;
            if (privateValue == 1) {
                removeFromPrivate = true;
            } else {
                moveToPrivate = true;
            }
            setMenuItemVisibility(menu, R.id.action_move_to_private, moveToPrivate);
            setMenuItemVisibility(menu, R.id.action_remove_from_private, removeFromPrivate);
        } else {
            setMenuGroupVisibility(menu, R.id.list_menu_group_private_mode, false);
        }

        if (Feature.SUPPORT_SECURE_FOLDER) {
            updateSecureFolderMenu(menu);
        } else {
            boolean moveToKnox = false;
            boolean removeFromKnox = false;
            if (privateValue != 1 && isSupportKnoxMenu()) {
                if (mKnoxUtil.isKnoxMode()) {
                    removeFromKnox = true;
                } else {
                    moveToKnox = true;
                }
            }
            setMenuItemVisibility(menu, R.id.action_move_to_knox, moveToKnox);
            setMenuItemVisibility(menu, R.id.action_remove_from_knox, removeFromKnox);
            setMenuGroupVisibility(menu, R.id.list_menu_group_secure_mode, false);
        }
    }

    /**
     * Sets show-as-action flags on visible items (0 never, 1 if room, 2 always). The first visible
     * item is always shown, the second and third if there is room, and the fourth onward go to the
     * overflow. When more than three items are visible, the third is also moved to the overflow
     * after the loop, because item still points at it. Example: five visible items end as always,
     * if room, never, never, never; exactly three end as always, if room, if room.
     */
    public void checkSubMenuOfMoreMenu(Menu menu) {
        int visibleCount = 0;
        MenuItem item = null;
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                if (visibleCount < 3) {
                    // item stays on the last of the first three visible items, which the check
                    // after the loop relies on.
                    item = menu.findItem(menu.getItem(i).getItemId());
                } else {
                    menu.getItem(i).setShowAsAction(0);
                }

                if (visibleCount < 1) {
                    item.setShowAsAction(2);
                } else if (visibleCount > 0 && visibleCount < 3) {
                    item.setShowAsAction(1);
                }
                visibleCount++;
            }
        }
        Utils.log(TAG + " checkSubMenuOfMoreMenu() visibleCount = " + visibleCount);
        // With zero to three visible items nothing changes here, so a null item is never used when
        // no item is visible.
        if (visibleCount > 3) {
            item.setShowAsAction(0);
        }
    }

    /**
     * The editor is refused for folder selections, any DRM item, Knox mode with the file relay
     * available, or emergency mode. Because && binds tighter than ||, the Knox test needs both
     * calls to be true. Otherwise the editor is offered only for exactly one selected file, and
     * only when at least one of the three editor or trim packages is installed.
     */
    @Override
    boolean supportEditorMenu() {
        boolean supportTrim = false;

        MultiSelector ms = MultiSelector.getInstance();
        if (ms.isFolder() || ms.getDrmItemSelected() > 0
                || KnoxUtil.getInstance(mContext).isKnoxFileRelayAvailable(mContext)
                && KnoxUtil.getInstance(mContext).isKnoxMode() || Utils.isEmergencyMode(mContext)) {
            supportTrim = false;
        } else if (ms.getFileList().size() == 1) {
            boolean bNxpTrim = PackageChecker.isAvailable(PackageChecker.NXP_EDITOR);
            boolean bVideoEditor = PackageChecker.isAvailable(PackageChecker.VIDEO_EDITOR);
            boolean bVideoTrim = PackageChecker.isAvailable(PackageChecker.VIDEO_TRIM);

            if (bNxpTrim || bVideoEditor || bVideoTrim) {
                supportTrim = true;
            }

            ArrayList<Uri> itemList = ms.getFileList();
            boolean slowfastmotionfile = false;
            // Values 1 and 2 mark the single file as a slow or fast motion clip; such a clip also
            // needs the slow motion package, otherwise the editor is withheld even when a generic
            // editor exists.
            int value = LocalDB.getInstance().getSlowFastMotinInfo(itemList.get(0));
            Utils.log(TAG + " slowfastmotionfile value : " + value);
            if (value == 1 || value == 2) {
                slowfastmotionfile = true;
            }
            boolean bSlowfastmotionEditor = PackageChecker.isAvailable(PackageChecker.SLOW_MOTION);

            if (slowfastmotionfile && !bSlowfastmotionEditor) {
                supportTrim = false;
            }
        }
        return supportTrim;
    }

    /**
     * Every visible item after the visible item with the given id is set to never show in the
     * action bar. That item and those before it keep their flags, hidden items are skipped, and an
     * id that matches no visible item changes nothing.
     */
    public void changeShowAsAction(Menu menu, int menuItem) {
        int menuItemIndex = -1;

        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                if (menu.getItem(i).getItemId() == menuItem) {
                    menuItemIndex = i;
                }

                if (menuItemIndex != -1) {
                    if (i > menuItemIndex) {
                        menu.getItem(i).setShowAsAction(0);
                    }
                }

            }
        }
    }

}
