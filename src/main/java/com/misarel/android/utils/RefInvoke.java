package com.misarel.android.utils;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Calls by name into classes that only some builds carry.
 */
public class RefInvoke {
    private static final String TAG = "RefInvoke";

    /**
     * Invokes a static method. A class or method that is absent, or that throws, is logged and
     * null is returned.
     */
    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] types, Object[] args) {
        try {
            Method method = Class.forName(className).getMethod(methodName, types);
            return method.invoke(null, args);
        } catch (Exception e) {
            Log.w(TAG, "invoke " + className + "." + methodName + " failed: " + e);
            return null;
        }
    }
}
