/*
 * Builds the main tabbed screen: a pager of ContentsFragments with Videos and Folders tabs, and
 * TCloud and Samsung Cloud tabs when their features are enabled and CloudMgr's account check
 * passes. The root view is cached, so the pager and tabs are built only on the first onCreateView.
 * The selected tab index is saved in Pref under "tab_type" on every page change and restored at
 * setup, falling back to 0 when out of range. The current page's fragment and the adapter are
 * published to the host BaseList activity.
 */
package com.samsung.android.videolist.list.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.database.Pref;
import com.samsung.android.videolist.list.activity.BaseList;
import com.samsung.android.videolist.list.cloud.CloudMgr;
import com.samsung.android.videolist.list.mainmenu.ContentsData;
import com.samsung.android.videolist.list.mainmenu.ContentsFragment;
import com.samsung.android.videolist.list.util.Utils;
import com.samsung.android.videolist.list.view.SlidingTabLayout;
import com.samsung.android.videolist.list.view.SlidingViewPager;

import java.util.ArrayList;
import java.util.List;

public class TabFragment extends Fragment {
    /**
     * Public so the host activity and refreshFragment can reach it; it is null until setViewPager
     * runs.
     */
    public PagerAdapter mAdapter;
    private SlidingViewPager mViewPager;
    private View mRoot;
    String TAG = TabFragment.class.getSimpleName();
    private Pref mPref;

    public static class PagerAdapter extends FragmentPagerAdapter {
        /**
         * fragments and tabTitles are parallel lists that addFragment keeps the same length, so
         * index i gives both the page and its title.
         */
        public List<Fragment> fragments = new ArrayList<Fragment>();
        private List<String> tabTitles = new ArrayList<String>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        public void addFragment(Fragment fragment, String tabTitle) {
            fragments.add(fragment);
            tabTitles.add(tabTitle);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so notifyDataSetChanged in
            // refreshFragment makes the pager rebuild all pages.
            return POSITION_NONE;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Utils.log(TAG + " onCreate()");
        super.onCreate(savedInstanceState);
        mPref = Pref.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.log(TAG + " onCreateView()");
        // The view is inflated once. Later onCreateView calls return the cached root without
        // rebuilding the pager.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.videolist_activity_tab_main, null);
            setViewPager();
        }
        return mRoot;
    }

    public void refreshFragment() {
        Utils.log(TAG + " refreshFragment()");
        mAdapter.notifyDataSetChanged();
    }

    private void setViewPager() {
        Utils.log(TAG + " setViewPager()");
        mAdapter = new PagerAdapter(getFragmentManager());

        ContentsData data = new ContentsData().setListType(0).setEnableAni(false);
        mAdapter.addFragment(ContentsFragment.getNewInstance(getContext(), data), getResources().getString(R.string.IDS_VPL_HEADER_VIDEOS));
        data = new ContentsData().setListType(1).setEnableAni(false);
        mAdapter.addFragment(ContentsFragment.getNewInstance(getContext(), data),
                getResources().getString(R.string.IDS_MUSIC_HEADER_FOLDERS));

        if (Feature.SKT_CLOUD) {
            final CloudMgr tCloud = CloudMgr.getInstance().setContext(getContext());
            // The cloud type is set before the account check, so the check applies to that cloud.
            // The same CloudMgr instance is reconfigured for Samsung Cloud below.
            tCloud.setCloudType(2);
            if (tCloud.isCloudAccountCheck()) {
                Utils.log(TAG + " add TCloud");
                data = new ContentsData().setListType(3).setEnableAni(false);
                mAdapter.addFragment(ContentsFragment.getNewInstance(getContext(), data),
                        getResources().getString(R.string.tcloud));
            }
        }

        if (Feature.SUPPORT_SAMSUNG_CLOUD) {
            final CloudMgr samsungCloud = CloudMgr.getInstance().setContext(getContext());
            samsungCloud.setCloudType(1);
            if (samsungCloud.isCloudAccountCheck()) {
                Utils.log(TAG + " add Samsung Cloud  ");
                data = new ContentsData().setListType(2).setEnableAni(false);
                mAdapter.addFragment(ContentsFragment.getNewInstance(getContext(), data),
                        getResources().getString(R.string.IDS_ST_BODY_SAMSUNG_CLOUD_ABB));
            }
        }

        mViewPager = (SlidingViewPager) mRoot.findViewById(R.id.pager);
        mViewPager.setAdapter(mAdapter);
        // The limit equals the tab count, so every tab's page is kept alive. With 4 tabs, the
        // limit is 4.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount());
        SlidingTabLayout sTab = (SlidingTabLayout) mRoot.findViewById(R.id.sliding_tabs);
        sTab.setViewPager(mViewPager);
        sTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Utils.log(TAG + " onPageSelected : " + position);
                // The bounds check keeps an out-of-range position from being saved or passed to
                // getItem.
                if (position < mAdapter.getCount()) {
                    mPref.saveState("tab_type", position);
                    ((BaseList) getActivity()).mFragment = mAdapter.getItem(position);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        final int savedPage = mPref.loadInt("tab_type", 0);
        // If the saved index no longer exists, for example a saved 3 when only 2 tabs were added
        // because a cloud account check failed, the first tab is selected instead.
        final int selectedPage = savedPage < mAdapter.getCount() ? savedPage : 0;
        mViewPager.setCurrentItem(selectedPage);

        ((BaseList) getActivity()).mFragment = mAdapter.getItem(selectedPage);
        ((BaseList) getActivity()).mAdapter = mAdapter;
    }
}
