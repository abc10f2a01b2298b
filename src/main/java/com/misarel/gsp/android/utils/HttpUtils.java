/*
 * Blocking HTTP helpers on an Android port of Apache HttpClient. Every request builds its own
 * DefaultHttpClient through getHttpClient, which routes through a proxy only when the
 * http.proxyHost and http.proxyPort system properties name one. Each helper either returns the
 * body as a string or bytes, or streams it to a file. Any status outside 200..299 is raised as an
 * IOException before the body is read. setProxy writes those same properties and forwards the
 * values to native code, so later clients pick the proxy up.
 */
package com.misarel.gsp.android.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.StatusLine;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.conn.params.ConnRoutePNames;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.util.EntityUtils;

/**
 * HTTP包操作
 * 
 */
public class HttpUtils {
	
	
	/**
	 * Implemented in native code. Calling it before its native library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	public static native void nativeSetProxy(String aIP, int aPort);
	
	/**
	 * A proxy needs both a non-empty host and a non-zero port. An unset property gives "" or 0, so
	 * the result is null and the connection is direct.
	 */
	public static HttpHost getProxy() {
		String proxyhost = HttpUtils.getProxyHost();
		int proxyport = HttpUtils.getProxyPort();
		HttpHost proxy = null;
		if (proxyhost != null && proxyhost.length() > 0 && proxyport != 0) {
			proxy = new HttpHost(proxyhost, proxyport);
		}
		return proxy;
	}

	/**
	 * A new client per call means no connections or cookies are shared between requests.
	 */
	public static DefaultHttpClient getHttpClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpHost proxy = getProxy();
		if (proxy != null) {
			client.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		return client;
	}
	
	private static HttpResponse respFromUrl(String url)
	throws IOException {
		DefaultHttpClient client = getHttpClient();
		HttpGet getMethod = new HttpGet(url);
		HttpResponse resp = client.execute(getMethod);
		StatusLine status = resp.getStatusLine();
		int code = status.getStatusCode();
		// Any non-2xx code, e.g. 304 or 404, becomes an IOException, so callers never see error
		// bodies.
		if (code < 200 || code >= 300) {
			String message = "Response status is " + code
					+ ", not correct";
			throw new IOException(message);
		}
		return resp;
	}
	
	/**
	 * 从一个URL地址获取字符串
	 * @param url
	 * @return 字符串内容
	 * @throws IOException
	 */
	public static String stringFromUrl(String url)
			throws IOException {
		HttpResponse resp = respFromUrl(url);
		HttpEntity entity = resp.getEntity();
		// Uses the charset from the response's Content-Type. HttpClient falls back to ISO-8859-1
		// when none is declared.
		return entity == null ? "" : EntityUtils
				.toString(entity);
	}

	/**
	 * 从一个URL地址获取字符串，按UTF-8解码
	 */
	public static String utf8StringFromUrl(String url)
			throws IOException {
		HttpResponse resp = respFromUrl(url);
		HttpEntity entity = resp.getEntity();
		// UTF-8 applies only when the response declares no charset of its own.
		return entity == null ? "" : EntityUtils
				.toString(entity, "UTF-8");
	}

	/**
	 * 从一个URL地址获取二进制数据
	 * @param url
	 * @return 二进制内容
	 * @throws IOException
	 */
	public static byte[] bytesFromUrl(String url)
			throws IOException {
		HttpResponse resp = respFromUrl(url);
		HttpEntity entity = resp.getEntity();
		// A response without a body gives an empty array, not null.
		return entity == null ? new byte[0] : EntityUtils
				.toByteArray(entity);
	}

	/**
	 * 以POST方法从一个URL地址获取HTTP响应包
	 * @param url
	 * @param postParams
	 * @return
	 * @throws IOException
	 */
	private static HttpResponse respFromPost(String url, Map<String, String> postParams, boolean IsPushHost)
			throws IOException {
		DefaultHttpClient client = getHttpClient();
		HttpPost postMethod = new HttpPost(url);
		int postParams_size = postParams.size();
		// Presized to the map's size. Pairs follow the map's iteration order, which a HashMap does
		// not fix.
		List<BasicNameValuePair> entityParams = new ArrayList<BasicNameValuePair>(postParams_size);
		for (Entry<String, String> entry : postParams.entrySet()) {
			entityParams.add(new BasicNameValuePair(entry.getKey(),
					entry.getValue()));
		}
		// Sent as application/x-www-form-urlencoded with UTF-8 escaping, e.g. a value "a b" goes
		// out as "a+b".
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(entityParams, "UTF-8");
		postMethod.setEntity(entity);
		postMethod.setHeader("User-Agent", "AHC");
		if(IsPushHost){
			// Asks the server to close the connection after replying instead of keeping it alive.
			postMethod.addHeader("Connection", "close");
		}
		HttpResponse resp = client.execute(postMethod);
		StatusLine status = resp.getStatusLine();
		int code = status.getStatusCode();
		if (code < 200 || code >= 300) {
			String message = "Response status is " + code
					+ ", not correct";
			throw new IOException(message);
		}
		return resp;
	}
	
	/**
	 * 从一个URL地址，以POST的方法，获取二进制数据
	 * @param url
	 * @param postParams
	 * @return 二进制内容
	 * @throws IOException
	 */
	public static byte[] bytesFromPost(String url, Map<String, String> postParams)
			throws IOException {
		HttpResponse resp = respFromPost(url, postParams, false);
		// Unlike bytesFromUrl, there is no null-entity check here; EntityUtils rejects a null
		// entity with IllegalArgumentException.
		return EntityUtils.toByteArray(resp.getEntity());
	}

	/**
	 * 从一个URL地址，以POST的方法，获取字符串
	 * @param url
	 * @param postParams
	 * @return 字符串内容
	 * @throws IOException
	 */
	public static String stringFromPost(String url, Map<String, String> postParams, boolean IsPushHost)
			throws IOException {
		HttpResponse resp = respFromPost(url, postParams, IsPushHost);
		return EntityUtils.toString(resp.getEntity());
	}

	private static HttpResponse respFromPost(String url, byte[] content)
			throws IOException {
		DefaultHttpClient client = getHttpClient();
		HttpPost postMethod = new HttpPost(url);
		// The bytes are sent as given, with no form encoding and no User-Agent override.
		ByteArrayEntity entity = new ByteArrayEntity(content);
		postMethod.setEntity(entity);
		HttpResponse resp = client.execute(postMethod);
		StatusLine status = resp.getStatusLine();
		int code = status.getStatusCode();
		if (code < 200 || code >= 300) {
			String message = "Response status is " + code
					+ ", not correct";
			throw new IOException(message);
		}
		return resp;
	}

	/**
	 * 以POST方式从一个URL地址，获取字符串，POST内容为二进制数据
	 * @param url
	 * @param postBytes，POST的二进制内容
	 * @return 返回字符串内容
	 * @throws IOException
	 */
	public static String stringFromPost(String url, byte[] postBytes)
			throws IOException {
		HttpResponse resp = respFromPost(url, postBytes);
		return EntityUtils.toString(resp.getEntity());
	}
	
	/**
	 * 以POST方式从一个URL地址，获取二进制数据，POST内容为二进制数据
	 * @param url
	 * @param postBytes，POST的二进制内容
	 * @return 返回二进制内容
	 * @throws IOException
	 */
	public static byte[] bytesFromPost(String url, byte[] postBytes)
			throws IOException {
		HttpResponse resp = respFromPost(url, postBytes);
		return EntityUtils.toByteArray(resp.getEntity());
	}
	
	/**
	 * 跟踪文件下载进度的回调接口
	 *
	 */
	public	interface ProgressListener {
		/**
		 * aSize is the bytes written so far. aMaxSize is the entity's declared length, -1 when the
		 * server sends none.
		 */
		void update(long aSize, long aMaxSize);
	}
	
	/**
	 * 从一个URL地址下载文件到指定的本地文件
	 * @param url
	 * @param filePath
	 * @return 下载文件的大小
	 * @throws IOException
	 */
	public static long downloadFromUrl(String url, String filePath)
		throws IOException 
	{
		// Plain download: no gzip request and no progress callback.
		return downloadFromUrl(url, filePath, false, null);
	}
	
	/**
	 * 从一个URL地址下载文件到指定的本地文件，支持对下载进度回调
	 * @param url
	 * @param filePath
	 * @param listener
	 * @return 下载文件的大小
	 * @throws IOException
	 */	
	public static long downloadFromUrl(String url, String filePath, ProgressListener listener)
		throws IOException 
	{
		return downloadFromUrl(url, filePath, false, listener); 
	}
	
	/**
	 * 从一个URL地址下载文件到指定的本地文件，可以指定文件下载是否使用ZIP压缩
	 * @param url
	 * @param filePath
	 * @param useZip 是否使用网络压缩传输
	 * @return 下载文件的大小
	 * @throws IOException
	 */	
	public static long downloadFromUrl(String url, String filePath, boolean useZip)
		throws IOException 
	{
		return downloadFromUrl(url, filePath, useZip, null); 
	}
	
	/**
	 * 从一个URL地址下载文件到指定的本地文件，支持对下载进度回调,可以指定文件下载是否使用ZIP压缩
	 * @param url
	 * @param filePath
	 * @param useZip 是否使用压缩
	 * @param listener
	 * @return 成功时应为文件的大小
	 * @throws IOException
	 */	
	public static long downloadFromUrl(String url, String filePath, boolean useZip, ProgressListener listener)
	    	throws IOException 
	{
		DefaultHttpClient client = getHttpClient();
		HttpGet getMethod = new HttpGet(url);
		// 网络压缩，为了传输时候能有一个较小的流量量
		if (useZip) 
			getMethod.addHeader("Accept-Encoding", "gzip");
		HttpResponse resp = client.execute(getMethod);
		StatusLine status = resp.getStatusLine();
		int code = status.getStatusCode();
		if (code < 200 || code >= 300) {
			String message = "Response status is " + code
					+ ", not correct";
			throw new IOException(message);
		}
	    
		// Opening the stream creates the file or truncates an existing one before any body bytes
		// arrive.
		FileOutputStream fout = new FileOutputStream(filePath);
		HttpEntity entity = resp.getEntity();
		boolean used_gzip = false;
		
		if (useZip) {
			// 获取Content-Encoding来找出是否使用了压缩
			Header contentEncoding = resp.getFirstHeader("Content-Encoding");
			// Decompresses only when the server actually answered with gzip. This branch never
			// calls the progress listener.
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) 
			{
				used_gzip = true;
				
				InputStream instream = resp.getEntity().getContent();
				GZIPInputStream gzstream = new GZIPInputStream(instream);
				byte[] buf = new byte[4 * 1024];
				int length;
				while ((length = gzstream.read(buf)) > 0) {
					fout.write(buf, 0, length);
				}
				gzstream.close();
				instream.close();
			}
		}
		
		// Covers both the non-zip request and a zip request that the server answered uncompressed.
		if (!used_gzip) {
			// 直接写入到文件中
			InputStream is = entity.getContent();
			byte[] buf = new byte[1024 * 4];
			long progress = 0;
			int bufsize;
			while ((bufsize = is.read(buf)) != -1) {
				fout.write(buf, 0, bufsize);
				progress += bufsize;
				if (listener != null) {
					// Reported after every chunk, e.g. a 10000-byte body in 4096-byte reads gives
					// 4096, 8192, 10000.
					listener.update(progress, entity.getContentLength());
				}
			}
		}
		fout.close();
		// Returns the declared Content-Length, -1 when absent. After gzip it is the compressed
		// size, not the bytes written to the file.
		return resp.getEntity().getContentLength();
	}
	
	public static String getProxyHost() {
		// An unset property becomes "", never null.
		String proxyhost = System.getProperty("http.proxyHost");
		if (proxyhost == null)
			proxyhost = "";
		return proxyhost;
	}
	
	public static int getProxyPort() {
		int proxyport = 0;
		String port = System.getProperty("http.proxyPort");
		// The port must be a decimal string; anything else makes Integer.parseInt throw
		// NumberFormatException.
		if (port != null && port.length() > 0)
			proxyport = Integer.parseInt(port);
		return proxyport;
	}
	
	public static void setProxy(String proxyHost,int proxyPort) {
		// System properties are process-wide, so every later getHttpClient call in the process
		// uses this proxy. A null host makes setProperty throw NullPointerException.
		System.setProperty("http.proxyHost", proxyHost);
		System.setProperty("http.proxyPort", String.valueOf(proxyPort));
    	// Also hands the same host and port to native code.
    	nativeSetProxy(proxyHost,proxyPort);
    }
}
