/*
 * Shows the app's settings screen. The activity hosts VideoSettingsFragment in its content area
 * and keeps the window's fullscreen mode in step with orientation. It also sets an up-enabled
 * action bar titled from two strings and closes itself when paused in emergency mode. The fragment
 * inflates its preferences from XML into a private preference file and wires the about entry to
 * open AboutVideoListActivity. It refreshes that entry's title and new badge on resume and
 * whenever the badge notification key changes.
 */
package com.samsung.android.videolist.list.activity;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.samsung.android.videolist.R;
import app.prefs.PrefStore;
import com.samsung.android.videolist.common.log.LogS;
import util.ViewUtil;
import com.samsung.android.videolist.list.root.preference.AboutVideoListPreference;
import com.samsung.android.emergencymode.SemEmergencyManager;

public class VideoSettingsActivity extends PreferenceActivity {
    private static final String TAG = VideoSettingsActivity.class.getSimpleName();
    /**
     * Last orientation applied to the window; it stays undefined until onResume reads the current
     * configuration.
     */
    private int mOrientation = Configuration.ORIENTATION_UNDEFINED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogS.v(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        VideoSettingsFragment videoSettingsFragment = new VideoSettingsFragment();
        // Runs on every onCreate, including recreation, so the content view always ends up holding
        // a newly built fragment.
        fragmentTransaction.replace(android.R.id.content, videoSettingsFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        LogS.v(TAG, "onResume()");

        super.onResume();
        mOrientation = getResources().getConfiguration().orientation;

        // The second argument is always false here and the third tells whether the screen is
        // landscape; onConfigurationChanged repeats the same call when orientation flips.
        ViewUtil.setFullscreen(getWindow(), false, mOrientation == Configuration.ORIENTATION_LANDSCAPE);
        initActionBar();
    }

    @Override
    protected void onPause() {
        LogS.v(TAG, "onPause()");

        super.onPause();
        // Leaving the screen while emergency mode is on finishes the activity instead of keeping
        // it in the back stack.
        if (SemEmergencyManager.isEmergencyMode(this)) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        int id = item.getItemId();
        // The action bar's up arrow arrives as android.R.id.home, and finishing stands in for up
        // navigation.
        if (id == android.R.id.home) {
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            LogS.e(TAG, "Action bar is null init failed!");
            return;
        }

        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getSettingsTitle());
    }

    private String getSettingsTitle() {
        String title;
        title = getString(R.string.IDS_VPL_HEADER_VIDEO_M_APPLICATION_NAME);
        // With names "Video" and "Settings", the title becomes "Video Settings".
        title += " " + getString(R.string.IDS_VPL_OPT_SETTINGS);

        return title;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogS.d(TAG, "onConfigurationChanged. newConfig : " + newConfig.orientation);

        // Skips reapplying when only non-orientation settings changed, but records the new
        // orientation either way.
        if (ViewUtil.notEquals(mOrientation, newConfig.orientation)) {
            ViewUtil.setFullscreen(getWindow(), false, newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
        mOrientation = newConfig.orientation;
    }


    public static class VideoSettingsFragment extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {
        private static final String TAG = VideoSettingsFragment.class.getSimpleName();
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PreferenceManager preferenceManager = getPreferenceManager();
            // Must be set before inflating, so the XML preferences read and write a private file
            // named "SharedPreferences".
            preferenceManager.setSharedPreferencesName("SharedPreferences");
            preferenceManager.setSharedPreferencesMode(android.content.Context.MODE_PRIVATE);
            addPreferencesFromResource(R.xml.settings_preference);
        }

        @Override
        public void onResume() {
            super.onResume();
            updateAboutVideoBadge();
            registerClickListener();
            // Registration lasts from onResume to onPause, so changes made while paused trigger no
            // callback; the direct refresh at the start of onResume picks them up.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the badge notification key refreshes the entry; every other key is ignored.
            if (key.equals("galaxyapps_show_badge_notifications")) {
                updateAboutVideoBadge();
            }
        }

        final Preference.OnPreferenceClickListener mPrefClickListener = new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                String key = preference.getKey();
                Intent intent = new Intent();
                // Only the about key sets a target class. Returning true tells the framework the
                // click was handled.
                if ("AboutVideoSettings".equals(key)) {
                    intent.setClass(getActivity(), AboutVideoListActivity.class);
                }
                startActivity(intent);

                return true;
            }

        };

        private void registerClickListener() {
            AboutVideoListPreference aboutVideoList = (AboutVideoListPreference) findPreference("AboutVideoSettings");
            if (aboutVideoList != null) {
                // Set again on each resume, which simply replaces the same listener.
                aboutVideoList.setOnPreferenceClickListener(mPrefClickListener);
            }
        }

        private void updateAboutVideoBadge() {
            AboutVideoListPreference aboutVideoList = (AboutVideoListPreference) findPreference("AboutVideoSettings");
            if (aboutVideoList != null) {
                String videoApp = getString(R.string.IDS_VPL_HEADER_VIDEO_M_APPLICATION_NAME);
                String aboutVideoStr = getString(R.string.IDS_IDLE_HEADER_ABOUT_PS, videoApp);
                aboutVideoList.setTitle(aboutVideoStr);
                aboutVideoList.setWidgetLayoutResource(R.layout.new_badge);
                // Read through PrefStore with false as the default, so an unset value passes false
                // to updateBadge.
                boolean updateBadge = PrefStore.init(getContext()).getBoolean2("galaxyapps_show_badge_notifications", false);
                LogS.v(TAG,"updateAboutVideoBadge. updateBadge: " + updateBadge);

                aboutVideoList.updateBadge(updateBadge);

            }
        }
    }
}
