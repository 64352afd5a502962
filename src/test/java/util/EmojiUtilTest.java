/*
 * Robolectric test that EmojiUtil.hasEmoji finds an emoji written as a surrogate pair and one
 * followed by a variation selector, but not plain letters, digits, punctuation or other non-ASCII
 * text.
 */
package util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EmojiUtilTest {
    @Test
    public void findsEmojiButNotPlainNames() {
        assertTrue(EmojiUtil.hasEmoji("trip \uD83D\uDE00"));
        assertTrue(EmojiUtil.hasEmoji("love \u2764\uFE0F"));
        assertFalse(EmojiUtil.hasEmoji("Holiday #1 (2024) \u00E9t\u00E9 \u65C5\u884C"));
    }
}
