/*
 * Base unchecked exception that stores the Fragment involved alongside its message, exposed
 * through a getter subclasses cannot override.
 */
package app.fragment.exception;

import androidx.fragment.app.Fragment;

public abstract class FragmentException extends RuntimeException {

    private final Fragment fragment;

    public FragmentException(Fragment fragment, String message) {
        super(message);

        this.fragment = fragment;
    }

    public final Fragment getFragment() {
        return this.fragment;
    }
}
