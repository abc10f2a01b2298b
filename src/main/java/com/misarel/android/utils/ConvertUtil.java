/*
 * Turns org.json trees into plain Java collections: JSONObject2Map and JSONArray2List call each
 * other recursively so every nested object becomes a HashMap and every nested array an ArrayList,
 * e.g. {"a":[1,{"b":2}]} becomes {a=[1,{b=2}]}.
 */
package com.misarel.android.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvertUtil {
	public static Map<String, Object> JSONObject2Map(JSONObject jo){
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			Iterator<String> ite = jo.keys();
			while(ite.hasNext()) {
				String key = ite.next();
				Object o = jo.get(key);
				if (o instanceof JSONObject)
					o = JSONObject2Map((JSONObject)o);
				if (o instanceof JSONArray)
					o = JSONArray2List((JSONArray)o);
				result.put(key, o);
			}
		} catch (JSONException e){
			// A JSONException is only logged, so the caller gets the entries added before it; a
			// null argument throws NullPointerException, which is not caught.
			Log.e(ConvertUtil.class.getName(), "parsing json error", e);
		}
		return result;
	}

	public static List<Object> JSONArray2List(JSONArray ja){
		List<Object> result = new ArrayList<Object>();
		try {
			for(int i = 0; i < ja.length(); i++){
				Object o = ja.get(i);
				if (o instanceof JSONObject)
					o = JSONObject2Map((JSONObject)o);
				if (o instanceof JSONArray)
					o = JSONArray2List((JSONArray)o);
				result.add(o);
			}
		} catch (JSONException e){
			Log.e(ConvertUtil.class.getName(), "parsing json error", e);
		}
		return result;
	}
}
