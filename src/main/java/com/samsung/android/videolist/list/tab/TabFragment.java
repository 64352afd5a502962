/*
 * Hosts a pager with two tabs, a video list and a folder list, and swaps their order in
 * right-to-left layouts. onCreateView inflates the root once and builds a fresh PagerAdapter. It
 * reuses child fragments kept under the pager's default tags or creates new ones through
 * FragmentFactory, selects the saved or picker page, then hands the pager to the listener.
 * Preferences and PagerAdapter.currentPos hold logical indexes (0 videos, 1 folders), which are
 * mirrored to view indexes in right-to-left layouts. The host activity must be a BaseList, since
 * several methods cast getActivity to it.
 */
package com.samsung.android.videolist.list.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.preference.Pref;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.common.util.VideoListInfo;
import com.samsung.android.videolist.list.activity.BaseList;
import com.samsung.android.videolist.list.fragment.NewBaseFragment;
import com.samsung.android.videolist.list.fragment.NewLocalFileFragment;
import com.samsung.android.videolist.list.fragment.NewLocalFolderFragment;
import com.samsung.android.videolist.list.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class TabFragment extends Fragment {

    private final String TAG = TabFragment.class.getSimpleName();

    private SlidingViewPager mViewPager;
    private PagerAdapter mAdapter;
    private Pref mPref;

    /**
     * Inflated once and kept across view recreation, so a later onCreateView returns the same view
     * tree with a new adapter.
     */
    private View mRoot;

    /**
     * Re-read from the "set_selection_mode" argument on each onCreateView. When true, the start
     * page is forced to the folder tab and a new folder fragment gets its picker list type.
     */
    private boolean mIsPickerMode = false;

    /**
     * Cleared in onDestroyView, so it must be set again before the next onCreateView to receive
     * the new pager.
     */
    private ViewPagerChangedListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogS.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        mPref = Pref.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        LogS.i(TAG, "onCreateView()");

        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.videolist_activity_tab_main, null);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsPickerMode = bundle.getBoolean("set_selection_mode");
        } else {
            mIsPickerMode = false;
        }

        // The listener runs after initViewPager, so the pager it receives already has its adapter
        // and current page.
        initViewPager();
        if (mListener != null) {
            mListener.onViewPagerChanged(mViewPager);
        }

        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // State is recorded only when the pager exists and SALogUtil reports it is initialised.
        if (mViewPager != null && SALogUtil.isSALogInit()) {
            VideoListInfo.getInstance().setSearchMode(((BaseList) getActivity()).mEnabledSearchView);
            VideoListInfo.getInstance().setNormalScreen(mViewPager.getCurrentItem());
        }
    }

    @Override
    public void onPause() {
        VideoListInfo.getInstance().setSearchMode(false);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        LogS.i(TAG, "onDestroyView()");
        super.onDestroyView();
        if (mViewPager != null) {
            // Detaching the adapter lets the pager release its pages; the adapter is rebuilt and
            // the listener must be set again for the next view.
            mViewPager.setAdapter(null);
            mViewPager = null;
        }
        mAdapter = null;
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void refreshFragment() {
        if (mAdapter != null) {
            LogS.i(TAG, "refreshFragment() : notifyDataSetChanged called");
            mAdapter.notifyDataSetChanged();
        }
    }

    public void refreshViewType() {
        // In a right-to-left layout the video tab is at view index 1; otherwise it is at 0.
        int tabNum = Utils.isRtl() ? 1 : 0;
        Fragment fragment = findFragmentByPosition(tabNum);
        if (fragment instanceof NewLocalFileFragment) {
            int newViewPref = Pref.getInstance(getActivity()).loadInt("viewas", 3);
            // Reloads only when the stored "viewas" preference (default 3) differs from the
            // fragment's current view type.
            if (((NewLocalFileFragment) fragment).getCurrentViewType() != newViewPref) {
                ((NewLocalFileFragment) fragment).reloadFragment();
            }
        }
    }

    public void restartAllLoader() {
        if (mAdapter == null) {
            return;
        }
        LogS.i(TAG, "restartAllLoader() ");
        // Pages whose fragment does not exist yet return null and fail the instanceof check, so
        // only existing NewBaseFragment pages restart.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            Fragment fragment = findFragmentByPosition(i);
            if (fragment instanceof NewBaseFragment) {
                ((NewBaseFragment) fragment).restartLoader();
            }
        }
    }

    private void initViewPager() {
        LogS.i(TAG, "initViewPager()");

        // findFragmentByPosition needs both mAdapter and mViewPager, so both are assigned before
        // the tab setters run.
        mAdapter = new PagerAdapter(getChildFragmentManager());
        mViewPager = mRoot.findViewById(R.id.pager);

        final boolean isRtl = Utils.isRtl();

        // Tabs are added in view order, so in right-to-left layouts the folder tab is page 0.
        if (isRtl) {
            setFolderTab(0);
            setVideoTab(1);
        } else {
            setVideoTab(0);
            setFolderTab(1);
        }

        mViewPager.setAdapter(mAdapter);
        // A limit equal to the tab count keeps every tab fragment alive while swiping.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount());

        int pageIndex = mPref.loadInt("tab_type", 0);
        // An out-of-range saved index falls back to the first logical tab.
        if (pageIndex >= mAdapter.getCount()) {
            LogS.i(TAG, "initViewPager() : reset the page.");
            pageIndex = 0;
        }

        if (mIsPickerMode) {
            pageIndex = 1;
        }
        // currentPos gets the logical index before mirroring, which is what getItemPosition
        // compares against.
        mAdapter.setCurrentItem(pageIndex);

        if (isRtl) {
            // Maps a logical index to its view index; with two tabs, 0 becomes 1 and 1 becomes 0.
            pageIndex = mAdapter.getCount() - pageIndex - 1;
        }
        mViewPager.setCurrentItem(pageIndex, false);
        // Uses the mirrored index, so the activity receives the fragment actually shown.
        setSelectedFragment(pageIndex);
    }

    public void showViewPager(boolean visible) {
        if (mViewPager != null) {
            mViewPager.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Builds FragmentPagerAdapter's default tag, "android:switcher:" plus the pager id and item
     * id. getItemId is not overridden, so the item id is the position. This finds fragments the
     * child FragmentManager kept from an earlier view, and returns null when none exists or after
     * onDestroyView.
     */
    private Fragment findFragmentByPosition(int position) {
        if (mViewPager == null || mAdapter == null) {
            return null;
        }
        return getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + mViewPager.getId() + ":"
                        + mAdapter.getItemId(position));
    }

    private void setVideoTab(int tabPosition) {
        Fragment fragment = findFragmentByPosition(tabPosition);
        // An existing fragment is reused so its state survives; only otherwise is a new one built
        // from ContentsData.
        if (fragment != null) {
            mAdapter.addFragment(fragment,
                    getResources().getString(R.string.IDS_VPL_HEADER_VIDEOS));
        } else {
            ContentsData data = new ContentsData();

            data.setListType(0);
            data.setEnableAni(!Feature.MASS_DEVICE);
            data.setPickerMode(mIsPickerMode);

            fragment = FragmentFactory.create(data);
            mAdapter.addFragment(fragment,
                    getResources().getString(R.string.IDS_VPL_HEADER_VIDEOS));
        }
    }

    private void setFolderTab(int tabPosition) {
        Fragment fragment = findFragmentByPosition(tabPosition);
        if (fragment != null) {
            mAdapter.addFragment(fragment,
                    getResources().getString(R.string.IDS_MUSIC_HEADER_FOLDERS));
        } else {
            ContentsData data = new ContentsData();
            data.setEnableAni(!Feature.MASS_DEVICE);
            data.setPickerMode(mIsPickerMode);

            // The list type is the only setting that differs between normal and picker mode.
            if (!mIsPickerMode) {
                LogS.i(TAG, "Setting Folder Tab");
                data.setListType(1);
            } else {
                LogS.i(TAG, "Setting Folder Picker Tab");
                data.setListType(17);
            }

            fragment = FragmentFactory.create(data);
            mAdapter.addFragment(fragment,
                    getResources().getString(R.string.IDS_MUSIC_HEADER_FOLDERS));
        }
    }

    private void setSelectedFragment(int position) {
        if (mAdapter == null) {
            return;
        }
        ((BaseList) getActivity()).setSelectedFragment(mAdapter.getItem(position));
    }

    /**
     * Holds tab fragments and titles in parallel lists in the order addFragment was called, so
     * index i of each list belongs to page i.
     */
    public static class PagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> tabTitles = new ArrayList<>();
        private int currentPos = 0;

        private PagerAdapter(FragmentManager manager) {
            super(manager);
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

        private void addFragment(Fragment fragment, String tabTitle) {
            fragments.add(fragment);
            tabTitles.add(tabTitle);
        }

        public void setCurrentItem(int position) {
            currentPos = position;
        }

        /**
         * During notifyDataSetChanged, POSITION_NONE makes the pager drop and re-instantiate a
         * page. This applies to the file fragment when currentPos is 0 and to the folder fragment
         * when it is 1; every other page keeps its position.
         */
        @Override
        public int getItemPosition(Object object) {
            if (object instanceof NewLocalFileFragment && currentPos == 0) {
                return POSITION_NONE;
            }
            if (object instanceof NewLocalFolderFragment && currentPos == 1) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    public void setOptionsMenu(boolean menuVisible) {
        if (mAdapter == null) {
            return;
        }

        for (int i = 0; i < mAdapter.getCount(); i++) {
            Fragment fragment = findFragmentByPosition(i);
            if (fragment != null) {
                fragment.setHasOptionsMenu(menuVisible);
            }
        }
    }

    public void adjustViewPagerBottomMargin(boolean bigLayout) {
        if (mViewPager == null) {
            return;
        }

        ViewGroup.LayoutParams para = mViewPager.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams = null;
        // Only MarginLayoutParams carry a bottom margin; with any other params the pager is left
        // unchanged.
        if (para instanceof ViewGroup.MarginLayoutParams) {
            marginParams = (ViewGroup.MarginLayoutParams) para;
        }

        if (marginParams != null) {
            if (bigLayout) {
                marginParams.bottomMargin = (int) getResources().
                        getDimension(R.dimen.slidingViewpager_marginbottom);
            } else {
                marginParams.bottomMargin = 0;
            }

            // Setting the params again requests a layout pass so the new margin takes effect.
            mViewPager.setLayoutParams(marginParams);
        }
    }

    public void setViewPagerChangedListener(ViewPagerChangedListener listener) {
        mListener = listener;
    }

    public interface ViewPagerChangedListener {
        void onViewPagerChanged(SlidingViewPager pager);
    }
}
