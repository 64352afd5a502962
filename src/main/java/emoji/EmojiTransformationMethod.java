package emoji;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.emoji2.text.EmojiCompat;

/**
 * Provides an EmojiCompat-able TransformationMethod. Applies the wrapped TransformationMethod
 * first and then processes the result with EmojiCompat once it has been loaded.
 */
class EmojiTransformationMethod implements TransformationMethod {

    @Nullable
    private final TransformationMethod delegate;

    EmojiTransformationMethod(@Nullable TransformationMethod transformationMethod) {
        this.delegate = transformationMethod;
    }

    @Nullable
    public TransformationMethod getDelegate() {
        return delegate;
    }

    @Nullable
    @Override
    public CharSequence getTransformation(@Nullable CharSequence charSequence, @NonNull View view) {
        // In the layout editor the delegate is skipped too and the text is returned untouched.
        if (view.isInEditMode()) {
            return charSequence;
        }
        // The delegate runs first, so EmojiCompat processes the delegate's output rather than the
        // raw text.
        final CharSequence transformed = delegate != null
                ? delegate.getTransformation(charSequence, view)
                : charSequence;

        // process the transformed input only if the input is not null and EmojiCompat has been
        // loaded
        if (transformed != null && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            // Until loading succeeds, the delegate's output is returned unprocessed; nothing here
            // asks to be notified when loading ends.
            return EmojiCompat.get().process(transformed);
        }
        return transformed;
    }

    @Override
    public void onFocusChanged(@NonNull View view, @Nullable CharSequence sourceText,
            boolean focused, int direction, @Nullable Rect previouslyFocusedRect) {
        if (delegate != null) {
            delegate.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }
}
