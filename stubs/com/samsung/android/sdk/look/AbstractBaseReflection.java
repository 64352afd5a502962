package com.samsung.android.sdk.look;

import java.lang.reflect.Method;

/**
 * Stand-in for the Samsung Slook SDK's AbstractBaseReflection, the base of its Ref* wrappers
 * (RefPointerIcon, RefSlookImpl): the subclass names a platform class, and a static method of it
 * is called by reflection. Where the class or method is missing, as on a non-Samsung host, the
 * call answers null.
 */
abstract class AbstractBaseReflection {
    protected abstract String getBaseClassName();

    protected Object invokeStaticMethod(String name, Class<?>[] parameterTypes, Object[] args) {
        try {
            Method method = Class.forName(getBaseClassName()).getMethod(name, parameterTypes);
            return method.invoke(null, args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
