/*
 * Receiver that EventDispatchCenter calls for every forwarded event.
 */
package com.misarel.android.utils;

import java.util.Map;

public interface EventDispatchCenterImpl {
	void dispatchEvent(final String eventName, final Map<String, Object> data);
}
