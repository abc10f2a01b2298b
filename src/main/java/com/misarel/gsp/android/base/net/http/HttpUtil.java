/*
 * Wraps a shared Apache HttpClient for blocking and background HTTP calls that return response
 * bodies as UTF-8 strings. getHttpClient builds one pooled client on first use, with fixed
 * timeouts and an optional proxy taken from JVM system properties. get, asyncGet and every
 * asyncPost use that client, while post builds its own client per call. The async methods run on a
 * cached thread pool and report through HttpCallback on the Activity's UI thread.
 */
package com.misarel.gsp.android.base.net.http;

import android.app.Activity;
import android.util.Log;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.HttpVersion;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.ParseException;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.impl.conn.PoolingClientConnectionManager;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.params.HttpProtocolParams;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtil {

  /**
   * Cached pool: each async request takes an idle worker or a new thread, so concurrent calls do
   * not wait behind one another.
   */
  private static final ExecutorService tpool = Executors.newCachedThreadPool();
  /**
   * volatile so the unlocked null test in getHttpClient sees a client published by another thread.
   */
  private static volatile HttpClient client;

  /**
   * The second null check, under the class lock, stops two threads that both saw null from each
   * building a client. Timeouts are 10 000 ms to connect and 20 000 ms of socket inactivity; the
   * pool allows 100 connections in all and 20 per host route.
   */
  private static HttpClient getHttpClient() {
    if (client == null) {
      synchronized (HttpUtil.class) {
        if (client == null) {
          HttpParams params = new BasicHttpParams();
          HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
          HttpProtocolParams.setContentCharset(params, "UTF-8");
          int ConnectionTimeoutInt = 10 * 1000;
          HttpConnectionParams.setConnectionTimeout(params, ConnectionTimeoutInt);
          int SoTimeoutInt = 20 * 1000;
          HttpConnectionParams.setSoTimeout(params, SoTimeoutInt);

          PoolingClientConnectionManager cm = new PoolingClientConnectionManager();
          cm.setMaxTotal(100);
          cm.setDefaultMaxPerRoute(20);
          client = new DefaultHttpClient(cm, params);
          // Read once, so later changes to the proxy system properties do not affect this client.
          HttpHost proxy = getProxy();
          if (proxy != null) {
            Log.i("getHttpClient", "use proxy: " + proxy.getHostName() + ":" + proxy.getPort());
            client.getParams().setParameter("http.route.default-proxy", proxy);
          }
        }
      }
    }
    return client;
  }

  /**
   * Blocking, so call it off the UI thread. Any status other than 200 throws a RuntimeException,
   * but only after the body is consumed, so the pooled connection is released first.
   */
  public static String get(String url) throws ClientProtocolException, IOException {
    HttpClient httpclient = getHttpClient();
    HttpGet getMethod = new HttpGet(url);
    HttpResponse response = httpclient.execute(getMethod);
    int code = response.getStatusLine().getStatusCode();
    if (code != HttpStatus.SC_OK) {
      EntityUtils.consume(response.getEntity());
      throw new RuntimeException("response code is " + code);
    }
    return EntityUtils.toString(response.getEntity(), "UTF-8");
  }

  /**
   * Sends the pairs as a UTF-8 form-encoded body through a new DefaultHttpClient on each call, so
   * the shared pool, timeouts and proxy are not applied here.
   */
  public static String post(String url, NameValuePair... postParams) throws ClientProtocolException,
      IOException {
    HttpClient httpclient = new DefaultHttpClient();
    httpclient.getParams().setParameter("http.protocol.content-charset", "UTF-8");
    HttpPost postMethod = new HttpPost(url);
    postMethod.setEntity(new UrlEncodedFormEntity(Arrays.asList(postParams), "UTF-8"));
    HttpResponse response = httpclient.execute(postMethod);
    int code = response.getStatusLine().getStatusCode();
    if (code != HttpStatus.SC_OK) {
      throw new RuntimeException("response code is " + code);
    }
    return EntityUtils.toString(response.getEntity(), "UTF-8");
  }

  /**
   * Returns at once; the body is read for every status, so on a non-200 reply onError receives the
   * server's text as its third argument.
   */
  public static void asyncGet(final Activity activity, final HttpCallback callback, final String url) {

    tpool.execute(new Runnable() {
      @Override
      public void run() {
        HttpClient httpclient = getHttpClient();
        Log.i("asyncGet", url);
        HttpGet getMethod = new HttpGet(url);
        // Stays 0 unless execute returned: a connection failure reaches onError with 0, while a
        // failure reading the body after a 200 reaches it with 200.
        int code = 0;
        try {
          HttpResponse response = httpclient.execute(getMethod);
          code = response.getStatusLine().getStatusCode();

          Log.i("asyncGet", url + " -> response httpcode: " + code);
          final String content = EntityUtils.toString(response.getEntity(), "UTF-8");

          // Copied into a final local because the anonymous Runnable can only capture effectively
          // final variables, and code is reassigned above.
          final int _code = code;
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (_code == HttpStatus.SC_OK) {
                callback.onSuccess(content);
              } else {
                callback.onError(_code, "status code is " + _code, content);
              }
            }
          });
        } catch (final Exception e) {
          Log.e("asyncGet", "response httpcode: " + code + ", " + e.getMessage());
          final int _code = code;
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              callback.onError(_code, e.getMessage(), exceptionDetail(e));
            }
          });
        }
      }
    });
  }

  /**
   * 获取代理主机IP
   * 
   * @return 代理主机IP
   */
  public static String getProxyHost() {
    // Returns an empty string rather than null when unset, so getProxy can test the length alone.
    if (null == System.getProperty("http.proxyHost")) {
      return "";
    }
    return System.getProperty("http.proxyHost");
  }

  /**
   * 获取代理端口
   * 
   * @return 代理端口
   */
  public static int getProxyPort() {
    // Unset or empty gives 0, which getProxy treats as no proxy; a non-numeric value makes
    // Integer.parseInt throw NumberFormatException.
    if (null == System.getProperty("http.proxyPort")
        || System.getProperty("http.proxyPort").length() <= 0) {
      return 0;
    } else {
      return Integer.parseInt(System.getProperty("http.proxyPort"));
    }

  }

  /**
   * Both values are needed: with http.proxyHost set but http.proxyPort unset, the port is 0 and
   * this returns null.
   */
  public static HttpHost getProxy() {
    String proxyHost = getProxyHost();
    int proxyPort = getProxyPort();
    if (proxyHost.length() > 0 && proxyPort != 0) {
      return new HttpHost(proxyHost, proxyPort);
    } else {
      return null;
    }
  }

  /**
   * Core POST path for the other asyncPost overloads, with the same threading, status and
   * error-code rules as asyncGet; failures are printed rather than logged under a tag.
   */
  public static void asyncPost(final Activity activity,
      final HttpCallback callback,
      final String url,
      final HttpEntity entity) {

    tpool.execute(new Runnable() {
      @Override
      public void run() {
        HttpClient httpclient = getHttpClient();
        HttpPost postMethod = new HttpPost(url);
        Log.i("asyncPost", url);
        int code = 0;
        try {
          postMethod.setEntity(entity);
          HttpResponse response = httpclient.execute(postMethod);
          code = response.getStatusLine().getStatusCode();

          final String content = EntityUtils.toString(response.getEntity(), "UTF-8");
          final int _code = code;
          Log.i("asyncPost", url + " -> response httpcode: " + code);
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (_code == HttpStatus.SC_OK) {
                callback.onSuccess(content);
              } else {
                callback.onError(_code, "status code is " + _code, content);
              }
            }
          });
        } catch (final Exception e) {
          e.printStackTrace();

          final int _code = code;
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              callback.onError(_code, e.getMessage(), exceptionDetail(e));
            }
          });
        }
      }
    });
  }

  /**
   * If building the form entity throws, the exception is only printed: nothing is queued and the
   * callback is never called.
   */
  public static void asyncPost(final Activity activity,
      final HttpCallback callback,
      final String url,
      final List<NameValuePair> postParams) {
    try {
      asyncPost(activity, callback, url, new UrlEncodedFormEntity(postParams, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  public static void asyncPost(final Activity activity,
      final HttpCallback callback,
      final String url,
      Map<String, String> postParams) {
    try {
      List<NameValuePair> ps = new ArrayList<NameValuePair>();
      // A null map sends an empty form body; pairs follow the map's own key iteration order.
      if (postParams != null) {
        for (final String key : postParams.keySet()) {
          ps.add(new BasicNameValuePair(key, postParams.get(key)));
        }
      }
      asyncPost(activity, callback, url, new UrlEncodedFormEntity(ps, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends body unchanged as a UTF-8 StringEntity; a charset failure is printed and no callback
   * fires.
   */
  public static void asyncPost(final Activity activity,
      final HttpCallback callback,
      final String url,
      String body) {
    try {
      asyncPost(activity, callback, url, new StringEntity(body, "UTF-8"));
    } catch (java.nio.charset.UnsupportedCharsetException e) {
      e.printStackTrace();
    }
  }

  /**
   * Renders the full stack trace, causes included, as the detail text passed to onError.
   */
  private static String exceptionDetail(Throwable t) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    t.printStackTrace(pw);
    return sw.toString();
  }


  public static String get(String url, List<NameValuePair> requestParams)
      throws ClientProtocolException, IOException {
    return get(addParamToUri(url, requestParams));
  }

  public static String get(String url, Map<String, String> requestParams) throws ClientProtocolException,
      IOException {

    List<NameValuePair> ps = new ArrayList<NameValuePair>();
    if (requestParams != null) {
      for (final String key : requestParams.keySet()) {
        Log.i("Map=", "Key=" + key + ", value=" + requestParams.get(key));
        ps.add(new BasicNameValuePair(key, requestParams.get(key)));
      }
    }

    return get(addParamToUri(url, ps));
  }

  /**
   * Form-encodes the pairs and appends them after '?', or after '&' if the URI already has a
   * query. Example: "/p" with q=1 gives "/p?q=1", and "/p?a=1" gives "/p?a=1&q=1"; an empty list
   * leaves a trailing '?' or '&'.
   */
  private static String addParamToUri(String uri, List<NameValuePair> requestParams)
      throws ParseException, UnsupportedEncodingException, IOException {
    String str = EntityUtils.toString(new UrlEncodedFormEntity(requestParams, "UTF-8"));
    String newUri = uri + (uri.indexOf('?') >= 0 ? "&" : "?") + str;
    Log.i("newUri=", "newUri=" + newUri);
    return newUri;
  }
}
