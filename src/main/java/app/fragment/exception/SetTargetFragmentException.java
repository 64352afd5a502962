/*
 * Target-fragment error that keeps the target fragment and request code, in addition to the
 * fragment held by the base class. All three are written into its message.
 */
package app.fragment.exception;

import androidx.fragment.app.Fragment;

public final class SetTargetFragmentException extends TargetFragmentException {

    private final Fragment targetFragment;
    private final int requestCode;

    public SetTargetFragmentException(Fragment fragment, Fragment targetFragment, int requestCode) {
        super(fragment, "Attempting to set target fragment " + targetFragment + " with request code " + requestCode + " for fragment " + fragment);

        this.targetFragment = targetFragment;
        this.requestCode = requestCode;
    }
}
