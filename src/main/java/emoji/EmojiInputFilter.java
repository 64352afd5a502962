package emoji;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * InputFilter that runs EmojiCompat processing on the text entered into a TextView.
 */
final class EmojiInputFilter implements InputFilter {

    // Reference to the TextView this InputFilter is attached to.
    private final TextView textView;

    /**
     * Created on first need and then reused, so every filter call made while EmojiCompat is
     * loading registers the same callback object.
     */
    @Nullable
    private EmojiCompat.InitCallback initCallback;

    /**
     * Default constructor.
     *
     * @param textView TextView that holds this InputFilter
     */
    EmojiInputFilter(@NonNull TextView textView) {
        this.textView = textView;
    }

    @NonNull
    private EmojiCompat.InitCallback getInitCallback() {
        if (initCallback == null) {
            initCallback = new TextViewInitCallback(textView, this);
        }
        return initCallback;
    }

    /**
     * Restores selection to provided positions. If the previousStart is invalid (i.e. < 0) the
     * previousEnd is used to set the selection, if that is invalid too, selection is left
     * untouched.
     *
     * @param editable      text where selection is going to be set
     * @param previousStart start of the selection to restore to
     * @param previousEnd   end of the selection to restore to
     */
    static void restoreSelection(@NonNull Spannable editable, int previousStart, int previousEnd) {
        // Negative positions mean no selection, since Selection.getSelectionStart and
        // getSelectionEnd return -1 when none is set. A single valid end collapses to a cursor
        // there.
        if (previousStart >= 0 && previousEnd >= 0) {
            Selection.setSelection(editable, previousStart, previousEnd);
        } else if (previousStart >= 0) {
            Selection.setSelection(editable, previousStart);
        } else if (previousEnd >= 0) {
            Selection.setSelection(editable, previousEnd);
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
        // In the layout editor text passes through untouched and EmojiCompat.get() is never
        // called.
        if (textView.isInEditMode()) {
            return source;
        }

        final int loadState = EmojiCompat.get().getLoadState();
        switch (loadState) {
            case EmojiCompat.LOAD_STATE_SUCCEEDED: {
                // True when the view's own current text is placed into an empty buffer; that text
                // is returned unprocessed.
                boolean setOrAppend = (dend == 0) && (dstart == 0)
                        && (dest.length() == 0) && (source == textView.getText());

                if (!setOrAppend && source != null) {
                    // Only the inserted range is processed. For source "xaby" with start 1 and end
                    // 3, process sees "ab".
                    if (start != 0 || end != source.length()) {
                        source = source.subSequence(start, end);
                    }
                    // The returned sequence replaces source[start, end) in dest.
                    return EmojiCompat.get().process(source, 0,
                            source.length());
                }
                return source;
            }
            // While loading, input is returned unprocessed; the registered callback reprocesses
            // the whole view text once loading succeeds.
            case EmojiCompat.LOAD_STATE_DEFAULT:
            case EmojiCompat.LOAD_STATE_LOADING: {
                // Register for a load changed event
                EmojiCompat.get().registerInitCallback(getInitCallback());
                break;
            }
            case EmojiCompat.LOAD_STATE_FAILED: {
                // Nothing to process, the source is returned as is
            }
        }

        return source;
    }

    /**
     * Handles belated emoji processing once emoji initialization has completed. Resets the text so
     * that existing content on screen uses an EmojiSpan for existing content.
     */
    private static class TextViewInitCallback extends EmojiCompat.InitCallback {

        /**
         * Weak references, because EmojiCompat holds the registered callback and must not keep the
         * view or the filter alive.
         */
        @NonNull
        private final Reference<TextView> viewRef;
        @NonNull
        private final Reference<EmojiInputFilter> filterRef;

        /**
         * Default constructor.
         *
         * @param textView TextView that uses the InputFilter
         * @param inputFilter InputFilter that was intended to be used for this TextView
         */
        TextViewInitCallback(@NonNull TextView textView, @NonNull EmojiInputFilter inputFilter) {
            viewRef = new WeakReference<>(textView);
            filterRef = new WeakReference<>(inputFilter);
        }

        /**
         * Check whether the filter is still applied on the TextView
         */
        private boolean hasFilter(@Nullable final TextView textView, @Nullable InputFilter filter) {
            // Identity match. Once this filter has been removed from the view, for example after
            // emoji processing was disabled, nothing is done.
            if (filter != null && textView != null) {
                InputFilter[] filters = textView.getFilters();
                if (filters == null) {
                    return false;
                }

                for (int i = 0; i < filters.length; i++) {
                    if (filters[i] == filter) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            final TextView textView = viewRef.get();
            // hasFilter is false for a cleared reference, so textView is non-null past this check.
            if (!hasFilter(textView, filterRef.get())) {
                return;
            }
            // Detached views are left as they are.
            if (textView.isAttachedToWindow()) {
                CharSequence result = EmojiCompat.get().process(
                        textView.getText());
                // reset selection to act as a hint that emoji processing has occurred
                int selectionStart = Selection.getSelectionStart(result);
                // Selection is read from the processed text before setText and applied back to
                // that same object afterwards.
                int selectionEnd = Selection.getSelectionEnd(result);

                textView.setText(result);
                if (result instanceof Spannable) {
                    restoreSelection((Spannable) result, selectionStart, selectionEnd);
                }
            }
        }
    }
}
