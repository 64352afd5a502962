/*
 * Declares the three AppCompatCallback action-mode hooks that AppDialog implements for its
 * delegate.
 */
package ui.dialog;

import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.view.ActionMode;

public interface DialogDelegate extends AppCompatCallback {
    ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback);

    void onSupportActionModeStarted(ActionMode mode);

    void onSupportActionModeFinished(ActionMode mode);
}
