/*
 * Callback run after a ListItemViewHolder has been bound for a given position.
 */
package app.animation3;

public interface OnBindListener {
	void afterBindViewHolder(ListItemViewHolder v, int position);
}
