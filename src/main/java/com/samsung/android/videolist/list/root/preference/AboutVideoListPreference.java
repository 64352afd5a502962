/*
 * A settings row that shows or hides a new badge view. onBindView finds the badge in each freshly
 * bound view and sets its visibility from a stored preference flag. updateBadge lets callers
 * change it afterwards through the reference kept from the last bind.
 */
package com.samsung.android.videolist.list.root.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.videolist.R;
import app.prefs.PrefStore;
import com.samsung.android.videolist.common.log.LogS;

public class AboutVideoListPreference extends Preference {
    private static final String TAG = AboutVideoListPreference.class.getSimpleName();
    /**
     * Null until the first onBindView, so updateBadge calls made before binding have no effect.
     */
    private TextView mBadge = null;

    private AboutVideoListPreference(Context context) {
        super(context);
    }

    // The constructor by which the settings XML (settings_preference) inflates the row.
    public AboutVideoListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LogS.v(TAG, "onCreateView() E" + parent);
        return super.onCreateView(parent);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        mBadge = (TextView) view.findViewById(R.id.pref_new_badge);
        LogS.v(TAG, "onBindView() : " + mBadge);
        if (mBadge != null) {
            PrefStore pref = PrefStore.init(getContext());
            // The flag defaults to false here, so with no stored value the badge starts hidden.
            boolean bNeedShowBadge = pref.getBoolean2("galaxyapps_show_badge_notifications", false);
            if (bNeedShowBadge) {
                LogS.v(TAG, "onBindView() VISIBLE");
                mBadge.setVisibility(View.VISIBLE);
            } else {
                LogS.v(TAG, "onBindView() INVISIBLE");
                // INVISIBLE rather than GONE keeps the badge's space in the row layout.
                mBadge.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void updateBadge(boolean visible) {
        if (mBadge != null) {
            LogS.v(TAG, "updateBadge(): " + visible);
            if (visible) {
                mBadge.setVisibility(View.VISIBLE);
            } else {
                mBadge.setVisibility(View.INVISIBLE);
            }
        }
    }
}
