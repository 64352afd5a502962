/*
 * Abstract layer that groups the target-fragment errors and only forwards fragment and message
 * upward.
 */
package app.fragment.exception;

import androidx.fragment.app.Fragment;

public abstract class TargetFragmentException extends FragmentException {

    public TargetFragmentException(Fragment fragment, String message) {
        super(fragment, message);
    }
}
