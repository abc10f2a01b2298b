/*
 * Wraps a map and reads entries with fallbacks. getValue returns the raw entry or a default.
 * optString turns any non-null entry into its String.valueOf text. The numeric readers parse that
 * text and return the caller's default when the key is absent or parsing throws.
 */
package com.misarel.android.utils;

import java.util.Map;

public class MapHelper {

    private Map<? extends Object, ? extends Object> target;

    public MapHelper(Map<? extends Object, ? extends Object> target) {
        this.target = target;
    }

    public String optString(Object key, String dftVal) {
        String ret = null;
        // Passing null as the default makes a missing key yield null here, so dftVal is applied
        // only once, below.
        Object val = this.getValue(key, ret);
        if (val != null) {
            return String.valueOf(val);
        }
        return dftVal;
    }

    public Double optDouble(Object key, Double dftVal) {
        String str = this.optString(key, null);
        if (str != null) {
            try {
                dftVal = Double.valueOf(str);
            } catch (Exception e) {
                // if parse failed will return the default value
            }
        }
        return dftVal;
    }

    public Integer optInt(Object key, Integer dftVal) {
        String str = this.optString(key, null);
        if (str != null) {
            try {
                // Parsing as a double first lets text such as "3.7" give 3, truncated toward zero,
                // where Integer.valueOf would throw and fall back to the default.
                dftVal = Double.valueOf(str).intValue();
            } catch (Exception e) {
                // if parse failed will return the default value
            }
        }
        return dftVal;
    }

    public Long optLong(Object key, Long dftVal) {
        String str = this.optString(key, null);
        if (str != null) {
            try {
                dftVal = Long.valueOf(str);
            } catch (Exception e) {
                // if parse failed will return the default value
            }
        }
        return dftVal;
    }

    public <T> T getValue(Object key, T dftVal) {
        T ret;
        // A null map behaves as empty, except that it returns null rather than dftVal.
        if (this.target == null) {
            ret = null;
        } else {
            Object val = this.target.get(key);
            if (val != null) {
                // TODO 此出存在类型转换溢出隐患
                ret = (T) val;
            } else {
                ret = dftVal;
            }
        }
        return ret;
    }

}
