/*
 * Builds a query string of the form k=v&k=v, URL-encoding keys and values unless this is disabled.
 * The put methods skip empty keys and values, "null" and "-1" before reaching appendParam, which
 * appends without checks.
 */
package cn.egame.terminal.sdk.log;

import android.text.TextUtils;

import java.net.URLEncoder;

public class ParamBuilder {
	private StringBuilder builder = new StringBuilder();
	private boolean urlEncode = true;
	
	public ParamBuilder() {
	    this(true);
    }
	
	/**
	 * 
	 * @param isEncode 是否对key和value进行URL编码
	 */
	public ParamBuilder(boolean isEncode) {
		this.urlEncode = isEncode;
    	
    }

	public ParamBuilder putInt(String key, int value) {
		return putString(key, String.valueOf(value));
	}
	
	public ParamBuilder putLong(String key, long value) {
		// putInt needs no such check: putInt("a", -1) becomes "-1", which putString skips.
		return (value == -1) ? this : putString(key, String.valueOf(value));
	}
	
	public ParamBuilder putString(String key, String value) {
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value) || "-1".equals(value)) {
			return this;
		}
		return appendParam(key, value);
	}

	public ParamBuilder appendParam(String key, String value) {
		if (builder.length() > 0) {
			builder.append("&");
		}
		if (urlEncode) {
			// Form encoding: key "a b" and value "x&y" give "a+b=x%26y".
			builder.append(URLEncoder.encode(key)).append("=").append(URLEncoder.encode(value));
		} else {
			builder.append(key).append("=").append(value);
		}
		return this;
	}
	@Override
	public String toString() {
		return builder.toString();
	}

}
