/*
 * HTTP helpers built on the Apache HttpClient: GET and POST calls that return bytes or strings,
 * plus file downloads. Every request uses a new DefaultHttpClient from getHttpClient, which adds a
 * proxy read from the http.proxyHost and http.proxyPort system properties that setProxy writes.
 * Each request method throws IOException for a status outside 200–299, so callers only receive
 * bodies of successful responses. The four-argument downloadFromUrl, which the shorter overloads
 * delegate to, continues a partial file by sending a Range header from its current length.
 */
package com.misarel.promotion.utils;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

    private static final String TAG = "HttpUtils";

    /**
     * A proxy is used only when the host is non-empty and the port is nonzero; null means a direct
     * connection.
     */
    public static HttpHost getProxy() {
        String proxyHost = getProxyHost();
        int proxyPort = getProxyPort();
        if (proxyHost.length() > 0 && proxyPort != 0)
            return new HttpHost(proxyHost, proxyPort);

        return null;
    }

    public static DefaultHttpClient getHttpClient() {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpHost proxy = getProxy();
        if (proxy != null)
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        return client;
    }

    /**
     * The same value in milliseconds is used for both the connect timeout and the socket read
     * timeout; DC passes 60000, so each wait can last up to 60 seconds.
     */
    private static HttpResponse respFromUrl(String url, int timeOut) throws IOException {
        DefaultHttpClient client = getHttpClient();
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeOut);
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut);
        HttpGet getMethod = new HttpGet(url);
        HttpResponse resp = client.execute(getMethod);
        final StatusLine status = resp.getStatusLine();
        int code = status.getStatusCode();
        // For example 204 passes, while 304 or 404 throw, so redirects not followed by the client
        // count as failures.
        if (code < 200 || code >= 300)
            throw new IOException("Response status is " + code + ", not correct");

        return resp;
    }

    public static String stringFromUrl(String url, int timeOut) throws IOException {
        HttpResponse resp = respFromUrl(url, timeOut);
        HttpEntity entity = resp.getEntity();
        // A response with no entity gives an empty string rather than null.
        return entity == null ? "" : EntityUtils.toString(entity);
    }

    public static byte[] bytesFromUrl(String url, int timeOut) throws IOException {
        HttpResponse resp = respFromUrl(url, timeOut);
        HttpEntity entity = resp.getEntity();
        return entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
    }

    /**
     * The map becomes a UTF-8 form-encoded body, one pair per entry; unlike the GET path, no
     * timeouts are set, so the client defaults apply.
     */
    private static HttpResponse respFromPost(String url, Map<String, String> postParams) throws IOException {
        DefaultHttpClient client = getHttpClient();
        HttpPost postMethod = new HttpPost(url);
        List<NameValuePair> params = new ArrayList<NameValuePair>(postParams.size());
        for (Entry<String, String> postEntry : postParams.entrySet()) {
            params.add(new BasicNameValuePair(postEntry.getKey(),
                    postEntry.getValue()));
        }
        postMethod.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        HttpResponse resp = client.execute(postMethod);

        StatusLine status = resp.getStatusLine();
        int code = status.getStatusCode();
        if (code < 200 || code >= 300)
            throw new IOException("Response status is " + code + ", not correct");

        return resp;
    }

    public static byte[] bytesFromPost(String url, Map<String, String> postParams) throws IOException {
        HttpResponse resp = respFromPost(url, postParams);
        return EntityUtils.toByteArray(resp.getEntity());
    }

    public static String stringFromPost(String url, Map<String, String> postParams) throws IOException {
        HttpResponse resp = respFromPost(url, postParams);
        return EntityUtils.toString(resp.getEntity());
    }

    /**
     * Sends the given bytes unchanged as the request body, with no timeouts set.
     */
    private static HttpResponse respFromPost(String url, byte[] content) throws IOException {
        DefaultHttpClient client = getHttpClient();
        HttpPost postMethod = new HttpPost(url);
        ByteArrayEntity entity = new ByteArrayEntity(content);
        postMethod.setEntity(entity);
        HttpResponse resp = client.execute(postMethod);

        StatusLine status = resp.getStatusLine();
        int code = status.getStatusCode();
        if (code < 200 || code >= 300)
            throw new IOException("Response status is " + code + ", not correct");

        return resp;
    }

    public static String stringFromPost(String url, byte[] content) throws IOException {
        HttpResponse resp = respFromPost(url, content);
        return EntityUtils.toString(resp.getEntity());
    }

    public static byte[] bytesFromPost(String url, byte[] content) throws IOException {
        HttpResponse resp = respFromPost(url, content);
        return EntityUtils.toByteArray(resp.getEntity());
    }

    /**
     * Called after each chunk is written, with the bytes written so far and the expected total.
     */
    public static interface ProgressListener {
        void update(long totalBytesRead, long totalBytes);
    }

    public static long downloadFromUrl(String url, String filePath) throws Exception{
        // Delegates to the resuming four-argument overload, so an existing file at filePath is
        // continued rather than replaced.
        return downloadFromUrl(url, filePath, true, null);
    }

    public static long downloadFromUrl(String url, String filePath, ProgressListener progressListener) throws Exception {
        return downloadFromUrl(url, filePath, true, progressListener);
    }

    public static long downloadFromUrl(String url, String filePath, boolean useZip) throws Exception {
        return downloadFromUrl(url, filePath, useZip, null);
    }

    /**
     * Non-resuming download that overwrites filePath from the start. With useZip it asks for gzip
     * and decompresses only if the server confirms it; otherwise it copies the raw body and
     * reports progress, which the gzip path does not do.
     */
    public static long downloadFromUrl3(String url, String filePath, boolean useZip, ProgressListener progressListener) throws IOException {
        DefaultHttpClient client = getHttpClient();
        HttpGet getMethod = new HttpGet(url);
        if (useZip)
            getMethod.addHeader("Accept-Encoding", "gzip");
        HttpResponse resp = client.execute(getMethod);
        final StatusLine status = resp.getStatusLine();
        int code = status.getStatusCode();
        if (code < 200 || code >= 300)
            throw new IOException("Response status is " + code + ", not correct");

        FileOutputStream fout = new FileOutputStream(filePath);
        HttpEntity entity = resp.getEntity();
        boolean writeOut = false;
        if (useZip) {
            Header contentEncoding = resp.getFirstHeader("Content-Encoding");
            // The header check is needed because a server may ignore Accept-Encoding and send
            // plain bytes, which GZIPInputStream would reject.
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                writeOut = true;
                InputStream instream = resp.getEntity().getContent();
                InputStream is = new GZIPInputStream(instream);
                final int bufsize = 4096;
                byte[] buf = new byte[bufsize];
                for (;;) {
                    int length = is.read(buf);
                    if (length > 0)
                        fout.write(buf, 0, length);
                    else
                        break;
                }

                // Release resources
                is.close();
                instream.close();
            }
        }
        if (!writeOut) {
            InputStream is = entity.getContent();
            final int bufsize = 4096;
            byte[] buf = new byte[bufsize];
            long progress = 0;
            for (;;) {
                int bufsizeread = is.read(buf);
                if (bufsizeread != -1) {
                    fout.write(buf,0, bufsizeread);
                    progress += bufsizeread;
                    if(null != progressListener)
                        progressListener.update(progress, entity.getContentLength());
                }
                else
                    break;

            }
        }
        fout.flush();
        // sync forces the written bytes to the storage device before the method returns, so a
        // later reader sees the complete file.
        fout.getFD().sync();
        fout.close();

        // This is the length of the entity as sent, which for a gzip response is the compressed
        // size, or negative when the server gave no length.
        return resp.getEntity().getContentLength();
    }

    public static long downloadFromUrl(String url, String filePath, boolean useZip, ProgressListener progressListener) throws Exception {
        // Resume from the current end of the file
        RandomAccessFile fout = new RandomAccessFile(filePath, "rw");
        long fileLength = fout.length();
        Log.d("HttpUtils", "HttpUtils length:"+fileLength);

        DefaultHttpClient client = getHttpClient();
        HttpGet getMethod = new HttpGet(url);
        // For example, with 1000 bytes on disk the header is "bytes=1000-", asking for the
        // remainder; an empty file asks for "bytes=0-".
        getMethod.addHeader("RANGE","bytes="+fileLength+"-");

        HttpResponse resp = client.execute(getMethod);
        final StatusLine status = resp.getStatusLine();
        int  code = status.getStatusCode();
        if (code >= 200 && code < 300) {
            // A 200 means the server ignored the range and sent the whole body, so keeping the
            // existing bytes would duplicate the start of the file.
            if (code == 200 && fileLength > 0) {
                // Server sent the full content, so start the file over
                fout.setLength(0);
                fileLength = 0;
            }
            fout.seek(fileLength);

            HttpEntity entity = resp.getEntity();
            Header header = resp.getFirstHeader("Content-Range");
            if(null != header)
                Log.d("HttpUtils", "HttpUtils Content-Range:"+header.getValue());
            InputStream is = entity.getContent();
            final int bufsize = 4096;
            byte[] buf = new byte[bufsize];
            long progress = fileLength;
            // Example: 1000 bytes on disk and a 206 response with a 500-byte body give progress
            // starting at 1000, a total of 1500, and a final update of (1500, 1500).
            long totalLength = entity.getContentLength() + fileLength;
            for (;;) {
                int bufsizeread = is.read(buf);
                if (bufsizeread != -1) {
                    fout.write(buf,0, bufsizeread);
                    progress += bufsizeread;
                    if(null != progressListener)
                        progressListener.update(progress, totalLength);
                }
                else
                    break;

            }
            fout.close();


            // Returns only this response's length, 500 in the example above, not the size of the
            // whole file.
            return resp.getEntity().getContentLength();
        }else{
            // The file is closed before any delete so the handle no longer holds it.
            fout.close();
            // 416: requested range not satisfiable, discard the partial file
            if(code == 416)
                FileUtils.deleteFile(filePath);
            // After a 416 the partial file is gone, so the next call starts from an empty file and
            // requests "bytes=0-".
            throw new IOException("Response status is " + code + ", not correct");
        }
    }

    public static String getProxyHost() {
        String ret = System.getProperty("http.proxyHost");
        // An unset property becomes an empty string, which getProxy reads as no proxy.
        if (ret == null)
            ret = "";
        return ret;
    }

    public static int getProxyPort() {
        String portStr = System.getProperty("http.proxyPort");
        int ret = 0;
        if (portStr != null && portStr.length() > 0)
            ret = Integer.parseInt(portStr);
        return ret;
    }

    public static native void nativeSetProxy(String host,int port);
    /**
     * The values go into system properties that getProxy reads, so each later getHttpClient call
     * uses this proxy; an empty host or port 0 makes getProxy return null. The same values are
     * then passed to the native method.
     */
    public static void setProxy(String proxyHost, int proxyPort) {
        System.setProperty("http.proxyHost", proxyHost);
        System.setProperty("http.proxyPort", String.valueOf(proxyPort));
        nativeSetProxy(proxyHost, proxyPort);
    }
}
