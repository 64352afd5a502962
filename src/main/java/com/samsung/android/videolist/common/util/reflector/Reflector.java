/*
 * Reflection helpers that load classes from the installed video player package, find public
 * methods by name and invoke them. Each handled failure becomes a logged null rather than an
 * exception. getPlayerClass, getMethod and callMethod chain: each accepts a null result from the
 * step before and passes null on.
 */
package com.samsung.android.videolist.common.util.reflector;

import android.content.Context;
import android.content.pm.PackageManager;

import com.samsung.android.videolist.common.log.LogS;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Reflector {
    private static final String TAG = Reflector.class.getSimpleName();

    /**
     * Matches by name only, over public methods including inherited ones. With overloads, the
     * first match in getMethods order wins, and that order is unspecified. A null class or name
     * yields null.
     */
    public static Method getMethod(Class<?> c, String m) {
        if (c != null) {
            Method[] methodList = c.getMethods();
            if (methodList != null && m != null) {
                for (Method s : methodList) {
                    if (m.equals(s.getName())) {
                        return s;
                    }
                }
            }
        }
        LogS.w(TAG, m + " NoSuchMethod");
        return null;
    }

    /**
     * @return (Object) result
     */
    public static Object callMethod(Object c, Method m, Object... args) {
        Object result = null;
        if (m == null) {
            LogS.i(TAG, "method is null");
            return null;
        }
        // For a static method c may be null; args must fit the method's parameters, otherwise the
        // IllegalArgumentException is caught and null is returned.
        try {
            result = m.invoke(c, args);
            LogS.i(TAG, m.getName() +" is called");
        } catch (InvocationTargetException ex) {
            LogS.i(TAG, m.getName() + " InvocationTargetException");
        } catch (IllegalAccessException ex) {
            LogS.i(TAG, m.getName() + " IllegalAccessException");
        } catch (IllegalArgumentException ex) {
            LogS.i(TAG, m.getName() + " IllegalArgumentException");
        }
        return result;
    }

    /**
     * @return (Class<?>) clazz
     */
    public static Class<?> getPlayerClass(Context context, String className) {
        Class<?> clazz = null;
        if (context != null) {
            try {
                // CONTEXT_INCLUDE_CODE lets the other package's class loader load its code.
                // className is appended directly to the package name, so it must start with a dot,
                // as in ".common.surface.SurfaceMgr".
                Context targetContext = context.createPackageContext("com.samsung.android.video",
                        Context.CONTEXT_INCLUDE_CODE);
                ClassLoader classLoader = targetContext.getClassLoader();
                clazz = classLoader.loadClass("com.samsung.android.video" + className);
            } catch (ClassNotFoundException ex) {
                LogS.w(TAG, className + " ClassNotFound");
            } catch (PackageManager.NameNotFoundException ex) {
                LogS.w(TAG, className + " NameNotFound");
            } catch (SecurityException ex) {
                LogS.w(TAG, className + " SecurityException");
            }
        } else {
            LogS.i(TAG, className + " Context is Null!!!");
            LogS.stackTrace();
        }
        return clazz;
    }
}
