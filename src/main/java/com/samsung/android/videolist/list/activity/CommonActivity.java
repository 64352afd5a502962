/*
 * Base activity that records its lifecycle state and watches configuration changes. It recreates
 * itself when night mode, locale, font scale or font style differs from the values it stored.
 * Subclasses plug in through initContentView, handleOnCreate and handleOnConfigurationChanged. A
 * recreate that cannot run yet is held by a pending flag and performed in the next onResume.
 * Orientation is tracked separately and only re-hides the indicator, without recreating.
 */
package com.samsung.android.videolist.list.activity;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.list.util.Utils;
import com.samsung.android.videolist.list.util.ViewUtil;

import java.util.Locale;
import java.util.Optional;

public class CommonActivity extends AppCompatActivity {
    public String TAG;
    protected int mOrientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * Compared in isNightModeChanged against uiMode masked with UI_MODE_NIGHT_MASK; onResume
     * refreshes it from ViewUtil.
     */
    protected int mNightMode = 0;
    protected Locale mOldLocale;
    protected float mFontScale;
    protected int mFlipFont;

    private Utils.ActivityState mActivityState;
    /**
     * Set when a UI change arrives but its recreate has to wait; onResume clears it and acts on
     * it.
     */
    private boolean bIsRecreatePending = false;
    private boolean bIsUiConfigurationChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogS.i(TAG, "onCreate()");
        initContentView();
        handleOnCreate(savedInstanceState);
        if (Feature.SDK.SEP_10_0_SERIES) {
            ViewUtil.setDisplayCutOutStateFlag(getWindow());
        }
        mActivityState = Utils.ActivityState.ON_CREATE;
        // Baselines for the change checks in onConfigurationChanged; only the first, primary
        // locale is compared.
        mOldLocale = getResources().getConfiguration().getLocales().get(0);
        mFontScale = getResources().getConfiguration().fontScale;
        mFlipFont = Utils.getFlipFontValue(getResources().getConfiguration());
        bIsUiConfigurationChanged = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogS.i(TAG, "onStart()");
        mActivityState = Utils.ActivityState.ON_START;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogS.i(TAG, "onResume()");
        mActivityState = Utils.ActivityState.ON_RESUME;
        // Runs a recreate that handleNightModeLocaleFontSizeChanged put off. The flag is cleared
        // first so the resumed instance does not act on it again.
        if (bIsRecreatePending) {
            bIsRecreatePending = false;
            recreate();
        }
        mOrientation = getBaseContext().getResources().getConfiguration().orientation;
        mNightMode = ViewUtil.getNightMode(getBaseContext());
        ViewUtil.hideIndicator(getWindow(), mOrientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActivityState = Utils.ActivityState.ON_PAUSE;
        LogS.i(TAG, "onPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogS.i(TAG, "onStop()");
        mActivityState = Utils.ActivityState.ON_STOP;
    }

    @Override
    protected void onDestroy() {
        LogS.i(TAG, "onDestroy()");
        mActivityState = Utils.ActivityState.ON_DESTROY;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogS.i(TAG, "onConfigurationChanged. newConfig : " + newConfig.orientation);
        handleOnConfigurationChanged(newConfig);

        // Indicator visibility follows orientation, hidden in landscape, and is updated only when
        // ViewUtil reports a change from the stored orientation.
        if (ViewUtil.isConfigurationChanged(mOrientation, newConfig.orientation)) {
            ViewUtil.hideIndicator(getWindow(), newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
        mOrientation = newConfig.orientation;

        // The || chain stops at the first true check, so later checks neither run nor update their
        // stored values in this call. For example, a night mode change that arrives with a new
        // font scale leaves mFontScale at its old value until the next configuration change.
        if (isNightModeChanged(newConfig) || isLocaleChanged(newConfig)
                || isFontScaleChanged(newConfig) || isFontStyleChanged(newConfig)) {
            // An IllegalStateException on the recreate path is logged, and
            // bIsUiConfigurationChanged stays as it was.
            try {
                handleNightModeLocaleFontSizeChanged();
                bIsUiConfigurationChanged = true;
            } catch (IllegalStateException e) {
                LogS.e(TAG, e.toString());
            }
        }
        LogS.i(TAG, getOnConfigurationChangedLog(newConfig));
    }

    /**
     * Sets up the content view; called from onCreate() before handleOnCreate().
     */
    protected void initContentView() {}

    private boolean isNightModeChanged(Configuration newConfig) {
        // Only the night bits of uiMode are compared, so changes to other uiMode bits do not
        // count.
        int newNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (newNightMode != mNightMode) {
            mNightMode = newNightMode;
            return true;
        }
        return false;
    }

    private boolean isLocaleChanged(Configuration newConfig) {
        Locale newLocale = newConfig.getLocales().get(0);
        if (!newLocale.equals(mOldLocale)) {
            mOldLocale = newLocale;
            return true;
        }
        return false;
    }

    private boolean isFontScaleChanged(Configuration newConfig) {
        float newFontScale = newConfig.fontScale;
        // Exact float comparison: going from 1.0 to 1.1 returns true and stores 1.1, and a second
        // 1.1 then returns false.
        if (mFontScale != newFontScale) {
            mFontScale = newFontScale;
            return true;
        }
        return false;
    }

    private boolean isFontStyleChanged(Configuration newConfig) {
        int newFlipFont = Utils.getFlipFontValue(newConfig);
        if (mFlipFont != newFlipFont) {
            mFlipFont = newFlipFont;
            return true;
        }
        return false;
    }

    /**
    * Whether night mode, locale, font scale or font style changed since onCreate().
    */
    public boolean isUIConfigurationChanged() {
        return bIsUiConfigurationChanged;
    }

    protected String getOnConfigurationChangedLog(Configuration newConfig) {
        // Optional covers a null mOldLocale so building the log string does not throw.
        return "onConfigurationChanged. orientation / night mode / Locale / font scale / flip font: "
                + mOrientation + " / " + mNightMode + " / "
                + Optional.ofNullable(mOldLocale).map(Locale::toString).orElse("null")  + " / "
                + mFontScale + " / " + mFlipFont;
    }

    /**
     * The method can be used for any handling like handling resources in fragment's onConfigurationChanged when
     * configuration is changed(ex:night mode)
     * @param newConfig - newconfiguration
     */
    public void handleOnConfigurationChanged(Configuration newConfig) { }

    protected void handleOnCreate(Bundle savedInstanceState) { }


    /**
     * Basic handling when night mode, locale and font size is changed. Recreate the activity only that is resumed and visible.
     * other activities will be recreated while returning to the top in onResume.
     */
    protected void handleNightModeLocaleFontSizeChanged() {
        // The assignment stores the Utils decision in the pending flag: true defers the recreate
        // to onResume, and false recreates at once.
        if (!(bIsRecreatePending = Utils.shouldPendingRecreateRequest(mActivityState))) {
            recreate();
        }
    }
}
