/*
 * Static view helpers. They format millisecond durations as clock strings, turn such strings into
 * spoken text for accessibility using localized unit words, and switch the full-screen window
 * flag. getTimeTalkback accepts the output of converTimeToString, including its negative
 * placeholder.
 */
package com.samsung.android.videolist.common.util;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;

import java.util.Formatter;
import java.util.Locale;

public class ViewUtil {
    /**
     * Defaults to the hours:minutes:seconds form.
     */
    public static String converTimeToString(int duration) {
        return converTimeToString(duration, true);
    }

    /**
     * The duration is in milliseconds and is cut down to whole seconds; negative input gives a
     * placeholder. Example: 3725000 gives 3725 s, which is 5 s, 62 % 60 = 2 min and 1 h, printed
     * as 01:02:05. Without hours it prints 02:05, and the hour is dropped rather than added into
     * the minutes.
     */
    public static String converTimeToString(int duration, boolean shouldConvertHours) {
        String CurTime;

        if(duration < 0) {
            CurTime = "-:--:--";
        } else {
            int totalseconds = duration / 1000;
            int seconds = totalseconds % 60;
            int minutes = (totalseconds / 60) % 60;
            int hours = totalseconds / 3600;

            // A fresh builder and Formatter are made on each call, so no state is shared between
            // calls.
            StringBuilder mFormatBuilder = new StringBuilder();
            mFormatBuilder.setLength(0);
            Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
            if(shouldConvertHours) {
                CurTime = mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                CurTime = mFormatter.format("%02d:%02d", minutes, seconds).toString();
            }
            mFormatter.close();
        }

        return CurTime;
    }

    /**
     * Splits the query on colons and speaks each part with its unit, using the singular word only
     * for exactly "01". Hours and minutes equal to "00" are left out, but seconds are always
     * spoken. Example: 01:00:05 becomes "01 <hour> 05 <seconds>" with the localized words. A query
     * containing a dash, such as the negative placeholder, is read as zero seconds; any part count
     * other than two or three returns an empty string.
     */
    public static String getTimeTalkback(Context context, String query) {
        StringBuilder sb = new StringBuilder();

        if (query.contains("-") == true) {
            int d = 0;
            String temp = String.valueOf(d);
            sb.append(temp);
            sb.append(" ");
            sb.append(String.format(context.getString(R.string.IDS_AM_OPT_SECOND_TTS)));

            return sb.toString();
        }

        String[] list = query.split(":");

        switch (list.length) {
            case 3 :
                if (list[0].equals("00") != true) {
                    sb.append(list[0]);
                    sb.append(" ");
                    if (list[0].equals("01") == true) {
                        sb.append(String.format(context.getString(R.string.IDS_AM_OPT_HOUR_TTS)));
                    } else {
                        sb.append(String.format(context.getString(R.string.IDS_AM_OPT_HOURS_TTS)));
                    }
                    sb.append(" ");
                }

                if (list[1].equals("00") != true) {
                    sb.append(list[1]);
                    sb.append(" ");
                    if (list[1].equals("01") == true) {
                        sb.append(String.format(context.getString(R.string.IDS_AM_OPT_MINUTE_TTS)));
                    } else {
                        sb.append(String.format(context.getString(R.string.IDS_AM_OPT_MINUTES_TTS)));
                    }
                    sb.append(" ");
                }

                sb.append(list[2]);
                sb.append(" ");
                if (list[2].equals("01") == true) {
                    sb.append(String.format(context.getString(R.string.IDS_AM_OPT_SECOND_TTS)));
                } else {
                    sb.append(String.format(context.getString(R.string.IDS_AM_OPT_SECONDS_TTS)));
                }
                break;
            case 2 :
                if (list[0].equals("00") != true) {
                    sb.append(list[0]);
                    sb.append(" ");
                    if (list[0].equals("01") == true) {
                        sb.append(String.format(context.getString(R.string.IDS_AM_OPT_MINUTE_TTS)));
                    } else {
                        sb.append(String.format(context.getString(R.string.IDS_AM_OPT_MINUTES_TTS)));
                    }
                    sb.append(" ");
                }

                sb.append(list[1]);
                sb.append(" ");
                if (list[1].equals("01") == true) {
                    sb.append(String.format(context.getString(R.string.IDS_AM_OPT_SECOND_TTS)));
                } else {
                    sb.append(String.format(context.getString(R.string.IDS_AM_OPT_SECONDS_TTS)));
                }
                break;
        }

        return sb.toString();
    }

    public static boolean isOrientationChanged(int originValue, int newValue) {
        return originValue != newValue;
    }

    /**
     * When the SEM feature flag is off, the window is always made full screen, whatever hide says.
     */
    public static void hideIndicator(Window window, boolean hide) {
        if(!Feature.FLAG_IS_SEM_AVAILABLE) hide = true;

        if(hide) window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
