/*
 * Displays the URL passed in the intent extras in a WebView with JavaScript enabled, and decides
 * which links leave the page. onCreate blocks the return button and the back key for the first two
 * seconds, wires up the WebView and loads the URL. The WebViewClient ends the activity on any
 * "animal" link, first posting a share result when asked to, and hands "youku:" links to another
 * app. The lifecycle methods forward pause and resume to the page's own script hooks, and
 * downloads are handed to an external viewer.
 */
package com.misarel.android.youku;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.misarel.promotion.utils.ResourceUtil;
import com.misarel.android.utils.DialogUtil;
import com.misarel.android.utils.LogUtils;

public class YoukuWebviewActivity extends Activity {
	public static final String HTML_CONTENT = "html_content";

	static final String LOG_TAG = YoukuWebviewActivity.class.getName();
	private WebView webview;
	
	private Handler mHandler = new Handler();
    /**
     * Gate shared by the return button and onBackPressed. It is false from onCreate until
     * DISABLE_BACK_MILLIS has elapsed.
     */
    private boolean isBackEnable = true;
	
    static final int DISABLE_BACK_MILLIS = 2000;
    
    /**
     * Static, so the last launched youku: URI is shared by every instance of this activity.
     */
    private static Uri playUri;
    
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		isBackEnable = false;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isBackEnable = true;
			}
		}, DISABLE_BACK_MILLIS);
		
		setContentView(ResourceUtil.getLayoutId(this, "youku_video_main"));
		Button returnButton = (Button) findViewById(ResourceUtil.getId(this, "youku_video_main_return"));
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isBackEnable) {
					return;
				}
				DialogUtil.shareCallback = null;
				YoukuWebviewActivity.this.finish();
			}
		});
		
	    Bundle bundle = this.getIntent().getExtras();
        // Falls back to about:blank only when the intent has no extras at all. An extras bundle
        // without HTML_CONTENT yields null instead.
        String html_content = "about:blank";
        if(null != bundle) {
        	html_content = bundle.getString(HTML_CONTENT);
        }
        
		webview = (WebView) findViewById(ResourceUtil.getId(this, "youku_video_main_webview"));
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		webview.setDownloadListener(new MyWebViewDownLoadListener());
		webview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("Animal API", url);
				String[] schema = url.split("://");
				if (schema.length == 2) {
					if ("animal".equals(schema[0])) {
						// The second split on "?" gives ["shareToWeixin", "{...}"], and the part
						// after the "?" becomes the share payload. A payload that contains another
						// "?" produces three parts, so no share happens.
						schema = schema[1].split("\\?");
						if (schema.length == 2) {
							if ("shareToWeixin".equals(schema[0])) {
								shareToWeixin(schema[1]);
							}
						}
						// Every animal URL closes the activity and is never loaded, whether or not
						// it was a share. Finishing also delivers any result set by shareToWeixin.
						finish();
						return true;
					} else if (url.startsWith("youku:")){
						try {
							playUri = Uri.parse(url);
							Intent intent = new Intent(Intent.ACTION_VIEW, playUri);
							if (intent.resolveActivity(getPackageManager()) != null) {
								startActivity(intent);
							}
							// The URL is consumed even when no app resolves the intent, so the
							// WebView never tries to load a youku: URL itself.
							return true;
						} catch (Exception e) {
							Log.e("Animal API", "one: " + e.toString());
						}
					} else if (url.endsWith(".apk")) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, playUri);
							if (intent.resolveActivity(getPackageManager()) != null) {
								// The URL is consumed only when some activity resolves the intent.
								// Otherwise it falls through to default loading.
								return true;
							}
						} catch (Exception e) {
							Log.e("Animal API", "two: " + e.toString());
						}
					}
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		
		webview.loadUrl(html_content);
	}


	/**
	 * Only stores result code 500001 with the payload under "result". The caller receives it when
	 * the activity finishes, which the URL handler does right after this call.
	 */
	private void shareToWeixin(String json) {
		Intent intent = new Intent();
		intent.putExtra("result", json);
		setResult(500001, intent);
	}



	@Override
	public void onStart() {
		super.onStart();

		LogUtils.i(LOG_TAG, "player onStart ...");
	}

	@Override
	public void onPause() {
		LogUtils.i(LOG_TAG, "player onPause ...");

		// Calls the page's window.onPause only if the page defines it; the && guard keeps the
		// script from failing otherwise.
		webview.loadUrl("javascript:(window.onPause && (window.onPause()))");

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		LogUtils.i(LOG_TAG, "player onResume ...");
		/**
		 * 可在此继续播放
		 */

		webview.loadUrl("javascript:(window.onResume && (window.onResume()))");
	}

	protected void onDestroy() {
		// Unloads the current page before the activity is torn down.
		webview.loadUrl("about:blank");
		super.onDestroy();
	}
	
	public void onBackPressed() {
		LogUtils.i(LOG_TAG, "player onBackPressed ...");
		// Back presses during the first DISABLE_BACK_MILLIS after onCreate are ignored.
		if (!isBackEnable) {
			return;
		}
		super.onBackPressed();
	}
	
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Log.i(LOG_TAG, "url="+url);
			Log.i(LOG_TAG, "userAgent="+userAgent);
			Log.i(LOG_TAG, "contentDisposition="+contentDisposition);
			Log.i(LOG_TAG, "mimetype="+mimetype);
			Log.i(LOG_TAG, "contentLength="+contentLength);
			Uri uri = Uri.parse(url);

			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Passes the download URL to whatever app handles ACTION_VIEW for it; the WebView
			// itself downloads nothing.
			startActivity(intent);
		}
	}
}
