/*
 * Hosts a two-page ViewPager of list fragments, one for videos and one for folders, with a sliding
 * tab strip and an optional recently played card above it. initViewPager fills the adapter,
 * reusing any child fragment the FragmentManager already holds and otherwise building one through
 * FragmentFactory. It orders the pages for RTL and restores the last tab from preferences, and
 * onPageSelected writes the tab back in the same RTL-independent form. A ContentObserver,
 * registered in onCreate and removed in onDestroy, reloads the card whenever the local database
 * changes. Whether the card shows depends on the resumeVideo preference, existRecentVideo and
 * mSelectionMode, and a show is always posted with a delay.
 */
package com.samsung.android.videolist.list.root.tab;

import android.app.Fragment;
import android.app.FragmentManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.database.LocalDB;
import com.samsung.android.videolist.common.database.Pref;
import com.samsung.android.videolist.common.imageloader.AsyncView;
import com.samsung.android.videolist.common.imageloader.ImageUpdater;
import com.samsung.android.videolist.common.imageloader.LocalImageFetcher;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.PermissionUtil;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.common.util.VideoListInfo;
import com.samsung.android.videolist.common.util.ViewUtil;
import com.samsung.android.videolist.list.activity.BaseList;
import com.samsung.android.videolist.list.local.fragment.LocalFileFragment;
import com.samsung.android.videolist.list.local.mainmenu.ResumeContentsData;
import com.samsung.android.videolist.list.local.util.PlayIntent;
import com.samsung.android.videolist.list.root.util.Utils;
import com.samsung.android.widget.SemHoverPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class TabFragment extends Fragment {

    private final String TAG = TabFragment.class.getSimpleName();

    private SlidingViewPager mViewPager;
    private PagerAdapter mAdapter;
    private Pref mPref;
    private RelativeLayout mRecentlyView;
    /**
     * Starts true, so a VISIBLE request before any lookup is not blocked. It becomes false when
     * the database has no recent item or the close button is pressed, and
     * setVisibilityRecentlyVideo then ignores VISIBLE requests.
     */
    private boolean existRecentVideo = true;
    /**
     * Holds the last value given to setSelectionMode. setSelectionMode reads it before overwriting
     * it, to spot the move out of selection mode.
     */
    private boolean mSelectionMode = false;
    private View mRoot;
    /**
     * Runs the delayed show posts. Hiding calls removeCallbacksAndMessages(null), so a show still
     * queued cannot make the card appear after a hide.
     */
    private final Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogS.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        mPref = Pref.getInstance(getContext());
        // notifyForDescendants is true, so a change under any child of the content URI also fires
        // onChange. The matching unregister is in onDestroy.
        getContext().getContentResolver().registerContentObserver(LocalDB.getInstance().getContentUri(), true, contentObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogS.d(TAG, "onCreateView()");

        // The root view is inflated once and reused when the view is recreated, but the pager,
        // tabs and card are set up again on each call.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.videolist_activity_tab_main, null);
        }

        // Must run before initSlidingTabLayout, which binds the tab strip to mViewPager.
        initViewPager();
        initSlidingTabLayout();
        if (Feature.SUPPORT_RECENTLY_PLAY) {
            setRecentlyVideo();
        }

        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mViewPager != null && SALogUtil.isSALogInit()) {
            VideoListInfo.getInstance().setSearchMode(((BaseList) getActivity()).mEnabledSearchView);
            VideoListInfo.getInstance().setNormalScreen(mViewPager.getCurrentItem());
        }

        // Hides the card when the preference has been cleared, for example by the close button.
        // Showing it again is left to the other paths.
        if (!Pref.getInstance(getActivity()).loadBoolean("resumeVideo", false)) {
            setVisibilityRecentlyVideo(View.GONE);
        }

        // The hidden-folder refresh runs only when the feature is supported and the app holds its
        // list permission.
        if (getActivity() != null && Utils.isSupportHideFolders(getActivity().getApplicationContext())) {
            if (PermissionUtil.hasListSelfPermission(getContext())) {
                LocalDB.getInstance().refreshHideFolder();
            }
        }
    }

    @Override
    public void onPause() {
        VideoListInfo.getInstance().setSearchMode(false);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        getContext().getContentResolver().unregisterContentObserver(contentObserver);
        super.onDestroy();
    }

    public void refreshFragment() {
        LogS.d(TAG, "refreshFragment()");
        // notifyDataSetChanged makes the pager call getItemPosition for each page.
        // LocalFileFragment pages answer POSITION_NONE, so the pager removes them and instantiates
        // them again.
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Keeps two parallel lists, fragments and tabTitles. addFragment appends to both, so one index
     * gives the page and its title, and the page position equals the order of the addFragment
     * calls.
     */
    private static class PagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> tabTitles = new ArrayList<>();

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

        private PagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        private void addFragment(final Fragment fragment, final String tabTitle) {
            fragments.add(fragment);
            tabTitles.add(tabTitle);
        }

        @Override
        public int getItemPosition(Object object) {
            // Any other fragment keeps the default answer, so only LocalFileFragment pages are
            // rebuilt on refresh.
            if (object instanceof LocalFileFragment) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    private void initViewPager() {
        LogS.d(TAG, "initViewPager()");
        mAdapter = new PagerAdapter(getChildFragmentManager());

        mViewPager = (SlidingViewPager) mRoot.findViewById(R.id.pager);

        // In RTL the folder page is index 0 and the video page index 1. The saved index always
        // means video = 0, so it is mirrored below.
        boolean isRTL = Utils.isRtl();
        if (isRTL) {
            setFolderTab(0);
            setVideoTab(1);
        } else {
            setVideoTab(0);
            setFolderTab(1);
        }
        mViewPager.setAdapter(mAdapter);
        // The limit equals the page count, 2 here, so every page stays alive while the other is
        // shown.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount());

        // Example in RTL: a saved 0 (videos) becomes 2 - 0 - 1 = 1, which is where setVideoTab
        // placed the video page.
        int selectedPage = mPref.loadInt("tab_type", 0);

        // A stored index outside the current page count falls back to the first page.
        if (selectedPage >= mAdapter.getCount()) {
            LogS.d(TAG, "initViewPager() : reset the page.");
            selectedPage = 0;
        }

        if (isRTL) {
            selectedPage = mAdapter.getCount() - selectedPage - 1;
        }
        mViewPager.setCurrentItem(selectedPage, false);
        setSelectedFragment(selectedPage);
    }

    /**
     * Builds the tag that FragmentPagerAdapter gives its fragments, from the pager id and
     * getItemId. By default getItemId returns the position, so the lookup works even while the new
     * adapter is still empty. Returns null when no such fragment is attached yet, or before the
     * pager and adapter exist.
     */
    private Fragment findFragmentByPosition(int position) {
        if ((mViewPager != null) && mAdapter != null) {
            return getChildFragmentManager().findFragmentByTag(
                    "android:switcher:" + mViewPager.getId() + ":" + mAdapter.getItemId(position));
        }
        return null;
    }

    private void setVideoTab(int position) {
        // Reusing a fragment the manager already holds keeps the pager from gaining a second copy
        // when the view is recreated.
        Fragment targetFrag = findFragmentByPosition(position);
        if (targetFrag != null) {
            mAdapter.addFragment(targetFrag, getResources().getString(R.string.IDS_VPL_HEADER_VIDEOS));
        } else {
            // List type 0 builds the video list. The animation flag is off on MASS_DEVICE builds.
            ContentsData data = new ContentsData()
                    .setListType(0)
                    .setEnableAni(!Feature.MASS_DEVICE);

            mAdapter.addFragment(FragmentFactory.create(data), getResources().getString(R.string.IDS_VPL_HEADER_VIDEOS));
        }
    }

    private void setFolderTab(int position) {
        Fragment targetFrag = findFragmentByPosition(position);
        if (targetFrag != null) {
            mAdapter.addFragment(targetFrag, getResources().getString(R.string.IDS_MUSIC_HEADER_FOLDERS));
        } else {
            // Same as setVideoTab, but list type 1 builds the folder list.
            ContentsData data = new ContentsData()
                    .setListType(1)
                    .setEnableAni(!Feature.MASS_DEVICE);

            mAdapter.addFragment(FragmentFactory.create(data), getResources().getString(R.string.IDS_MUSIC_HEADER_FOLDERS));
        }
    }

    /**
     * Passes the adapter's fragment at this position to the hosting BaseList, which must be the
     * activity because of the cast.
     */
    private void setSelectedFragment(int position) {
        ((BaseList) getActivity()).setSelectedFragment(mAdapter.getItem(position));
    }

    /**
     * Reaches only the pages the child FragmentManager already holds. Positions with no attached
     * fragment are skipped.
     */
    public void setOptionsMenu(boolean visible) {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            Fragment targetFrag = findFragmentByPosition(i);
            if (targetFrag != null) {
                targetFrag.setHasOptionsMenu(visible);
            }
        }
    }

    private void initSlidingTabLayout() {
        SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) mRoot.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setViewPager(mViewPager);

        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                LogS.d(TAG, "onPageSelected : " + position);
                // The index saved is independent of RTL: in RTL, position 1 is stored as 2 - 1 - 1
                // = 0, the video page.
                if (position < mAdapter.getCount()) {
                    mPref.saveState("tab_type", Utils.isRtl() ? mAdapter.getCount() - position - 1 : position);
                    setSelectedFragment(position);
                    SALogUtil.insertTabSelection(position);
                    VideoListInfo.getInstance().setNormalScreen(position);
                    changeVisibilityRecentlyVideo(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // On MASS_DEVICE builds the tabs still switch pages, but swiping between them is turned
        // off.
        if (Feature.MASS_DEVICE) {
            mSlidingTabLayout.setDisableTabSwipe();
        }
    }

    /**
     * Selecting any tab shows the card again, unless selection mode is active or the preference
     * is off. setVisibilityRecentlyVideo still requires that a recent video exists.
     */
    private void changeVisibilityRecentlyVideo(int position) {
        if (!Feature.SUPPORT_RECENTLY_PLAY) {
            return;
        }
        LogS.d(TAG, "changeVisibilityRecentlyVideo : " + position);
        if (!mSelectionMode && Pref.getInstance(getActivity()).loadBoolean("resumeVideo", false)) {
            setVisibilityRecentlyVideo(View.VISIBLE);
        }
    }

    /**
     * Called from onCreateView and from the content observer. When the preference is off the card
     * is left as it is. When the query returns null, the card is hidden before existRecentVideo is
     * cleared.
     */
    private void setRecentlyVideo() {
        LogS.d(TAG, "setRecentlyVideo()");
        if (Pref.getInstance(getActivity()).loadBoolean("resumeVideo", false)) {
            ResumeContentsData data = LocalDB.getInstance().getRecentlyContents(getContext());
            if (data != null) {
                existRecentVideo = true;
                setDataForRecentlyVideo(data);
            } else {
                setVisibilityRecentlyVideo(View.GONE);
                existRecentVideo = false;
            }
        } else {
            LogS.d(TAG, "setRecentlyVideo() : preference is false!! ");
        }
    }

    /**
     * Does nothing until the stub has been inflated. GONE applies at once and drops any queued
     * show. Any other value is posted after 150 ms, and only while existRecentVideo is true.
     */
    private void setVisibilityRecentlyVideo(final int visible) {
        if (mRecentlyView != null) {
            if (visible == View.GONE) {
                mHandler.removeCallbacksAndMessages(null);
                mRecentlyView.setVisibility(visible);
            } else if (existRecentVideo) {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        mRecentlyView.setVisibility(visible);
                    }
                }, 150);
            }
            LogS.d(TAG, "setVisibilityRecentlyVideo - " + visible);
        }
    }

    /**
     * Entering selection mode hides the card. Leaving it shows the card again only if the previous
     * mode was on, a recent video exists and the preference is set. mSelectionMode is assigned
     * last so the check still sees the old value.
     */
    public void setSelectionMode(boolean mode) {
        LogS.d(TAG, "setSelectionMode - " + mode);
        if (mode) {
            setVisibilityRecentlyVideo(View.GONE);
        } else if (existRecentVideo) {
            if (mSelectionMode) {
                if (Pref.getInstance(getContext()).loadBoolean("resumeVideo", false)) {
                    setVisibilityRecentlyVideo(View.VISIBLE);
                }
            }
        }
        mSelectionMode = mode;
    }

    /**
     * The Handler is created on the thread that builds the fragment, so onChange and the card
     * updates run there.
     */
    private final ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogS.d(TAG, "contentObserver : onChange()");
            if (Feature.SUPPORT_RECENTLY_PLAY) {
                setRecentlyVideo();
            }
        }
    };

    private void setDataForRecentlyVideo(final ResumeContentsData data) {
        LogS.d(TAG, "setDataForRecentlyVideo() - " + mSelectionMode);
        // The stub is inflated only on the first call. The layout is then found by its own id on
        // each call, not through the stub.
        if (mRecentlyView == null) {
            ViewStub stub = (ViewStub) mRoot.findViewById(R.id.recently_video_stub);
            if (stub != null) {
                stub.inflate();
            }
        }
        mRecentlyView = (RelativeLayout) mRoot.findViewById(R.id.recently_video_layout);
        // In selection mode the card is loaded but kept hidden, and setSelectionMode shows it when
        // the mode ends.
        if (mSelectionMode) {
            setVisibilityRecentlyVideo(View.GONE);
        } else {
            setVisibilityRecentlyVideo(View.VISIBLE);
        }
        TextView title = (TextView) mRoot.findViewById(R.id.recently_title);
        title.setSingleLine();
        title.setText(data.mTitle);
        TextView duration = (TextView) mRoot.findViewById(R.id.duration);
        String durationTime = String.format("%s", ViewUtil.convertTimeToString((int) data.mDuration));
        duration.setText(durationTime);
        ImageView thumb = (ImageView) mRoot.findViewById(R.id.recently_thumbnail);
        AsyncView view = new AsyncView().setImageView(thumb)
                .setResourceId(R.drawable.library_list_thumbnail_default)
                .setImageFetcher(new LocalImageFetcher());

        // The loader fetches the thumbnail from the file path and item id. The default drawable is
        // the resource set on the AsyncView.
        ImageUpdater.getInstance().loadImage(data.mData, data.mID, view);

        //set recently video progress view
        ProgressBar resume = (ProgressBar) mRoot.findViewById(R.id.resume_progressview);
        // The bar shows how far playback had reached, as a percentage of the duration worked out
        // by Utils.
        final int currentPercent = Utils.getResumePositionPercent(data.mResumePosition, data.mDuration);
        resume.setProgress(currentPercent);
        mRecentlyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogS.d(TAG, "recently video play");
                SALogUtil.insertSALog("LIBRARY_CURRENT", "1011");
                clickItem(view, data.mUri, data.mResumePosition);
            }
        });
        ImageView mClose = (ImageView) mRoot.findViewById(R.id.recently_close);
        mRecentlyView.setNextFocusRightId(mClose.getId());
        mClose.setNextFocusLeftId(mRecentlyView.getId());
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogS.d(TAG, "close button click");
                SALogUtil.insertSALog("LIBRARY_CURRENT", "1012");
                // Clearing the preference makes onResume hide the card and stops setRecentlyVideo
                // from loading it again, until the preference is set elsewhere.
                Pref.getInstance(getActivity()).saveState("resumeVideo", false);
                setVisibilityRecentlyVideo(View.GONE);
                existRecentVideo = false;
            }
        });
        setCancelHoverPopup(mClose);
    }

    /**
     * Gives the close icon a hover popup with the cancel text, if the platform returns a popup
     * window.
     */
    private void setCancelHoverPopup(View v) {
        SemHoverPopupWindow hoverPopupWindow = v.semGetHoverPopup(true);
        v.semSetHoverPopupType(1);
        if (hoverPopupWindow != null) {
            hoverPopupWindow.setContent(getContext().getString(R.string.IDS_VPL_OPT_CANCEL));
        }
    }

    /**
     * Starts playback of the recent item as list type 0 from its saved resume position. The
     * clicked view is handed to PlayIntent.setBitmap along with that position.
     */
    private void clickItem(final View view, Uri uri, long resumePos) {
        new PlayIntent(getActivity())
                .listType(0)
                .uri(uri)
                .setBitmap(view, resumePos, 1)
                .startActivity();
    }
}
