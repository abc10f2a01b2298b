/*
 * Opens one web page at a time, either as a WebViewFrame dialog on the main activity or as a
 * WebViewActivity, and configures the WebView both of them use. The static opened flag is set by
 * open and cleared only by a host's onDestroy, so open calls in between are ignored. Hosts
 * subclass this and override closeWebView to dismiss or finish themselves.
 */
package com.misarel.android.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.misarel.android.BaseActivity;
import com.misarel.android.MainActivityHolder;

public class WebViewLogic {
	
	private static boolean opened = false;
	
	public static void open(final String url, final boolean useFrame) {
		// The flag is set before the UI work is posted, so repeated calls made before it runs are
		// dropped.
		if (!opened) {
			opened = true;
			MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The frame needs the fragment API from Honeycomb; older devices, or calls
					// with useFrame false, start the activity instead.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && useFrame) {
						WebViewFrame fragment = new WebViewFrame();
						fragment.setInitUrl(url);
						MainActivityHolder.ACTIVITY.getFragmentManager().beginTransaction()
								.add(fragment, "__webview").commit();
					} else {
						Context context = BaseActivity.getContext();
						Intent i = new Intent(context, WebViewActivity.class);
						i.putExtra("__url", url);
						i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						MainActivityHolder.ACTIVITY.startActivity(i);
					}
				}
			});
		}
	}

	public void initWebView(WebView wv, String url, final Activity curActivity) {
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setDomStorageEnabled(true);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean consumed = true;
				// A link with the close prefix never loads; it only triggers the host's
				// closeWebView.
				if (url.startsWith("http://heapi/close")) {
					closeWebView();
				} else if ( url.startsWith("http://") || url.startsWith("https://") 
						|| url.startsWith("mailto:") || url.startsWith("tel:") ) {
					// http, https, mailto and tel links are handed to the system through
					// ACTION_VIEW, so they open outside this view. Any other scheme returns false
					// and the WebView loads it itself.
					Uri uri = Uri.parse(url);  
				    Intent i = new Intent(Intent.ACTION_VIEW, uri);  
					curActivity.startActivity(i);
				} else {
					consumed = false;
				}
				return consumed;
			}
		});
		wv.loadUrl(url);
	}
	
	public static void onDestroy() {
		opened = false;
	}
	
	public void closeWebView() {
	}
}
