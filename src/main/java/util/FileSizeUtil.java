/*
 * Turns a byte count into a number string and a localized unit, stepping up one unit at a time
 * while the value exceeds 900. formatFileSize joins the two with the platform's file size pattern
 * and wraps the result for right-to-left locales.
 */
package util;

import android.content.Context;
import android.content.res.Resources;
import android.text.BidiFormatter;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.videolist.R;

import java.util.Locale;

/**
 * Formats byte counts with localized unit suffixes.
 */
public class FileSizeUtil {
	/**
	 * Flag bits for formatSize: 8 selects 1024-based units, 1 reduces the fractional digits, and 2
	 * requests the rounded byte count.
	 */
	private static final int BINARY_SUFFIXES = 8;
	private static final int FRACTION_0_DIGIT = 1;
	private static final int ROUND_UP = 2;
	
    public static class FormattedSize {
        public final String number;
        public final String unit;
        public final long bytes;

        public FormattedSize(String number, String unit, long bytes) {
            super();
            this.number = number;
            this.unit = unit;
            this.bytes = bytes;
        }
    }

    public static FormattedSize formatSize(Resources res, long size, int flags) {
        int units = (flags & BINARY_SUFFIXES) != 0 ? 1024 : 1000;
        boolean isNegative = size < 0;
        float result = isNegative ? -size : size;
        int suffix = R.string.byteShort;
        long multiplier;
        // Each step divides by the unit and multiplies multiplier by it. With 1024 units,
        // 1,500,000 becomes 1464.84 KB and then 1.43 MB with multiplier 1048576; in 1000 units,
        // 950 bytes shows as 0.95 KB.
        if(result > 900f) {
            suffix = R.string.kilobyteShort;
            multiplier = units;
            result /= (float)units;
        } else {
            multiplier = 1;
        }
        if(result > 900f) {
            suffix = R.string.megabyteShort;
            multiplier *= (long)units;
            result /= (float)units;
        }
        if(result > 900f) {
            suffix = R.string.gigabyteShort;
            multiplier *= (long)units;
            result /= (float)units;
        }
        if(result > 900f) {
            suffix = R.string.terabyteShort;
            multiplier *= (long)units;
            result /= (float)units;
        }
        if(result > 900f) {
            suffix = R.string.petabyteShort;
            multiplier *= (long)units;
            result /= (float)units;
        }
        String format = "%.0f";
        int roundFactor = 100;
        // Plain bytes and values of 100 or more print with no decimals. Values from 1 to under 10
        // print one decimal with FRACTION_0_DIGIT and two without it. Values from 10 to under 100
        // print none with that flag and two without it. Values under 1 always print two.
        if(multiplier != 1 && !(result >= 100f)) {
            if(!(result < 1f)) {
                if(result < 10f) {
                    if((flags & FRACTION_0_DIGIT) != 0) {
                        roundFactor = 10;
                        format = "%.1f";
                    } else {
                        format = "%.2f";
                    }
                } else if((flags & FRACTION_0_DIGIT) != 0) {
                    roundFactor = 1;
                } else {
                    format = "%.2f";
                }
            } else {
                format = "%.2f";
            }
        } else {
            roundFactor = 1;
        }
        // The sign is restored before formatting, so both the number and the rounded byte count
        // are negative for negative input.
        if(isNegative) {
            result = -result;
        }
        // String.format uses the default locale. With ROUND_UP and FRACTION_0_DIGIT, 1.4305 MB
        // gives Math.round(14.305) = 14, times 1048576, divided by 10 = 1468006 bytes; without
        // ROUND_UP, bytes is 0.
        String number = String.format(format, result);
        // byte count of the rounded number, only computed when requested
        long roundedBytes = (flags & ROUND_UP) != 0 ? Math.round(result * roundFactor) * multiplier / roundFactor : 0L;
        String unit = res.getString(suffix);
        return new FormattedSize(number, unit, roundedBytes);
    }

    private static String wrapForLayoutDirection(final Context context, final String str) {
    	// Only a right-to-left direction of the first configured locale gets the BidiFormatter
    	// wrap.
    	final boolean needWrap = TextUtils.getLayoutDirectionFromLocale(getLocale(context)) == View.LAYOUT_DIRECTION_RTL;
    	return (needWrap) ? BidiFormatter.getInstance(true).unicodeWrap(str) : str;
    }
 
    private static Locale getLocale(Context context) {
    	return context.getResources().getConfiguration().getLocales().get(0);
    }
    
    /**
     * Formats the given size in bytes with a localized unit suffix, wrapped for the
     * layout direction of the current locale.
     * 
     * @param context the context, an empty string is returned when null
     * @param bytes The size in bytes
     * @param flags formatting flags
     * @return the formatted size
     */
    public static String formatFileSize(final Context context, final long bytes, int flags) {
    	final String EMPTY = "";
    	if(context == null) return EMPTY;
    	
    	// The pattern resource is looked up by name in the android package and filled with the
    	// number and then the unit.
    	FormattedSize formattedSize = formatSize(context.getResources(), bytes, flags);
        return wrapForLayoutDirection(context,context
				.getResources()
				.getString(
						Resources.getSystem().getIdentifier("fileSizeSuffix", "string", "android"),
						new Object [] {formattedSize.number, formattedSize.unit}));
    }

    public static String formatFileSizeDefault(Context context, long bytes) {
    	// Uses 1024-based units with neither extra flag, so fractional values below 100 show two
    	// decimals.
    	return FileSizeUtil.formatFileSize(context, bytes, BINARY_SUFFIXES);
    }
}
