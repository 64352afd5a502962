/*
 * Unchecked error for a fragment and a previous ID, both written into the message, with the ID
 * also kept in a field.
 */
package app.fragment.exception;

import androidx.fragment.app.Fragment;

public final class FragmentReuseException extends FragmentException {

    private final String previousFragmentId;

    public FragmentReuseException(Fragment fragment, String previousFragmentId) {
        super(fragment, "Attempting to reuse fragment " + fragment + " with previous ID " + previousFragmentId);

        this.previousFragmentId = previousFragmentId;
    }
}
