/*
 * Wraps a caller-supplied map of extra key/value pairs in a report event of type ADDITION. When
 * the event is serialized, it writes a "qq" field from StatConfig and then copies every map entry
 * into the given JSON object.
 */
package com.tencent.stat.extra;

import android.content.Context;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatSpecifyReportedInfo;
import com.tencent.stat.common.JsonUtil;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraInfoEvent extends ReportEvent {
	Map<String, ?> extraInfo = null;

	public ExtraInfoEvent(Context ctx, int id, Map<String, ?> lvs,
			StatSpecifyReportedInfo info) {
		super(ctx, id, info);

		extraInfo = lvs;
	}

	@Override
	public EventType getType() {
		return EventType.ADDITION;
	}

	@Override
	public boolean fillJson(JSONObject jsonObject) throws JSONException {
		JsonUtil.put(jsonObject, "qq", StatConfig.getQQ());
		if (extraInfo != null && extraInfo.size() > 0) {
			Iterator<? extends Map.Entry<String, ?>> it = extraInfo.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, ?> entry = it.next();
				// Map entries are written after "qq", so a map key named "qq" overwrites that
				// field. A null or empty map adds nothing beyond "qq".
				jsonObject.put(entry.getKey(), entry.getValue());
			}
		}
		return true;
	}
}
