/*
 * Lets Java code start a Lua environment and call named global Lua functions with event data.
 * initLuaEnv must run first: until it sets hasInitLuaEnv, every callback returns at once. Each
 * callback fetches the existing state under key 0, skips it if it is null or closed, calls the
 * global only if it is a function, and logs and swallows any exception. The create*Array helpers
 * give Lua code Java arrays of a fixed length to fill.
 */
package com.misarel.android;

import android.util.Log;

import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

public class LuaHelper {
    static final String TAG = LuaHelper.class.getName();
    /**
     * Set only by initLuaEnv and never reset, so the callbacks go on trusting it even if the state
     * is later closed; the isClosed checks cover that case.
     */
    static boolean hasInitLuaEnv = false;

    /**
     * The new state gets the standard Lua libraries; the local reference is not kept here.
     */
    public static void initLuaEnv() {
        LuaState luaState = LuaStateFactory.newLuaState();
        luaState.openLibs();
        hasInitLuaEnv = true;
        Log.d(TAG, "initLuaEnv successfully");
    }

    /**
     * Elements start as 0, 0.0 or null; a negative length throws NegativeArraySizeException.
     */
    public static int[] createIntArray(int length) {
        return new int[length];
    }

    public static double[] createDoubleArray(int length) {
        return new double[length];
    }

    public static float[] createFloatArray(int length) {
        return new float[length];
    }

    public static String[] createStringArray(int length) {
        return new String[length];
    }

    // Asks the Lua crash handler whether the game should exit; defaults to true.
    public static boolean callOnCrashOccurredHandler(String report) {
        // Every early exit, like an exception, yields true, so the caller exits unless a Lua
        // handler returns false.
        if (!hasInitLuaEnv) return true;

        boolean shouldExit = true;
        try {
            LuaState luaState = LuaStateFactory.getExistingState(0);
            if (luaState == null || luaState.isClosed()) return true;

            luaState.getGlobal("onAnimalCrashOccurred");
            if (luaState.isFunction(-1)) {
                luaState.pushString(report);  // report
                luaState.pushBoolean(false);
                // Pops the function and both arguments and pushes one result, so the stack holds
                // exactly one value afterwards.
                luaState.call(2, 1);          // rtv

                // Any non-boolean result, such as nil or a number, leaves the true default.
                if (luaState.isBoolean(-1)) shouldExit = luaState.toBoolean(-1);
            }
            // Removes either the call's result or the non-function global, keeping the stack
            // balanced on both paths.
            luaState.pop(1);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return shouldExit;
    }

    public static void callOnVideoPlayFinished(String videoPath) {
        if (!hasInitLuaEnv) return;

        try {
            LuaState luaState = LuaStateFactory.getExistingState(0);
            if (luaState == null || luaState.isClosed()) return;

            luaState.getGlobal("onVideoPlayFinished");
            if (luaState.isFunction(-1)) {
                luaState.pushString(videoPath);
                // With zero results the call itself consumes the function, so only the else branch
                // needs a pop.
                luaState.call(1, 0);
            } else {
                luaState.pop(1);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public static void refreshFaqMessageCount(int count) {
        if (!hasInitLuaEnv) return;

        try {
            LuaState luaState = LuaStateFactory.getExistingState(0);
            if (luaState == null || luaState.isClosed()) return;

            luaState.getGlobal("refreshFaqRedDot");
            if (luaState.isFunction(-1)) {
                luaState.pushInteger(count);
                luaState.call(1, 0);
            } else {
                luaState.pop(1);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public static void setWXJPLoginState(String status, String name) {
        if (!hasInitLuaEnv) return;

        try {
            LuaState luaState = LuaStateFactory.getExistingState(0);
            if (luaState == null || luaState.isClosed()) return;

            luaState.getGlobal("setWXJPLoginState");
            if (luaState.isFunction(-1)) {
                luaState.pushString(status);
                luaState.pushString(name);
                luaState.call(2, 0);
            } else {
                luaState.pop(1);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
