/*
 * Wraps one lazily built HTTP client for blocking GET, POST and file downloads, runs GET and POST
 * on a thread pool, and posts async results back through
 * MainActivityHolder.ACTIVITY.runOnGLThread. APK downloads resume into a ".tmp" file, are checked
 * by ZipExtractor for an "assets/StartupConfig.plist" entry, and are then renamed to the final
 * path. Progress for these downloads is reported at most every 250 ms and mirrored in a status-bar
 * notification. The proxy comes from the http.proxyHost and http.proxyPort system properties that
 * setProxy writes. The shared client reads them only once, when it is built, so setProxy must run
 * before the first request to affect it. URLBuilder appends URL-encoded query parameters to a base
 * URL.
 */
package com.misarel.android.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpVersion;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.StatusLine;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.conn.params.ConnRoutePNames;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.impl.conn.PoolingClientConnectionManager;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.params.HttpProtocolParams;
import cz.msebera.android.httpclient.util.EntityUtils;

import com.misarel.android.BaseActivity;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.R;
import com.misarel.android.ZipExtractor;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public class HttpUtil {

    /**
     * System property keys for the proxy; these are the JVM-wide properties, so setProxy changes
     * them for any other code in the process that reads them.
     */
    private static final String HTTP_PROXY_HOST = "http.proxyHost";

    private static final String HTTP_PROXY_PORT = "http.proxyPort";

    /**
     * Volatile so the double-checked locking in getHttpClient never hands another thread a
     * half-built client.
     */
    private static volatile HttpClient client;

    /**
     * Cached pool used by asyncGet and asyncPost: each request gets an idle thread or a new one,
     * with no fixed upper bound.
     */
    private static final ExecutorService tpool = Executors.newCachedThreadPool();

    /**
     * Builds the shared client on first use: HTTP/1.1, UTF-8, a 30 s connect timeout, a 60 s
     * socket read timeout, and a pool of 100 connections with at most 20 per host route. Later
     * calls return the same instance.
     */
    private static HttpClient getHttpClient() {

        if (client == null) {
            synchronized (HttpUtil.class) {
                if (client == null) {
                    HttpParams params = new BasicHttpParams();
                    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                    HttpProtocolParams.setContentCharset(params, "UTF-8");
                    HttpConnectionParams.setConnectionTimeout(params, 30000);
                    HttpConnectionParams.setSoTimeout(params, 60000);

                    // proxy
                    final HttpHost proxy = getProxy();
                    // The proxy is read only here, at creation time; a later setProxy does not
                    // change the shared client, though newDownloadApk builds its own client and
                    // picks up the current value.
                    if (proxy != null) {
                        params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                    }

                    PoolingClientConnectionManager cm = new PoolingClientConnectionManager();
                    cm.setMaxTotal(100);
                    cm.setDefaultMaxPerRoute(20);
                    client = new DefaultHttpClient(cm, params);
                }
            }
        }
        return client;
    }

    // 只返回有效的代理地址，否则返回null。
    private static HttpHost getProxy() {
        final String proxyHost = getProxyHost();
        final int proxyPort = getProxyPort();

        // Both parts must be set: host "myhost" with port 8080 gives a proxy, while an empty host
        // or port 0 gives null, so no proxy is used.
        return (proxyHost.length() > 0 && proxyPort != 0) ? new HttpHost(proxyHost, proxyPort) : null;
    }

    // 获取http.proxyHost，如果为null，则为空。
    private static String getProxyHost() {
        // Maps an unset property to "" so that getProxy can test the length without a null check.
        final String r = System.getProperty(HttpUtil.HTTP_PROXY_HOST);
        return r == null ? "" : r;
    }

    // 获取http.proxyPort，如果为null，则为0。
    private static int getProxyPort() {
        final String port = System.getProperty(HttpUtil.HTTP_PROXY_PORT);
        // An unset or empty port becomes 0, which getProxy treats as "no proxy". A non-numeric
        // value throws NumberFormatException, and that exception surfaces from whichever request
        // first builds the client.
        return port == null || port.length() <= 0 ? 0 : Integer.parseInt(port);
    }


    // host 和 port 都是有效的才会生效。
    public static void setProxy(String host, int port) {
        // Only writes the system properties; the shared client keeps whatever proxy it read when
        // it was built.
        System.setProperty(HTTP_PROXY_HOST, host);
        System.setProperty(HTTP_PROXY_PORT, String.valueOf(port));
    }

    // 暂不支持用户名和密码。
    public static void setProxy(String proxyString) {
        // Splits on ':' so "myhost:8080" becomes host "myhost" and port 8080; any further parts
        // are ignored. Null input, a string without a colon, or a blank host clears both
        // properties instead. A non-numeric port throws before anything is set.
        final String[] ss = (proxyString != null) ? proxyString.split(":") : null;
        if (ss != null && ss.length >= 2 && ss[0].trim().length() != 0) {
            setProxy(ss[0], Integer.parseInt(ss[1]));
        } else {
            System.clearProperty(HTTP_PROXY_HOST);
            System.clearProperty(HTTP_PROXY_PORT);
        }
        // Logs the resulting properties, so a cleared proxy shows as "null:null".
        Log.d("HttpUtil", "Java proxy set to " + System.getProperty(HTTP_PROXY_HOST) + ":" + System.getProperty(HTTP_PROXY_PORT));
    }


    /**
     * Blocking GET that returns the body decoded as UTF-8 for any 2xx status, and throws
     * IOException for every other status.
     */
    public static String get(String url) throws ClientProtocolException, IOException {
        final HttpClient httpclient = getHttpClient();
        final HttpGet getMethod = new HttpGet(url);
        final HttpResponse response = httpclient.execute(getMethod);
        final int code = response.getStatusLine().getStatusCode();
        // 204 is checked first because a No Content reply has no entity to decode.
        if (code == 204) {
            return "";
        } else if (code >= 200 && code < 300) {
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } else {
            // Consuming the entity returns the pooled connection before the throw; without it the
            // connection stays leased and counts against the 20-per-route limit.
            EntityUtils.consume(response.getEntity());
            throw new IOException("response code is " + code);
        }

    }

    /**
     * Form-encoded POST with the same status handling as get: "" for 204, the UTF-8 body for other
     * 2xx codes, and IOException otherwise.
     */
    public static String post(String url, NameValuePair... postParams) throws ClientProtocolException, IOException {
        final HttpClient httpclient = getHttpClient();
        final HttpParams params = httpclient.getParams();
        // This sets the charset on the shared client's parameters, so it stays in effect for every
        // later request on that client.
        params.setParameter("http.protocol.content-charset", "UTF-8");
        final HttpPost postMethod = new HttpPost(url);

        // Arrays.asList wraps the varargs array; with no arguments an empty form body is sent.
        postMethod.setEntity(new UrlEncodedFormEntity(Arrays.asList(postParams), "UTF-8"));

        final HttpResponse response = httpclient.execute(postMethod);
        final int code = response.getStatusLine().getStatusCode();
        if (code == 204) {
            return "";
        } else if (code >= 200 && code < 300) {
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } else {
            EntityUtils.consume(response.getEntity());
            throw new IOException("response code is " + code);
        }
    }


    /**
     * POSTs the bytes as-is as the request body, with the same 204, 2xx and error handling as the
     * other post methods.
     */
    public static String post(String url, byte[] content) throws ClientProtocolException, IOException {
        final HttpClient httpclient = getHttpClient();
        final HttpParams params = httpclient.getParams();
        params.setParameter("http.protocol.content-charset", "UTF-8");
        final HttpPost postMethod = new HttpPost(url);
        ByteArrayEntity entity = new ByteArrayEntity(content);

        postMethod.setEntity(entity);

        final HttpResponse response = httpclient.execute(postMethod);
        final int code = response.getStatusLine().getStatusCode();
        if (code == 204) {
            return "";
        } else if (code >= 200 && code < 300) {
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } else {
            EntityUtils.consume(response.getEntity());
            throw new IOException("response code is " + code);
        }
    }

    /**
     * Called after each chunk of a plain download; total is the entity's declared length, which
     * the library reports as -1 when the server sends none.
     */
    public static interface ProgressListener {
        public void update(long downloaded, long total);
    }

    /**
     * Streams a GET response into filePath, which is created or truncated only after the status
     * check passes. It returns the entity's declared length, not the number of bytes written; for
     * a gzip response that is the compressed size.
     */
    public static long download(String url, String filePath, boolean useZip, ProgressListener progressListener) throws IOException {

        final HttpClient httpclient = getHttpClient();
        final HttpGet getMethod = new HttpGet(url);

        // Asks for gzip only when useZip is set; the server may still reply uncompressed, and that
        // case is handled below.
        if (useZip) {
            getMethod.addHeader("Accept-Encoding", "gzip");
        }

        HttpResponse resp = httpclient.execute(getMethod);
        StatusLine status = resp.getStatusLine();
        int code = status.getStatusCode();

        if (code < 200 || code >= 300) {
            EntityUtils.consume(resp.getEntity());
            throw new IOException("Response status is " + code + ", not correct");
        }

        FileOutputStream fout = new FileOutputStream(filePath);
        HttpEntity entity = resp.getEntity();
        boolean writeOut = false;
        if (useZip) {
            Header contentEncoding = resp.getFirstHeader("Content-Encoding");
            // Decompresses only when the server confirms gzip. Otherwise writeOut stays false and
            // the raw copy below runs, so the file is written by one path or the other, never
            // both.
            if ( contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip") ) {
                writeOut = true;

                InputStream instream = entity.getContent();
                GZIPInputStream gzstream = new GZIPInputStream(instream);

                byte[] buf = new byte[4096];
                int length;
                // The gzip path never calls progressListener; only the uncompressed path reports
                // progress.
                while ( (length = gzstream.read(buf)) > 0 ) {
                    fout.write(buf, 0, length);
                }
                gzstream.close();
                instream.close();
            }
        }

        if ( !writeOut ) {
            InputStream instream = entity.getContent();

            byte[] buf = new byte[4096];
            int bufsize;
            long progress = 0;

            while ( (bufsize = instream.read(buf)) != -1 ) {
                fout.write(buf, 0, bufsize);
                // The running byte count goes to the listener with every chunk, so a 10 KB body
                // read in 4096-byte chunks reports 4096, 8192 and 10240.
                progress += bufsize;
                if (progressListener != null) {
                    progressListener.update(progress, entity.getContentLength());
                }
            }
            instream.close();
        }
        // Forces the written bytes onto storage before closing, so the file is complete on disk
        // when the method returns.
        fout.getFD().sync();
        fout.close();

        return resp.getEntity().getContentLength();
    }

    /**
     * These three overloads fill in useZip=false and/or a null listener and delegate to the
     * four-argument download.
     */
    public static long download(String url, String filePath) throws IOException {
        return download(url, filePath, false, null);
    }

    public static long download(String url, String filePath, ProgressListener progressListener) throws IOException {
        return download(url, filePath, false, progressListener);
    }

    public static long download(String url, String filePath, boolean useZip) throws IOException {
        return download(url, filePath, useZip, null);
    }


    // 异步获取数据
    public static void asyncGet(final HttpCallback callback, final String url) {

        // The request runs on the pool thread. The outcome is handed to callback only inside
        // runnables posted through runOnGLThread, so callback methods never run on the pool
        // thread.
        tpool.execute(new Runnable() {

            @Override
            public void run() {

                final HttpClient httpclement = getHttpClient();
                final HttpGet getMethod = new HttpGet(url);
                // Stays 0 if execute throws, so onError receives code 0 for connection failures.
                // It is copied into the final code because the anonymous Runnables can capture
                // only final locals.
                int _code = 0;
                try {
                    HttpResponse resp = httpclement.execute(getMethod);
                    _code = resp.getStatusLine().getStatusCode();
                    String s = "";
                    if (_code == 204) {
                        s = "";
                    } else {
                        // The body is read for every status except 204, including error statuses,
                        // so onError gets the server's response text as its third argument.
                        s = EntityUtils.toString(resp.getEntity(), "UTF-8");
                    }
                    final int code = _code;
                    final String content = s;

                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

                        @Override
                        public void run() {
                            // Success means any 2xx status; for example, a 404 goes to onError
                            // with "status code is 404" and the body.
                            if (code >= 200 && code < 300) {
                                callback.onSuccess(content);
                            } else {
                                callback.onError(code, "status code is " + code, content);
                            }
                        }

                    });

                } catch (final Exception e) {
                    final int code = _code;
                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

                        @Override
                        public void run() {
                            String msg = e.getMessage();
                            // Replaces a null exception message so onError always gets a non-null
                            // message; the full stack trace goes in the third argument.
                            if (msg == null) msg = "no msg";
                            callback.onError(code, msg, exceptionDetail(e));
                        }

                    });

                }
            }
        });
    }


    // 异步post数据
    public static void asyncPost(final HttpCallback callback, final String url
                                             , final List<NameValuePair> postParamList
                                             ) {
        tpool.execute(new Runnable() {

            @Override
            public void run() {
                // Builds a new DefaultHttpClient for each request instead of the shared one, so
                // the shared timeouts, the proxy and the connection pool do not apply here.
                final HttpClient httpclient = new DefaultHttpClient();
                final HttpParams params = httpclient.getParams();
                params.setParameter("http.protocol.content-charset", "UTF-8");
                final HttpPost postMethod = new HttpPost(url);

                int _code = 0;

                try {
                    // Encoding happens inside the try, so a failure to encode the form reaches
                    // onError like any other exception.
                    postMethod.setEntity(new UrlEncodedFormEntity(postParamList, "UTF-8"));

                    HttpResponse resp = httpclient.execute(postMethod);
                    _code = resp.getStatusLine().getStatusCode();
                    String s = "";
                    if (_code == 204) {
                        s = "";
                    } else {
                        s = EntityUtils.toString(resp.getEntity(), "UTF-8");
                    }
                    final int code = _code;
                    final String content = s;
                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

                        @Override
                        public void run() {
                            if (code >= 200 && code < 300) {
                                callback.onSuccess(content);
                            } else {
                                callback.onError(code, "status code is " + code, content);
                            }
                        }

                    });

                } catch (final Exception e) {
                    final int code = _code;
                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

                        @Override
                        public void run() {
                            // Passes e.getMessage() unchanged, which can be null; asyncGet
                            // substitutes "no msg" in that case.
                            callback.onError(code, e.getMessage(), exceptionDetail(e));
                        }

                    });

                }
            }
        });


    }

    // 异步post数据
    public static void asyncPost(final HttpCallback callback, final String url
            , final NameValuePair... postParams
    ) {
        // Varargs form that wraps the parameters in a list and delegates to the list-based
        // asyncPost.
        asyncPost(callback, url, Arrays.asList(postParams));
    }

    /**
     * Renders the throwable's full stack trace into a string for the callback's detail argument.
     */
    private static String exceptionDetail(Throwable t) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Returns false without starting anything when the package manager resolves no activity for
     * the ACTION_VIEW intent; otherwise it starts that intent from the held activity.
     */
    public static boolean openUri(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

        ResolveInfo resolveInfo = MainActivityHolder.ACTIVITY.getPackageManager()
                .resolveActivity(intent, 64);

        if (resolveInfo == null) {
            return false;
        } else {
            MainActivityHolder.ACTIVITY.startActivity(intent);
            return true;
        }
    }

    /**
     * True when at least one activity matches the ACTION_VIEW intent for the URI; it only queries
     * and never starts anything.
     */
    public static boolean canOpenUrl(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

        List<ResolveInfo> resolveList = MainActivityHolder.ACTIVITY.getPackageManager()
                .queryIntentActivities(intent, 0);

        if (resolveList.size() > 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Posts an ongoing download notification whose text is "<percent>%" and whose title is the
     * app-name string resource. Every call uses the same notification id, so each update replaces
     * the previous one instead of stacking.
     */
    private static void updateDownloadApkNotification(int percent) {

        final String name = BaseActivity.getContext().getString(R.string.animal_app_name);

        Notification notification = new Notification();
        notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;

        notification.tickerText = name;
        notification.icon = android.R.drawable.stat_sys_download;

        NotificationManager notificationManager = (NotificationManager) MainActivityHolder.ACTIVITY.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent nfIntent = new Intent();
        nfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nfIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        nfIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        nfIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        nfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        PendingIntent pendingIntent = PendingIntent.getActivity(MainActivityHolder.ACTIVITY, 0, nfIntent, 0);


        notification.setLatestEventInfo(MainActivityHolder.ACTIVITY, name, percent + "%", pendingIntent);


        notificationManager.notify(9988, notification);
    }

    /**
     * Same as updateDownloadApkNotification, but titled with appName when it is given; a null
     * appName falls back to the app-name resource. It uses the same id, so it replaces the same
     * notification.
     */
    private static void updateDownloadApkNotificationWithAppName(int percent, String appName) {

        final String name = appName == null ? BaseActivity.getContext().getString(R.string.animal_app_name) : appName;

        Notification notification = new Notification();
        notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;

        notification.tickerText = name;
        notification.icon = android.R.drawable.stat_sys_download;

        NotificationManager notificationManager = (NotificationManager) MainActivityHolder.ACTIVITY.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent nfIntent = new Intent();
        nfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nfIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        nfIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        nfIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        nfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        PendingIntent pendingIntent = PendingIntent.getActivity(MainActivityHolder.ACTIVITY, 0, nfIntent, 0);


        notification.setLatestEventInfo(MainActivityHolder.ACTIVITY, name, percent + "%", pendingIntent);


        notificationManager.notify(9988, notification);
    }

    /**
     * Downloads url to filePath on a daemon thread. It resumes from any existing ".tmp" file,
     * follows redirects by calling itself again, and renames the temp file only after checking the
     * archive. All outcomes except the already-present case reach callback through runOnGLThread.
     */
    public static void downloadApk(final String url, final String filePath, final DownloadApkCallback callback) {

        // An existing target file counts as done: onSuccess runs immediately on the caller's
        // thread and no thread is started.
        if (FileUtils.isExist(filePath)) {
            callback.onSuccess();
            return;
        }

        // The temp path depends only on filePath, so an interrupted or failed run leaves a partial
        // file that the next call resumes.
        final String tmpFilePath = filePath + ".tmp";

        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                try {

                    final RandomAccessFile fout = new RandomAccessFile(tmpFilePath, "rw");

                    // The current size of the temp file is the resume offset; a new file has size
                    // 0, so the request asks for "bytes=0-".
                    long length = fout.length();


                    Log.d("HttpUtils", "HttpUtils length:" + length);

                    final HttpClient httpclement = getHttpClient();
                    HttpGet getMethod = new HttpGet(url);
                    // With 1000 bytes already on disk this sends "bytes=1000-", asking the server
                    // for only the rest.
                    getMethod.addHeader("RANGE", "bytes=" + length + "-");
                    HttpResponse resp = httpclement.execute(getMethod);

                    code = resp.getStatusLine().getStatusCode();

                    if (code < 200 || code >= 300) {
                        EntityUtils.consume(resp.getEntity());

                        // On a redirect with a Location header the temp file is closed and
                        // downloadApk is called again with the new URL. That call starts a new
                        // thread while this one returns, so the callback fires from the new
                        // thread's outcome.
                        if (code == 302 || code == 301 || code == 303 || code == 307 ) {  // 302表示页面重定向

                            Header header = resp.getFirstHeader("location");                                     // response header location代表跳转的路径

                            if (header != null) {

                                fout.close();

                                String newUrl = header.getValue();

                                downloadApk(newUrl, filePath, callback);  // 重新加载
                                return;
                            }
                        }

                        // Any other non-2xx status closes the file and reports the raw HTTP status
                        // through onError.
                        fout.close();

                        final int _code = code;
                        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                                callback.onError(_code);
                            }

                        });

                        return;
                    }
                    // Only 206 Partial Content honours the offset. With a 200 the server sent the
                    // whole file, so writing restarts at byte 0 and overwrites the partial data.
                    if (code != 206) {
                        length = 0;
                    }
                    fout.seek(length);

                    HttpEntity entity = resp.getEntity();

                    Header contentRange = resp.getFirstHeader("Content-Range");
                    if (contentRange != null) {
                        Log.d("HttpUtils", "HttpUtils Content-Range:" + contentRange.getValue());
                    }

                    final InputStream is = entity.getContent();
                    byte[] buf = new byte[4096];
                    int bufsize;
                    // Held in an array so the posted Runnables can read it: [0] is bytes written
                    // so far, [1] is the expected total (offset plus this response's length), and
                    // [2] is when progress was last reported. The runnable reads [0] when it runs,
                    // not when it was posted.
                    final long[] progress = new long[] {
                            length,
                            length + entity.getContentLength(),
                            new Date().getTime()
                    };

                    int lastProgressNoticePercent = -1;
                    while ((bufsize = is.read(buf)) != -1) {
                        fout.write(buf, 0, bufsize);
                        progress[0] += bufsize;


                        Log.i("HttpUtils", String.valueOf(progress[0]) + " " + String.valueOf(progress[1]));

                        Date date = new Date();
                        long now = date.getTime();


                        // Reports progress at most once every 250 ms, so fast downloads do not
                        // flood runOnGLThread or the notification manager.
                        if (now - progress[2] > 250) {
                            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProcess(progress[0], progress[1]);
                                }
                            });
                            progress[2] = now;

                            // For example, 512000 of 2048000 bytes gives round(25.0) = 25. The
                            // notification is refreshed only when that whole percentage changes.
                            int p = Math.round(100.0f * progress[0] / progress[1]);
                            if (p != lastProgressNoticePercent) {
                                updateDownloadApkNotification(p);
                                lastProgressNoticePercent = p;
                            }
                        }
                    }

                    // The download counts as good only if the archive contains
                    // "assets/StartupConfig.plist". If it does not, onError(1000) is sent and the
                    // temp file is left in place. A failed rename is reported as onError(0).
                    ZipExtractor extractor = new ZipExtractor(tmpFilePath);
                    if (extractor.exists("assets/StartupConfig.plist")) {
                        if (FileUtils.renameFile(tmpFilePath, filePath)) {
                            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

                                @Override
                                public void run() {
                                    callback.onSuccess();
                                }

                            });
                        } else {
                            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

                                @Override
                                public void run() {
                                    callback.onError(0);
                                }

                            });
                        }
                    } else {
                        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                                callback.onError(1000);
                            }

                        });
                    }
                    extractor.close();

                } catch (Exception e) {
                    // Any exception, including I/O or archive errors, is logged and reported as
                    // onError(0); the temp file is kept for a later resume.
                    e.printStackTrace();
                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

                        @Override
                        public void run() {
                            callback.onError(0);
                        }

                    });

                }


            }
        });

        // Daemon, so a running download does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();

    }

    /**
     * Like downloadApk, but it uses a dedicated client per download, reports redirects to the
     * caller instead of following them, and can be stopped by interrupting the returned thread. It
     * returns null when the target already exists, so callers must check before passing the result
     * to interruptDownloadThread.
     */
    public static Thread newDownloadApk(final String url, final String filePath, final String appName, final NewDownloadApkCallback callback) {

        // onSuccess runs synchronously on the caller's thread here, before null is returned.
        if (FileUtils.isExist(filePath)) {
            callback.onSuccess();
            return null;
        }

        final String tmpFilePath = filePath + ".tmp";

        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                HttpClient downloadClient = null;
                try {

                    final RandomAccessFile fout = new RandomAccessFile(tmpFilePath, "rw");

                    long length = fout.length();

                    Log.d("niu2x", "HttpUtils length:" + length);

                    // A private client with the same settings as the shared one, read fresh so the
                    // current proxy properties apply. Because it belongs to this download alone,
                    // shutting down its connection manager cannot affect other requests.
                    HttpParams params = new BasicHttpParams();
                    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                    HttpProtocolParams.setContentCharset(params, "UTF-8");
                    HttpConnectionParams.setConnectionTimeout(params, 30000);
                    HttpConnectionParams.setSoTimeout(params, 60000);

                    // proxy
                    final HttpHost proxy = getProxy();
                    if (proxy != null) {
                        params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                    }

                    PoolingClientConnectionManager cm = new PoolingClientConnectionManager();
                    cm.setMaxTotal(100);
                    cm.setDefaultMaxPerRoute(20);
                    final HttpClient httpclement = new DefaultHttpClient(cm, params);
                    downloadClient = httpclement;



                    HttpGet getMethod = new HttpGet(url);
                    getMethod.addHeader("RANGE", "bytes=" + length + "-");
                    HttpResponse resp = httpclement.execute(getMethod);

                    code = resp.getStatusLine().getStatusCode();
                    Log.d("niu2x HttpUtils", "code " + code);
                    if (code < 200 || code >= 300) {

                        // onRedirect is called directly on the download thread, not through
                        // runOnGLThread, and after the temp file and client are closed; the caller
                        // decides whether to start a new download.
                        if (code == 302 || code == 301 || code == 303 || code == 307 ) {  // 302表示页面重定向

                            Header header = resp.getFirstHeader("location");                                     // response header location代表跳转的路径

                            if (header != null) {

                                fout.close();
                                httpclement.getConnectionManager().shutdown();
                                String newUrl = header.getValue();

                                callback.onRedirect(newUrl);
                                return;
                            }
                        }

                        fout.close();
                        httpclement.getConnectionManager().shutdown();

                        final int _code = code;
                        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                                callback.onError(_code);
                            }

                        });

                        return;
                    }

                    // 服务器没有返回Content-Range时从头开始写
                    Header contentRange = resp.getFirstHeader("Content-Range");
                    // Unlike downloadApk, resuming depends on the Content-Range header being
                    // present rather than on status 206.
                    if (contentRange != null) {
                        Log.d("niu2x HttpUtils", "HttpUtils Content-Range:" + contentRange.getValue());
                    } else {
                        length = 0;
                    }

                    fout.seek(length);

                    HttpEntity entity = resp.getEntity();

                    final InputStream is = entity.getContent();
                    byte[] buf = new byte[4096];
                    int bufsize;
                    final long[] progress = new long[]{
                            length,
                            length + entity.getContentLength(),
                            new Date().getTime()
                    };

                    int lastProgressNoticePercent = -1;

                    boolean exitFlag = false;

                    // The interrupt flag is checked only between reads, so a read already blocked
                    // on the socket first returns or hits the 60 s socket timeout. When read
                    // returns -1, exitFlag keeps the false value from that pass's check.
                    while ((!(exitFlag = Thread.currentThread().isInterrupted())) && (bufsize = is.read(buf)) != -1) {
                        fout.write(buf, 0, bufsize);
                        progress[0] += bufsize;


                        Date date = new Date();
                        long now = date.getTime();


                        if (now - progress[2] > 250) {
                            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProcess(progress[0], progress[1]);
                                }
                            });
                            progress[2] = now;

                            int p = Math.round(100.0f * progress[0] / progress[1]);
                            if (p != lastProgressNoticePercent) {
                                updateDownloadApkNotificationWithAppName(p, appName);
                                lastProgressNoticePercent = p;
                            }
                        }
                    }


                    // A loop that ended by interruption skips the archive check and rename and
                    // goes to the onError(1002) branch below.
                    if (!exitFlag) {
                        httpclement.getConnectionManager().shutdown();
                        // The file is closed before ZipExtractor opens the temp path, so the
                        // archive check sees every byte written.
                        fout.close();
                        ZipExtractor extractor = new ZipExtractor(tmpFilePath);
                        if (extractor.exists("assets/StartupConfig.plist")) {
                            if (FileUtils.renameFile(tmpFilePath, filePath)) {
                                // Sets the notification to 100% before onSuccess, since the
                                // throttled loop may have last shown a lower value.
                                updateDownloadApkNotificationWithAppName(100, appName);
                                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        callback.onSuccess();
                                    }

                                });
                            } else {
                                MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // 1001 marks a complete and valid download whose rename to
                                        // filePath failed; 1000 below marks an archive without the
                                        // required entry.
                                        callback.onError(1001);
                                    }

                                });
                            }
                        } else {
                            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

                                @Override
                                public void run() {
                                    callback.onError(1000);
                                }

                            });
                        }
                        extractor.close();

                    } else {
                        fout.close();
                        httpclement.getConnectionManager().shutdown();
                        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                                // On interruption the partial temp file is kept, so calling
                                // newDownloadApk again with the same filePath resumes it.
                                callback.onError(1002);
                            }

                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    // downloadClient is set only after the client is built, so an exception before
                    // that point skips the shutdown.
                    if (downloadClient != null && downloadClient.getConnectionManager() != null) {
                        downloadClient.getConnectionManager().shutdown();
                    }

                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

                        @Override
                        public void run() {
                            callback.onError(0);
                        }

                    });

                }


            }
        });

        thread.setDaemon(true);
        thread.start();

        return thread;

    }
    /**
     * Only sets the interrupt flag; the download loop sees it before its next read and ends with
     * onError(1002).
     */
    public static void interruptDownloadThread(Thread thread) {
        thread.interrupt();
    }


    /**
     * Builds "base?k1=v1&k2=v2" with values URL-encoded as UTF-8. For example, base "api" with
     * put("q", "a b") gives "api?q=a+b".
     */
    public static class URLBuilder {

        private String baseUrl;

        /**
         * A HashMap, so a repeated key keeps its last value and the query order follows hash
         * order, not insertion order.
         */
        private Map<String, String> prms;

        public URLBuilder(String baseUrl) {
            this.baseUrl = baseUrl;
            prms = new HashMap<String, String>();
        }

        public URLBuilder put(Map<String, String> params) {
            prms.putAll(params);
            return this;
        }

        public URLBuilder put(String key, String value) {
            prms.put(key, value);
            return this;
        }

        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> entry : prms.entrySet()) {
                // '&' is added only between pairs, so there is never a leading or trailing
                // separator.
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(entry.getKey()).append('=');

                String val = entry.getValue();
                // The key and '=' are already appended, so a null value yields "key=" with an
                // empty value, not a missing parameter.
                if (val == null) {
                    Log.d("URLBuilder", "Key " + entry.getKey() + " in URLBuilder is null");
                    continue;
                }
                try {
                    builder.append(URLEncoder.encode(val, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // Should never happen
                }
            }
            // With no parameters the base URL is returned unchanged, without a '?'.
            return builder.length() > 0 ? baseUrl + "?" + builder.toString() : baseUrl;
        }
    }
}
