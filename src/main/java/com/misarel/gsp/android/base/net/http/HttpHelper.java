/*
 * Sends GET, POST, PUT and DELETE requests through one lazily built, process-wide HTTP client and
 * turns each response into a DataResult. Each request method builds its request, may install this
 * instance's retry handler on the shared client, executes it and passes the response to
 * parseResponse; checked errors from building, sending or reading are rethrown as GspException.
 * Map arguments become name/value pairs via createParams and go either into the query string
 * through addParamToUri or into a form-encoded UTF-8 body. Proxy settings come from the
 * http.proxyHost and http.proxyPort system properties and are read only when the client is first
 * created.
 */
package com.misarel.gsp.android.base.net.http;

import android.util.Log;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpVersion;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.ParseException;
import cz.msebera.android.httpclient.StatusLine;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpRequestRetryHandler;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpDelete;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.methods.HttpPut;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.impl.conn.PoolingClientConnectionManager;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.params.HttpProtocolParams;
import cz.msebera.android.httpclient.util.EntityUtils;

import com.misarel.gsp.android.base.data.DataResult;
import com.misarel.gsp.android.exception.GspException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 网络相关操作助手类
 * <p/>
 * 封装了对一般性的http请求操作，异常统一包装为GspException抛出
 *
 * @deprecated 改为采用HttpUtil类
 */
@Deprecated
public class HttpHelper {
    /** Http请求使用的HttpClient对象 */
    private static volatile DefaultHttpClient client = null;
    /** 请求的重试控制handler */
    private HttpRequestRetryHandler retryHandler = null;

    /**
     * 构造函数
     *
     * @param handler 请求的重试控制handler
     */
    public HttpHelper(HttpRequestRetryHandler handler) {
        // A null handler means this instance leaves the shared client's retry handler as it is.
        this.retryHandler = handler;
    }

    /**
     * 构造函数
     */
    public HttpHelper() {
        // Delegates with a null handler, so requests from this instance use whatever retry handler
        // the shared client has at that moment.
        this(null);
    }

    /**
     * 获取HTTP访问客户端（HTTP 1.1模式，总连接数100，每个路由最多20个连接）
     *
     * @return 用于HTTP访问的客户端
     */
    private static DefaultHttpClient getHttpClient() {

        // Double-checked creation synchronized on HttpUtil.class: the volatile field lets the
        // unlocked first check see a fully built client, and the second check inside the lock
        // keeps two threads that both saw null from each building one.
        if (client == null) {
            synchronized (HttpUtil.class) {
                if (client == null) {
                    HttpParams params = new BasicHttpParams();
                    // HTTP/1.1 and UTF-8 content charset become defaults for every request on this
                    // client.
                    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                    HttpProtocolParams.setContentCharset(params, "UTF-8");

                    // Allows ten seconds to connect and twenty seconds of waiting for data on the
                    // socket before timing out.
                    HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
                    HttpConnectionParams.setSoTimeout(params, 20 * 1000);

                    // The pool serves all requests: up to 100 open connections in total and at
                    // most 20 to any one route.
                    PoolingClientConnectionManager cm = new PoolingClientConnectionManager();
                    cm.setMaxTotal(100);
                    cm.setDefaultMaxPerRoute(20);
                    client = new DefaultHttpClient(cm, params);
                    // The proxy is looked up only here, so changing the proxy system properties
                    // after the client exists has no effect on it.
                    HttpHost proxy = getProxy();

                    if (proxy != null) {
                        Log.i("getHttpClient",
                            "use proxy: " + proxy.getHostName() + ":" + proxy.getPort());
                        // "http.route.default-proxy" is the parameter the client reads for its
                        // default proxy route.
                        client.getParams().setParameter("http.route.default-proxy", proxy);
                    }
                }
            }
        }
        // Every HttpHelper instance gets this same client object.
        return client;
    }

    /**
     * 获取代理服务器ip 当系统属性http.proxyHost不存在时，返回空字符串
     *
     * @return 代理服务器ip 当系统属性http.proxyHost不存在时，返回空字符串
     */
    public static String getProxyHost() {
        // Mapping null to "" lets getProxy test the length without a null check.
        String proxyHost = System.getProperty("http.proxyHost");
        if (proxyHost == null) {
            proxyHost = "";
        }
        return proxyHost;
    }

    /**
     * 获取代理服务器端口 当系统属性http.proxyPort不存在时，返回0
     *
     * @return 代理服务器端口 当系统属性http.proxyPort不存在时，返回0
     */
    public static int getProxyPort() {
        String port = System.getProperty("http.proxyPort");
        // A missing or empty property gives 0, which getProxy treats as no proxy; a non-numeric
        // value makes Integer.parseInt throw NumberFormatException.
        if (port == null || port.length() <= 0) {
            return 0;
        }
        return Integer.parseInt(port);
    }

    /**
     * 获取代理服务器host实例
     *
     * @return host实例
     */
    public static HttpHost getProxy() {
        String proxyHost = getProxyHost();
        int port = getProxyPort();

        // Both parts must be set, so host "proxy" with no port yields null and the client connects
        // directly.
        if (proxyHost.length() > 0 && port != 0) {
            return new HttpHost(proxyHost, port);
        }

        return null;
    }

    /**
     * 发出get访问请求并获取返回数据
     *
     * @param uri 访问地址，可以是https地址
     * @param args 访问参数
     * @return 返回结果，状态码小于300时为返回数据，否则为错误信息
     * @throws GspException
     */
    public DataResult<String> get(String uri, Map<String, String> args) throws GspException {
        try {
            HttpGet get = new HttpGet(uri);

            // Starts from the URI as HttpGet parsed it, so parameters are appended after any query
            // the caller already put in uri.
            String newUri = get.getURI().toString();

            // 添加参数 ?name=value&...
            if (args != null && !args.isEmpty()) {
                List<NameValuePair> values = createParams(args);
                newUri = addParamToUri(newUri, values);
            }
            // The rebuilt string is parsed again, and a URISyntaxException here is wrapped in
            // GspException like the other checked failures.
            get.setURI(new URI(newUri));
            // 发送请求并获取返回

            DefaultHttpClient client = getHttpClient();
            // Because the client is shared, this handler stays installed for every later request
            // through it, including ones from instances built without a handler.
            if (retryHandler != null) {
                client.setHttpRequestRetryHandler(retryHandler);
            }

            // execute throws ClientProtocolException, a subclass of IOException, so the
            // IOException branch covers it here.
            HttpResponse resp = client.execute(get);
            // HTTP error statuses don't throw; they come back inside the DataResult with rcode
            // set.
            return parseResponse(resp);
        } catch (UnsupportedEncodingException e) {
            throw new GspException(e.getMessage(), e);
        } catch (ParseException e) {
            // This ParseException is the HttpClient runtime exception raised while reading the
            // entity, caught explicitly so it also arrives as GspException.
            throw new GspException(e.getMessage(), e);
        } catch (IOException e) {
            throw new GspException(e.getMessage(), e);
        } catch (URISyntaxException e) {
            throw new GspException(e.getMessage(), e);
        }

    }

    /**
     * 发出post请求并获取返回数据
     *
     * @param uri 访问地址，可以是https地址
     * @param args 访问参数
     * @return 返回结果，状态码小于300时为返回数据，否则为错误信息
     * @throws GspException
     */
    public DataResult<String> post(String uri, Map<String, String> args) throws GspException {

        try {
            DefaultHttpClient client = getHttpClient();
            HttpPost post = new HttpPost(uri);
            if (retryHandler != null) {
                client.setHttpRequestRetryHandler(retryHandler);
            }

            // 参数以表单形式放入请求体
            String newUri = post.getURI().toString();
            // Unlike get and delete, the parameters go into a UTF-8
            // application/x-www-form-urlencoded body and the URI stays unchanged.
            if (args != null && !args.isEmpty()) {
                List<NameValuePair> values = createParams(args);

                HttpEntity httpEntity = new UrlEncodedFormEntity(values, "UTF-8");
                post.setEntity(httpEntity);
            }
            post.setURI(new URI(newUri));
            // 发送请求并获取返回信息
            HttpResponse resp = client.execute(post);
            return parseResponse(resp);
        } catch (UnsupportedEncodingException e) {
            throw new GspException(e.getMessage(), e);
        } catch (URISyntaxException e) {
            throw new GspException(e.getMessage(), e);
        } catch (ClientProtocolException e) {
            throw new GspException(e.getMessage(), e);
        } catch (IOException e) {
            throw new GspException(e.getMessage(), e);
        }

    }

    /**
     * 发出post请求并获取返回数据
     *
     * @param uri 访问地址，可以是https地址
     * @param args 访问参数
     * @param requestBody 内容
     * @return 返回结果，状态码小于300时为返回数据，否则为错误信息
     * @throws GspException
     */
    public DataResult<String> postAsStream(String uri, Map<String, String> args, String requestBody)
        throws GspException {

        try {
            // requestBody is sent as UTF-8 text, and any args go into the query string instead.
            StringEntity stringEntity = new StringEntity(requestBody, "UTF-8");

            DefaultHttpClient client = getHttpClient();

            HttpPost post = new HttpPost(uri);

            if (retryHandler != null) {
                client.setHttpRequestRetryHandler(retryHandler);
            }
            // 添加参数 ?name=value&...
            String newUri = post.getURI().toString();
            if (args != null && !args.isEmpty()) {
                List<NameValuePair> values = createParams(args);
                // Parameters go into the query string because requestBody already fills the body.
                newUri = addParamToUri(newUri, values);
            }
            post.setURI(new URI(newUri));

            post.setEntity(stringEntity);

            // 发送请求并获取返回信息
            HttpResponse resp = client.execute(post);
            return parseResponse(resp);
        } catch (UnsupportedEncodingException e) {
            throw new GspException(e.getMessage(), e);
        } catch (ParseException e) {
            throw new GspException(e.getMessage(), e);
        } catch (IOException e) {
            throw new GspException(e.getMessage(), e);
        } catch (URISyntaxException e) {
            throw new GspException(e.getMessage(), e);
        }
    }

    /**
     * 发出put请求并获取返回数据
     *
     * @param uri 访问地址，可以是https地址
     * @param args 访问参数
     * @return 返回结果，状态码小于300时为返回数据，否则为错误信息
     * @throws GspException
     */
    public DataResult<String> put(String uri, Map<String, String> args) throws GspException {
        try {
            DefaultHttpClient client = getHttpClient();
            HttpPut put = new HttpPut(uri);
            if (retryHandler != null) {
                client.setHttpRequestRetryHandler(retryHandler);
            }

            // 参数以表单形式放入请求体
            String newUri = put.getURI().toString();
            if (args != null && !args.isEmpty()) {
                List<NameValuePair> values = createParams(args);

                // Builds the same form-encoded UTF-8 body as post, only with the PUT method.
                HttpEntity httpEntity = new UrlEncodedFormEntity(values, "UTF-8");
                put.setEntity(httpEntity);
            }
            put.setURI(new URI(newUri));
            // 发送请求并获取返回信息
            HttpResponse resp = client.execute(put);
            return parseResponse(resp);
        } catch (UnsupportedEncodingException e) {
            throw new GspException(e.getMessage(), e);
        } catch (URISyntaxException e) {
            throw new GspException(e.getMessage(), e);
        } catch (ClientProtocolException e) {
            throw new GspException(e.getMessage(), e);
        } catch (IOException e) {
            throw new GspException(e.getMessage(), e);
        }
    }

    /**
     * 发出put请求并获取返回数据
     *
     * @param uri 访问地址，可以是https地址
     * @param args 访问参数
     * @param requestBody 内容
     * @return 返回结果，状态码小于300时为返回数据，否则为错误信息
     * @throws GspException
     */
    public DataResult<String> putAsStream(String uri, Map<String, String> args, String requestBody)
        throws GspException {

        try {
            // As in postAsStream, requestBody is the UTF-8 body and args become query parameters.
            StringEntity stringEntity = new StringEntity(requestBody, "UTF-8");

            DefaultHttpClient client = getHttpClient();

            HttpPut put = new HttpPut(uri);

            if (retryHandler != null) {
                client.setHttpRequestRetryHandler(retryHandler);
            }
            // 添加参数 ?name=value&...
            String newUri = put.getURI().toString();
            if (args != null && !args.isEmpty()) {
                List<NameValuePair> values = createParams(args);
                newUri = addParamToUri(newUri, values);
            }
            put.setURI(new URI(newUri));

            put.setEntity(stringEntity);

            // 发送请求并获取返回信息
            HttpResponse resp = client.execute(put);
            return parseResponse(resp);
        } catch (UnsupportedEncodingException e) {
            throw new GspException(e.getMessage(), e);
        } catch (ParseException e) {
            throw new GspException(e.getMessage(), e);
        } catch (IOException e) {
            throw new GspException(e.getMessage(), e);
        } catch (URISyntaxException e) {
            throw new GspException(e.getMessage(), e);
        }
    }

    /**
     * 发出delete请求并获取返回数据
     *
     * @param uri 访问地址，可以是https地址
     * @param args 访问参数
     * @return 返回结果，状态码小于300时为返回数据，否则为错误信息
     * @throws GspException
     */
    public DataResult<String> delete(String uri, Map<String, String> args) throws GspException {
        try {

            // Parameters are appended to the query string just as in get, and this DELETE carries
            // no body.
            HttpDelete delete = new HttpDelete(uri);
            String newUri = delete.getURI().toString();

            // 添加参数 ?name=value&...
            if (args != null && !args.isEmpty()) {
                List<NameValuePair> values = createParams(args);
                newUri = addParamToUri(newUri, values);
            }
            delete.setURI(new URI(newUri));
            // 发送请求并获取返回

            DefaultHttpClient client = getHttpClient();
            if (retryHandler != null) {
                client.setHttpRequestRetryHandler(retryHandler);
            }

            HttpResponse resp = client.execute(delete);
            return parseResponse(resp);
        } catch (UnsupportedEncodingException e) {
            throw new GspException(e.getMessage(), e);
        } catch (ParseException e) {
            throw new GspException(e.getMessage(), e);
        } catch (IOException e) {
            throw new GspException(e.getMessage(), e);
        } catch (URISyntaxException e) {
            throw new GspException(e.getMessage(), e);
        }

    }

    /**
     * uri添加get请求参数
     *
     * @param uri 源
     * @param values 需要附加入uri的参数列表
     * @return 添加参数后的uri
     * @throws ParseException
     * @throws UnsupportedEncodingException
     * @throws IOException
     */
    private String addParamToUri(String uri, List<NameValuePair> values) throws ParseException,
        UnsupportedEncodingException, IOException {
        // 添加参数 ?name=value&...
        String params = EntityUtils.toString(new UrlEncodedFormEntity(values, "UTF-8"));
        String newUri = uri + (uri.indexOf('?') >= 0 ? "&" : "?") + params;

        return newUri;
    }

    /**
     * 解析响应参数
     *
     * @param resp 请求的返回参数
     * @return 返回结果（参数）的包装类
     * @throws ParseException
     * @throws IOException
     */
    private DataResult<String> parseResponse(HttpResponse resp) throws ParseException,
            IOException {
        // The status code is copied into rcode unchanged, so callers can tell success from error
        // by rcode alone.
        StatusLine status = resp.getStatusLine();
        HttpEntity resEntity = resp.getEntity();
        // The whole body is read into a string, using the charset from the response's content type
        // or UTF-8 when it names none; a response without an entity gives null.
        String result = (resEntity == null) ? null : EntityUtils.toString(resEntity,
                "UTF-8");
        DataResult<String> res = new DataResult<String>();
        res.setRcode(status.getStatusCode());
        // Codes of 300 and above put the body into message and leave data unset, so a 404 page
        // ends up in message, while 200 or 204 put it into data.
        if (res.getRcode() >= 300) {
            // 错误
            res.setMessage(result);

        } else {
            // data can still be null here when the response carried no body.
            res.setData(result);
        }
        return res;
    }

    /**
     * 根据url参数的map来创建请求参数列表
     *
     * @param args url参数的map
     * @return List<NameValuePair>结构的请求参数
     */
    private List<NameValuePair> createParams(Map<String, String> args) {
        // Each key becomes one pair with its value, in the order of the map's key set, and a null
        // value is passed through as it is.
        Set<String> keys = args.keySet();
        List<NameValuePair> values = new ArrayList<NameValuePair>();
        for (String key : keys) {
            NameValuePair v = new BasicNameValuePair(key, args.get(key));
            values.add(v);
        }
        // An empty map would yield an empty list, but every caller here checks isEmpty first.
        return values;
    }
}
