package com.samsung.android.sdk.spr.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Stand-in for the Samsung SPR SDK's drawable (Samsung's vector image format): a bitmap drawable,
 * whose bitmap is the rendered image.
 */
public class SprDrawable extends BitmapDrawable {
    public SprDrawable(Bitmap bitmap) {
        super(null, bitmap);
    }
}
