/*
 * Lets the pinch code reset the host, reach its pinch view, find the view holder for a view, and
 * read an array of rect values.
 */
package app.animation3;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.videolist.list.view.pinchzoom.RecyclerPinchView;

public interface PinchListHost {

    void reset();

    RecyclerPinchView getPinchView();

    RecyclerView.ViewHolder findViewHolder(View view);

    float[] getRectValues();
}
