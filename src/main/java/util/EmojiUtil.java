package util;

import android.icu.lang.UCharacter;
import android.icu.lang.UProperty;

public class EmojiUtil {
    /**
     * True when the text holds an emoji: a character shown as emoji by default, or one that can be
     * emoji and is followed by the emoji presentation selector U+FE0F. Digits, '#' and '*' alone
     * are not emoji.
     */
    public static boolean hasEmoji(CharSequence text) {
        if (text == null) {
            return false;
        }
        String s = text.toString();
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            i += Character.charCount(cp);
            if (UCharacter.hasBinaryProperty(cp, UProperty.EMOJI_PRESENTATION)
                    || (UCharacter.hasBinaryProperty(cp, UProperty.EMOJI) && i < s.length() && s.charAt(i) == '\uFE0F')) {
                return true;
            }
        }
        return false;
    }
}
