/*
 * Hosts a two-page swipeable pager holding a video list page and a folder page, ordered by the
 * locale's layout direction. onCreateView reads the selection mode from the arguments.
 * initViewPager then builds a TabAdapter, reusing pages the child FragmentManager already holds or
 * creating them through FragmentFactory, picks the start page from the stored tab_type preference
 * and reports it to the TabListener. onCreate must run first because initViewPager reads
 * mPreferences. onDestroyView drops the adapter, pager and listener, and the public helpers return
 * quietly while these are null.
 */
package app.videolist.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.text.TextUtilsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.config.DeviceFeatures;
import log.Logger;
import app.prefs.PrefStore;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.activity.fragment.NewLocalFileFragment;
import com.samsung.android.videolist.list.activity.fragment.NewLocalFolderFragment;
import com.samsung.android.videolist.list.activity.tab.SlidingViewPager;

import util.SALogUtil;
import util.VideoListInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TabFragment extends Fragment {
    /**
     * Set in onCreate; initViewPager reads the last tab from it.
     */
    private PrefStore mPreferences;
    /**
     * Taken from the set_selection_mode argument in onCreateView; when true the folder page is
     * created as a folder picker and is forced as the start tab.
     */
    private boolean mSelectionMode = false;
    private TabAdapter mPagerAdapter;
    private View mRootView;
    private TabListener mListener;
    private SlidingViewPager mViewPager;

    /**
     * Builds the tag FragmentPagerAdapter gives its pages, "android:switcher:" + pager id + ":" +
     * item id, and returns null before the pager and adapter exist or when that page has not been
     * added yet.
     */
    private Fragment findPageFragment(int position) {
        if (this.mViewPager == null) return null;
        if (this.mPagerAdapter == null) {
            return null;
        }
        return this.getChildFragmentManager().findFragmentByTag("android:switcher:" + this.mViewPager.getId() + ":" + this.mPagerAdapter.getItemId(position));
    }

    /**
     * Returns the pager position actually shown, which onCreateView forwards to the listener.
     */
    private int initViewPager() {
        boolean rtl;
        Logger.d("TabFragment", "initViewPager()");
        // A fresh adapter is made on each view creation because onDestroyView discards the old
        // one.
        this.mPagerAdapter = new TabAdapter(this.getChildFragmentManager());
        this.mViewPager = (SlidingViewPager)this.mRootView.findViewById(R.id.pager);
        Locale locale = Locale.getDefault();
        // Layout direction 1 is right-to-left.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(locale) == 1) {
            rtl = true;
        } else {
            rtl = false;
        }
        // In right-to-left layouts the adapter order is mirrored, so the folder page takes index 0
        // and the video page index 1.
        if (rtl) {
            this.setupFolderTab(0);
            this.setupVideoTab(1);
        } else {
            this.setupVideoTab(0);
            this.setupFolderTab(1);
        }
        this.mViewPager.setAdapter(this.mPagerAdapter);
        // The limit equals the page count, so every page stays attached while the pager exists.
        this.mViewPager.setOffscreenPageLimit(this.mPagerAdapter.getCount());
        // tab_type is a logical tab (0 videos, 1 folders), not a pager position; a stored value
        // past the page count, such as 3 with two pages, resets to 0.
        int position = this.mPreferences.getInt2("tab_type", 0);
        int tab = position;
        if (position >= this.mPagerAdapter.getCount()) {
            Logger.d("TabFragment", "initViewPager() : reset the page.");
            tab = 0;
        }
        // Selection mode always opens the folder tab, whatever was stored.
        if (this.mSelectionMode) {
            tab = 1;
        }
        // The adapter keeps the logical index for getItemPosition.
        this.mPagerAdapter.setSelectedIndex(tab);
        position = tab;
        // Pages are counted from the other end in right-to-left layouts.
        if (rtl) {
            // With two pages, tab 1 (folders) becomes position 0, where the folder page was placed
            // in right-to-left order.
            position = this.mPagerAdapter.getCount() - tab - 1;
        }
        // false shows the page without the scroll animation.
        this.mViewPager.setCurrentItem(position, false);
        return position;
    }

    /**
     * position is where this page will sit in the adapter and is used only to find a fragment the
     * child FragmentManager already holds, so an existing page is reused instead of a duplicate
     * being created.
     */
    private void setupFolderTab(int position) {
        TabAdapter tabAdapter;
        Fragment fragment;
        FragmentArgsBuilder fragmentArgsBuilder;
        fragment = this.findPageFragment(position);
        if (fragment != null) {
            tabAdapter = this.mPagerAdapter;
        } else {
            // The animator is on unless DeviceFeatures.lowRam is set, and view type 2 is set only
            // for the folder page.
            fragmentArgsBuilder = new FragmentArgsBuilder().withEnableAnimator(true ^ DeviceFeatures.lowRam).withSelectionMode(this.mSelectionMode).withViewType(2);
            if (!this.mSelectionMode) {
                Logger.d("TabFragment", "Setting Folder Tab");
                fragmentArgsBuilder.withListType(1);
            } else {
                Logger.d("TabFragment", "Setting Folder Picker Tab");
                // FragmentFactory maps list type 17 to NewFolderPickerFragment.
                fragmentArgsBuilder.withListType(17);
            }
            tabAdapter = this.mPagerAdapter;
            fragment = FragmentFactory.createFragment(fragmentArgsBuilder);
        }
        // Adapter order follows call order, so the setup calls must be made in the same order as
        // the positions they are given.
        TabAdapter.addTab(tabAdapter, fragment, this.getResources().getString(R.string.IDS_MUSIC_HEADER_FOLDERS));
    }

    private void setupVideoTab(int position) {
        Fragment fragment = this.findPageFragment(position);
        if (fragment == null) {
            // FragmentFactory maps list type 0 to NewLocalFileFragment; the view type stays 0.
            fragment = FragmentFactory.createFragment(new FragmentArgsBuilder().withListType(0).withEnableAnimator(true ^ DeviceFeatures.lowRam).withSelectionMode(this.mSelectionMode));
        }
        TabAdapter.addTab(this.mPagerAdapter, fragment, this.getResources().getString(R.string.IDS_VPL_HEADER_VIDEOS));
    }

    public void setPagerBottomMargin(boolean visible) {
        if (this.mViewPager == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = this.mViewPager.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams = null;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams)layoutParams;
        }
        // Pager layout params without margin support leave the layout unchanged.
        if (marginLayoutParams == null) return;
        int margin = visible ? (int)this.getResources().getDimension(R.dimen.slidingViewpager_marginbottom) : 0;
        marginLayoutParams.bottomMargin = margin;
        // Setting the params again makes the pager lay itself out with the new margin.
        this.mViewPager.setLayoutParams(marginLayoutParams);
    }

    /**
     * Returns null until the pager has added the fragment for that position.
     */
    public Fragment getFragment(int position) {
        return this.findPageFragment(position);
    }

    public void refreshFragment() {
        if (this.mPagerAdapter == null) {
            return;
        }
        Logger.d("TabFragment", "refreshFragment() : notifyDataSetChanged called");
        // The pager then asks getItemPosition about each page, and the selected index decides
        // which page is removed and rebuilt.
        this.mPagerAdapter.notifyDataSetChanged();
    }

    public void setOptionsMenuEnabled(boolean enabled) {
        if (this.mPagerAdapter == null) {
            return;
        }
        for (int i = 0; i < this.mPagerAdapter.getCount(); ++i) {
            Fragment fragment = this.findPageFragment(i);
            // Pages the pager has not added yet are skipped.
            if (fragment == null) continue;
            fragment.setHasOptionsMenu(enabled);
        }
    }

    public void setListener(TabListener tabListener) {
        this.mListener = tabListener;
    }

    public void setPagerVisible(boolean visible) {
        if (this.mViewPager == null) {
            return;
        }
        // 0 is View.VISIBLE and 4 is View.INVISIBLE, so a hidden pager still takes up its space.
        int visibility = visible ? 0 : 4;
        this.mViewPager.setVisibility(visibility);
    }

    @Override
    public void onCreate(Bundle bundle) {
        Logger.d("TabFragment", "onCreate()");
        super.onCreate(bundle);
        // Must run before onCreateView because initViewPager reads the stored tab from these
        // preferences.
        this.mPreferences = PrefStore.init(this.getContext());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Logger.d("TabFragment", "onCreateView()");
        if (this.mRootView == null) {
            // Inflated without a parent and not cleared in onDestroyView, so a later onCreateView
            // reuses the same root view.
            this.mRootView = layoutInflater.inflate(R.layout.videolist_activity_tab_main, null);
        }
        // The saved-state bundle is replaced by the fragment arguments; missing arguments mean
        // normal, non-selection mode.
        bundle = this.getArguments();
        boolean selectionMode = bundle != null ? bundle.getBoolean("set_selection_mode") : false;
        this.mSelectionMode = selectionMode;
        int position = this.initViewPager();
        // A listener set after onCreateView does not receive the start position.
        if (this.mListener != null) {
            this.mListener.onPagerPositionSet(this.mViewPager, position);
        }
        return this.mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger.d("TabFragment", "onDestroyView()");
        super.onDestroyView();
        if (this.mViewPager != null) {
            // Detaching the adapter lets the pager let go of its pages; a new adapter is built in
            // the next onCreateView.
            this.mViewPager.setAdapter(null);
            this.mViewPager = null;
        }
        this.mPagerAdapter = null;
        this.mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reporting is skipped when the view is gone or SALogUtil is not initialized; otherwise
        // VideoListInfo gets the current pager position.
        if (this.mViewPager == null) return;
        if (!SALogUtil.isInitialized()) return;
        VideoListInfo.getInstance().setNormalScreen(this.mViewPager.getCurrentItem());
    }

    /**
     * Keeps pages and titles in two parallel lists filled in order by addTab, so the same index
     * refers to a page and its title.
     */
    public static class TabAdapter
            extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<Fragment>();
        private final List<String> titles = new ArrayList<String>();
        /**
         * Logical tab index set by initViewPager and read only by getItemPosition.
         */
        private int selectedIndex;

        private TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.selectedIndex = 0;
        }

        /**
         * Appends to both lists; pages must be added before the adapter is set on the pager, since
         * getCount is the list size.
         */
        static void addTab(TabAdapter tabAdapter, Fragment fragment, String title) {
            tabAdapter.addTabEntry(fragment, title);
        }

        private void addTabEntry(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns POSITION_NONE (-2) for the page of the selected tab (NewLocalFileFragment
            // for index 0, NewLocalFolderFragment for index 1), so that page is rebuilt on
            // notifyDataSetChanged; other pages keep the default result.
            int position = this.selectedIndex == 0 && object instanceof NewLocalFileFragment || this.selectedIndex == 1 && object instanceof NewLocalFolderFragment ? -2 : super.getItemPosition(object);
            return position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }
    }

    /**
     * Called once per onCreateView with the pager and the position shown.
     */
    public static interface TabListener {
        public void onPagerPositionSet(SlidingViewPager viewPager, int position);
    }

}
