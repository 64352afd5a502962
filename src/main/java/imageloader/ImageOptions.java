package imageloader;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Data holder class for an ImageLoader request<br>
 */
public class ImageOptions {

    /** ImageView which need to update image. */
    public ImageView imageView = null;

    /** Resource id */
    public int placeholderRes = -1;

    ///< variables for OtherView
    public RelativeLayout layout = null;

    public BitmapProvider provider = null;

    /** Passed along with the request; the loader does not read it. */
    public Object extra = null;

    /**
     * imageView must not be null, because it is dereferenced at once. Returns this so the setters
     * can be chained.
     */
    public ImageOptions setImageView(ImageView imageView) {
        this.imageView = imageView;
        this.imageView.setContentDescription("\u00A0");
        return this;
    }

    public ImageOptions setDefaultResId(int res) {
        placeholderRes = res;

        return this;
    }

    /** Same as setDefaultResId. */
    public ImageOptions setDefaultImage(int res) {
        return setDefaultResId(res);
    }

    /** An ImageView target receives the bitmap; a RelativeLayout target gets the loader's backdrop colour. */
    public ImageOptions setTarget(View target) {
        if (target instanceof ImageView) {
            setImageView((ImageView) target);
        } else if (target instanceof RelativeLayout) {
            layout = (RelativeLayout) target;
        }
        return this;
    }

    /** As setTarget(View), with the background drawn behind the target's image. */
    public ImageOptions setTarget(View target, Drawable background) {
        target.setBackground(background);
        return setTarget(target);
    }

    public ImageOptions setExtra(Object extra) {
        this.extra = extra;
        return this;
    }
}
