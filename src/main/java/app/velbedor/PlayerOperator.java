/*
 * Declares host callbacks for releasing the player, flagging errors, refreshing the list and
 * hiding views.
 */
package app.velbedor;

public interface PlayerOperator {
    void releasePlayer();
    boolean isFragmentStarted();
    void setErrorFlag();
    void hideFakeView(boolean isEnable);
    void updateList();
    void hideVelbeDor();
}
