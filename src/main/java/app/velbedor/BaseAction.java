/*
 * Turns the view held by the ViewInputHandler base into the widget a subclass acts on. It returns
 * an ImageView when the view is one or directly contains one, a SeekBar only when the view itself
 * is one, and null otherwise.
 */
package app.velbedor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

public abstract class BaseAction extends ViewInputHandler {
    public BaseAction(View view, Context context) {
        super(view, context);
    }

    protected ImageView getImageView() {
        ImageView imageView = null;
        if (view instanceof ImageView) {
            imageView = (ImageView)view;
        } else if (view instanceof ViewGroup) {
            imageView = findFirstImageView((ViewGroup)view);
        }
        return imageView;
    }

    protected SeekBar getSeekBar() {
        SeekBar seekBar = null;
        if (view instanceof SeekBar) {
            seekBar = (SeekBar)view;
        }
        return seekBar;
    }

    /**
     * Only direct children are scanned, in index order. An ImageView nested inside a child layout
     * is not found and yields null.
     */
    private ImageView findFirstImageView(ViewGroup container) {
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);
            if (child instanceof ImageView) {
                return (ImageView)child;
            }
        }
        return null;
    }
}
