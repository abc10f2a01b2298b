/*
 * Sends GET, POST, PUT and DELETE requests through a fresh HttpHelper with a RequestRetryHandler
 * on each call, then passes every reply through parseResponse. POST and PUT can instead send the
 * params as one form string, encrypted with the key through SecretUtils and Base64, written as the
 * request body. parseResponse accepts only HTTP 200 and decrypts the body with the same key. It
 * then checks that the ret code is 0 and that checkRandomString echoes the caller's random value,
 * so key and random must match the ones the server used. Failures reach callers as GspException.
 */
package com.misarel.gsp.android.base.backend;

import com.misarel.gsp.android.base.crypto.SecretUtils;
import com.misarel.gsp.android.base.data.DataResult;
import com.misarel.gsp.android.base.net.http.HttpHelper;
import com.misarel.gsp.android.base.net.http.RequestRetryHandler;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.utils.LogUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 根据get,post等不同的请求方式分发处理
 * 同时解析Json对象，对相应进行检查。
 */
@Deprecated
public class Commucation {
	public static final String LOG_TAG = "GSP_Commucation";

	/**
	 * Logs the URL and issues the GET with params. Parse, I/O, JSON and GspException failures are
	 * each wrapped in a new GspException that keeps the original message and cause.
	 */
	public static JSONObject doGetRequest(String url,
			Map<String, String> params, String key, String random)
			throws GspException {
		HttpHelper httpHelper = new HttpHelper(new RequestRetryHandler());
		try {
			LogUtils.d(LOG_TAG, "request url:" + url);
			DataResult<String> response = httpHelper.get(url, params);
			return parseResponse(response, key, random);
		} catch (ParseException e) {
			throw new GspException(e.getMessage(), e);
		} catch (UnsupportedEncodingException e) {
			throw new GspException(e.getMessage(), e);
		} catch (IOException e) {
			throw new GspException(e.getMessage(), e);
		} catch (GspException e) {
			throw new GspException(e.getMessage(), e);
		} catch (JSONException e) {
			throw new GspException(e.getMessage(), e);
		}

	}

	/**
	 * 对http请求方式为POST的请求进行处理。
	 * 
	 * @param url
	 * @param params
	 * @param key
	 * @param random
	 * @param isPost
	 *            为true时参数加密后以流的形式发送
	 * @return JsonObject
	 * @throws GspException
	 */
	public static JSONObject doPostRequest(String url,
			Map<String, String> params, String key, String random,
			boolean isPost) throws GspException, JSONException {
		HttpHelper httpHelper = new HttpHelper(new RequestRetryHandler());
		try {
			DataResult<String> response = null;
			// When isPost is true, the params become one encrypted Base64 string sent as the body,
			// with null passed in place of params. Otherwise the map goes to HttpHelper.post
			// unchanged.
			if (isPost) {
				String postParams = toFormBody(params);
				postParams = SecretUtils.encryptb64(key, postParams.getBytes());
				response = httpHelper.postAsStream(url, null, postParams);
			} else {
				response = httpHelper.post(url, params);
			}
			return parseResponse(response, key, random);
		} catch (ClientProtocolException e) {
			throw new GspException(e.getMessage(), e);
		} catch (IOException e) {
			throw new GspException(e.getMessage(), e);
		}

	}
	
	/**
	 * Joins entries as key=value pairs separated by '&', in the map's iteration order, with keys
	 * and values appended as given. For example, {a=1, b=2} gives "a=1&b=2", and an empty map
	 * gives an empty string.
	 */
	private static String toFormBody(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}

	public static JSONObject doPutRequest(String url,
			Map<String, String> params, String key, String random,
			boolean isPut) throws GspException, JSONException {
		HttpHelper httpHelper = new HttpHelper(new RequestRetryHandler());
		try {
			DataResult<String> response = null;
			// Same split as doPostRequest: when isPut is true, the encrypted form string is sent
			// as the body through putAsStream.
			if (isPut) {
				String putParams = toFormBody(params);
				putParams = SecretUtils.encryptb64(key, putParams.getBytes());
				response = httpHelper.putAsStream(url, null, putParams);
			} else {
				response = httpHelper.put(url, params);
			}
			return parseResponse(response, key, random);
		} catch (ClientProtocolException e) {
			throw new GspException(e.getMessage(), e);
		} catch (IOException e) {
			throw new GspException(e.getMessage(), e);
		}
	}

	/**
	 * 对http请求方式为DELETE的请求进行处理。
	 * 
	 * @param url
	 * @param params
	 * @param key
	 * @param random
	 * @return JsonObject
	 * @throws GspException
	 */
	public static JSONObject doDeleteRequest(String url,
			Map<String, String> params, String key, String random)
			throws GspException {
		HttpHelper httpHelper = new HttpHelper(new RequestRetryHandler());
		try {
			DataResult<String> response = httpHelper.delete(url, params);
			return parseResponse(response, key, random);
		} catch (ParseException e) {
			throw new GspException(e.getMessage(), e);
		} catch (UnsupportedEncodingException e) {
			throw new GspException(e.getMessage(), e);
		} catch (IOException e) {
			throw new GspException(e.getMessage(), e);
		} catch (GspException e) {
			throw new GspException(e.getMessage(), e);
		} catch (JSONException e) {
			throw new GspException(e.getMessage(), e);
		}
	}

	/**
	 * 解析服务器端返回的内容
	 * 
	 * @param response
	 *            服务器端返回的Response
	 * @return JsonObject
	 * @throws GspException
	 * @throws IOException
	 * @throws ParseException
	 * @throws JSONException
	 */
	public static JSONObject parseResponse(DataResult<String> response,
			String key, String random) throws GspException, JSONException,
			ParseException, IOException {
		// Any status other than 200 is an error, and the exception text carries both the code and
		// the response message.
		int httpCode = response.getRcode();
		if (httpCode != HttpStatus.SC_OK) {
			throw new GspException("remote server response http code is :"
					+ httpCode + ",the response message:"
					+ response.getMessage());
		} else {
			JSONObject jsonObject = null;
			String result = response.getData();
			// A 200 reply with null data yields null instead of an exception, so callers must
			// check the result for null.
			if (result == null) {
				return jsonObject;
			}
			String decodeResult = SecretUtils.decryptb64(key, result.getBytes());
			LogUtils.d(LOG_TAG, "decodeResult=" + decodeResult);
			// decryptb64 gives null for a body whose MD5 does not match: the reply is refused.
			if (decodeResult == null) {
				throw new GspException("the response failed its MD5 check");
			}
			// The decrypted text must parse to a JSON object whose ret is 0 and whose
			// checkRandomString equals random. A missing field makes getInt or getString throw
			// JSONException, which propagates.
			JSONTokener jsonTokener = new JSONTokener(decodeResult);
			try {
				jsonObject = (JSONObject) jsonTokener.nextValue();
				int ret = jsonObject.getInt("ret");
				if (ret != 0) {
					throw new GspException(jsonObject.toString());
				} else if (!random
						.equals(jsonObject.getString("checkRandomString"))) {
					throw new GspException("check random string error");
				}
			} catch (GspException e) {
				throw new GspException(decodeResult.toString());
			}
			return jsonObject;
		}
	}
}
