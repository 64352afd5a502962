/*
 * Hosts a selection-mode picker built on VideoList. A tab fragment fills the content area and a
 * clipboard fragment fills a separate clipboard area, and each is swapped in by a replace
 * transaction that is not added to the back stack. onCreate restores the list type, registers this
 * activity as the item picker listener on the ItemManager singleton and turns on multi-selection
 * before building the views, and onDestroy unregisters the listener. The currentFragment field,
 * shared with the parent class, is what search, item removal and back handling act on.
 * saveCurrentFragment records it so that a back press which pops the tab fragment's child stack
 * can restore it.
 */
package com.samsung.android.videolist.list.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.activity.fragment.NewLocalFragment;

import app.brariria.AppUtils;
import app.brariria.ItemManager;
import app.brariria.ItemPickerListener;
import app.brariria.MultiSelector;
import app.filedialog.ClipboardFragment;
import app.videolist.fragment.FragmentArgsBuilder;
import app.videolist.fragment.FragmentFactory;
import app.videolist.fragment.TabFragment;
import imageloader.ImageLoader;
import app.list.ListFragmentCallback;
import log.Logger;
import util.ViewUtil;

public class NewFolderPickerActivity extends VideoList implements ItemPickerListener {

    /**
     * Snapshot taken by saveCurrentFragment; onBackPressed restores it as currentFragment when it
     * pops a child entry of the tab fragment.
     */
    Fragment previousFragment;
    /**
     * Set true at the end of onCreate's setup and false after super.onDestroy returns.
     */
    private boolean isCreated;
    /**
     * Created lazily on first use and then reused, so repeated showClipboardFragment calls put the
     * same instance back.
     */
    Fragment clipboardFragment;

    /**
     * Swaps the clipboard container's fragment without adding the change to the back stack; the
     * name passed becomes the fragment's tag.
     */
    private void replaceClipboardFragment(Fragment fragment, String backStackName) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.clipboard_content, fragment, backStackName);
        fragmentTransaction.commit();
    }

    /**
     * Installs the layout's toolbar as the support action bar, then hides it right away, so the
     * title settings take effect only if the bar is shown later.
     */
    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = ViewUtil.getActionBar(this);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.hide();
    }

    /**
     * Swaps the main content area; the tag is either "TabFragment" or the new fragment's simple
     * class name.
     */
    private void replaceFragment(Fragment fragment, String backStackName) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_area, fragment, backStackName);
        fragmentTransaction.commit();
    }

    @Override
    public void removeItemPicker(long id, int selection) {
        Logger.debug("NewFolderPickerActivity", "removeItemPicker");

        // The request is forwarded only when the current list is a NewLocalFragment; in every
        // other case it is dropped.
        if (currentFragment instanceof NewLocalFragment)
            ((ListFragmentCallback) currentFragment).removeItemPicker(id, selection);
    }

    @Override
    protected void showSearchFragment(String str) {
        Logger.debug("NewFolderPickerActivity", "updateFragment : " + str);

        // A null search key selects view type 2, and any non-null key, even an empty one, selects
        // 3.
        int viewType = str == null ? 2 : 3;
        FragmentArgsBuilder fragmentArgs = new FragmentArgsBuilder().withListType(this.listType).withSearchKey(str).withBucketId(this.bucketId).withBucketName(this.headerTitle).withViewType(viewType).withEnableAnimator(true);

        // The new fragment becomes currentFragment before the transaction is committed, so
        // getCurrentFragment returns it at once.
        currentFragment = FragmentFactory.createFragment(fragmentArgs);
        replaceFragment(currentFragment, currentFragment.getClass().getSimpleName());
    }

    @Override
    public Fragment getCurrentListFragment() {
        return currentFragment;
    }

    @Override
    public Fragment getCurrentFragment() {
        return currentFragment;
    }


    /**
     * setMainView2 calls this only when the clipboard container is empty, so a fragment the
     * FragmentManager restored there is not replaced.
     */
    public void showClipboardFragment() {
        if (clipboardFragment == null)
            clipboardFragment = new ClipboardFragment();

        replaceClipboardFragment(clipboardFragment, "ClipBoardFragment");
    }

    public void setFragment2(Fragment fragment) {
        currentFragment = fragment;
    }

    public void saveCurrentFragment() {
        previousFragment = currentFragment;
    }

    public void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.show();
    }

    @Override
    protected void setMainView2() {
        Logger.debug("NewFolderPickerActivity", "setMainView()");

        setContentView(R.layout.videolist_new_folder_picker_fragment);
        FragmentManager fragmentManager = getSupportFragmentManager();

        // After recreation the FragmentManager has already re-added fragments to these containers;
        // checking them first avoids adding a second copy.
        Fragment contentFragment = fragmentManager.findFragmentById(R.id.content_area);
        Fragment clipboardContentFragment = fragmentManager.findFragmentById(R.id.clipboard_content);

        if (clipboardContentFragment == null) {
            showClipboardFragment();
        }

        if (contentFragment == null) {
            showTabFragment();
        } else if (contentFragment instanceof TabFragment) {
            Logger.debug("NewFolderPickerActivity", "setMainView() - TabFragment is on layout.");
            tabFragment = contentFragment;
        }
    }

    @Override
    protected void showTabFragment() {
        // The TabFragment is built once with set_selection_mode true; later calls reuse it and its
        // existing arguments.
        if (this.tabFragment == null) {
            this.tabFragment = new TabFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("set_selection_mode", true);
            this.tabFragment.setArguments(bundle);
        }

        replaceFragment(this.tabFragment, "TabFragment");
        setTabLayoutVisible(true);

        Logger.debug("NewFolderPickerActivity", "setTabFragment mTabFragment : " + this.tabFragment);
    }

    @Override
    public void setTabLayoutVisible(boolean visible) {
        // Showing the tab layout animates it up and hiding animates it down; both are skipped
        // while tabLayout is null. The pager's bottom margin is still adjusted to match.
        if (tabLayout != null) {
            if (visible) {
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.startAnimation(slideUpAnimation);
            } else {
                tabLayout.setVisibility(View.GONE);
                tabLayout.startAnimation(slideDownAnimation);
            }
        }

        if (tabFragment instanceof TabFragment) {
            ((TabFragment)tabFragment).setPagerBottomMargin(visible);
        }
    }

    @Override
    public void setFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // processBackKey2 gets the first chance. If it does not consume the key, one entry of the
        // tab fragment's child back stack is popped, the saved previousFragment becomes current
        // again and the tabs are shown. Only when no child entry exists does the activity handle
        // back normally.
        if (!processBackKey2()) {
            if ((tabFragment != null) && (tabFragment.getChildFragmentManager().getBackStackEntryCount() > 0)) {
                tabFragment.getChildFragmentManager().popBackStack();
                currentFragment = previousFragment;
                setTabLayoutVisible(true);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
        Logger.debug("NewFolderPickerActivity", "onCreate()");

        // A fresh start uses list type 0; a recreated activity reads the saved "list_type".
        listType = savedInstanceState != null ? savedInstanceState.getInt("list_type") : 0;

        ItemManager.getInstance().setItemPickerListener(this);
        MultiSelector.getInstance().setSelectionEnabled(true);

        // Checked items are cleared only on a fresh start, so selections survive recreation.
        if (savedInstanceState == null)
            MultiSelector.getInstance().getCheckedItemInfos().clear();

        AppUtils.setCrashReportEnabled(isInMultiWindowMode());
        // setupToolbar looks up the toolbar in the layout that setMainView2 sets, so that call has
        // to come first.
        setMainView2();
        initSlidingTabLayout();
        setupToolbar();
    }

    @Override
    protected void onDestroy() {
        Logger.debug("NewFolderPickerActivity", "onDestroy()");

        AppUtils.setCrashReportEnabled(isInMultiWindowMode());
        // Clears the listener registered in onCreate, so the ItemManager singleton no longer holds
        // this activity.
        ItemManager.getInstance().setItemPickerListener(null);

        super.onDestroy();
        isCreated = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("NewFolderPickerActivity", "onPause()");

        // Pending image loads are cancelled only when the activity is finishing, not on every
        // pause.
        if (isFinishing())
            ImageLoader.getInstance().cancelAll(0);
    }
}
