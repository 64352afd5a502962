/*
 * Reaches SlookImpl.isFeatureEnabled by reflection through one lazily created shared instance,
 * reporting a feature as enabled only when the call returns Boolean true.
 */
package com.samsung.android.sdk.look;

class RefSlookImpl
        extends AbstractBaseReflection {
    private static RefSlookImpl sInstance;

    public static RefSlookImpl get() {
        if (sInstance == null) {
            sInstance = new RefSlookImpl();
        }
        return sInstance;
    }

    @Override
    protected String getBaseClassName() {
        return "com.samsung.android.sdk.look.SlookImpl";
    }

    public boolean isFeatureEnabled(int feature) {
        Object result = invokeStaticMethod("isFeatureEnabled", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(feature)});
        if (result != null) {
            return ((Boolean) result).booleanValue();
        }
        // A null result from the reflective call counts as the feature being unavailable.
        return false;
    }
}
