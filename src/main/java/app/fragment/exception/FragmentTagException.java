/*
 * Unchecked error that keeps the container ViewGroup. The message includes the fragment and the
 * container through their toString output.
 */
package app.fragment.exception;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public final class FragmentTagException extends FragmentException {

    private final ViewGroup container;

    public FragmentTagException(Fragment fragment, ViewGroup container) {
        super(fragment, "Attempting to use <fragment> tag to add fragment " + fragment + " to container " + container);

        this.container = container;
    }
}
