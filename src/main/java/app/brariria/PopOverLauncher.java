/*
 * Starts an activity with ActivityOptions that request a pop-over window on large screens.
 * PopOverOptions fills in fixed sizes, a bottom margin defined in resources and an anchor offset
 * chosen by the sharing position. build applies these only when the position is not -1; otherwise
 * the bundle holds plain basic options.
 */
package app.brariria;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;

import com.samsung.android.videolist.R;

import util.DeviceUtil;

public class PopOverLauncher
{
    public static void startWithPopOver(Context activity, Intent intent, int sharingType)
    {
        // A null context or intent starts nothing.
        if (activity == null || intent == null)
            return;

        PopOverOptions popOverOptions = new PopOverOptions(activity, ActivityOptions.makeBasic(),
                sharingType);
        Bundle shareOptions = popOverOptions.build();
        activity.startActivity(intent, shareOptions);
    }

    public static class PopOverOptions
    {
        private final Context context;
        private final ActivityOptions options;
        private final int position;
        /**
         * Each of these arrays holds two slots filled with identical values.
         */
        private final int[] widths = new int[2];
        private final int[] heights = new int[2];
        private final int[] anchorOffsets = new int[2];
        private final Point[] margins = new Point[2];

        public PopOverOptions(Context context, ActivityOptions options, int position)
        {
            this.context = context;
            this.options = options;
            this.position = position;
            initDefaults();
        }

        private void initDefaults()
        {
            widths[0] = widths[1] = 384;

            heights[0] = heights[1] = 560;

            // Both slots share one Point instance, so changing either one changes both.
            margins[0] = margins[1] = new Point(0, context.getResources().getInteger(
                    R.integer.share_pop_over_bottom_margin));

            // Positions 0, 1 and 2 each pick their own offset; any other value, -1 included, takes
            // the default, although build ignores it for -1.
            switch(position)
            {
                case 0:
                    anchorOffsets[0] = 33;
                    break;

                case 1:
                    anchorOffsets[0] = 68;
                    break;

                case 2:
                    anchorOffsets[0] = 18;
                    break;

               default:
                   anchorOffsets[0] = 66;
                   break;
            }

            anchorOffsets[1] = anchorOffsets[0];
        }

        public Bundle build()
        {
            if (options != null)
            {
                if (position != -1 && DeviceUtil.isLargeScreen(context))
                    semhost.ActivityOptionsSem.semSetPopOverOptions(options, widths, heights, margins, anchorOffsets);

                return options.toBundle();
            }

            return null;
        }
    }
}
