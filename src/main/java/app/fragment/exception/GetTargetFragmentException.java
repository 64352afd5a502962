/*
 * Target-fragment error whose message names only the fragment, storing nothing beyond the base
 * class fields.
 */
package app.fragment.exception;

import androidx.fragment.app.Fragment;

public final class GetTargetFragmentException extends TargetFragmentException {

    public GetTargetFragmentException(Fragment fragment) {
        super(fragment, "Attempting to get target fragment from fragment " + fragment);
    }
}
