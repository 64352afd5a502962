/*
 * Unchecked error that stores the boolean hint value it was given and puts it, with the fragment,
 * into the message.
 */
package app.fragment.exception;

import androidx.fragment.app.Fragment;

public final class SetUserVisibleHintException extends FragmentException {

    private final boolean userVisibleHint;

    public SetUserVisibleHintException(Fragment fragment, boolean userVisibleHint) {
        super(fragment, "Attempting to set user visible hint to " + userVisibleHint + " for fragment " + fragment);

        this.userVisibleHint = userVisibleHint;
    }
}
