package emoji;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Preconditions;
import androidx.emoji2.text.EmojiCompat;

/**
 * Helper class for emoji processing on custom TextView implementations.
 */
public final class EmojiTextViewHelper {

	@NonNull
    private final EmojiTextViewHelperBase helper;

    /**
     * Default constructor.
     *
     * @param textView TextView for which this helper provides EmojiSpans
     */
    public EmojiTextViewHelper(@NonNull final TextView textView, final boolean expectInitializedEmojiCompat) {
        Preconditions.checkNotNull(textView, "textView cannot be null");
        // The helper kind is fixed here. With false, every call first checks
        // EmojiCompat.isConfigured(); with true, no such check is made.
        if (!expectInitializedEmojiCompat) {
            helper = new DisabledEmojiHelper(textView);
        } else {
            helper = new EnabledEmojiHelper(textView);
        }
    }

    /**
     * Sets whether EmojiCompat should be enabled or disabled on the TextView.
     * @param enabled whether emoji processing is enabled for the wrapped {@link TextView}
     */
    public void setEnabled(final boolean enabled) {
        helper.setEnabled(enabled);
    }

    /**
     * Informs this class of whether the wrapped TextView has enabled the ALL CAPS transformation.
     *
     * @param allCaps when true, enables a transformation method to remove EmojiSpans processed
     *                 prior to the transformation (uppercase in other languages is generally too
     *                 slow)
     */
    public void setAllCaps(final boolean allCaps) {
        helper.setAllCaps(allCaps);
    }

    /**
     * Returns an array of InputFilters that should be used with the given TextView.
     *
     * @param filters the existing array of filters on the text view.
     */
    public @NonNull InputFilter[] getFilters(@NonNull final InputFilter[] filters) {
        // The result may be the very array passed in when nothing changes, so callers can compare
        // by identity before setting filters again.
        return helper.getFilters(filters);
    }

    /**
     * @return true when EmojiCompat will be used with TextView
     */
    public boolean isEnabled() {
        return helper.isEnabled();
    }

    /**
     * Properly wrap the TransformationMethod used by the wrapping TextView.
     *
     * @param transformationMethod original transformationMethod set on the TextView
     */
    public TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
        return helper.wrapTransformationMethod(transformationMethod);
    }

    private static class EnabledEmojiHelper extends EmojiTextViewHelperBase {
        private final TextView textView;

        private final EmojiInputFilter emojiFilter;

        /**
         * Starts enabled, so getFilters adds the emoji filter until setEnabled(false) is called.
         */
        private boolean enabled = true;


        /**
         * Constructor.
         * @param textView TextView to listen to transformation changes from
         */
        EnabledEmojiHelper(@NonNull TextView textView) {
            this.textView = textView;
            this.emojiFilter = new EmojiInputFilter(textView);
        }

        /**
         * Adds the EmojiInputFilter at the end of existing filters. Does nothing
         * if the EmojiInputFilter already exists.
         *
         * @param filters the existing array of filters on the text view.
         */
        private InputFilter[] addEmojiFilter(@NonNull final InputFilter[] filters) {
            // if the filter is already existing, return original filters.
            for (int i = 0, length = filters.length; i < length; i++) {
                // Matched by identity: only this helper's own filter counts, and the unchanged
                // array is returned so no copy is made.
                if (filters[i] == emojiFilter) {
                    return filters;
                }
            }

            // if the filter is not available, add it to the end a copy of existing filters.
            InputFilter[] newArray = new InputFilter[filters.length + 1];
            // The input array is copied, never modified. The emoji filter goes last, so [A, B]
            // becomes [A, B, emoji] and it sees the other filters' output.
            System.arraycopy(filters, 0, newArray, 0, filters.length);
            newArray[filters.length] = emojiFilter;
            return newArray;
        }

        // collecting EmojiInputFilters in the input filter array.
        private SparseArray<InputFilter> getEmojiFilters(final @NonNull InputFilter[] filters) {
            // Keys are positions in filters. Matching is by type, so removal also drops
            // EmojiInputFilter instances this helper did not add.
            SparseArray<InputFilter> fitleresFound = new SparseArray<>(1);
            for (int i = 0; i < filters.length; i++) {
                if (filters[i] instanceof EmojiInputFilter) {
                    fitleresFound.put(i, filters[i]);
                }
            }
            return fitleresFound;
        }

        /**
         * Removes all of the EmojiInputFilter objects installed by the EmojiCompat. Useful when
         * user disables EmojiCompat to pull the filter out.
         * <p>
         * This method also preserves the original array if no emoji filter is found.
         *
         * @param filters the existing array of filters on the text view.
         */
        private @NonNull InputFilter[] removeEmojiFilter(final @NonNull InputFilter[] filters) {
            // remove all EmojiInputFilters if they exists in the array
            SparseArray<InputFilter> emojiFilters = getEmojiFilters(filters);
            // if there are no emojiFilters, just return the original array
            if (emojiFilters.size() == 0) {
                return filters;
            }

            // if there is a filter, create a new array that doesn't have the emoji filters
            final int size = filters.length;
            // Example: five filters with emoji filters at 1 and 3 give a length-3 array holding
            // positions 0, 2 and 4 in their original order.
            InputFilter[] newFilters = new InputFilter[filters.length - emojiFilters.size()];
            int indexFound = 0;
            for (int i = 0; i < size; i++) {
                if (emojiFilters.indexOfKey(i) < 0) {
                    // add only non emoji filters.
                    newFilters[indexFound] = filters[i];
                    indexFound++;
                }
            }

            return newFilters;
        }

        private TransformationMethod unwrapTransformationMethod(
                TransformationMethod transformationMethod) {
            // Only one wrapper layer is removed; a null or non-emoji method is returned as given.
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return ((EmojiTransformationMethod) transformationMethod).getDelegate();
            }

            return transformationMethod;
        }

        private void updateFilters() {
            // getFilters reads the current enabled flag, so this adds or strips the emoji filter
            // to match it.
            InputFilter[] filters = textView.getFilters();
            textView.setFilters(getFilters(filters));
        }

        private TransformationMethod addTransformationWrapper(TransformationMethod transformationMethod) {
            // Already wrapped: returned as is, so repeated calls never nest wrappers.
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return transformationMethod;
            }

            // Password masking is left unwrapped, so masked text never goes through EmojiCompat.
            if (transformationMethod instanceof PasswordTransformationMethod) {
                return transformationMethod;
            }

            return new EmojiTransformationMethod(transformationMethod);
        }

        /**
         * Adds an {@link InputFilter} of type {@link EmojiInputFilter} at the end of existing
         * filters and preserves the original array if an EmojiInputFilter is already added. The
         * filter is useful for adding emojis to the TextView; however, it is not needed if the user
         * doesn't expect emojis.
         *
         * When {@code enabled} is {@code true}, it adds the {@link EmojiInputFilter} to the
         * {@code filters} array, and when it is {@code false} it removes the EmojiInputFilter from
         * the array.
         *
         * @param filters the existing array of filters on the text view.
         */
        @Override
        InputFilter[] getFilters(@NonNull InputFilter[] filters) {
            if (!enabled) {
                return removeEmojiFilter(filters);
            } else {
                // add the filter only if it is not already present
                return addEmojiFilter(filters);
            }
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        void setAllCaps(boolean allCaps) {
            // Passing false does nothing; a wrapper already set stays in place.
            if (allCaps) {
                applyTransformationMethod();
            }
        }

        @Override
        void setEnabled(boolean enabled) {
            // The flag is stored first because both following steps read it.
            this.enabled = enabled;
            applyTransformationMethod();
            updateFilters();
        }

        /**
         * Sets the internal enabled state. Used when we don't want the filters to be attached to
         * the TextView.
         *
         * @param enabled flag to enable / disable the wrapped methods.
         */
        void setEnabledFlag(boolean enabled) {
            // Only the flag changes. Filters and transformation method stay as they are until a
            // later call applies them.
            this.enabled = enabled;
        }

        /**
         * When enabled, adds the {@link EmojiTransformationMethod} to {@code transformationMethod}.
         * When {@link EmojiTransformationMethod} is disabled, it removes
         * {@link EmojiTransformationMethod} from the transformation chain and sets it directly to
         * the {@link TextView}.
         *
         * @param transformationMethod transformation method that is about to be set on the TextView
         */
        @Override
        TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
            if (enabled) {
                return addTransformationWrapper(transformationMethod);
            } else {
                return unwrapTransformationMethod(transformationMethod);
            }
        }

        /**
         * Re-applies the TextView's transformation method, wrapped or unwrapped according to the
         * enabled state.
         */
        void applyTransformationMethod() {
            TransformationMethod tm = wrapTransformationMethod(textView.getTransformationMethod());
            textView.setTransformationMethod(tm);
        }
    }

    /**
     * Wraps the {@link EnabledEmojiHelper} but skips all work while EmojiCompat has not been
     * configured.
     */
    private static class DisabledEmojiHelper extends EmojiTextViewHelperBase {

        private final EnabledEmojiHelper enabledHelper;

        /**
         * Default constructor.
         */
        DisabledEmojiHelper(final TextView textView) {
            // Built up front even while bypassed. Its constructor only creates an
            // EmojiInputFilter, which touches EmojiCompat only when text is filtered.
            enabledHelper = new EnabledEmojiHelper(textView);
        }

        /**
         * @return true when EmojiCompat has not been configured
         */
        private boolean isBypassed() {
            // Checked on every call, so once EmojiCompat is configured later, the enabled path
            // takes over without rebuilding the helper.
            return !EmojiCompat.isConfigured();
        }

        @Override
        InputFilter[] getFilters(@NonNull InputFilter[] filters) {
            // if EmojiCompat is not configured, don't touch
            if (isBypassed()) {
                return filters;
            }

            return enabledHelper.getFilters(filters);
        }

        @Override
        public boolean isEnabled() {
            // Reports the stored flag even while bypassed.
            return enabledHelper.isEnabled();
        }

        @Override
        void setAllCaps(boolean allCaps) {
            if (isBypassed()) {
                return;
            }

            enabledHelper.setAllCaps(allCaps);
        }

        @Override
        void setEnabled(boolean enabled) {
            if (isBypassed()) {
                // While bypassed only the flag is kept, so a later getFilters call made after
                // configuration honours it.
                enabledHelper.setEnabledFlag(enabled);
            } else {
                enabledHelper.setEnabled(enabled);
            }
        }

        @Override
        TransformationMethod wrapTransformationMethod(
                final TransformationMethod transformationMethod) {
            if (isBypassed()) {
                return transformationMethod;
            } else {
                return enabledHelper.wrapTransformationMethod(transformationMethod);
            }
        }
    }

    /**
     * Base class for the helper implementations.
     */
    static class EmojiTextViewHelperBase {

        /**
         * Each method throws NullPointerException if reached, so a subclass must override all
         * five; both subclasses here do.
         */
        InputFilter[] getFilters(final @NonNull InputFilter[] filters) {
            throw null;
        }

        public boolean isEnabled() {
            throw null;
        }

        void setAllCaps(boolean allCaps) {
            throw null;
        }

        void setEnabled(boolean enabled) {
            throw null;
        }

        TransformationMethod wrapTransformationMethod(TransformationMethod method) {
            throw null;
        }
    }
}
