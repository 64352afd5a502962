/*
 * Sets an EditorInfo's content MIME types and its initial surrounding text. On API 30 and later,
 * the platform EditorInfo method receives the text. On earlier versions, the text and the
 * selection head and end go into the extras bundle under three fixed keys. That earlier path
 * rebases the selection onto the sub-text, stores null text for an out-of-range selection or a
 * matching password input type, and trims sub-text longer than 2048 chars around the selection.
 */
package app.ixvenix;

import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import androidx.core.util.Preconditions;

public final class EditorInfoCompat {
    private static final String CONTENT_SURROUNDING_TEXT_KEY = "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT";
    private static final String CONTENT_SELECTION_HEAD_KEY = "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD";
    private static final String CONTENT_SELECTION_END_KEY = "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END";
    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * Direction 0 tests for a low surrogate, the second half of a pair at a range start. Direction
     * 1 tests for a high surrogate, the first half at a range end. Any other direction returns
     * false.
     */
    private static boolean isSurrogateAt(CharSequence text, int index, int direction) {
        switch (direction) {
            case 0:
                return Character.isLowSurrogate(text.charAt(index));
            case 1:
                return Character.isHighSurrogate(text.charAt(index));
            default:
                return false;
        }
    }

    private static boolean isPasswordInputType(int inputType) {
        // The masked inputType is compared with three fixed values; a match makes the caller store
        // null text.
        int variation = inputType & 4095;
        return variation == 129 || variation == 225 || variation == 18;
    }

    public static void setContentMimeTypes(EditorInfo editorInfo, String[] contentMimeTypes) {
        editorInfo.contentMimeTypes = contentMimeTypes;
    }

    public static void setInitialSurroundingSubText(EditorInfo editorInfo, CharSequence subText, int subTextStart) {
        Preconditions.checkNotNull(subText);
        if (Build.VERSION.SDK_INT >= 30) {
            Api30Impl.setInitialSurroundingSubText(editorInfo, subText, subTextStart);
            return;
        }
        // The selection is ordered so start ≤ end and rebased to the sub-text. For example,
        // initialSelStart 110, initialSelEnd 100 and subTextStart 100 give selStart 0 and selEnd
        // 10.
        int selStart = editorInfo.initialSelStart > editorInfo.initialSelEnd ? editorInfo.initialSelEnd - subTextStart : editorInfo.initialSelStart - subTextStart;
        int selEnd = editorInfo.initialSelStart > editorInfo.initialSelEnd ? editorInfo.initialSelStart - subTextStart : editorInfo.initialSelEnd - subTextStart;
        int subTextLength = subText.length();
        // A negative offset, or a selection running past the sub-text, stores null text with a 0,0
        // selection.
        if (subTextStart < 0 || selStart < 0 || selEnd > subTextLength) {
            putSurroundingTextExtras(editorInfo, null, 0, 0);
        } else if (isPasswordInputType(editorInfo.inputType)) {
            putSurroundingTextExtras(editorInfo, null, 0, 0);
        } else {
            if (subTextLength <= 2048) {
                putSurroundingTextExtras(editorInfo, subText, selStart, selEnd);
                return;
            }
            trimSurroundingText(editorInfo, subText, selStart, selEnd);
        }
    }

    public static void setInitialSurroundingText(EditorInfo editorInfo, CharSequence text) {
        if (Build.VERSION.SDK_INT >= 30) {
            Api30Impl.setInitialSurroundingSubText(editorInfo, text, 0);
        } else {
            setInitialSurroundingSubText(editorInfo, text, 0);
        }
    }

    private static class Api30Impl {
        static void setInitialSurroundingSubText(EditorInfo editorInfo, CharSequence subText, int subTextStart) {
            editorInfo.setInitialSurroundingSubText(subText, subTextStart);
        }
    }

    private static void putSurroundingTextExtras(EditorInfo editorInfo, CharSequence subText, int initialSelStart, int initialSelEnd) {
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        // The text is copied into a SpannableStringBuilder; null text stores a null entry under
        // the key.
        editorInfo.extras.putCharSequence(CONTENT_SURROUNDING_TEXT_KEY, subText != null ? new SpannableStringBuilder(subText) : null);
        editorInfo.extras.putInt(CONTENT_SELECTION_HEAD_KEY, initialSelStart);
        editorInfo.extras.putInt(CONTENT_SELECTION_END_KEY, initialSelEnd);
    }

    // Keeps at most 2048 chars around the selection; a selection longer than 1024 chars is dropped.
    private static void trimSurroundingText(EditorInfo editorInfo, CharSequence subText, int initialSelStart, int initialSelEnd) {
        int selLen = initialSelEnd - initialSelStart;
        if (selLen > 1024) {
            selLen = 0;
        }
        int subTextLength = subText.length();
        int preservedAfterCursorLength = 2048 - selLen;
        // Up to 80% of the budget goes before the selection and the remainder after. For example,
        // length 5000 with the cursor at 3000 gives afterBudget min(2000, 2048-1638) = 410, then
        // beforeBudget 1638 and offset 1362.
        int afterBudget = Math.min(subTextLength - initialSelEnd, preservedAfterCursorLength - Math.min(initialSelStart, (int) (preservedAfterCursorLength * 0.8)));
        int beforeBudget = Math.min(initialSelStart, preservedAfterCursorLength - afterBudget);
        int offset = initialSelStart - beforeBudget;
        // Moving the start forward by one avoids beginning on the second half of a surrogate pair;
        // the end is likewise pulled back one if it would stop after a high surrogate.
        if (isSurrogateAt(subText, offset, 0)) {
            beforeBudget--;
            offset++;
        }
        if (isSurrogateAt(subText, initialSelEnd + afterBudget - 1, 1)) {
            afterBudget--;
        }
        // If the selection was dropped, selLen no longer matches the original length, so the parts
        // before and after are joined with the selected text cut out. Otherwise one contiguous
        // slice is taken.
        CharSequence text = selLen != initialSelEnd - initialSelStart ? TextUtils.concat(subText.subSequence(offset, beforeBudget + offset), subText.subSequence(initialSelEnd, initialSelEnd + afterBudget)) : subText.subSequence(offset, offset + beforeBudget + selLen + afterBudget);
        // The stored head and end are relative to the trimmed text: the head is at beforeBudget
        // and the end at beforeBudget plus selLen.
        putSurroundingTextExtras(editorInfo, text, beforeBudget + 0, beforeBudget + selLen + 0);
    }
}
