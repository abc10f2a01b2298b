/*
 * Builds a query string from a parameter map and appends it to a URL. generateOrgRequestUrl leaves
 * the encoding to parseUrlBody, and any failure there reaches callers as a GspException.
 */
package com.misarel.gsp.android.base.net;

import com.misarel.gsp.android.exception.GspException;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

/**
 * 网络请求解析类
 *
 */
public class HttpParser {

    /**
     * 根据请求字符串、请求参数、编码格式构建请求的base URL
     *
     * @param urlOrg 请求字符串
     * @param paraMap 请求参数
     * @param charset 编码格式
     * @return base URL
     */
    public static String generateOrgRequestUrl(String urlOrg, Map<String, String> paraMap, String charset)
            throws GspException {
        StringBuilder urlSB = new StringBuilder();
        urlSB.append(urlOrg);
        // Uses "?" for a URL with no query yet and "&" otherwise; a null map still leaves that
        // separator at the end.
        if (urlOrg.indexOf("?") < 0) {
            urlSB.append("?");
        } else {
            urlSB.append("&");
        }
        urlSB.append(parseUrlBody(paraMap, charset));
        return urlSB.toString();
    }

    /**
     * 构建参数字符串
     */
    public static String parseUrlBody(Map<String, String> paraMap, String encode) throws GspException {
        if (paraMap == null) {
            return "";
        }
        if (encode == null) {
            encode = "UTF-8";
        }
        try {
            StringBuilder urlSB = new StringBuilder();
            Set<String> keys = paraMap.keySet();
            for (String key : keys) {
                urlSB.append(key);
                urlSB.append("=");
                // Only values are URL-encoded, while keys go in as given.
                urlSB.append(URLEncoder.encode(paraMap.get(key), encode));
                urlSB.append("&");
            }
            if (urlSB.length() > 0) {
                // Drops the trailing "&", so {a=1, b=2} yields "a=1&b=2", in the order of the
                // map's key set.
                urlSB.deleteCharAt(urlSB.length() - 1);
            }
            return urlSB.toString();
        } catch (Exception e) {
            throw new GspException(e.getMessage(), e);
        }
    }
}
