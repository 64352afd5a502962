package app.animation3;

/**
 * During pinch collection it receives the first item's start view type.
 */
public interface SelectableItem {
	/**
	 * Returns is selecting items
	 */
	boolean isSelectionMode();

	/**
	 * Sets the view type
	 */
	void setViewType(int viewType);
}
