package ui.dialog;

import ui.view.ActionMode;

/**
 * Callbacks for starting and finishing support action modes in a dialog.
 */
public interface DialogDelegate {
    ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback);

    void onSupportActionModeStarted(ActionMode mode);

    void onSupportActionModeFinished(ActionMode mode);
}
