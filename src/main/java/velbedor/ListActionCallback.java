package velbedor;

/**
 * What a list offers to selections made outside its own touch handling (a pen drag): start the
 * selection mode with positions checked, toggle one position, and refresh the action mode.
 */
public interface ListActionCallback {
    void invalidateActionMode();

    void startActionMode(int[] checkedPositions);

    void setItemCheckToggle(int position);

    boolean isSelectionMode();
}
