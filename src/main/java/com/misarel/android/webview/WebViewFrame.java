/*
 * Shows a web page full-screen as a dialog fragment inside the main activity, the path open
 * chooses on API 11 and above. setInitUrl must be called before the fragment is shown, because
 * onCreateView hands mUrl to initWebView. The back key and the close link dismiss the dialog, and
 * onDestroy clears WebViewLogic's open flag.
 */
package com.misarel.android.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.misarel.android.MainActivityHolder;
import com.misarel.android.R;
import com.misarel.android.utils.SafeAreaUtil;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WebViewFrame extends android.app.DialogFragment {

	private String mUrl;
	private WebView mWebView;
	
	private WebViewLogic mWebViewLogic;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The style must be set before super.onCreate, since the dialog is built afterwards from
		// it; the fullscreen theme removes the title and status bar.
		this.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
	}
	
	public void setInitUrl(String url) {
		mUrl = url;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState
    ) {
		View v = inflater.inflate(R.layout.activity_web_view, container, false);

		// The padding goes on the root so the page content stays inside the notch-safe area.
		final View rootView = v.getRootView();

        //设置和刘海屏安全区域对应的内边距.
        SafeAreaUtil.EdgeInsets safeEdgeInsets = SafeAreaUtil.getNativeViewEdgeInsets();
        rootView.setPadding(safeEdgeInsets.getLeft(),
                safeEdgeInsets.getTop(),
                safeEdgeInsets.getRight(),
                safeEdgeInsets.getBottom()
        );

        rootView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		
		mWebView = (WebView) v.findViewById(R.id.web_view);
		
		mWebViewLogic = new WebViewLogic() {
			@Override
			public void closeWebView() {
				WebViewFrame.this.close();
			}
		};
		
		// External links are started from the main activity, because the web view is hosted by a
		// fragment rather than its own activity.
		mWebViewLogic.initWebView(mWebView, mUrl, MainActivityHolder.ACTIVITY);
		
		return v;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean consumed = false;
				// Only the key-up event closes the dialog, so one press dismisses it once; the
				// down event is returned as not consumed.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					WebViewFrame.this.onBackPressed(dialog);
					consumed = true;
				}
				return consumed;
			}
		});
		return dialog;
	}

	public void onBackPressed(DialogInterface dialog) {
		close();
	}

	public void close() {
		dismiss();
	}
	
	@Override
	public void onDestroy() {
		// Resets the open flag so WebViewLogic.open can show another page.
		WebViewLogic.onDestroy();
		super.onDestroy();
	}
}
