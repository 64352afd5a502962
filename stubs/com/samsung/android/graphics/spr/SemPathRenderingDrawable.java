package com.samsung.android.graphics.spr;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Stand-in for Samsung's SPR (vector image) drawable of the SEM framework: a bitmap drawable, whose
 * bitmap is the rendered image.
 */
public class SemPathRenderingDrawable extends BitmapDrawable {
    public SemPathRenderingDrawable(Bitmap bitmap) {
        super(null, bitmap);
    }
}
