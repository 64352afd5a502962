/*
 * Target-fragment error whose message names only the fragment, with no extra stored state.
 */
package app.fragment.exception;

import androidx.fragment.app.Fragment;

public final class GetTargetRequestCodeException extends TargetFragmentException {

    public GetTargetRequestCodeException(Fragment fragment) {
        super(fragment, "Attempting to get target request code from fragment " + fragment);
    }
}
