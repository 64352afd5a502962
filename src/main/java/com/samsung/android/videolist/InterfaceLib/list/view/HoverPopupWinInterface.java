/*
 * Declares a hover popup window: content set as text or as a View, placement by offset and
 * gravity, a hover detection delay, and show at a given y, with dismiss and update.
 */
package com.samsung.android.videolist.InterfaceLib.list.view;

import android.view.View;

public interface HoverPopupWinInterface {
    public void show(int y);
    public boolean isShowing();
    public void dismiss();
    public void setOffset(int x, int y);
    public void setGravity(int gravity);
    public void setContent(String content);
    public void setContent(View contentView);
    public View getContentView();
    public void update();
    public void setHoverDetectTime(int time);
    public void setInstanceOfProgressBar(boolean customView);
}
