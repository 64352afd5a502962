/*
 * Calls public methods by name through reflection, on an object or as static calls on a class
 * named by a string. Both public entry points go through one private invokeMethod. That method
 * resolves the target class, infers a parameter-type array from the runtime arguments, and first
 * tries an exact getMethod lookup. If that fails, it scans all public methods for one with the
 * same name and arity whose parameters accept the arguments, then invokes whichever method it
 * found.
 */
package com.samsung.android.sdk.look.smartclip;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ReflectionUtils {
    public static Class<?> getClassByName(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }

    private static Object invokeMethod(Object object, String classname, String name, Object... parameters) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = null;
        // With a null object the class is loaded by name and the method is invoked with a null
        // receiver, so it must be static; with an object, its runtime class is used and classname
        // is ignored.
        Class<?> targetClass = object == null ? getClassByName(classname) : object.getClass();
        Class<?>[] parameterTypes = new Class<?>[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            // Boxed primitives map to primitive types, e.g. an Integer 5 yields int.class, so the
            // exact lookup finds foo(int) but not foo(Integer); the latter is left to the fallback
            // scan.
            if (parameters[i] instanceof Integer) {
                parameterTypes[i] = Integer.TYPE;
            } else if (parameters[i] instanceof Long) {
                parameterTypes[i] = Long.TYPE;
            } else if (parameters[i] instanceof Short) {
                parameterTypes[i] = Short.TYPE;
            } else if (parameters[i] instanceof Byte) {
                parameterTypes[i] = Byte.TYPE;
            } else if (parameters[i] instanceof Character) {
                parameterTypes[i] = Character.TYPE;
            } else if (parameters[i] instanceof Boolean) {
                parameterTypes[i] = Boolean.TYPE;
            } else if (parameters[i] instanceof Float) {
                parameterTypes[i] = Float.TYPE;
            } else if (parameters[i] instanceof Double) {
                parameterTypes[i] = Double.TYPE;
            } else {
                // A null argument becomes Object.class, which only exact-matches a parameter
                // declared as Object; other reference parameters are found by the scan.
                parameterTypes[i] = parameters[i] == null ? Object.class : parameters[i].getClass();
            }
        }
        try {
            method = targetClass.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            // No exact signature match: look for a public method whose parameters accept the given arguments
            Method[] methods = targetClass.getMethods();
            int length = methods.length;
            int i = 0;
            while (i < length) {
                Method candidateMethod = methods[i];
                if (!name.equals(candidateMethod.getName())) {
                    i++;
                } else {
                    Class<?>[] paramTypes = candidateMethod.getParameterTypes();
                    // Only candidates with the same parameter count are examined.
                    if (paramTypes.length == parameters.length) {
                        boolean match = true;
                        for (int j = 0; j < paramTypes.length; j++) {
                            // A primitive parameter must have exactly the primitive type inferred
                            // from the boxed argument; a Long argument never matches an int
                            // parameter, since no widening is applied.
                            if (paramTypes[j].isPrimitive()) {
                                if (!paramTypes[j].getName().equals(parameterTypes[j].getName())) {
                                    match = false;
                                    break;
                                }
                            } else if (parameters[j] != null && !paramTypes[j].isInstance(parameters[j])) {
                                match = false;
                                break;
                            }
                        }
                        // The first acceptable candidate wins; getMethods gives no fixed order, so
                        // two overloads that both accept the arguments may resolve either way.
                        if (match) {
                            method = candidateMethod;
                            break;
                        }
                    }
                    i++;
                }
            }
        }
        if (method != null) {
            // Method.invoke unboxes wrapper arguments for primitive parameters and wraps any
            // exception thrown by the target in InvocationTargetException.
            return method.invoke(object, parameters);
        }
        throw new NoSuchMethodException("Could not find " + targetClass.getName() + "." + name + "() method");
    }

    /**
     * Passes a null class name, so the object is what selects the class and should be non-null.
     */
    public static Object invokeMethod(Object object, String methodName, Object... parameters) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return invokeMethod(object, null, methodName, parameters);
    }

    /**
     * The class is loaded with Class.forName and the method is invoked without a receiver.
     */
    public static Object invokeStaticMethod(String classname, String methodName, Object... parameters) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return invokeMethod(null, classname, methodName, parameters);
    }
}
