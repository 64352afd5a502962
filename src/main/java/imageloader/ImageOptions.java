package imageloader;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * What one ImageLoader request paints: the view that gets the bitmap, the placeholder shown until
 * then (-1: none), the layout behind it, and the provider (null: UrlBitmapProvider). Each setter
 * returns this for chaining.
 */
public class ImageOptions {

    public ImageView imageView = null;

    public int placeholderRes = -1;

    public RelativeLayout layout = null;

    public BitmapProvider provider = null;

    /** Passed along with the request; the loader does not read it. */
    public Object extra = null;

    /** imageView must not be null; its content description is set to a single non-breaking space. */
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
