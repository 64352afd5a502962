/*
 * Builds fifteen Android Path outlines for a thumb of a given width: six concentric circles and
 * nine closed shapes that share the circle's center and stretch a tail further to the left. The
 * constructor derives a scale factor from the thumb width. setPath then feeds hard-coded SVG-style
 * path commands to the parseVectorPath overloads, which turn each command letter into a Path call
 * while keeping the current point and last control point in instance fields. Every finished path
 * is translated so the circle center lands on the origin and is then scaled, so all fifteen share
 * one center in output units. Callers read the results through getPath and the count and
 * tail-width getters.
 */
package com.samsung.android.support.sesl.component.widget;

import android.graphics.Matrix;
import android.graphics.Path;

/**
 * Holds the built paths and the parser state; a new instance is needed for a different thumb
 * width, because the scale is applied only once, in the constructor.
 */
class SeslSeekBarFluidPath {

    /**
     * Slots 0 to 5 of mPaths hold the circles and slots 6 to 14 hold the shapes, so PATH_COUNT
     * must stay equal to CIRCLE_COUNT plus the nine shapes setPath builds.
     */
    private final int CIRCLE_COUNT = 6;
    private final int SHAPE_COUNT = 9;
    private final int PATH_COUNT = 15;

    /**
     * Filled in index order by setPath; a slot past the last one written would stay null.
     */
    private Path[] mPaths = new Path[PATH_COUNT];
    /**
     * Current point in source units, before the matrix is applied; the lowercase commands add
     * their offsets to it and H and V keep one of its coordinates.
     */
    private float mLastX, mLastY;
    /**
     * Second control point of the last cubic, kept so S and s can mirror it about the current
     * point.
     */
    private float mLastX1, mLastY1;

    /**
     * Center of every circle and shape in source units; the matrix in setPath moves this point to
     * the origin.
     */
    private final float CIRCLE_X = 412.978f;
    private final float CIRCLE_Y = 234.667f;
    /**
     * Twice 102.519, the radius of the largest circle, so dividing the thumb width by it makes the
     * largest circle exactly thumbWidth across after scaling.
     */
    private final float RADIUS = 205.038f;
    /**
     * A source-unit length that getTailWidthFromCircleCenter converts to output units with the
     * same scale as the paths.
     */
    private final float TAIL_WIDTH_FROM_CIRCLE_CENTER = 329.1f;
    /**
     * Output units per source unit; for thumbWidth 40 it is 40 / 205.038, about 0.19508.
     */
    private float mScale;

    /**
     * A thumb width of 0 gives scale 0 and collapses every path to the origin; a negative width
     * mirrors every path through the origin.
     */
    public SeslSeekBarFluidPath(float thumbWidth) {
        mScale = thumbWidth / RADIUS;
        // Must run after mScale is set, because setPath bakes the scale into every path.
        setPath();
    }

    /**
     * Each path is built in source coordinates and then transformed in place with one shared
     * matrix, so the circles and shapes stay aligned on the same center.
     */
    private void setPath() {
        // Starts at -1 and is incremented before each store, so the first circle lands in slot 0
        // and the last shape in slot 14.
        int count = -1;

        // postTranslate then postScale applies the translation first, so scaling happens about the
        // circle center: the point (515.497, 234.667) becomes (102.519, 0) and then, at scale
        // 0.19508, about (20, 0).
        Matrix matrix = new Matrix();
        matrix.postTranslate(-CIRCLE_X, -CIRCLE_Y);
        matrix.postScale(mScale, mScale);
        // Radii step evenly by 29.541 / 5 = 5.9082; for example i = 3 gives 72.978 + 17.7246 =
        // 90.7026 in source units.
        for (int i = 0; i < CIRCLE_COUNT; i++) {
            count++;

            // radii grow from 72.978 up to 102.519, the radius of the fluid shapes
            float radius = 72.978f + 29.541f * i / 5.0f;
            // Each circle is drawn clockwise around the same source center as the shapes, so the
            // shared matrix moves it to the origin like them.
            Path tempPath = new Path();
            tempPath.addCircle(CIRCLE_X, CIRCLE_Y, radius, Path.Direction.CW);

            tempPath.transform(matrix);
            mPaths[count] = tempPath;
        }

        // Shapes start at slot 6, and each one reaches further left than the one before, from
        // about x 306.6 here to about x 46 in the last shape.
        count++;
        Path tempPath = new Path();
        // The shape opens with an absolute move because the previous z left the parser's current
        // point at zero; a relative command placed first would start at the source origin instead.
        parseVectorPath(tempPath, SVGCommand.M, 306.627f, 234.667f);
        // Relative cubic from (306.627, 234.667): both controls and the end are offset from that
        // start, giving (306.627, 215.644), (320.468, 190.433) and end (320.468, 190.433).
        parseVectorPath(tempPath, SVGCommand.c, 0, -19.023f, 13.841f, -44.234f, 13.841f, -44.234f);
        parseVectorPath(tempPath, SVGCommand.l, -0.003f, 0.011f);
        parseVectorPath(tempPath, SVGCommand.c, 16.512f, -34.481f, 51.730f, -58.296f, 92.513f, -58.296f);
        parseVectorPath(tempPath, SVGCommand.c, 56.620f, 0, 102.519f, 45.900f, 102.519f, 102.519f);
        parseVectorPath(tempPath, SVGCommand.c, 0, 56.619f, -45.898f, 102.518f, -102.519f, 102.518f);
        parseVectorPath(tempPath, SVGCommand.c, -40.782f, 0, -76.001f, -23.814f, -92.513f, -58.295f);
        parseVectorPath(tempPath, SVGCommand.l, 0.003f, 0.011f);
        parseVectorPath(tempPath, SVGCommand.C, 320.468f, 278.901f, 306.627f, 253.690f, 306.627f, 234.667f);
        // Closing also zeroes mLastX, mLastY and their control copies, so the next shape cannot
        // rely on where this one ended.
        parseVectorPath(tempPath, SVGCommand.z);
        tempPath.transform(matrix);
        mPaths[count] = tempPath;

        count++;
        // Built from the top of the largest circle (412.978, 132.148), running counter-clockwise
        // through the tail on the left and back over the right half of the circle.
        Path tempPath1 = new Path();
        parseVectorPath(tempPath1, SVGCommand.M, 412.978f, 132.148f);
        parseVectorPath(tempPath1, SVGCommand.c, -43.809f, 0, -81.192f, 27.481f, -95.869f, 66.143f);
        parseVectorPath(tempPath1, SVGCommand.l, -0.009f, 0.002f);
        parseVectorPath(tempPath1, SVGCommand.c, 0, 0, -0.024f, 0.075f, -0.070f, 0.204f);
        parseVectorPath(tempPath1, SVGCommand.c, -0.084f, 0.222f, -0.171f, 0.443f, -0.253f, 0.666f);
        parseVectorPath(tempPath1, SVGCommand.c, -1.099f, 2.738f, -5.223f, 11.339f, -15.287f, 16.459f);
        parseVectorPath(tempPath1, SVGCommand.l, 0.003f, 0.024f);
        parseVectorPath(tempPath1, SVGCommand.c, -7.134f, 3.370f, -23.743f, 10.609f, -23.743f, 19.021f);
        parseVectorPath(tempPath1, SVGCommand.c, 0, 8.394f, 16.588f, 15.619f, 23.697f, 18.998f);
        parseVectorPath(tempPath1, SVGCommand.l, 0.043f, 0.072f);
        parseVectorPath(tempPath1, SVGCommand.c, 12.088f, 6.148f, 15.610f, 17.328f, 15.610f, 17.328f);
        parseVectorPath(tempPath1, SVGCommand.l, 0.014f, -0.007f);
        parseVectorPath(tempPath1, SVGCommand.c, 14.682f, 38.653f, 52.063f, 66.127f, 95.864f, 66.127f);
        parseVectorPath(tempPath1, SVGCommand.c, 56.619f, 0, 102.518f, -45.899f, 102.518f, -102.518f);
        parseVectorPath(tempPath1, SVGCommand.C, 515.495f, 178.048f, 469.597f, 132.148f, 412.978f, 132.148f);
        parseVectorPath(tempPath1, SVGCommand.z);
        tempPath1.transform(matrix);
        mPaths[count] = tempPath1;

        count++;
        Path tempPath2 = new Path();
        parseVectorPath(tempPath2, SVGCommand.M, 412.978f, 132.148f);
        parseVectorPath(tempPath2, SVGCommand.c, -40.863f, 0, -76.138f, 23.909f, -92.608f, 58.5f);
        // A single-value command goes through the one-value overload, which places the value in
        // the y slot for v.
        parseVectorPath(tempPath2, SVGCommand.v, -0.011f);
        parseVectorPath(tempPath2, SVGCommand.c, 0, 0, -1.324f, 2.724f, -4.662f, 6.328f);
        // Absolute cubic mixed in among relative ones; it replaces mLastX and mLastY outright, so
        // the relative cubic after it starts from (254.613, 228.965).
        parseVectorPath(tempPath2, SVGCommand.C, 299.0f, 213.0f, 274.0f, 217.0f, 254.613f, 228.965f);
        parseVectorPath(tempPath2, SVGCommand.c, -3.455f, 2.040f, -6.363f, 4.193f, -6.363f, 5.693f);
        // Mirrored cubic: the previous control (248.25, 233.158) reflected about the current point
        // (248.25, 234.658) gives first control (248.25, 236.158); the offsets then give second
        // control (251.158, 238.312) and end (254.613, 240.352).
        parseVectorPath(tempPath2, SVGCommand.s, 2.908f, 3.654f, 6.363f, 5.694f);
        parseVectorPath(tempPath2, SVGCommand.C, 274.0f, 252.316f, 299.0f, 256.316f, 315.707f, 272.350f);
        parseVectorPath(tempPath2, SVGCommand.c, 3.338f, 3.605f, 4.662f, 6.329f, 4.662f, 6.329f);
        parseVectorPath(tempPath2, SVGCommand.v, -0.011f);
        parseVectorPath(tempPath2, SVGCommand.c, 16.471f, 34.590f, 51.745f, 58.500f, 92.608f, 58.500f);
        parseVectorPath(tempPath2, SVGCommand.c, 56.619f, 0, 102.518f, -45.890f, 102.518f, -102.510f);
        parseVectorPath(tempPath2, SVGCommand.C, 515.495f, 178.039f, 469.597f, 132.148f, 412.978f, 132.148f);
        parseVectorPath(tempPath2, SVGCommand.z);
        tempPath2.transform(matrix);
        mPaths[count] = tempPath2;

        count++;
        Path tempPath3 = new Path();
        parseVectorPath(tempPath3, SVGCommand.M, 412.978f, 132.148f);
        parseVectorPath(tempPath3, SVGCommand.c, -37.985f, 0, -71.143f, 20.659f, -88.856f, 51.354f);
        parseVectorPath(tempPath3, SVGCommand.l, -0.001f, -0.001f);
        parseVectorPath(tempPath3, SVGCommand.c, 0, 0, -10.801f, 21.656f, -39.621f, 30.999f);
        parseVectorPath(tempPath3, SVGCommand.c, -15.166f, 4.917f, -32.625f, 10.208f, -37.875f, 11.875f);
        parseVectorPath(tempPath3, SVGCommand.c, -3.930f, 1.248f, -14.875f, 6.042f, -14.875f, 8.292f);
        parseVectorPath(tempPath3, SVGCommand.c, 0, 2.062f, 10.461f, 6.061f, 14.250f, 7.458f);
        parseVectorPath(tempPath3, SVGCommand.c, 9.533f, 3.514f, 21.052f, 5.265f, 38.250f, 11.250f);
        parseVectorPath(tempPath3, SVGCommand.c, 28.375f, 9.875f, 39.871f, 32.458f, 39.871f, 32.458f);
        parseVectorPath(tempPath3, SVGCommand.l, 0.001f, -0.002f);
        parseVectorPath(tempPath3, SVGCommand.c, 17.711f, 30.694f, 50.871f, 51.354f, 88.856f, 51.354f);
        parseVectorPath(tempPath3, SVGCommand.c, 56.619f, 0, 102.518f, -45.899f, 102.518f, -102.518f);
        parseVectorPath(tempPath3, SVGCommand.C, 515.495f, 178.048f, 469.597f, 132.148f, 412.978f, 132.148f);
        parseVectorPath(tempPath3, SVGCommand.z);
        tempPath3.transform(matrix);
        mPaths[count] = tempPath3;

        count++;
        Path tempPath4 = new Path();
        // This shape starts on the right edge of the largest circle, (515.495, 234.667), rather
        // than at its top like the shapes before it.
        parseVectorPath(tempPath4, SVGCommand.M, 515.495f, 234.667f);
        parseVectorPath(tempPath4, SVGCommand.c, 0, -56.620f, -45.898f, -102.519f, -102.518f, -102.519f);
        parseVectorPath(tempPath4, SVGCommand.c, -27.640f, 0, -52.724f, 10.939f, -71.160f, 28.722f);
        parseVectorPath(tempPath4, SVGCommand.c, -2.305f, 2.223f, -4.505f, 4.552f, -6.593f, 6.981f);
        parseVectorPath(tempPath4, SVGCommand.C, 328.0f, 176.0f, 324.0f, 186.0f, 315.646f, 193.611f);
        parseVectorPath(tempPath4, SVGCommand.c, -2.525f, 2.465f, -5.457f, 5.026f, -8.847f, 7.576f);
        parseVectorPath(tempPath4, SVGCommand.c, -10.165f, 7.652f, -24.429f, 15.212f, -44.049f, 19.813f);
        parseVectorPath(tempPath4, SVGCommand.c, -16.081f, 3.772f, -38.250f, 9.167f, -38.250f, 9.167f);
        parseVectorPath(tempPath4, SVGCommand.l, -21.312f, 4.461f);
        // A one-value horizontal step; the one-value overload puts it in the x slot, so only
        // mLastX moves.
        parseVectorPath(tempPath4, SVGCommand.h, -0.153f);
        parseVectorPath(tempPath4, SVGCommand.l, -0.223f, 0.041f);
        parseVectorPath(tempPath4, SVGCommand.l, 21.500f, 4.500f);
        parseVectorPath(tempPath4, SVGCommand.c, 0, 0, 22.169f, 5.395f, 38.250f, 9.167f);
        parseVectorPath(tempPath4, SVGCommand.c, 19.621f, 4.602f, 33.884f, 12.161f, 44.050f, 19.813f);
        parseVectorPath(tempPath4, SVGCommand.c, 3.388f, 2.550f, 6.321f, 5.111f, 8.845f, 7.576f);
        parseVectorPath(tempPath4, SVGCommand.c, 8.355f, 7.611f, 12.355f, 17.611f, 19.579f, 25.760f);
        parseVectorPath(tempPath4, SVGCommand.c, 2.089f, 2.429f, 4.289f, 4.759f, 6.594f, 6.981f);
        parseVectorPath(tempPath4, SVGCommand.c, 18.438f, 17.783f, 43.521f, 28.722f, 71.160f, 28.722f);
        parseVectorPath(tempPath4, SVGCommand.c, 56.606f, 0, 102.496f, -45.878f, 102.517f, -102.479f);
        parseVectorPath(tempPath4, SVGCommand.h, 0.188f);
        parseVectorPath(tempPath4, SVGCommand.C, 515.494f, 234.695f, 515.495f, 234.681f, 515.495f, 234.667f);
        parseVectorPath(tempPath4, SVGCommand.z);
        tempPath4.transform(matrix);
        mPaths[count] = tempPath4;

        count++;
        Path tempPath5 = new Path();
        // Starts at the far-left tip of the tail, not on the circle, and runs right along the
        // lower edge before coming back along the upper one.
        parseVectorPath(tempPath5, SVGCommand.M, 193.125f, 236.492f);
        parseVectorPath(tempPath5, SVGCommand.v, 0.002f);
        parseVectorPath(tempPath5, SVGCommand.c, 0,0, 26.575f, 2.122f, 63.125f, 10.316f);
        parseVectorPath(tempPath5, SVGCommand.c, 10.756f, 2.412f, 20.388f, 6.067f, 28.915f, 10.372f);
        parseVectorPath(tempPath5, SVGCommand.c, 8.526f, 4.305f, 15.948f, 9.259f, 22.285f, 14.269f);
        parseVectorPath(tempPath5, SVGCommand.C, 325.0f, 283.310f, 334.0f, 304.310f, 351.349f, 316.561f);
        parseVectorPath(tempPath5, SVGCommand.c, 5.709f, 4.298f, 11.883f, 8.015f, 18.431f, 11.062f);
        parseVectorPath(tempPath5, SVGCommand.c, 13.096f, 6.095f, 27.694f, 9.510f, 43.091f, 9.539f);
        parseVectorPath(tempPath5, SVGCommand.c, 55.742f, 0.104f, 101.713f, -45.091f, 102.610f, -100.826f);
        parseVectorPath(tempPath5, SVGCommand.c, 0.010f, -0.537f, 0.007f, -1.071f, 0.007f, -1.606f);
        parseVectorPath(tempPath5, SVGCommand.c, 0, -0.025f, 0, -0.050f, 0, -0.074f);
        parseVectorPath(tempPath5, SVGCommand.c, 0, -0.025f, 0, -0.050f, 0, -0.075f);
        parseVectorPath(tempPath5, SVGCommand.c, 0,-0.535f, 0.003f, -1.069f, -0.007f, -1.606f);
        parseVectorPath(tempPath5, SVGCommand.c, -0.897f, -55.734f, -46.868f, -100.930f, -102.610f, -100.826f);
        parseVectorPath(tempPath5, SVGCommand.c, -15.396f, 0.029f, -29.995f, 3.444f, -43.091f, 9.539f);
        parseVectorPath(tempPath5, SVGCommand.c, -6.548f, 3.047f, -12.722f, 6.764f, -18.431f, 11.063f);
        parseVectorPath(tempPath5, SVGCommand.C, 334.0f, 165.0f, 325.0f, 186.0f, 307.450f, 197.859f);
        parseVectorPath(tempPath5, SVGCommand.c, -6.337f, 5.010f, -13.759f, 9.964f, -22.285f, 14.269f);
        parseVectorPath(tempPath5, SVGCommand.c, -8.527f, 4.305f, -18.159f, 7.960f, -28.915f, 10.372f);
        parseVectorPath(tempPath5, SVGCommand.c, -36.550f, 8.195f, -63.125f, 10.316f, -63.125f, 10.316f);
        parseVectorPath(tempPath5, SVGCommand.l, -18.002f, 1.764f);
        parseVectorPath(tempPath5, SVGCommand.l, -0.912f, 0.063f);
        parseVectorPath(tempPath5, SVGCommand.l, 0.126f, 0.012f);
        parseVectorPath(tempPath5, SVGCommand.l, -0.126f, 0.012f);
        parseVectorPath(tempPath5, SVGCommand.l, 0.912f, 0.062f);
        // Absolute line back to the starting point, so the small relative steps before it leave no
        // gap when the contour closes.
        parseVectorPath(tempPath5, SVGCommand.L, 193.125f, 236.492f);
        parseVectorPath(tempPath5, SVGCommand.z);
        tempPath5.transform(matrix);
        mPaths[count] = tempPath5;

        count++;
        Path tempPath6 = new Path();
        // Starts slightly right of the circle's top point, at (429.795, 133.539), and goes round
        // counter-clockwise.
        parseVectorPath(tempPath6, SVGCommand.M, 429.795f, 133.539f);
        parseVectorPath(tempPath6, SVGCommand.c, -5.325f, -0.890f, -10.787f, -1.364f, -16.347f, -1.389f);
        parseVectorPath(tempPath6, SVGCommand.c, -3.908f, 0.142f, -7.835f, 0.426f, -11.773f, 0.879f);
        parseVectorPath(tempPath6, SVGCommand.c, -14.586f, 0.304f, -27.641f, 4.321f, -39.675f, 10.647f);
        parseVectorPath(tempPath6, SVGCommand.c, -2.405f, 1.266f, -4.771f, 2.623f, -7.099f, 4.063f);
        parseVectorPath(tempPath6, SVGCommand.c, -10.602f, 6.841f, -19.023f, 15.788f, -27.729f, 24.577f);
        parseVectorPath(tempPath6, SVGCommand.c, -2.177f, 2.197f, -4.372f, 4.383f, -6.630f, 6.514f);
        parseVectorPath(tempPath6, SVGCommand.C, 297.0f, 200.001f, 270.0f, 220.001f, 238.239f, 225.764f);
        parseVectorPath(tempPath6, SVGCommand.c, -2.809f, 0.559f, -5.635f, 1.054f, -8.469f, 1.500f);
        parseVectorPath(tempPath6, SVGCommand.c, -4.724f, 0.743f, -9.474f, 1.349f, -14.218f, 1.881f);
        parseVectorPath(tempPath6, SVGCommand.c, -2.373f, 0.266f, -4.744f, 0.514f, -7.110f, 0.751f);
        parseVectorPath(tempPath6, SVGCommand.c, -21.442f, 2.105f, -41.109f, 3.721f, -62.526f, 4.721f);
        parseVectorPath(tempPath6, SVGCommand.c, 21.417f, 1, 41.084f, 2.616f, 62.526f, 4.720f);
        parseVectorPath(tempPath6, SVGCommand.c, 2.366f, 0.238f, 4.737f, 0.486f, 7.110f, 0.752f);
        parseVectorPath(tempPath6, SVGCommand.c, 4.744f, 0.532f, 9.494f, 1.138f, 14.218f, 1.881f);
        parseVectorPath(tempPath6, SVGCommand.c, 2.834f, 0.446f, 5.660f, 0.941f, 8.469f, 1.500f);
        parseVectorPath(tempPath6, SVGCommand.C, 270.0f, 249.233f, 297.0f, 269.233f, 320.542f, 290.404f);
        parseVectorPath(tempPath6, SVGCommand.c, 2.258f, 2.131f, 4.453f, 4.317f, 6.630f, 6.514f);
        parseVectorPath(tempPath6, SVGCommand.c, 8.706f, 8.789f, 17.128f, 17.736f, 27.729f, 24.577f);
        parseVectorPath(tempPath6, SVGCommand.c, 2.327f, 1.440f, 4.693f, 2.797f, 7.099f, 4.062f);
        parseVectorPath(tempPath6, SVGCommand.c, 12.034f, 6.327f, 25.089f, 10.344f, 39.675f, 10.648f);
        parseVectorPath(tempPath6, SVGCommand.c, 3.938f, 0.452f, 7.865f, 0.737f, 11.773f, 0.879f);
        parseVectorPath(tempPath6, SVGCommand.c, 5.560f, -0.025f, 11.021f, -0.500f, 16.347f, -1.389f);
        parseVectorPath(tempPath6, SVGCommand.c, 47.937f, -8.006f, 84.991f, -51.043f, 85.690f, -101.078f);
        parseVectorPath(tempPath6, SVGCommand.C, 514.786f, 184.582f, 477.731f, 141.545f, 429.795f, 133.539f);
        parseVectorPath(tempPath6, SVGCommand.z);
        tempPath6.transform(matrix);
        mPaths[count] = tempPath6;

        count++;
        Path tempPath7 = new Path();
        parseVectorPath(tempPath7, SVGCommand.M, 412.978f, 132.148f);
        parseVectorPath(tempPath7, SVGCommand.c, -5.069f, 0, -10.051f, 0.368f, -14.934f, 1.057f);
        parseVectorPath(tempPath7, SVGCommand.c, -12.762f, 2.199f, -24.831f, 6.035f, -36.479f, 10.861f);
        parseVectorPath(tempPath7, SVGCommand.c, -3.882f, 1.609f, -7.718f, 3.328f, -11.516f, 5.132f);
        parseVectorPath(tempPath7, SVGCommand.c, -3.070f, 1.720f, -6.131f, 3.481f, -9.186f, 5.273f);
        parseVectorPath(tempPath7, SVGCommand.c, -8.466f, 5.632f, -16.878f, 11.419f, -25.351f, 17.106f);
        parseVectorPath(tempPath7, SVGCommand.c, -4.237f, 2.844f, -8.489f, 5.663f, -12.766f, 8.442f);
        parseVectorPath(tempPath7, SVGCommand.c, -22.922f, 15.387f, -54.544f, 28.516f, -80.175f, 36.165f);
        parseVectorPath(tempPath7, SVGCommand.c, -1.831f, 0.547f, -3.631f, 1.065f, -5.395f, 1.554f);
        parseVectorPath(tempPath7, SVGCommand.C, 209.0f, 220.0f, 202.0f, 221.0f, 194.077f, 222.746f);
        parseVectorPath(tempPath7, SVGCommand.c,0, 0, -1.990f, 0.334f, -5.306f, 0.891f);
        parseVectorPath(tempPath7, SVGCommand.c, -16.583f, 2.784f, -66.333f, 11.074f, -66.333f, 11.074f);
        parseVectorPath(tempPath7, SVGCommand.s, 49.750f, 8.290f, 66.333f, 11.074f);
        parseVectorPath(tempPath7, SVGCommand.c, 3.316f, 0.557f, 5.306f, 0.891f, 5.306f, 0.891f);
        parseVectorPath(tempPath7, SVGCommand.c, 7.924f, 1.745f, 14.924f, 2.745f, 23.101f, 5.007f);
        parseVectorPath(tempPath7, SVGCommand.c, 1.764f, 0.489f, 3.564f, 1.008f, 5.395f, 1.554f);
        parseVectorPath(tempPath7, SVGCommand.c, 25.63f, 7.649f, 57.252f, 20.779f, 80.175f, 36.165f);
        parseVectorPath(tempPath7, SVGCommand.c, 4.276f, 2.779f, 8.528f, 5.598f, 12.766f, 8.442f);
        parseVectorPath(tempPath7, SVGCommand.c, 8.473f, 5.687f, 16.885f, 11.474f, 25.351f, 17.106f);
        parseVectorPath(tempPath7, SVGCommand.c, 3.055f, 1.792f, 6.115f, 3.553f, 9.186f, 5.273f);
        parseVectorPath(tempPath7, SVGCommand.c, 3.798f, 1.805f, 7.634f, 3.523f, 11.516f, 5.132f);
        parseVectorPath(tempPath7, SVGCommand.c, 11.648f, 4.826f, 23.718f, 8.663f, 36.479f, 10.862f);
        parseVectorPath(tempPath7, SVGCommand.c, 4.883f, 0.688f, 9.864f, 1.056f, 14.934f, 1.056f);
        parseVectorPath(tempPath7, SVGCommand.c, 56.619f, 0, 102.518f, -45.942f, 102.518f, -102.562f);
        parseVectorPath(tempPath7, SVGCommand.C, 515.495f, 178.092f, 469.597f, 132.148f, 412.978f, 132.148f);
        parseVectorPath(tempPath7, SVGCommand.z);
        tempPath7.transform(matrix);
        mPaths[count] = tempPath7;

        count++;
        Path tempPath8 = new Path();
        // The longest tail: its leftmost point comes near x 46 in source units, more than 360
        // units left of the circle center.
        parseVectorPath(tempPath8, SVGCommand.M, 515.490f, 234.463f);
        parseVectorPath(tempPath8, SVGCommand.c, 0, -0.042f, 0.003f, -0.084f, 0.003f, -0.126f);
        parseVectorPath(tempPath8, SVGCommand.h, -0.006f);
        parseVectorPath(tempPath8, SVGCommand.c, -0.221f, -39.386f, -22.642f, -73.513f, -55.395f, -90.490f);
        parseVectorPath(tempPath8, SVGCommand.c, -4.703f, -2.438f, -9.620f, -4.521f, -14.721f, -6.219f);
        parseVectorPath(tempPath8, SVGCommand.c, -24.321f, -8.072f, -47.016f, -5.489f, -68.779f, 2.028f);
        parseVectorPath(tempPath8, SVGCommand.c, -4.353f, 1.503f, -8.669f, 3.203f, -12.957f, 5.048f);
        parseVectorPath(tempPath8, SVGCommand.c, -41.634f, 19.301f, -81.634f, 41.301f, -124.231f, 55.891f);
        parseVectorPath(tempPath8, SVGCommand.c, -4.412f, 1.456f, -8.845f, 2.839f, -13.298f, 4.155f);
        parseVectorPath(tempPath8, SVGCommand.c, -22.265f, 6.572f, -45.031f, 11.476f, -68.242f, 15.177f);
        parseVectorPath(tempPath8, SVGCommand.c, -4.588f, 0.686f, -9.192f, 1.326f, -13.810f, 1.933f);
        parseVectorPath(tempPath8, SVGCommand.c, -4.306f, 0.598f, -8.599f, 1.174f, -12.873f, 1.740f);
        parseVectorPath(tempPath8, SVGCommand.l, -83.077f, 10.737f);
        // The tip is a short flat edge and a small notch between the upper and lower tail edges.
        parseVectorPath(tempPath8, SVGCommand.h, -1.944f);
        parseVectorPath(tempPath8, SVGCommand.l, 0.972f, 0.126f);
        parseVectorPath(tempPath8, SVGCommand.l, -0.972f, 0.126f);
        parseVectorPath(tempPath8, SVGCommand.h, 1.944f);
        parseVectorPath(tempPath8, SVGCommand.l, 83.077f, 10.737f);
        parseVectorPath(tempPath8, SVGCommand.c, 4.274f, 0.566f, 8.567f, 1.142f, 12.873f, 1.740f);
        parseVectorPath(tempPath8, SVGCommand.c, 4.618f, 0.607f, 9.222f, 1.247f, 13.810f, 1.933f);
        parseVectorPath(tempPath8, SVGCommand.c, 23.211f, 3.701f, 45.977f, 8.605f, 68.242f, 15.177f);
        parseVectorPath(tempPath8, SVGCommand.c, 4.453f, 1.316f, 8.886f, 2.699f, 13.298f, 4.156f);
        parseVectorPath(tempPath8, SVGCommand.c, 42.597f, 14.589f, 82.597f, 36.589f, 124.231f, 55.890f);
        parseVectorPath(tempPath8, SVGCommand.c, 4.288f, 1.845f, 8.604f, 3.545f, 12.957f, 5.048f);
        parseVectorPath(tempPath8, SVGCommand.c, 21.764f, 7.517f, 44.458f, 10.100f, 68.779f, 2.028f);
        parseVectorPath(tempPath8, SVGCommand.c, 5.101f, -1.697f, 10.018f, -3.781f, 14.721f, -6.219f);
        parseVectorPath(tempPath8, SVGCommand.c, 32.753f, -16.977f, 55.174f, -51.104f, 55.395f, -90.490f);
        parseVectorPath(tempPath8, SVGCommand.h, 0.006f);
        parseVectorPath(tempPath8, SVGCommand.C, 515.493f, 234.547f, 515.490f, 234.505f, 515.490f, 234.463f);
        parseVectorPath(tempPath8, SVGCommand.z);
        tempPath8.transform(matrix);
        mPaths[count] = tempPath8;
    }

    /**
     * Valid indices run from 0 to 14: 0 to 5 are the circles from smallest to largest and 6 to 14
     * are the shapes; any other index makes the array access throw ArrayIndexOutOfBoundsException.
     */
    public Path getPath(int i) {
        return mPaths[i];
    }

    /**
     * Always 15, the number of slots setPath fills.
     */
    public int getPathCount() {
        return PATH_COUNT;
    }

    /**
     * Callers can take indices below this count as circles and the rest as shapes.
     */
    public int getCircleCount() {
        return CIRCLE_COUNT;
    }

    /**
     * For thumbWidth 40 this is 329.1 × 0.19508, about 64.2 output units.
     */
    public float getTailWidthFromCircleCenter() {
        return TAIL_WIDTH_FROM_CIRCLE_CENTER * mScale;
    }

    /**
     * Used only for z and Z, which read no coordinates, so all six values are padded with zero.
     */
    private void parseVectorPath(Path p, SVGCommand cmd) {
        parseVectorPath(p, cmd, 0, 0, 0, 0, 0, 0);
    }

    /**
     * Handles only the four single-value commands: h and H pass the value as x, v and V pass it as
     * y. Any other command reaches the default branch and adds nothing to the path.
     */
    private void parseVectorPath(Path p, SVGCommand cmd, float value) {
        switch (cmd) {
            case v:
                parseVectorPath(p, cmd, 0, value, 0, 0, 0, 0);
                break;
            case V:
                parseVectorPath(p, cmd, 0, value, 0, 0, 0, 0);
                break;
            case h:
                parseVectorPath(p, cmd, value, 0, 0, 0, 0, 0);
                break;
            case H:
                parseVectorPath(p, cmd, value, 0, 0, 0, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Two-value form for M, m, L and l; the unused control slots are zero.
     */
    private void parseVectorPath(Path p, SVGCommand cmd, float x1, float y1) {
        parseVectorPath(p, cmd, x1, y1, 0, 0, 0, 0);
    }

    /**
     * Four-value form used for S and s, where the first pair is the second control point and the
     * second pair is the end point.
     */
    private void parseVectorPath(Path p, SVGCommand cmd, float x1, float y1, float x2, float y2) {
        parseVectorPath(p, cmd, x1, y1, x2, y2, 0, 0);
    }

    /**
     * Every overload ends here; each command adds one segment or move to p and updates the current
     * point, and a curve also records its second control point for later S or s reflection.
     */
    private void parseVectorPath(Path p, SVGCommand cmd, float x1, float y1, float x2, float y2, float x3, float y3) {
        // Set only by the four cubic cases, so the code after the switch can tell curves from
        // other commands.
        boolean wasCurve = false;

        switch (cmd) {
            case M:
                p.moveTo(x1, y1);
                mLastX = x1;
                mLastY = y1;
                break;
            // Relative forms add to the current point rather than replacing it, which is why every
            // shape must begin with an absolute M after a close.
            case m:
                p.rMoveTo(x1, y1);
                mLastX += x1;
                mLastY += y1;
                break;
            case L:
                p.lineTo(x1, y1);
                mLastX = x1;
                mLastY = y1;
                break;
            case l:
                p.rLineTo(x1, y1);
                mLastX += x1;
                mLastY += y1;
                break;
            // Vertical line to an absolute y that keeps the current x; H below does the same with
            // the axes swapped.
            case V:
                p.lineTo(mLastX, y1);
                mLastY = y1;
                break;
            case v:
                p.rLineTo(0, y1);
                mLastY += y1;
                break;
            case H:
                p.lineTo(x1, mLastY);
                mLastX = x1;
                break;
            case h:
                p.rLineTo(x1, 0);
                mLastX += x1;
                break;
            // The absolute control and end points are copied unchanged; only the stored current
            // point and control point change.
            case C:
                wasCurve = true;
                float tx1, ty1, tx2, ty2, tx, ty;
                tx1 = x1;
                ty1 = y1;
                tx2 = x2;
                ty2 = y2;
                tx = x3;
                ty = y3;
                p.cubicTo(tx1, ty1, tx2, ty2, tx, ty);

                mLastX1 = tx2;
                mLastY1 = ty2;
                mLastX = tx;
                mLastY = ty;
                break;
            case c:
                wasCurve = true;
                tx1 = x1;
                ty1 = y1;
                tx2 = x2;
                ty2 = y2;
                tx = x3;
                ty = y3;

                tx1 += mLastX;
                tx2 += mLastX;
                tx  += mLastX;
                ty1 += mLastY;
                ty2 += mLastY;
                ty  += mLastY;

                p.cubicTo(tx1, ty1, tx2, ty2, tx, ty);

                mLastX1 = tx2;
                mLastY1 = ty2;
                mLastX = tx;
                mLastY = ty;
                break;
            case S:
                wasCurve = true;
                tx2 = x1;
                ty2 = y1;
                tx = x2;
                ty = y2;

                // Mirrors the last second control point through the current point; after a
                // non-curve command the two are equal, so the first control becomes the current
                // point itself.
                tx1 = 2 * mLastX - mLastX1;
                ty1 = 2 * mLastY - mLastY1;
                p.cubicTo(tx1, ty1, tx2, ty2, tx, ty);

                mLastX1 = tx2;
                mLastY1 = ty2;
                mLastX = tx;
                mLastY = ty;
                break;
            case s:
                wasCurve = true;
                tx2 = x1;
                ty2 = y1;
                tx = x2;
                ty = y2;

                tx1 = 2 * mLastX - mLastX1;
                ty1 = 2 * mLastY - mLastY1;

                // The mirrored control computed above is already absolute, so only the second
                // control and the end point get the relative offset.
                tx2 += mLastX;
                tx  += mLastX;
                ty2 += mLastY;
                ty  += mLastY;

                p.cubicTo(tx1, ty1, tx2, ty2, tx, ty);

                mLastX1 = tx2;
                mLastY1 = ty2;
                mLastX = tx;
                mLastY = ty;
                break;
            // Resets the current point to zero instead of the contour's start, so any command
            // after a close that is not an absolute M starts from the source origin.
            case Z:
            case z:
                p.close();

                mLastX1 = 0;
                mLastY1 = 0;
                mLastX = 0;
                mLastY = 0;
                break;
        }

        // After a move, line or close the stored control point follows the current point, so a
        // following S or s has no previous curve to mirror.
        if (!wasCurve) {
            mLastX1 = mLastX;
            mLastY1 = mLastY;
        }
    }

    /**
     * Uppercase letters take absolute coordinates and lowercase letters take offsets from the
     * current point, following SVG path syntax; arcs and quadratic curves have no entries, so the
     * path data is written with cubics and lines only.
     */
    public enum SVGCommand {
        M,
        m,
        Z,
        z,
        L,
        l,
        H,
        h,
        V,
        v,
        C,
        c,
        S,
        s,
    }
}
