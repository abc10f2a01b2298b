/*
 * Static test targets for Lua-to-Java calls, covering numeric arguments, Java arrays returned to
 * Lua and passed in, a nested collection for conversion and toasts that show the calling thread.
 */
package com.misarel.android;

import android.widget.Toast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class LuaJavaTest {
    public static class A {
        private int value;

        public A(int v) {
            this.value = v;
        }

        public int showValue() {
            return value;
        }
    }

    public static double add(double x, double y) {
        return x + y;
    }

    public static double[] arrayTest1() {
        return new double[] {1.1, 2.2, 3.3};
    }

    /**
     * Arrays.toString renders a null argument as "null" rather than throwing.
     */
    public static String arrayTest2(float[] arr) {
        return Arrays.toString(arr);
    }

    /**
     * Builds a mixed, raw-typed structure: key 1 maps to an Object array of 33, false and a map
     * holding an int array and a string, and key "k" maps to a set of an empty map and
     * Integer.MAX_VALUE.
     */
    public static Object convertTest() {
        Map rtv = new HashMap();

        Object[] arr = new Object[3];
        arr[0] = 33;
        arr[1] = false;
        Map inner = new HashMap();
        inner.put("xx", new int[] {-1, 0, 1});
        inner.put("哈哈", "呵呵");
        arr[2] = inner;
        rtv.put(1, arr);

        HashSet set = new HashSet();
        set.add(Collections.emptyMap());
        set.add(Integer.MAX_VALUE);
        rtv.put("k", set);
        return rtv;
    }

    public static void callOnUIThread() {
        // Needs MainActivityHolder.ACTIVITY set; the thread id in the text shows which thread made
        // the call.
        Toast.makeText(MainActivityHolder.ACTIVITY, "invoke callOnUIThread:" + Thread.currentThread().getId(),
                Toast.LENGTH_LONG).show();
    }

    public static int callOnUIThreadReturnInt() {
        Toast.makeText(MainActivityHolder.ACTIVITY,
                "invoke callOnUIThreadReturnInt:" + Thread.currentThread().getId(), Toast.LENGTH_LONG).show();
        return 1;
    }

}
