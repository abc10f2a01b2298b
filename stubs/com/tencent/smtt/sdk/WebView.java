package com.tencent.smtt.sdk;

/*
 * Stand-in for the X5 browser SDK's WebView (the X5 core is an outside SDK): a frame around the
 * system android.webkit.WebView, which loads the pages; its callbacks reach the X5-style clients.
 */

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {
    private final android.webkit.WebView mSystemWebView;
    private final WebSettings mSettings;

    public WebView(Context context) {
        super(context);
        mSystemWebView = new android.webkit.WebView(context);
        addView(mSystemWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSettings = new WebSettings(mSystemWebView.getSettings());
    }

    /** The system view that renders the pages. */
    public android.webkit.WebView getView() {
        return mSystemWebView;
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    public void loadUrl(String url) {
        mSystemWebView.loadUrl(url);
    }

    public boolean canGoBack() {
        return mSystemWebView.canGoBack();
    }

    public void goBack() {
        mSystemWebView.goBack();
    }

    public void stopLoading() {
        mSystemWebView.stopLoading();
    }

    public HitTestResult getHitTestResult() {
        android.webkit.WebView.HitTestResult r = mSystemWebView.getHitTestResult();
        return r == null ? new HitTestResult(HitTestResult.UNKNOWN_TYPE, null) : new HitTestResult(r.getType(), r.getExtra());
    }

    public void setWebViewClient(final WebViewClient client) {
        mSystemWebView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
                }
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        mSystemWebView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public boolean onShowFileChooser(android.webkit.WebView view, final android.webkit.ValueCallback<Uri[]> filePath,
                                             FileChooserParams params) {
                String[] types = params.getAcceptTypes();
                client.openFileChooser(new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri uri) {
                        filePath.onReceiveValue(uri == null ? null : new Uri[] { uri });
                    }
                }, types.length > 0 ? types[0] : "", params.isCaptureEnabled() ? "camera" : "");
                return true;
            }
        });
    }

    public static class HitTestResult {
        public static final int UNKNOWN_TYPE = android.webkit.WebView.HitTestResult.UNKNOWN_TYPE;
        public static final int IMAGE_TYPE = android.webkit.WebView.HitTestResult.IMAGE_TYPE;
        public static final int SRC_IMAGE_ANCHOR_TYPE = android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
        private final int type;
        private final String extra;

        public HitTestResult(int type, String extra) {
            this.type = type;
            this.extra = extra;
        }

        public int getType() {
            return type;
        }

        public String getExtra() {
            return extra;
        }
    }
}
