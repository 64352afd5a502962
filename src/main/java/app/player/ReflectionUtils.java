/*
 * Reflection helpers that PlayerStateChecker chains: load a class from another installed package's
 * code, find a public method by name, then invoke it. Each helper logs a failure and returns null
 * instead of throwing, so every caller checks each result before the next step.
 */
package app.player;

import android.content.Context;
import android.content.pm.PackageManager;

import log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {

    /**
     * The receiver may be null for a static method. Only the three listed exceptions are caught; a
     * null receiver for an instance method makes Method.invoke throw NullPointerException, which
     * is not caught here.
     */
    public static Object invokeMethod(final Object o, final Method method, final Object... array) {
        if (method == null) {
            Logger.d("Reflector", "method is null");
            return null;
        }
        try {
            final Object invoke = method.invoke(o, array);
            Logger.d("Reflector", method.getName() + " is called");
            return invoke;
        } catch (InvocationTargetException ex) {
            Logger.d("Reflector", method.getName() + " InvocationTargetException");
        } catch (IllegalAccessException ex2) {
            Logger.d("Reflector", method.getName() + " IllegalAccessException");
        } catch (IllegalArgumentException ex3) {
            Logger.d("Reflector", method.getName() + " IllegalArgumentException");
        }
        return null;
    }

    /**
     * getMethods covers public methods, inherited ones included. The first whose name matches is
     * returned, so parameter types are ignored and overloads cannot be told apart. A null class or
     * name falls through to the log and returns null.
     */
    public static Method findMethod(final Class<?> clazz, final String methodName) {
        if (clazz != null) {
            final Method[] methods = clazz.getMethods();
            if (methods != null && methodName != null) {
                for (Method method : methods) {
                    if (methodName.equals(method.getName())) {
                        return method;
                    }
                }
            }
        }
        Logger.i("Reflector", methodName + " NoSuchMethod");
        return null;
    }

    // Loads a class from the video player package's code
    public static Class<?> loadPluginClass(final Context context, final String className) {
        if (context == null) {
            Logger.d("Reflector", className + " Context is Null!!!");
            Logger.trace();
            return null;
        }
        try {
            // Flag 1 is Context.CONTEXT_INCLUDE_CODE, which lets the package context's class
            // loader load that package's classes. className is appended directly, so it must begin
            // with a dot: ".common.surface.SurfaceMgr" resolves to the package name followed by
            // ".common.surface.SurfaceMgr".
            return context.createPackageContext("com.samsung.android.video", 1).getClassLoader().loadClass("com.samsung.android.video" + className);
        } catch (ClassNotFoundException ex) {
            Logger.i("Reflector", className + " ClassNotFound");
        } catch (PackageManager.NameNotFoundException ex2) {
            Logger.i("Reflector", className + " NameNotFound");
        } catch (SecurityException ex3) {
            Logger.i("Reflector", className + " SecurityException");
        }
        return null;
    }
}
