/*
 * Shows a web page as a separate activity when WebViewLogic.open does not use the dialog frame.
 * The URL comes from the "__url" extra and falls back to a fixed default page when it is missing
 * or empty. The close link and the back key both finish the activity, and onDestroy clears the
 * open flag so another page can be opened.
 */
package com.misarel.android.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.misarel.android.R;

public class WebViewActivity extends Activity {

	private WebView mWebView;

	private WebViewLogic mWebViewLogic;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mWebViewLogic = new WebViewLogic() {
			@Override
			public void closeWebView() {
				WebViewActivity.this.close();
			}
		};
		
		setContentView(R.layout.activity_web_view);

		String url = getIntent().getStringExtra("__url");
		if (url == null || url.equals("")) {
			url = "http://game.example/";
		}
		mWebView = (WebView) findViewById(R.id.web_view);
		mWebViewLogic.initWebView(mWebView, url, this);
	}

	@Override
	public void onDestroy() {
		// Clears WebViewLogic's open flag; without it, later open calls would be ignored.
		WebViewLogic.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		close();
	}

	public void close() {
		finish();
	}
}
