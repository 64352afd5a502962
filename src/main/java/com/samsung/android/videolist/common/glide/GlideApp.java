/*
 * Thin static accessor that returns Glide's process-wide instance for the context.
 */
package com.samsung.android.videolist.common.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideApp {

    public static Glide get(Context context) {
        return Glide.get(context);
    }
}
