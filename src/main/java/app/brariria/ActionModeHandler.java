/*
 * Declares a single callback through which a caller can ask its implementer to cancel the current
 * action mode.
 */
package app.brariria;

public interface ActionModeHandler {
    void cancelActionMode();
}
