/*
 * Singleton that sets titles, icons, badges and visibility on the video list menus. It reads
 * MultiSelector selection state, secure-folder menu data from SecureFolderUtil, and PrefStore
 * values. setContext must run before any method that loads strings or preferences, because context
 * stays null until then. Most public entry points accept a null menu and do nothing.
 * updateAllMenus and updateSecureMenu batch the private update steps.
 */
package app.brariria;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;

import com.samsung.android.videolist.R;

import java.util.ArrayList;

import app.config.DeviceFeatures.SemVersion;
import app.editor.PackageChecker;
import log.Logger;
import app.media.LocalMediaDb;
import app.prefs.PrefStore;
import menu.BadgeMenuItem;

public class ListMenuHelper {
   /**
    * The holder idiom relies on the JVM initialising InstanceHolder on the first getInstance call,
    * which gives lazy, thread-safe creation without locks.
    */
   private static class InstanceHolder {
      private static final ListMenuHelper instance = new ListMenuHelper();

      static ListMenuHelper getInstance() {
         return InstanceHolder.instance;
      }
   }

   /**
    * Application context supplied through setContext; the last call wins.
    */
   private Context context;

   /**
    * While the holder's static initialiser is running, the recursive getInstance call on the same
    * thread sees a null field, so the first construction passes. Any later construction throws.
    */
   private ListMenuHelper() {
      if (InstanceHolder.getInstance() != null) {
         throw new IllegalStateException("Singleton class");
      }
   }

   /**
    * A null menu yields null, so callers skip the item.
    */
   private MenuItem findMenuItem(Menu menu, int menuItemId) {
      return menu != null ? menu.findItem(menuItemId) : null;
   }

   public static ListMenuHelper getInstance() {
      return InstanceHolder.getInstance();
   }

   /**
    * Takes the display name from the bundle stored for this Knox menu type. When the bundle or its
    * name is missing, it falls back to the secure folder application name.
    */
   private String getSecureFolderMenuTitle2(int knoxMenuType, SparseArray<Bundle> sparseArray) {
      String strKnoxMoveToName;
      Bundle bundle = sparseArray.get(knoxMenuType);
      if (bundle != null) {
         strKnoxMoveToName = bundle.getString("com.sec.knox.moveto.name");
      } else {
         strKnoxMoveToName = null;
      }

      if (strKnoxMoveToName == null) {
         strKnoxMoveToName = this.context.getString(R.string.IDS_SFOLDER_HEADER_SECURE_FOLDER_M_APPLICATION_NAME);
      }

      Logger.d("ListMenuHelper","getSecureFolderMenuTitle() knoxMenuType - " + knoxMenuType + ", menuTitle : " + strKnoxMoveToName);
      return strKnoxMoveToName;
   }

   private void hideDeleteDoneMenu(Menu menu) {
      setMenuItemVisible(menu, R.id.action_delete_done, false);
   }

   void hideMenuGroup(Menu menu, int groupId) {
      if (menu == null) {
         return;
      }

      menu.setGroupVisible(groupId, false);
   }

   private void hideMoreOptionMenu(Menu menu) {
      setMenuItemVisible(menu, R.id.action_more_option, false);
   }

   private void hideRenameDoneMenu(Menu menu) {
      setMenuItemVisible(menu, R.id.action_rename_done, false);
   }

   private void hideShareMenu(Menu menu) {
      setMenuItemVisible(menu, R.id.action_share, false);
      setMenuItemVisible(menu, R.id.action_share_done, false);
   }

   /**
    * The video editor item depends on the selection check, the collage and single editor items are
    * always hidden, and every other item is shown.
    */
   private boolean isEditorActionEnabled(int actionId) {
      if (actionId == R.id.action_video_editor) {
         return isSupportEditorMenu();
      }
      if (actionId == R.id.menu_collage_editor || actionId == R.id.menu_single_editor) {
         return false;
      }
      return true;
   }

   /**
    * Editing is refused in bucket mode, when any DRM item is selected, or when Knox is both
    * activated and in Knox mode.
    */
   private boolean isEditorSupported(MultiSelector sMultiSelector) {
      boolean isSupport;
      if (sMultiSelector.isBucketMode() || sMultiSelector.getDrmCount() > 0 || (SecureFolderUtil.getInstance(this.context).isKnoxActivated() && SecureFolderUtil.getInstance(this.context).isKnoxMode())) {
         isSupport = false;
      } else {
         isSupport = true;
      }

      Logger.d("ListMenuHelper","checkSupportEditor enable : " + isSupport);
      return isSupport;
   }

   /**
    * Requires exactly one selected Uri; zero or several give false. Newer Sem versions use a
    * different availability check, with the clip's slow/fast motion mode and recording type as
    * inputs.
    */
   private boolean isSupportEditorMenu() {
      MultiSelector sMultiSelector = MultiSelector.getInstance();
      if (sMultiSelector == null) {
         return false;
      }

      boolean supportEditorMenu = false;
      if (isEditorSupported(sMultiSelector)) {
         ArrayList<Uri> listUris = sMultiSelector.getSelectedUriList();
         if (listUris.size() == 1) {
            int slowFastMotionMode = LocalMediaDb.getInstance().getSlowFastMotionMode(listUris.get(0));
            int recordingType = LocalMediaDb.getInstance().getRecordingType(listUris.get(0));

            Logger.d("ListMenuHelper", "getSlowFastMotionInfo value : " + slowFastMotionMode);
            Logger.d("ListMenuHelper", "getRecordingType type : " + recordingType);
            if (SemVersion.atLeastSem3001) {
               supportEditorMenu = PackageChecker.isEditorAvailableForSlowMotion(slowFastMotionMode, recordingType);
            } else {
               supportEditorMenu = PackageChecker.isSlowEditorAvailable(slowFastMotionMode, recordingType);
            }

         }
      }

      Logger.d("ListMenuHelper","supportEditorMenu enable : " + supportEditorMenu);
      return supportEditorMenu;
   }

   private void setBadge(BadgeMenuItem badgeMenuItem) {
      if (badgeMenuItem != null) {
         // The preference decides the badge text: empty text when it is true, null otherwise,
         // defaulting to false when unset.
         badgeMenuItem.setBadgeText(PrefStore.init(this.context).getBoolean2("galaxyapps_show_badge_notifications", false) ? "" : null);
      }
   }

   public void setMenuItemVisible(Menu menu, int menuId, boolean visible) {
      if (menu == null) {
         return;
      }

      MenuItem findMenuItem = findMenuItem(menu, menuId);
      if (findMenuItem != null) {
         findMenuItem.setVisible(visible);
      }
   }

   /**
    * For the action_viewas item, the title gets a "View as" prefix and the icon follows the mode.
    * Other items get only the mode name and keep their icon. Example: viewAs 3 on action_viewas
    * sets the grid2 icon and a title of the view-as text, a space, then the grid text. A value
    * outside 1 to 3 leaves only the prefix and drawable 0.
    */
   private void setViewAsItem(MenuItem menuItem, int viewAs) {
      if (menuItem != null) {
         boolean isViewAsItem = false;
         if(menuItem.getItemId() == R.id.action_viewas){
            isViewAsItem = true;
         }

         StringBuilder prefixBuilder = new StringBuilder();
         if(isViewAsItem){
            prefixBuilder.append(context.getString(R.string.IDS_VIDEO_OPT_VIEW_AS) + " ");
         }

         int drawable = 0;
         switch (viewAs) {
            case 1:
               drawable = R.drawable.video_ic_list;
               prefixBuilder.append(context.getString(R.string.DREAM_VIDEO_OPT_LIST_VIEW_ABB));
               break;

            case 2:
               drawable = R.drawable.video_ic_grid;
               prefixBuilder.append(context.getString(R.string.DREAM_VIDEO_TBOPT_EXPAND_VIEW));
               break;

            case 3:
               drawable = R.drawable.video_ic_grid2;
               prefixBuilder.append(context.getString(R.string.DREAM_VIDEO_OPT_GRID_VIEW_ABB));
               break;
         }

         if(isViewAsItem){
            menuItem.setIcon(drawable);
         }
         menuItem.setTitle(prefixBuilder.toString());
      }
   }

   /**
    * Move and copy are always shown or hidden together, and both are hidden in bucket mode.
    * MultiSelector.getInstance must be non-null here.
    */
   private void updateFileCopyMenu(Menu menu) {
      boolean visible = true;
      MenuItem findMenuItem = findMenuItem(menu, R.id.action_file_copy);
      if (findMenuItem != null) {
         findMenuItem.setTitle(this.context.getString(R.string.DREAM_VIDEO_OPT_COPY));
      }

      boolean isBucketMode = MultiSelector.getInstance().isBucketMode();
      if (isBucketMode) {
         visible = false;
      }

      setMenuItemVisible(menu, R.id.action_file_move, visible);
      setMenuItemVisible(menu, R.id.action_file_copy, visible);
   }

   private void updatePlayMenu(Menu menu) {
      MultiSelector sMultiSelector = MultiSelector.getInstance();
      MenuItem findMenuItem = findMenuItem(menu, R.id.action_selection_play);
      if (findMenuItem != null) {
         findMenuItem.setTitle(this.context.getString(R.string.DREAM_VIDEO_OPT_PLAY_M_SOUND));
      }

      // Play is hidden in bucket mode and shown otherwise.
      setMenuItemVisible(menu, R.id.action_selection_play, !sMultiSelector.isBucketMode());
   }

   private void updateRenameMenu(Menu menu) {
      MultiSelector sMultiSelector = MultiSelector.getInstance();
      boolean visible = true;
      // Rename is hidden in bucket mode or when more than one item is selected.
      if (sMultiSelector.isBucketMode() || sMultiSelector.getSelectedCount() > 1) {
         visible = false;
      }

      setMenuItemVisible(menu, R.id.action_rename, visible);
   }

   /**
    * A null Knox list hides the whole secure-mode group. Otherwise keys 0 to 3 each retitle and
    * enable their own item, unknown keys are ignored, and items whose key is absent are hidden
    * after the loop.
    */
   private void updateSecureFolderMenu(Menu menu) {
      MenuItem findMenuItem;
      SparseArray<Bundle> knoxMenuList = SecureFolderUtil.getInstance(this.context).getKnoxMenuList();

      if (knoxMenuList == null) {
         hideMenuGroup(menu, R.id.list_menu_group_secure_mode);
         return;
      }

      boolean hasMoveToSecureFolder = false;
      boolean hasMoveToPs = false;
      boolean hasMoveOutOfPs = false;
      boolean hasMoveToPersonalMode = false;
      for (int i = 0; i < knoxMenuList.size(); i++) {
         switch (knoxMenuList.keyAt(i)) {
            case 0:
               findMenuItem = findMenuItem(menu, R.id.action_move_to_secure_folder);
               if (findMenuItem != null) {
                  findMenuItem.setTitle(this.context.getString(R.string.IDS_SFOLDER_OPT_MOVE_TO_PS, new Object[]{getSecureFolderMenuTitle2(0, knoxMenuList)}));
               }
               hasMoveToSecureFolder = true;
               continue;
            case 1:
               findMenuItem = findMenuItem(menu, R.id.action_move_to_ps_secure_mode);
               if (findMenuItem != null) {
                  findMenuItem.setTitle(this.context.getString(R.string.IDS_SFOLDER_OPT_MOVE_TO_PS, new Object[]{getSecureFolderMenuTitle2(1, knoxMenuList)}));
               }
               hasMoveToPs = true;
               continue;
            case 2:
               findMenuItem = findMenuItem(menu, R.id.action_move_out_of_ps_secure_mode);
               if (findMenuItem != null) {
                  findMenuItem.setTitle(this.context.getString(R.string.IDS_SFOLDER_OPT_MOVE_OUT_OF_PS, new Object[]{getSecureFolderMenuTitle2(2, knoxMenuList)}));
               }
               hasMoveOutOfPs = true;
               continue;
            case 3:
               String secureFolderMenuTitle2 = getSecureFolderMenuTitle2(3, knoxMenuList);
               // The personal-mode title is rewritten only on Sem 29.01 or later with a non-empty
               // name other than "Personal". The item is still shown when the title is left
               // unchanged.
               if (!(!SemVersion.atLeastSem2901 || secureFolderMenuTitle2 == null || TextUtils.equals("Personal", secureFolderMenuTitle2) || secureFolderMenuTitle2.isEmpty())) {
                  findMenuItem = findMenuItem(menu, R.id.action_move_to_personal_mode);
                  if (findMenuItem != null) {
                     findMenuItem.setTitle(this.context.getString(R.string.IDS_KNOX_OPT_MOVE_TO_PS, new Object[]{secureFolderMenuTitle2}));
                  }
               }
               hasMoveToPersonalMode = true;
               continue;
            default:
               continue;
         }
      }
      setMenuItemVisible(menu, R.id.action_move_to_secure_folder, hasMoveToSecureFolder);
      setMenuItemVisible(menu, R.id.action_move_to_ps_secure_mode, hasMoveToPs);
      setMenuItemVisible(menu, R.id.action_move_out_of_ps_secure_mode, hasMoveOutOfPs);
      setMenuItemVisible(menu, R.id.action_move_to_personal_mode, hasMoveToPersonalMode);
   }

   private void updateViewAsMenu(Menu menu) {
      MenuItem findMenuItem = findMenuItem(menu, R.id.action_viewas_context);
      if (findMenuItem != null) {
         // An unset view preference defaults to mode 3.
         setViewAsItem(findMenuItem, PrefStore.init(this.context).getInt2("viewas_files", 3));
      }
   }

   /**
    * Re-applies the preference-driven badge text to the about-page item without changing its
    * visibility.
    */
   public void clearBadge(Menu menu) {
      if (menu != null) {
         BadgeMenuItem badgeMenu = BadgeMenuItem.of(findMenuItem(menu, R.id.menu_aboutpage));
         if (badgeMenu != null) {
            setBadge(badgeMenu);
         }
      }
   }

   /**
    * menu.getItem walks top-level items only, so submenu entries keep their visibility.
    */
   public void hideAllMenuItems(Menu menu) {
      if (menu == null) {
         return;
      }

      int size = menu.size();
      for (int i = 0; i < size; i++) {
         MenuItem item = menu.getItem(i);
         if (item != null) {
            item.setVisible(false);
         }
      }
   }

   public void setAboutPageTitle(Menu menu) {
      if (menu != null) {
         MenuItem findMenuItem = findMenuItem(menu, R.id.menu_aboutpage);
         String aboutPageTitle =
                 context.getString(R.string.IDS_IDLE_HEADER_ABOUT_PS, context.getString(R.string.IDS_VPL_HEADER_VIDEO_M_APPLICATION_NAME));
         if (findMenuItem != null) {
            findMenuItem.setTitle(aboutPageTitle);
         }
      }
   }

   public void setContactUsVisible(Menu menu, int type) {
      MenuItem findMenuItem = findMenuItem(menu, R.id.menu_contact_us);
      if (findMenuItem != null) {
         boolean isAvailableContactUs = true;
         // Hidden for type 4, or when the installed-app check in AppUtils returns false.
         if (type == 4 || !AppUtils.isSamsungMembersInstalled(context)) {
            isAvailableContactUs = false;
         }
         findMenuItem.setVisible(isAvailableContactUs);
      }
   }

   public void setContext(Context baseContext) {
      // Storing the application context keeps this long-lived singleton from holding on to an
      // activity.
      context = baseContext.getApplicationContext();
   }

   public void setHideFolderVisible(Menu menu, boolean visible) {
      if (menu == null) {
         return;
      }

      MenuItem findMenuItem = findMenuItem(menu, R.id.menu_hide_folder);
      if (findMenuItem != null) {
         findMenuItem.setVisible(visible);
      }
   }

   public void setVelbeDorItem(Menu menu, boolean bVisible) {
      if (menu == null) {
         return;
      }

      MenuItem findMenuItem = findMenuItem(menu, R.id.velbedor);
      if (findMenuItem != null) {
         // A preference value of 1, the default when unset, selects the OFF label; any other value
         // selects the ON label.
         findMenuItem.setTitle(context.getString(PrefStore.init(context).getInt2("instantplay_type", 1) == 1 ? R.string.DREAM_VIDEO_OPT_INSTANT_PLAYER_OFF_ABB : R.string.DREAM_VIDEO_OPT_INSTANT_PLAYER_ON_ABB));
         findMenuItem.setVisible(bVisible);
      }
   }

   public void setViewAs(Menu menu, int viewAs) {
      MenuItem findMenuItem = findMenuItem(menu, R.id.action_viewas);
      if (findMenuItem != null) {
         setViewAsItem(findMenuItem, viewAs);
      }
   }

   public void updateAboutPageBadge(Menu menu, int type) {
      if (menu != null) {
         MenuItem findMenuItem = findMenuItem(menu, R.id.menu_aboutpage);
         if (findMenuItem != null) {
            setBadge(BadgeMenuItem.of(findMenuItem));
            // Type 4 hides the about page, matching the contact-us rule.
            boolean isVisibleAboutPageMenu = type != 4;
            findMenuItem.setVisible(isVisibleAboutPageMenu);
         }
      }
   }

   /**
    * Each step touches different item ids, so the order does not change the result. The copy,
    * rename and play steps need a MultiSelector instance.
    */
   public void updateAllMenus(Menu menu) {
      updateSecureFolderMenu(menu);
      hideShareMenu(menu);
      updateFileCopyMenu(menu);
      updateRenameMenu(menu);
      updatePlayMenu(menu);
      hideDeleteDoneMenu(menu);
      hideRenameDoneMenu(menu);
      hideMoreOptionMenu(menu);
   }

   /**
    * Overwrites the visibility of every top-level item with the editor rule, so this should run
    * after any other visibility changes it must win over.
    */
   public void updateMenuVisibility(Menu menu) {
      if (menu == null) {
         return;
      }

      int size = menu.size();
      for (int i = 0; i < size; i++) {
         MenuItem item = menu.getItem(i);
         if (item != null) {
            item.setVisible(isEditorActionEnabled(item.getItemId()));
         }
      }
   }

   /**
    * A null cursor refreshes the view-as title and hides the whole secure group; otherwise only
    * the secure-folder items are rebuilt.
    */
   public void updateSecureMenu(Menu menu, Cursor cCursor) {
      if (cCursor == null) {
         updateViewAsMenu(menu);
         hideMenuGroup(menu, R.id.list_menu_group_secure_mode);
         return;
      }

      updateSecureFolderMenu(menu);
   }
}
