/*
 * Fades a title TextView as the app bar scrolls by replacing only the alpha channel of its current
 * color. The title is fully opaque at the collapsed height; otherwise alpha is derived from how
 * far the bar's top has moved past about 13% of its height. Nothing happens unless the toolbar's
 * title is enabled and a TextView was given.
 */
package appbar;

import android.graphics.Rect;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class AppBarTitleListener implements AppBarLayout.OnOffsetChangedListener {
    private CollapsingToolbarLayout mToolbarLayout;
    private TextView mTitleText;
    public AppBarTitleListener(CollapsingToolbarLayout toolbarLayout, TextView titleText) {
        mToolbarLayout = toolbarLayout;
        mTitleText = titleText;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        Rect displayFrame = new Rect();
        appBarLayout.getWindowVisibleDisplayFrame(displayFrame);
        int totalScrollRange = Math.abs(appBarLayout.getTop());
        int height = appBarLayout.getHeight();
        float mCollapseSlope = height * 0.1303f;
        float mExtraScrollSlope = height * 0.18f;
        if (mToolbarLayout.isTitleEnabled() && mTitleText != null) {
            int color = mTitleText.getCurrentTextColor();
            if (height == semhost.AppBarLayoutSem.seslGetCollapsedHeight(appBarLayout)) {
                mTitleText.setTextColor(ColorUtils.setAlphaComponent(color, 255));
                return;
            }
            // With height 1000, the slopes are 130.3 and 180, and newAlpha is 255 at top 130.3,
            // 127.5 near 359.8, and 0 near 589.3.
            double newAlpha =  255 - (100 / (mExtraScrollSlope)) * (totalScrollRange - mCollapseSlope);
            double realAlpha;
            if (newAlpha >= 0 && newAlpha <= 255) {
                // Doubling maps newAlpha 127.5 to 0 onto alpha 0 to 255. Above 127.5 the result is
                // negative, and the color is left unchanged.
                double diffAlpha = 255 - (newAlpha * 2);
                if (diffAlpha >= 0 && diffAlpha <= 255) {
                    realAlpha = diffAlpha;
                    mTitleText.setTextColor(ColorUtils.setAlphaComponent(color, (int) realAlpha));
                    return;
                }
                return;
            } else if (newAlpha < 0) {
                realAlpha = 255;
                mTitleText.setTextColor(ColorUtils.setAlphaComponent(color, (int) realAlpha));
                return;
            }
            // This is reached only when newAlpha exceeds 255, meaning the top moved less than the
            // collapse slope.
            realAlpha = 0;
            mTitleText.setTextColor(ColorUtils.setAlphaComponent(color, (int) realAlpha));
        }
    }
}
