package semhost;

import android.text.TextPaint;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Stand-in for Samsung's members on android.text.TextUtils: semGetPrefixCharForSpan gives the
 * characters of the text that a search key matches when they differ from the key only by accents
 * ("e" finds "é"), lower-cased as the key is; null when the text holds the key as it is, or does
 * not hold it at all.
 */
public final class TextUtilsSem {
    public static char[] semGetPrefixCharForSpan(TextPaint paint, CharSequence text, char[] prefix) {
        String lower = text.toString().toLowerCase(Locale.ROOT);
        String key = new String(prefix).toLowerCase(Locale.ROOT);
        if (key.isEmpty() || lower.contains(key)) {
            return null;
        }
        String foldedKey = fold(key);
        for (int start = 0; start < lower.length(); start++) {
            for (int end = start + 1; end <= lower.length(); end++) {
                String folded = fold(lower.substring(start, end));
                if (folded.equals(foldedKey)) {
                    return lower.substring(start, end).toCharArray();
                }
                if (!foldedKey.startsWith(folded)) {
                    break;
                }
            }
        }
        return null;
    }

    /** The pre-SEM name of semGetPrefixCharForSpan. */
    public static char[] getPrefixCharForIndian(TextPaint paint, CharSequence text, char[] prefix) {
        return semGetPrefixCharForSpan(paint, text, prefix);
    }

    private static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }
}
