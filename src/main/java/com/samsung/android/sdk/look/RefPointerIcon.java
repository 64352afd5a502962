/*
 * Calls the static setHoveringSpenIcon methods of android.view.PointerIcon by reflection, through
 * one lazily created shared instance, so callers reach them without linking against that class.
 */
package com.samsung.android.sdk.look;

import android.graphics.drawable.Drawable;

class RefPointerIcon
        extends AbstractBaseReflection {
    private static RefPointerIcon sInstance;

    public static RefPointerIcon get() {
        if (sInstance == null) {
            sInstance = new RefPointerIcon();
        }
        return sInstance;
    }

    @Override
    protected String getBaseClassName() {
        return "android.view.PointerIcon";
    }

    public int setHoveringSpenIcon(int iconType, Drawable drawable) {
        // The parameter types select the int-and-Drawable overload; the boxed Integer result is
        // unboxed, and a null result becomes -1.
        Object result = invokeStaticMethod("setHoveringSpenIcon", new Class[]{Integer.TYPE, Drawable.class}, new Object[]{Integer.valueOf(iconType), drawable});
        if (result != null) {
            return ((Integer) result).intValue();
        }
        return -1;
    }

    public void setHoveringSpenIcon(int iconType, int iconValue) {
        invokeStaticMethod("setHoveringSpenIcon", new Class[]{Integer.TYPE, Integer.TYPE}, new Object[]{Integer.valueOf(iconType), Integer.valueOf(iconValue)});
    }
}
