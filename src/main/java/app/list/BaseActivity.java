/*
 * Activity base that keeps the window's fullscreen state in step with screen orientation. onResume
 * reads the current orientation and applies it. onConfigurationChanged reapplies it only when the
 * orientation value differs from the stored one. onStop always passes false. onCreate runs the
 * onPreSetup and then the onSetupContent hooks, then enables cutout mode when DeviceFeatures
 * reports the needed version.
 */
package app.list;

import android.content.res.Configuration;
import android.os.Bundle;

import app.config.DeviceFeatures;
import app.brariria.AppUtils;
import log.Logger;
import util.ViewUtil;

public class BaseActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Last orientation value applied. It starts at 0 and is refreshed on every resume, so later
     * configuration changes compare against a real reading.
     */
    protected int currentOrientation = 0;
    public String logTag;

    public void onOrientationChanged(Configuration newConfig) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d(this.logTag, "onConfigurationChanged. newConfig : " + newConfig.orientation);
        // The subclass hook runs before the fullscreen comparison, so it still sees the previously
        // stored currentOrientation.
        onOrientationChanged(newConfig);
        // Skips the fullscreen call when the orientation value is unchanged, for example on a
        // configuration change that alters only other settings.
        if (ViewUtil.notEquals(this.currentOrientation, newConfig.orientation)) {
            ViewUtil.setFullscreen(getWindow(), AppUtils.isCrashReportEnabled(), newConfig.orientation == 2);
        }
        this.currentOrientation = newConfig.orientation;

    }

    protected void onSetupContent(Bundle savedInstanceState) {
    }

    protected void onPreSetup() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(this.logTag, "onCreate()");
        onPreSetup();
        onSetupContent(savedInstanceState);
        if (DeviceFeatures.SemVersion.atLeastSem2801) {
            ViewUtil.enableCutoutMode(getWindow());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(this.logTag, "onResume()");
        this.currentOrientation = getBaseContext().getResources().getConfiguration().orientation;
        ViewUtil.setFullscreen(getWindow(), AppUtils.isCrashReportEnabled(), this.currentOrientation == 2);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passing false on stop leaves the window non-fullscreen while the activity is not
        // visible. onResume then restores the proper state.
        ViewUtil.setFullscreen(getWindow(), AppUtils.isCrashReportEnabled(), false);
    }
}
