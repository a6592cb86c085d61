package com.jalnoren.utils;

import java.lang.reflect.Method;

/**
 * Stand-in for the host's reflection helper.
 */
public class ReflectUtil {

    /**
     * Invokes the static method of that name that takes as many arguments as given.
     */
    public static Object invokeStaticMethod(String className, String methodName, Object[] args) throws Exception {
        Class<?> clazz = Class.forName(className);
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(className + "." + methodName);
    }
}
