/*
 * Describes a component outline as four corner treatments, four corner sizes and four edge
 * treatments, built either in code or from Android style attributes. The attribute path reads the
 * appearance and overlay style ids from a view's attributes. It then resolves a corner family and
 * a corner size per corner, each falling back to a shared value and finally to a default. Builder
 * collects the twelve parts and build passes their references into a new model; the with and
 * transform methods go through toBuilder and return new models. isRoundedRect tells whether the
 * result is a plain rounded rectangle for given bounds.
 */
package shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import app.resources.ResourceIds;

/**
 * Defines the shape of a component. This is composed of four {@link CornerTreatment} instances, one for each corner, and
 * four {@link EdgeTreatment} instances, one for each edge
 */
public class ShapeModel {

    /* Relative corner size of half the edge length. */
    public static final CornerSizeValue HALF_CORNER_SIZE = new RelativeCornerSize(0.5f);

    /**
     * Each slot holds a reference that a Builder and the model share; no treatment or size object
     * is copied anywhere here.
     */
    CornerTreatment topLeftCorner;
    CornerTreatment topRightCorner;
    CornerTreatment bottomRightCorner;
    CornerTreatment bottomLeftCorner;

    /**
     * Either an AbsoluteCornerSize or a RelativeCornerSize when read from attributes. Setting a
     * rounded or cut treatment through the Builder can overwrite it with the treatment's own
     * value.
     */
    CornerSizeValue topLeftCornerSize;
    CornerSizeValue topRightCornerSize;
    CornerSizeValue bottomRightCornerSize;
    CornerSizeValue bottomLeftCornerSize;

    EdgeTreatment topEdge;
    EdgeTreatment rightEdge;
    EdgeTreatment bottomEdge;
    EdgeTreatment leftEdge;

    /**
     * Gives every slot its own default treatment from ShapeFactory and a zero absolute size, the
     * same starting point as an empty Builder.
     */
    public ShapeModel() {
        topLeftCorner = ShapeFactory.createDefaultCornerTreatment();
        topRightCorner = ShapeFactory.createDefaultCornerTreatment();
        bottomRightCorner = ShapeFactory.createDefaultCornerTreatment();
        bottomLeftCorner = ShapeFactory.createDefaultCornerTreatment();
        topLeftCornerSize = new AbsoluteCornerSize(0);
        topRightCornerSize = new AbsoluteCornerSize(0);
        bottomRightCornerSize = new AbsoluteCornerSize(0);
        bottomLeftCornerSize = new AbsoluteCornerSize(0);
        topEdge = ShapeFactory.createDefaultEdgeTreatment();
        rightEdge = ShapeFactory.createDefaultEdgeTreatment();
        bottomEdge = ShapeFactory.createDefaultEdgeTreatment();
        leftEdge = ShapeFactory.createDefaultEdgeTreatment();
    }

    /**
     * Takes the builder's current references, so later setter calls on that builder do not affect
     * this model.
     */
    private ShapeModel(Builder builder) {
        topLeftCorner = builder.topLeftCorner;
        topRightCorner = builder.topRightCorner;
        bottomRightCorner = builder.bottomRightCorner;
        bottomLeftCorner = builder.bottomLeftCorner;
        topLeftCornerSize = builder.topLeftCornerSize;
        topRightCornerSize = builder.topRightCornerSize;
        bottomRightCornerSize = builder.bottomRightCornerSize;
        bottomLeftCornerSize = builder.bottomLeftCornerSize;
        topEdge = builder.topEdge;
        rightEdge = builder.rightEdge;
        bottomEdge = builder.bottomEdge;
        leftEdge = builder.leftEdge;
    }

    /** Returns an empty builder. */
    public static Builder builder() {
        return new Builder();
    }

    /** Create a builder from a shape style and an optional overlay style. */
    public static Builder builderFromAttributes(Context context, int attrs, int defaultStyle) {
        // The style passed as attrs becomes the base and defaultStyle the overlay, with a default
        // corner size of zero pixels.
        return builderFromStyle(context, attrs, defaultStyle, 0);
    }

    /**
     * Create a builder from a shape style and an optional overlay style, with a default corner size.
     */
    private static Builder builderFromStyle(
            Context context, int theme, int style, int defaultCornerSize) {
        // Wraps the int default as an absolute size before attributes are resolved.
        return builderWithDefaults(
                context, theme, style, new AbsoluteCornerSize(defaultCornerSize));
    }

    private static Builder builderWithDefaults(
            Context context, int theme, int style, CornerSizeValue defaultCornerSize) {
        // Apply the overlay style on top of the base style if one is given
        if (style != 0) {
            // The base style becomes the context's theme and the attributes are then read from the
            // overlay style. With no overlay, they are read from the base style itself.
            context = new ContextThemeWrapper(context, theme);
            theme = style;
        }

        TypedArray a =
                context.obtainStyledAttributes(theme, ResourceIds.SHAPE_APPEARANCE);
        // finally recycles the array even when reading throws.
        try {
            // Family 0 is used when no family attribute exists, and each corner-specific family
            // falls back to this shared one.
            int cornerFamily = a.getInt(ResourceIds.SHAPE_APPEARANCE_CORNER_FAMILY, 0);
            int cornerFamilyTopLeft = a.getInt(ResourceIds.SHAPE_APPEARANCE_CORNER_FAMILY_TOP_LEFT, cornerFamily);
            int cornerFamilyTopRight = a.getInt(ResourceIds.SHAPE_APPEARANCE_CORNER_FAMILY_TOP_RIGHT, cornerFamily);
            int cornerFamilyBottomRight = a.getInt(ResourceIds.SHAPE_APPEARANCE_CORNER_FAMILY_BOTTOM_RIGHT, cornerFamily);
            int cornerFamilyBottomLeft = a.getInt(ResourceIds.SHAPE_APPEARANCE_CORNER_FAMILY_BOTTOM_LEFT, cornerFamily);

            // Sizes resolve in three levels: a corner-specific attribute, then the shared corner
            // size, then defaultCornerSize. Example: a shared size of 8dp at density 2, with only
            // top-left set to 50%, gives top-left RelativeCornerSize(0.5) and the other three
            // AbsoluteCornerSize(16).
            CornerSizeValue cornerSize =
                    cornerSizeFromArray(
                            a, ResourceIds.SHAPE_APPEARANCE_CORNER_SIZE, defaultCornerSize);

            CornerSizeValue topLeftCornerSize =
                    cornerSizeFromArray(a, ResourceIds.SHAPE_APPEARANCE_CORNER_SIZE_TOP_LEFT, cornerSize);

            CornerSizeValue topRightCornerSize =
                    cornerSizeFromArray(a, ResourceIds.SHAPE_APPEARANCE_CORNER_SIZE_TOP_RIGHT, cornerSize);

            CornerSizeValue bottomRightCornerSize =
                    cornerSizeFromArray(a, ResourceIds.SHAPE_APPEARANCE_CORNER_SIZE_BOTTOM_RIGHT, cornerSize);

            CornerSizeValue bottomLeftCornerSize =
                    cornerSizeFromArray(a, ResourceIds.SHAPE_APPEARANCE_CORNER_SIZE_BOTTOM_LEFT, cornerSize);

            // Each two-argument corner setter installs the factory treatment first and the size
            // second, so the attribute size wins over any size the treatment carries.
            return new Builder()
                    .setTopLeftCorner(cornerFamilyTopLeft, topLeftCornerSize)
                    .setTopRightCorner(cornerFamilyTopRight, topRightCornerSize)
                    .setBottomRightCorner(cornerFamilyBottomRight, bottomRightCornerSize)
                    .setBottomLeftCorner(cornerFamilyBottomLeft, bottomLeftCornerSize);
        } finally {
            a.recycle();
        }
    }

    public static Builder builderFromAttributeSet(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return builderFromAttributeSetWithDefault(context, attrs, defStyleAttr, defStyleRes, 0);
    }

    public static Builder builderFromAttributeSetWithDefault(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes,
            int defaultCornerSize) {
        return builderFromAttributeSetResolved(
                context, attrs, defStyleAttr, defStyleRes, new AbsoluteCornerSize(defaultCornerSize));
    }

    /**
     * Reads only the two style references from the view attributes. A missing one reads as 0, and
     * a zero overlay makes builderWithDefaults read the appearance style directly.
     */
    public static Builder builderFromAttributeSetResolved(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes,
            CornerSizeValue defaultCornerSize) {
        TypedArray a =
                context.obtainStyledAttributes(attrs, ResourceIds.SHAPE_STYLE, defStyleAttr, defStyleRes);

        int shapeAppearanceResId = a.getResourceId(ResourceIds.SHAPE_STYLE_APPEARANCE, 0);
        int shapeAppearanceOverlayResId = a.getResourceId(ResourceIds.SHAPE_STYLE_APPEARANCE_OVERLAY, 0);
        // Recycled before resolving, since only the two ids are needed afterwards.
        a.recycle();

        return builderWithDefaults(
                context, shapeAppearanceResId, shapeAppearanceOverlayResId, defaultCornerSize);
    }

    /**
     * Returns defaultValue when the attribute is absent or is neither a dimension nor a fraction,
     * for example a plain integer.
     */
    private static CornerSizeValue cornerSizeFromArray(
            TypedArray a, int index, CornerSizeValue defaultValue) {
        TypedValue value = a.peekValue(index);
        if (value == null) {
            return defaultValue;
        }
        if (value.type == TypedValue.TYPE_DIMENSION) {
            // A dimension becomes whole pixels for the current display metrics.
            return new AbsoluteCornerSize(
                    TypedValue.complexToDimensionPixelSize(value.data, a.getResources().getDisplayMetrics()));
        }
        if (value.type == TypedValue.TYPE_FRACTION) {
            // A fraction is read with base 1, so 50% becomes RelativeCornerSize(0.5).
            return new RelativeCornerSize(value.getFraction(1.0f, 1.0f));
        }
        return defaultValue;
    }

    public EdgeTreatment getBottomEdge() {
        return bottomEdge;
    }

    public CornerTreatment getBottomLeftCorner() {
        return bottomLeftCorner;
    }

    public CornerSizeValue getBottomLeftCornerSize() {
        return bottomLeftCornerSize;
    }

    public CornerTreatment getBottomRightCorner() {
        return bottomRightCorner;
    }

    public CornerSizeValue getBottomRightCornerSize() {
        return bottomRightCornerSize;
    }

    public EdgeTreatment getLeftEdge() {
        return leftEdge;
    }

    public EdgeTreatment getRightEdge() {
        return rightEdge;
    }

    public EdgeTreatment getTopEdge() {
        return topEdge;
    }

    public CornerTreatment getTopLeftCorner() {
        return topLeftCorner;
    }

    public CornerSizeValue getTopLeftCornerSize() {
        return topLeftCornerSize;
    }

    public CornerTreatment getTopRightCorner() {
        return topRightCorner;
    }

    public CornerSizeValue getTopRightCornerSize() {
        return topRightCornerSize;
    }

    /**
     * Returns whether this shape is a rounded rectangle with plain edges and equal corner sizes for the bounds provided.
     */
    public boolean isRoundedRect(RectF bounds) {
        // Edges must be exactly EdgeTreatment, because getClass().equals rejects subclasses.
        boolean edgeIsEqualSize =
                leftEdge.getClass().equals(EdgeTreatment.class)
                        && rightEdge.getClass().equals(EdgeTreatment.class)
                        && topEdge.getClass().equals(EdgeTreatment.class)
                        && bottomEdge.getClass().equals(EdgeTreatment.class);

        // Sizes are compared after resolving against bounds, with exact float equality. An
        // absolute size and a relative size therefore count as equal when they resolve to the same
        // value for these bounds.
        float r0 = topLeftCornerSize.getCornerSize(bounds);
        boolean cornerIsEqualSize =
                topRightCornerSize.getCornerSize(bounds) == r0
                        && bottomLeftCornerSize.getCornerSize(bounds) == r0
                        && bottomRightCornerSize.getCornerSize(bounds) == r0;

        // Corners are checked with instanceof, so subclasses of RoundedCornerTreatment pass,
        // unlike subclasses in the edge check.
        boolean isSRectCorner =
                topRightCorner instanceof RoundedCornerTreatment
                        && topLeftCorner instanceof RoundedCornerTreatment
                        && bottomRightCorner instanceof RoundedCornerTreatment
                        && bottomLeftCorner instanceof RoundedCornerTreatment;

        return edgeIsEqualSize && cornerIsEqualSize && isSRectCorner;
    }

    /**
     * The builder starts from this model's references, so the with and transform methods change
     * only what they set.
     */
    public Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * Every corner gets an absolute size of cornerRadius; treatments and edges are kept.
     */
    public ShapeModel withUniformCornerSize(float cornerRadius) {
        return toBuilder().setAllCornerSizes(cornerRadius).build();
    }

    /**
     * All four corners share the single CornerSizeValue instance passed in.
     */
    public ShapeModel withCornerSize(CornerSizeValue cornerSize) {
        return toBuilder().setAllCornerSizes(cornerSize).build();
    }

    /**
     * Each of the four sizes goes through transformer once, and treatments and edges are carried
     * over. Example: a transformer that always returns HALF_CORNER_SIZE makes every corner
     * relative 0.5.
     */
    public ShapeModel transformCornerSizes(CornerSize transformer) {
        return toBuilder()
                .setTopLeftCornerSize(transformer.resolve(getTopLeftCornerSize()))
                .setTopRightCornerSize(transformer.resolve(getTopRightCornerSize()))
                .setBottomLeftCornerSize(transformer.resolve(getBottomLeftCornerSize()))
                .setBottomRightCornerSize(transformer.resolve(getBottomRightCornerSize()))
                .build();
    }

    /**
     * A functional interface allowing for transformation of corner sizes, as used in
     * {@link #transformCornerSizes(CornerSize)}.
     */
    public interface CornerSize {
        CornerSizeValue resolve(CornerSizeValue cornerSize);
    }

    /** Builder for creating new {@link ShapeModel} instances. */
    public static final class Builder {

        private CornerTreatment topLeftCorner;
        private CornerTreatment topRightCorner;
        private CornerTreatment bottomRightCorner;
        private CornerTreatment bottomLeftCorner;

        private CornerSizeValue topLeftCornerSize;
        private CornerSizeValue topRightCornerSize;
        private CornerSizeValue bottomRightCornerSize;
        private CornerSizeValue bottomLeftCornerSize;

        private EdgeTreatment topEdge;
        private EdgeTreatment rightEdge;
        private EdgeTreatment bottomEdge;
        private EdgeTreatment leftEdge;

        /**
         * Same defaults as the no-argument ShapeModel constructor.
         */
        public Builder() {
            topLeftCorner = ShapeFactory.createDefaultCornerTreatment();
            topRightCorner = ShapeFactory.createDefaultCornerTreatment();
            bottomRightCorner = ShapeFactory.createDefaultCornerTreatment();
            bottomLeftCorner = ShapeFactory.createDefaultCornerTreatment();
            topLeftCornerSize = new AbsoluteCornerSize(0);
            topRightCornerSize = new AbsoluteCornerSize(0);
            bottomRightCornerSize = new AbsoluteCornerSize(0);
            bottomLeftCornerSize = new AbsoluteCornerSize(0);
            topEdge = ShapeFactory.createDefaultEdgeTreatment();
            rightEdge = ShapeFactory.createDefaultEdgeTreatment();
            bottomEdge = ShapeFactory.createDefaultEdgeTreatment();
            leftEdge = ShapeFactory.createDefaultEdgeTreatment();
        }

        /**
         * Copies references only, so the treatment and size objects stay shared with shapeModel.
         */
        public Builder(ShapeModel shapeModel) {
            topLeftCorner = shapeModel.topLeftCorner;
            topRightCorner = shapeModel.topRightCorner;
            bottomRightCorner = shapeModel.bottomRightCorner;
            bottomLeftCorner = shapeModel.bottomLeftCorner;
            topLeftCornerSize = shapeModel.topLeftCornerSize;
            topRightCornerSize = shapeModel.topRightCornerSize;
            bottomRightCornerSize = shapeModel.bottomRightCornerSize;
            bottomLeftCornerSize = shapeModel.bottomLeftCornerSize;
            topEdge = shapeModel.topEdge;
            rightEdge = shapeModel.rightEdge;
            bottomEdge = shapeModel.bottomEdge;
            leftEdge = shapeModel.leftEdge;
        }

        /**
         * Reads the size a known treatment carries: radius for RoundedCornerTreatment, size for
         * CutCornerTreatment. Any other type gives -1, which the corner setters take as carrying
         * no size. A treatment whose value is exactly -1 therefore also leaves the size alone.
         */
        private static float getTreatmentSize(CornerTreatment treatment) {
            if(treatment instanceof  RoundedCornerTreatment) {
                return ((RoundedCornerTreatment)treatment).radius;
            }
            if(treatment instanceof CutCornerTreatment) {
                return ((CutCornerTreatment)treatment).size;
            }
            return -1f;
        }

        /**
         * Each corner gets its own AbsoluteCornerSize built from the same float.
         */
        public Builder setAllCornerSizes(float cornerSize) {
            return setTopLeftCornerSize(cornerSize)
                    .setTopRightCornerSize(cornerSize)
                    .setBottomRightCornerSize(cornerSize)
                    .setBottomLeftCornerSize(cornerSize);
        }

        /**
         * Unlike the float overload, all four corners end up holding the same instance.
         */
        public Builder setAllCornerSizes(CornerSizeValue cornerSize) {
            return setTopLeftCornerSize(cornerSize)
                    .setTopRightCornerSize(cornerSize)
                    .setBottomRightCornerSize(cornerSize)
                    .setBottomLeftCornerSize(cornerSize);
        }

        /**
         * The treatment is set before the size, so cornerSize replaces whatever size the new
         * treatment carried; the same holds for the other three corners.
         */
        public Builder setBottomLeftCorner(int cornerFamily, CornerSizeValue cornerSize) {
            return setBottomLeftCorner(ShapeFactory.createCornerTreatment(cornerFamily))
                    .setBottomLeftCornerSize(cornerSize);
        }

        /**
         * Besides storing the treatment, copies the treatment's own size into the corner size when
         * it has one. Example: a RoundedCornerTreatment with radius 12 sets the bottom-left size
         * to AbsoluteCornerSize(12), while a treatment of another type keeps the previous size.
         */
        public Builder setBottomLeftCorner(CornerTreatment bottomLeftCorner) {
            this.bottomLeftCorner = bottomLeftCorner;
            float bottomLeftCornerSize = getTreatmentSize(bottomLeftCorner);
            if (bottomLeftCornerSize != -1) {
                setBottomLeftCornerSize(bottomLeftCornerSize);
            }
            return this;
        }

        public Builder setBottomLeftCornerSize(float bottomLeftCornerSize) {
            this.bottomLeftCornerSize = new AbsoluteCornerSize(bottomLeftCornerSize);
            return this;
        }

        public Builder setBottomLeftCornerSize(CornerSizeValue bottomLeftCornerSize) {
            this.bottomLeftCornerSize = bottomLeftCornerSize;
            return this;
        }

        public Builder setBottomRightCorner(int cornerFamily, CornerSizeValue cornerSize) {
            return setBottomRightCorner(ShapeFactory.createCornerTreatment(cornerFamily))
                    .setBottomRightCornerSize(cornerSize);
        }

        /**
         * As with setBottomLeftCorner, a rounded or cut treatment also replaces this corner's
         * size.
         */
        public Builder setBottomRightCorner(CornerTreatment bottomRightCorner) {
            this.bottomRightCorner = bottomRightCorner;
            float bottomRightCornerSize = getTreatmentSize(bottomRightCorner);
            if (bottomRightCornerSize != -1) {
                setBottomRightCornerSize(bottomRightCornerSize);
            }
            return this;
        }

        public Builder setBottomRightCornerSize(float bottomRightCornerSize) {
            this.bottomRightCornerSize = new AbsoluteCornerSize(bottomRightCornerSize);
            return this;
        }

        public Builder setBottomRightCornerSize(CornerSizeValue bottomRightCornerSize) {
            this.bottomRightCornerSize = bottomRightCornerSize;
            return this;
        }

        public Builder setTopLeftCorner(int cornerFamily, CornerSizeValue cornerSize) {
            return setTopLeftCorner(ShapeFactory.createCornerTreatment(cornerFamily))
                    .setTopLeftCornerSize(cornerSize);
        }

        /**
         * A rounded or cut treatment also overwrites the top-left size with its own value.
         */
        public Builder setTopLeftCorner(CornerTreatment topLeftCorner) {
            this.topLeftCorner = topLeftCorner;
            float topLeftCornerSize = getTreatmentSize(topLeftCorner);
            if (topLeftCornerSize != -1) {
                setTopLeftCornerSize(topLeftCornerSize);
            }
            return this;
        }

        public Builder setTopLeftCornerSize(float topLeftCornerSize) {
            this.topLeftCornerSize = new AbsoluteCornerSize(topLeftCornerSize);
            return this;
        }

        public Builder setTopLeftCornerSize(CornerSizeValue topLeftCornerSize) {
            this.topLeftCornerSize = topLeftCornerSize;
            return this;
        }

        public Builder setTopRightCorner(int cornerFamily, CornerSizeValue cornerSize) {
            return setTopRightCorner(ShapeFactory.createCornerTreatment(cornerFamily))
                    .setTopRightCornerSize(cornerSize);
        }

        /**
         * A rounded or cut treatment also overwrites the top-right size with its own value.
         */
        public Builder setTopRightCorner(CornerTreatment topRightCorner) {
            this.topRightCorner = topRightCorner;
            float topRightCornerSize = getTreatmentSize(topRightCorner);
            if (topRightCornerSize != -1) {
                setTopRightCornerSize(topRightCornerSize);
            }
            return this;
        }

        public Builder setTopRightCornerSize(float topRightCornerSize) {
            this.topRightCornerSize = new AbsoluteCornerSize(topRightCornerSize);
            return this;
        }

        public Builder setTopRightCornerSize(CornerSizeValue topRightCornerSize) {
            this.topRightCornerSize = topRightCornerSize;
            return this;
        }

        /**
         * Takes a snapshot of the current references. The builder stays usable, and later changes
         * to it do not alter the returned model.
         */
        public ShapeModel build() {
            return new ShapeModel(this);
        }
    }
}
