/*
 * Formats millisecond durations as clock text or spoken words, and trims dotted file or class
 * names. Both duration formatters split the value into hours, minutes within the hour and seconds
 * within the minute using TimeUnit.
 */
package util;

import android.content.Context;

import androidx.annotation.StringRes;

import com.samsung.android.videolist.R;

import java.util.concurrent.TimeUnit;

public class TimeUtil {

    /**
     * Hours appear only when at least one full hour exists: 3,725,000 ms gives "1:02:05", 125,000
     * ms gives "2:05", zero gives "0:00" and a negative value gives "-:--".
     */
    public static String formatDuration(int duration) {
        String str;
        if (duration > 0) {
            int hours = getHoursPart(duration);
            if (hours > 0) {
                str = String.format("%d:%02d:%02d",
                        getHoursPart(duration),
                        getMinutesPart(duration),
                        getSecondsPart(duration));
            } else {
                str = String.format("%d:%02d",
                        getMinutesPart(duration),
                        getSecondsPart(duration));
            }
        } else if (duration == 0) {
            str = "0:00";
        } else {
            str = "-:--";
        }
        return str;
    }

    /**
     * Keeps the text after the last dot, so "a.b.Clip" becomes "Clip"; a name without a dot, or
     * null, is returned unchanged.
     */
    public static String getSimpleName(String name) {
        if (name != null) {
            int index = name.lastIndexOf('.');
            if (index != -1) {
                name = name.substring(index + 1);
            }
        }
        return name;
    }

    private static int getHoursPart(int duration) {
        return (int) TimeUnit.MILLISECONDS.toHours(duration);
    }

    private static int getMinutesPart(int duration) {
        // The remainder keeps only the minutes within the hour, so 3,725,000 ms gives 2 rather
        // than 62.
        return (int) (TimeUnit.MILLISECONDS.toMinutes(duration) %
                TimeUnit.HOURS.toMinutes(1));
    }

    private static int getSecondsPart(int duration) {
        return (int) (TimeUnit.MILLISECONDS.toSeconds(duration) %
                TimeUnit.MINUTES.toSeconds(1));
    }

    /**
     * Each unit is added only when positive, so 3,725,000 ms reads as 1 with the hour word, 2 with
     * the minutes word and 5 with the seconds word, ending in a space; zero, a negative value or a
     * null context gives an empty string.
     */
    public static String formatDurationSpoken(Context context, int duration) {
        StringBuilder spoken = new StringBuilder();
        if (context != null) {
            spoken.append(appendTimeUnit(context, getHoursPart(duration),
                    R.string.IDS_AM_OPT_HOUR_TTS, R.string.IDS_AM_OPT_HOURS_TTS));
            spoken.append(appendTimeUnit(context, getMinutesPart(duration),
                    R.string.IDS_AM_OPT_MINUTE_TTS, R.string.IDS_AM_OPT_MINUTES_TTS));
            spoken.append(appendTimeUnit(context, getSecondsPart(duration),
                    R.string.IDS_AM_OPT_SECOND_TTS, R.string.IDS_AM_OPT_SECONDS_TTS));
        }
        return spoken.toString();
    }

    private static String appendTimeUnit(Context context, int value,
                                  @StringRes int stringIdSingular,
                                  @StringRes int stringIdPlural) {
        StringBuilder spoken = new StringBuilder();
        if (value > 0) {
            spoken.append(value);
            spoken.append(" ");
            // The singular resource is used only when the value is exactly 1.
            spoken.append (value == 1 ? context.getString(stringIdSingular) :
                    context.getString(stringIdPlural));
            spoken.append(" ");
        }

        return spoken.toString();
    }

    /**
     * Drops the last dot and everything after it: "clip.mp4" becomes "clip" and "a.tar.gz" becomes
     * "a.tar".
     */
    public static String stripExtension(String name) {
        if (name != null) {
            int index = name.lastIndexOf('.');
            if (index != -1) {
                name = name.substring(0, index);
            }
        }
        return name;
    }
}
