/*
 * Builds the animations that move folder list items between layouts during a pinch, as a
 * PinchAnimationManager subclass. Each overridden hook first binds the item's data into a
 * reference holder, then animates the live views toward the matching views of that holder: the
 * thumbnail's bounds, border and corner radius, the title and count positions and the title width,
 * the new badge's alpha and the external icon's position. pinchType picks the radii and adjusts
 * the end bounds, and an unknown pinchType throws.
 */
package ui.pinch;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.view.pinchzoom.PinchLayoutManager;

import app.animation3.BoundsAnimator;
import app.animation3.ListItemViewHolder;
import app.animation3.PinchAnimationManager;
import app.animation3.PinchItem;
import app.animation3.ViewAnimatorBase;
import app.animation3.ViewWidthAnimator;
import log.Logger;

public class FolderPinchTransition extends PinchAnimationManager {

    public FolderPinchTransition(PinchLayoutManager pinchLayoutManager) {
        super(pinchLayoutManager);
    }

    /**
     * Only a visible icon is animated, toward the reference holder's icon; with no reference
     * holder nothing is added.
     */
    private void animateExternalIcon(ListItemViewHolder viewHolder, PinchItem pinchItem) {
        View externalIconView = viewHolder.getExternalIcon();
        if (externalIconView != null && externalIconView.getVisibility() == View.VISIBLE) {
            ListItemViewHolder itemViewHolder = getReferenceHolder();
            if (itemViewHolder == null) {
                return;
            }
            addTranslation(externalIconView, itemViewHolder.getExternalIcon(), itemViewHolder, pinchItem);
        }
    }

    private void animateNewBadge(ListItemViewHolder viewHolder, PinchItem pinchItem) {
        View newBadge = viewHolder.getNewBadge();
        if (newBadge != null && newBadge.getVisibility() == View.VISIBLE) {
            float alpha = newBadge.getAlpha();
            addAlphaAnimation(newBadge, alpha, -10f, alpha);
        }
    }

    /**
     * Returns {from, to} radii in pixels. pinchType 2 goes from the list radius to the grid
     * radius, 1 the reverse, and 0 between the two grid radii, with the direction set by comparing
     * viewMode to orientation. Example: viewMode 3 and orientation 2 give from grid_ex to grid.
     */
    private float[] getThumbRadii() {
        int fromId, toId;
        switch (this.pinchType) {
            case 2:
                toId = R.dimen.gridview_folder_thumb_radius_grid;
                fromId = R.dimen.gridview_folder_thumb_radius_list;
                break;
            case 1:
                toId = R.dimen.gridview_folder_thumb_radius_list;
                fromId = R.dimen.gridview_folder_thumb_radius_grid;
                break;
            case 0:
                toId = this.viewMode > this.orientation ? R.dimen.gridview_folder_thumb_radius_grid : R.dimen.gridview_folder_thumb_radius_grid_ex;
                fromId = this.viewMode > this.orientation ? R.dimen.gridview_folder_thumb_radius_grid_ex : R.dimen.gridview_folder_thumb_radius_grid;
                break;
            default:
                // Callers may only reach this with pinchType 0, 1 or 2.
                throw new AssertionError("No transition can't occur");
        }
        return new float[]{getContext().getResources().getDimension(fromId), getContext().getResources().getDimension(toId)};
    }

    /**
     * Start is the thumbnail's current bounds; end takes its top-left from computeTargetPosition
     * and its size from the reference image. For pinchType 1 the size is the target bounds minus
     * the margin the fake root adds around the reference image: target 300 by 200, fake 320 by 240
     * and image 280 by 180 give 260 by 140. pinchType 2 trims one pixel from width and height.
     */
    private RectF[] computeBounds(PinchItem pinchItem, View fromView, View origView, View fakeView) {
        RectF startBound = getViewBounds(fromView);
        float[] coordinates = computeTargetPosition(fromView, fakeView, computeScale(fromView, origView), pinchItem.getTargetBounds());
        float toWidth = (float) origView.getWidth();
        float toHeight = (float) origView.getHeight();
        if (this.pinchType == 1) {
            toWidth = pinchItem.getTargetBounds().width() - (fakeView.getWidth() - origView.getWidth());
            toHeight = pinchItem.getTargetBounds().height() - (fakeView.getHeight() - origView.getHeight());
        }
        if (this.pinchType == 2) {
            toWidth--;
            toHeight--;
        }
        RectF endBound = new RectF(coordinates[0], coordinates[1], coordinates[0] + toWidth, coordinates[1] + toHeight);
        return new RectF[]{startBound, endBound};
    }

    private void restoreView(View fromView) {
        resetViewTransform(fromView);
        resetViewState(fromView);
    }

    /**
     * Run when the width animation ends, so the title measures to its own text again rather than a
     * fixed width.
     */
    private static void resetWidth(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
    }

    @Override
    protected void bindViewContent(PinchItem pinchItem, ListItemViewHolder viewHolder) {
        bindReferenceItem(pinchItem.getItemData());
        ListItemViewHolder referenceHolder = getReferenceHolder();
        if (referenceHolder == null) {
            return;
        }
        TextView titleView = viewHolder.getTitleView();
        TextView countView = viewHolder.getCountView();
        final View container1 = titleView != null ? (View) titleView.getParent() : null;
        View container = (View) referenceHolder.getTitleView().getParent();
        // With isGridView, the title container only fades and nothing moves.
        if (isGridView) {
            addAlphaAnimation(container1, 1f, -1f, 1f);
        } else {
            TextView refTitleView = referenceHolder.getTitleView();
            TextView refCountView = referenceHolder.getCountView();
            if (refTitleView != null) {
                refTitleView.setText(titleView != null ? titleView.getText() : null);
            }
            if (refCountView != null) {
                refCountView.setText(countView != null ? countView.getText() : null);
            }
            // Texts are copied before this layout so the reference views are laid out with them
            // before the translations below are added.
            layoutSelf(referenceHolder.getRootView());
            if (titleView != null) {
                addTranslation(titleView, refTitleView, referenceHolder, pinchItem);
                // The width animation runs only when the title is wider than the reference title's
                // container or already ellipsized, going from its width to the container's: a 400
                // px title in a 250 px container animates from 400 to 250.
                if (titleView.getWidth() > container.getWidth() || hasEllipsis(titleView)) {
                    ViewAnimatorBase animatorBase = new ViewWidthAnimator<>(titleView, titleView.getWidth(), container.getWidth(), (view, value) -> FolderPinchTransition.this.shouldShowText(view, value));
                    animatorBase.setEndListener(view -> resetWidth(view));
                    addAnimator(animatorBase);
                }
            }
            if (countView != null) {
                addTranslation(countView, refCountView, referenceHolder, pinchItem);
            }
        }
    }

    @Override
    protected void bindExtraViews(PinchItem pinchItem, ListItemViewHolder viewHolder) {
        animateNewBadge(viewHolder, pinchItem);
        animateExternalIcon(viewHolder, pinchItem);
    }

    @Override
    protected void prepareItemView(PinchItem pinchItem, ListItemViewHolder listItemViewHolder) {
        bindReferenceItem(pinchItem.getItemData());
        ListItemViewHolder referenceHolder = getReferenceHolder();
        if (referenceHolder == null) {
            return;
        }
        View fakeView = referenceHolder.getRootView();
        ImageView refImageView = referenceHolder.getImage();
        // Without a reference root or image no bounds can be computed, so the item is logged and
        // gets no animations here.
        if (fakeView == null || refImageView == null) {
            Logger.log("PinchAnimationManager", "ref view or ref image is null : " + fakeView + ", " + refImageView);
            return;
        }
        View imageView = listItemViewHolder.getImage();
        Logger.log("PinchAnimationManager", "image from width: " + imageView.getWidth() + ", height: " + imageView.getHeight());
        // Compute bounds and radius
        RectF[] bounds = computeBounds(pinchItem, imageView, refImageView, fakeView);
        float[] radii = getThumbRadii();

        BoundsAnimator animator3 = new BoundsAnimator(imageView, bounds[0], bounds[1]);
        // Border thickness and colour are fixed, while its corner radius animates from radii[0] to
        // radii[1] together with the outline.
        float thickness = getContext().getResources().getDimension(R.dimen.gridview_folder_thumb_border_thickness);
        int color = getContext().getResources().getColor(R.color.folder_thumbnail_border, null);
        animator3.setForeground(true, thickness, radii[0], radii[1], color);
        animator3.setOutlineRadius(radii[0], radii[1]);
        // When the bounds animation ends, restoreView resets the thumbnail's transform and view
        // state.
        animator3.setEndListener(view -> restoreView(view));
        addAnimator(animator3);
        addTranslation(imageView, refImageView, referenceHolder, pinchItem);
    }

    @Override
    protected int getContainerId() {
        return R.id.folder_fake_view_layout;
    }

    @Override
    protected ListItemViewHolder createHolder(int listItemViewTypeZ) {
        // Holders are created by the list view with pinchContainer as parent, using the given view
        // type.
        return listView.createListViewHolder(pinchContainer, listItemViewTypeZ);
    }

}
