/*
 * Flattens the request parameters into one string, passes it with appKey to SecretUtils.encryptb64
 * and posts the result asynchronously to HttpCallback.
 */
package com.misarel.gsp.android.base.net;

import android.app.Activity;
import android.util.Log;

import com.misarel.gsp.android.base.crypto.SecretUtils;
import com.misarel.gsp.android.base.log.Logger;
import com.misarel.gsp.android.base.net.http.HttpCallback;
import com.misarel.gsp.android.base.net.http.HttpUtil;

import java.util.Map;

public class PaymentRequest {
	public static void sendRequest(Activity activity,String url, Map<String, String> params,
			String appKey,String randomString,HttpCallback callback) throws Exception{
		Logger.getLogger("httpRequest").i("httpRequest");
		Log.i("httpRequest",randomString );
		for(String key :params.keySet()){
			Log.i("params", key+": "+params.get(key));
		}
		// Relies on the map's "{k=v, k=v}" toString form, so {a=1, b=2} becomes "a=1&b=2" once the
		// braces are cut; values are not URL-encoded.
		String paraStr = params.toString().replace(", ", "&");
		paraStr = paraStr.substring(1,paraStr.length()-1 );
		String postData = SecretUtils.encryptb64(appKey, paraStr.getBytes());
		HttpUtil.asyncPost(activity, callback, url, postData);

	}
}
