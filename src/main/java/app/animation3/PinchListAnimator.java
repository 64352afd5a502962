/*
 * Builds the per-item animators for a list-style pinch transition. It uses a reference holder of
 * the item's view type as the layout the item should end up matching. prepareItemView moves and
 * resizes the thumbnail toward the reference image. bindViewContent moves or fades the title, time
 * and secondary views. bindExtraViews clears the thumbnail foreground and moves and fades the
 * progress bar. Holders come from the recycler's pool when one is available, otherwise they are
 * created inside the pinch container.
 */
package app.animation3;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import log.Logger;

import com.google.android.material.divider.MaterialDivider;
import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.view.pinchzoom.PinchLayoutManager;

import java.util.Optional;

public class PinchListAnimator extends PinchAnimationManager {
    public PinchListAnimator(PinchLayoutManager layoutManager) {
        super(layoutManager);
    }

    @Override
    protected int getContainerId() {
        return R.id.fake_view_layout;
    }

    @Override
    protected ListItemViewHolder createHolder(int viewType) {
        // Reuse a recycled holder when one is available for this view type
        ListItemViewHolder recycled = (ListItemViewHolder) getRecyclerView().getRecycledViewPool().getRecycledView(viewType);
        return (recycled != null) ? recycled : listView.createListViewHolder(pinchContainer, viewType);
    }


    @Override
    protected void bindViewContent(PinchItem item, ListItemViewHolder viewHolder) {
        // The reference holder must be prepared for this item's view type before it is read. When
        // none can be made, the item gets no content animation.
        prepareReferenceHolder(item.getViewType());
        ListItemViewHolder target = getReferenceHolder();
        if (target == null) {
            return;
        }

        TextView titleView = viewHolder.getTitleView();
        MaterialDivider dividerView = viewHolder.getDivider();
        TextView timeView = viewHolder.getTimeView();
        ImageView drmView = viewHolder.getDrmIcon();
        ImageView fileTagView = viewHolder.getFileTagIcon();
        TextView fileSizeView = viewHolder.getFileSizeView();
        // fromView is the title's parent container. It stays null when the holder has no title
        // view.
        View fromView = null;
        if (titleView != null) {
            fromView = (View) titleView.getParent();
        }
        View refView = (View) target.getTitleView().getParent();
        // In grid mode, the whole title container travels to the reference container and fades
        // out, and so do the time and divider. All these fades use the same alpha arguments as the
        // other fading views.
        if (isGridView) {
            addTranslation(fromView, refView, target, item);
            addAlphaAnimation(fromView, 1.0f, -1.0f, 1.0f);
            addAlphaAnimation(timeView, 1.0f, -1.0f, 1.0f);
            addAlphaAnimation(dividerView, 1.0f, -1.0f, 1.0f);
        } else {

            // In list mode, the item's texts are copied into the reference views and the reference
            // root is laid out again. This way the translations computed next aim at positions
            // sized for this item's text.
            TextView targetTitleView = target.getTitleView();
            TextView targetTimeView = target.getTimeView();

            targetTitleView.setText(titleView != null ? titleView.getText() : null);
            targetTimeView.setText(timeView != null ? timeView.getText() : null);
            layoutSelf(target.getRootView());

            if (titleView != null) {
                addTranslation(titleView, targetTitleView, target, item);
                // The width animation is added only when the title is wider than the reference
                // title container or shows an ellipsis. For example, a 600 px title with a 400 px
                // container narrows from 600 to 400. shouldShowText decides, frame by frame,
                // whether each width is applied.
                if (titleView.getWidth() > refView.getWidth() || hasEllipsis(titleView)) {
                    ViewAnimatorBase widthAnimator = new ViewWidthAnimator<>(titleView, titleView.getWidth(), refView.getWidth(), this::shouldShowText);
                    widthAnimator.setEndListener(view -> resetWidth(view));
                    addAnimator(widthAnimator);
                }
            }
            addTranslation(timeView, targetTimeView, target, item);
        }
        // The DRM icon, file tag, file size and divider are optional, and each fades only when it
        // is present.
        if (drmView != null) {
            addAlphaAnimation(drmView, 1.0f, -1.0f, 1.0f);
        }
        if (fileTagView != null) {
            addAlphaAnimation(fileTagView, 1.0f, -1.0f, 1.0f);
        }
        if (fileSizeView != null) {
            addAlphaAnimation(fileSizeView, 1.0f, -1.0f, 1.0f);
        }
        if (dividerView != null) {
            addAlphaAnimation(dividerView, 1.0f, -1.0f, 1.0f);
        }
    }


    @Override
    protected void bindExtraViews(PinchItem item, ListItemViewHolder viewHolder) {
        // The thumbnail foreground is removed before the progress bar animation is added.
        Optional.ofNullable(viewHolder.getThumbnailForeground()).ifPresent(PinchListAnimator::clearForeground);
        animateProgress(item, viewHolder);
    }

    /**
     * Runs when the bounds animation ends. It restores unit scale and puts the pivot back at the
     * view's centre.
     */
    private static void resetScale(View view) {
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setPivotX(view.getWidth() / 2.0f);
        view.setPivotY(view.getHeight() / 2.0f);
    }

    /**
     * Runs when the title width animation ends. It returns the title to WRAP_CONTENT so it sizes
     * to its text again.
     */
    private static void resetWidth(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Reads the reference holder that was last prepared and does not prepare one itself. It does
     * nothing when no reference holder exists.
     */
    private void animateProgress(PinchItem item, ListItemViewHolder viewHolder) {
        ListItemViewHolder target = getReferenceHolder();
        if (target == null) {
            return;
        }
        ProgressBar fromView = viewHolder.getProgressView();
        ProgressBar toView = target.getProgressView();
        addTranslation(fromView, toView, target, item);
        addAlphaAnimation(fromView, 1.0f, -1.0f, 1.0f);
    }

    private static void clearForeground(View view) {
        view.setForeground(null);
    }

    @Override
    protected void prepareItemView(PinchItem item, ListItemViewHolder viewHolder) {
        prepareReferenceHolder(item.getViewType());
        ListItemViewHolder target = getReferenceHolder();
        if (target == null) {
            return;
        }

        // The reference root and the reference image are both needed to compute the target
        // rectangle. If either is missing, the method logs and adds no thumbnail animation.
        View refView = target.getRootView();
        View refImageView = target.getImage();
        if (refView == null || refImageView == null) {
            Logger.d("PinchAnimationManager", "ref view or ref image is null : " + refView + ", " + refImageView);
            return;
        }
        View fromImageView = viewHolder.getImage();
        RectF fromRectF = getViewBounds(fromImageView);

        Logger.d("PinchAnimationManager", "image from width: " + fromImageView.getWidth() + ", height: " + fromImageView.getHeight());

        // to[0] and to[1] hold the left and top of the destination. They are computed from the
        // source image, the reference root, the source-to-reference image scale and the item's
        // target bounds.
        float[] to = computeTargetPosition(fromImageView, refView, computeScale(fromImageView, refImageView), item.getTargetBounds());
        RectF r = new RectF();
        float toWidth = refImageView.getWidth();
        float toHeight = refImageView.getHeight();
        // For example, with target bounds 300 wide, a reference root 320 wide and a reference
        // image 280 wide, the image width becomes 300 - (320 - 280) = 260.
        if (viewMode == 1) {
            // Size the image to the item bounds minus the reference layout's padding around the image
            toWidth = item.getTargetBounds().width() - (refView.getWidth() - toWidth);
            toHeight = item.getTargetBounds().height() - (refView.getHeight() - toHeight);
        }
        r.set(to[0], to[1], to[0] + toWidth, to[1] + toHeight);
        // The image animates from its current bounds to r, with layout resizing turned off. Its
        // scale and pivot are reset when the animation ends.
        BoundsAnimator boundsAnimator = new BoundsAnimator(fromImageView, fromRectF, r);
        boundsAnimator.setResizeLayout(false);
        boundsAnimator.setEndListener(view -> resetScale(view));
        addAnimator(boundsAnimator);
        // A translation toward the reference image is added on top of the bounds animation.
        addTranslation(fromImageView, refImageView, target, item);
    }
}
