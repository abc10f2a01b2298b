package com.misarel.android.faq;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.misarel.android.MainActivityHolder;
import com.misarel.android.R;
import com.misarel.android.utils.SafeAreaUtil;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * Drives the FAQ screen: a nav bar, a tab bar built from FAQConfig, and one WebView per selected
 * tab, which is recreated on every tab switch. Subclasses supply the root view and the
 * activity-level calls. Delegate callbacks are posted to the GL thread, never run on the UI
 * thread.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public abstract class FAQLogicBase {
    private static final String TAG = FAQLogicBase.class.getSimpleName();
    /**
     * Tag of the tab whose unread badge is fed by fcbridge "updateUnread" messages and kept while
     * that tab is open.
     */
    private static final int FAQ_TAG_KEFU = 3;
    private static final int FILECHOOSER_RESULTCODE = 2;
    private static final String FULL_PATH_PREFIX = "apk:/";
    private static final String DRAWABLE_PREFIX = "drawable/";
    private static final String FCBRIDGE_PREFIX = "fcbridge://";

    private FAQConfig faqConfig;
    private int defaultSelectedTag;

    private WebView webView = null;
    private ImageButton backBtn = null;
    private ImageButton closeBtn = null;
    private ImageView titleView = null;
    private TabHost tabBar = null;
    /**
     * True only while onViewCreate selects the default tab, so that first load uses the tab's
     * openUrl instead of its url.
     */
    private boolean isInit = false;
    private ProgressBar loadingAnime;

    private Activity mActivity;
    private FAQViewDelegate viewDelegate;

    public FAQLogicBase(Activity activity, FAQConfig faqConfig, FAQViewDelegate viewDelegate) {
        this.mActivity = activity;
        this.viewDelegate = viewDelegate;

        initConfig(faqConfig);
    }

    private ValueCallback<Uri> mUploadMessage;
    private WebviewLongPressHandler longPressHandler;

    public abstract void startActivityForResult(Intent intent, int requestCode);
    public abstract void dismissView();
    public abstract View getRootView();
    public abstract void startActivity(Intent intent);

    /**
     * The delegate is notified on the GL thread, not on the caller's thread.
     */
    public void onViewDidDisappear() {
        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (viewDelegate != null) {
                    viewDelegate.onViewDidDisappear();
                }
            }
        });
    }

    /**
     * Returns false when there is no page history, so the caller can close the screen itself.
     */
    public boolean onBackPressed() {
        boolean isProcessed = false;
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                isProcessed = true;
            }
        }
        return isProcessed;
    }

    /**
     * Completes the pending upload callback. A cancelled chooser or a missing intent delivers
     * null, so the page is still answered. The callback is then cleared so a later result cannot
     * deliver twice.
     */
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent returnedIntent) {
        switch (requestCode) {
            case FILECHOOSER_RESULTCODE:
                if (null == mUploadMessage)
                    return;
                Uri result = returnedIntent == null || resultCode != Activity.RESULT_OK ? null
                        : returnedIntent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
                break;
        }
    }

    /**
     * The screen needs a tab list; without it initTabBar cannot build any tabs.
     */
    public boolean isConfigValid() {
        return faqConfig != null && faqConfig.getTabConfig() != null;
    }

    public void onViewCreate() {
        final View rootView = getRootView();

        SafeAreaUtil.EdgeInsets insets = SafeAreaUtil.getNativeViewEdgeInsets();
        rootView.setPadding(insets.getLeft(), insets.getTop(), insets.getRight(), insets.getBottom());
        rootView.setBackgroundColor(Color.parseColor("#FFFFFF"));

        initNavBar();
        initTabBar();

        longPressHandler = new WebviewLongPressHandler(mActivity);
        loadingAnime = (ProgressBar) findViewById(R.id.loading_animation);

        // The listener reads isInit through selectTabByTag, so it must be set before this call and
        // cleared after it. Because initTabBar left mCurrentTab at -1, this call always fires
        // onTabChanged, even when the default is the first tab.
        isInit = true;
        tabBar.setCurrentTabByTag(String.valueOf(defaultSelectedTag));
        isInit = false;

        // A lone tab needs no tab strip.
        if (tabBar.getTabWidget().getChildCount() <= 1) {
            tabBar.getTabWidget().setVisibility(View.GONE);
        }

        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (viewDelegate != null) {
                    viewDelegate.onViewDidAppear();
                }
            }
        });
    }

    /**
     * The tag is boxed into the view's tag. loadingAnime carries the same tag, so callbacks from a
     * WebView that was already replaced cannot hide the spinner of the current one.
     */
    public WebView createNewWebView(final int tag) {
        final WebView webView = new WebView(mActivity);
        webView.setTag(tag);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCacheMaxSize(1024 * 1024 * 8); //8M
        String appCachePath = mActivity.getCacheDir().getAbsolutePath();
        webSetting.setAppCachePath(appCachePath);
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            // Returns true on every path, so the WebView never navigates by itself; plain links
            // are reloaded here through loadUrl.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final String HEZI_APP_PREFIX = "happyanimal3://";
                if (url.startsWith(HEZI_APP_PREFIX)) {
                    final String HEZI_OPEN_BROWSER = HEZI_APP_PREFIX + "webview?openbrowser=";
                    if (url.startsWith(HEZI_OPEN_BROWSER)) {
                        url = url.substring(HEZI_OPEN_BROWSER.length());
                    }

                    if (url != null && !url.isEmpty()) {
                        Intent browseItent = new Intent(Intent.ACTION_VIEW);
                        browseItent.setData(Uri.parse(url));
                        startActivity(browseItent);
                    }
                } else {
                    // APK links go to the stock browser component so the download leaves the
                    // WebView.
                    if (url.endsWith(".apk") || url.contains(".apk?")) {
                        Intent browseItent = new Intent(Intent.ACTION_VIEW);
                        browseItent.setData(Uri.parse(url));
                        browseItent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                        startActivity(browseItent);
                    } else if (url.startsWith(FCBRIDGE_PREFIX)) {
                        handleFcBridge(url);
                    } else {
                        view.loadUrl(url);
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (FAQLogicBase.this.loadingAnime != null && FAQLogicBase.this.loadingAnime.getTag() != null && FAQLogicBase.this.loadingAnime.getTag().equals(view.getTag())) {
                    Log.d(TAG, ">>>> onPageFinished");
                    FAQLogicBase.this.loadingAnime.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (FAQLogicBase.this.loadingAnime != null && FAQLogicBase.this.loadingAnime.getTag() != null && FAQLogicBase.this.loadingAnime.getTag().equals(view.getTag())) {
                    Log.d(TAG, ">>>> onReceivedError");
                    FAQLogicBase.this.loadingAnime.setVisibility(View.INVISIBLE);
                }
            }
        });

        //support upload and select image file
        webView.setWebChromeClient(new WebChromeClient() {
            // Three overloads cover the openFileChooser signatures that different WebView versions
            // call. Only the latest callback is kept, and only images are offered.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), FILECHOOSER_RESULTCODE);
            }
        });

        final View rootView = getRootView();

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longPressHandler.handleWebviewLongPress(rootView, webView.getHitTestResult(), v);
                return true;
            }
        });

        return webView;
    }

    /**
     * The delegate receives the raw JSON for every fcbridge message, not just updateUnread. A
     * parse failure logs and skips the delegate call.
     */
    private void handleFcBridge(String url) {
        // process fcbridge:// callback
        // {"name":"updateUnread","param":{"unread":5}}
        final String dataStr = url.substring(FCBRIDGE_PREFIX.length());
        try {
            JSONObject jsonObj = new JSONObject(dataStr);
            String name = jsonObj.getString("name");
            if ("updateUnread".equals(name)) {
                JSONObject params = jsonObj.getJSONObject("param");
                if (params != null) {
                    int unread = params.getInt("unread");
                    String unreadStr = String.valueOf(unread);
                    // Examples: 150 gives "99+", 5 gives "5", and 0 or a negative count gives
                    // null, which hides the badge.
                    if (unread > 99) {
                        unreadStr = "99+";
                    } else if (unread < 1) {
                        unreadStr = null;
                    }

                    FAQTabData tabData = getTabConfigByTag(FAQ_TAG_KEFU);
                    tabData.setBadgeValue(unreadStr);

                    updateTabBarItemBadgeValue();
                }
            }

            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
              @Override
              public void run() {
                if (viewDelegate != null && dataStr != null) {
                  viewDelegate.onOpenFcBridge(dataStr);
                }
              }
            });
        } catch(Exception e) {
            Log.e(TAG, "handleFcBridge exception:" + e.getMessage());
        }
    }

    /**
     * The selected tab's badge is always hidden. Its stored value is also cleared unless it is the
     * FAQ_TAG_KEFU tab, so that count survives being viewed. Other tabs show a badge only for
     * non-blank values.
     */
    private void updateTabBarItemBadgeValue(){
        for (int i = 0; i < tabBar.getTabWidget().getTabCount(); i++) {
            View tabView = tabBar.getTabWidget().getChildTabViewAt(i);
            TextView badge = (TextView) tabView.findViewById(R.id.faq_tab_item_badge);
            // initTabBar stores each tab view's tag as the Integer tab tag, so it parses back
            // here.
            FAQTabData tabData = getTabConfigByTag(Integer.parseInt(tabView.getTag().toString()));
            if (i == tabBar.getCurrentTab()) {
                if (!String.valueOf(FAQ_TAG_KEFU).equals(tabBar.getCurrentTabTag())) {
                    tabData.setBadgeValue(null);
                }
                badge.setVisibility(View.INVISIBLE);
            } else {
                if (tabData != null && tabData.getBadgeValue() != null && tabData.getBadgeValue().trim().length() > 0) {
                    badge.setVisibility(View.VISIBLE);
                    badge.setText(tabData.getBadgeValue());
                } else {
                    badge.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * With no default tab, defaultSelectedTag stays 0.
     */
    private void initConfig(FAQConfig faqConfig) {
        this.faqConfig = faqConfig;
        if (this.faqConfig != null) {
            FAQTabData defaultTab = this.faqConfig.getDefaultTab();
            if (defaultTab != null) {
                defaultSelectedTag = defaultTab.getTag();
            }
        }
    }

    private FAQTabData getTabConfigByTag(int tag) {
        return faqConfig.getTabConfigByTag(tag);
    }


    private View findViewById(int id) {
        return getRootView().findViewById(id);
    }

    /**
     * mCurrentTab is forced to 0 while tabs are added, because TabHost selects tab 0 itself
     * whenever addTab sees -1. It is set back to -1 at the end so the first real selection always
     * counts as a change. The listener is attached only after all tabs exist.
     */
    private void initTabBar() {
        tabBar = (TabHost) findViewById(R.id.tabBar);
        tabBar.setup();
        setDefaultTab(tabBar, 0);

        for (FAQTabData cfgData : faqConfig.getTabConfig()) {
            Log.d(TAG, cfgData.toString());

            TabHost.TabSpec tab = tabBar.newTabSpec(String.valueOf(cfgData.getTag()));
            tab.setContent(R.id.webViewContainer);
            View tabBarItem = LayoutInflater.from(mActivity).inflate(R.layout.faq_tab_button, null);
            ImageView img = (ImageView) tabBarItem.findViewById(R.id.faq_tab_item_image);

            img.setImageBitmap(getBitmap(cfgData.getBtnImage()));
            tabBarItem.setBackground(getBitmapDrawable(faqConfig.getTabNormalBg()));
            tabBarItem.setTag(cfgData.getTag());

            if (cfgData.getBadgeValue() != null && cfgData.getBadgeValue().trim().length() > 0) {
                TextView badge = (TextView) tabBarItem.findViewById(R.id.faq_tab_item_badge);
                badge.setText(cfgData.getBadgeValue());
            }

            tab.setIndicator(tabBarItem);
            tabBar.addTab(tab);
        }
        tabBar.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {
                selectTabByTag(Integer.parseInt(tabId));
            }
        });
        setDefaultTab(tabBar, -1);
    }

    private void setDefaultTab(TabHost tabHost, int tab) {
        try {
            Field field = TabHost.class.getDeclaredField("mCurrentTab");
            field.setAccessible(true);
            field.setInt(tabHost, tab);
        } catch (Exception e) {
            Log.e(TAG, "clearDefaultTab exception:" + e.getMessage());
        }
    }

    /**
     * The old WebView is stopped and dropped. A fresh one sized to the container takes its place,
     * so no history or state carries across tabs.
     */
    private void resetWebView(final int tag) {
        LinearLayout webViewContainer = (LinearLayout) findViewById(R.id.webViewContainer);
        if (webViewContainer != null) {
            if (webView != null) {
                webView.stopLoading();
                webView = null;
            }
            webViewContainer.removeAllViews();

            webView = createNewWebView(tag);
            webView.getLayoutParams().height = webViewContainer.getLayoutParams().height;
            webViewContainer.addView(webView);
        }
    }

    /**
     * The parameter isInit shadows the field. A missing or undecodable title image hides the
     * title.
     */
    private void showContentByTag(int tag, boolean isInit) {
        FAQTabData cfgData = getTabConfigByTag(tag);
        if (cfgData != null) {
            Log.d(TAG, "loadUrl:" + cfgData.getUrl());
            Bitmap bitmap = null;
            if (cfgData.getTileImage() != null) {
                bitmap = getBitmap(cfgData.getTileImage());
            }

            if (bitmap != null) {
                titleView.setImageBitmap(bitmap);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.INVISIBLE);
            }

            resetWebView(tag);
            // The spinner is tagged with the new WebView, whose page callbacks hide it.
            if (loadingAnime != null) {
                loadingAnime.setTag(webView.getTag());
                loadingAnime.setVisibility(View.VISIBLE);
            }

            if (isInit && cfgData.getOpenUrl() != null) {
                webView.loadUrl(cfgData.getOpenUrl());
            } else {
                webView.loadUrl(cfgData.getUrl());
            }
        }
    }

    /**
     * Runs after TabHost has already switched, so getCurrentTabView is the newly selected tab. All
     * tabs are reset to their normal look first, then the current one is highlighted.
     */
    private void selectTabByTag(final int tabTag) {
        //reset other tab status
        for (int i = 0; i < tabBar.getTabWidget().getTabCount(); i++) {
            View curTabView = tabBar.getTabWidget().getChildTabViewAt(i);
            //update tab background
            curTabView.setBackground(getBitmapDrawable(faqConfig.getTabNormalBg()));
            //update tab image
            ImageView image = (ImageView) curTabView.findViewById(R.id.faq_tab_item_image);
            image.setImageBitmap(getBitmap(faqConfig.getTabConfigByTag(Integer.parseInt(String.valueOf(curTabView.getTag()))).getBtnImage()));
        }

        //update cur tab status
        tabBar.getCurrentTabView().setBackground(getBitmapDrawable(faqConfig.getTabSelectBg()));
        ImageView curImage = (ImageView) tabBar.getCurrentTabView().findViewById(R.id.faq_tab_item_image);
        curImage.setImageBitmap(getBitmap(faqConfig.getTabConfigByTag(tabTag).getBtnFocusImage()));

        updateTabBarItemBadgeValue();
        showContentByTag(tabTag, isInit);

        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (viewDelegate != null ){
                    viewDelegate.onOpenTab(tabTag);
                }
            }
        });
    }

    private void initNavBar() {
        RelativeLayout navBar = (RelativeLayout) findViewById(R.id.navBar);
        navBar.setBackground(getBitmapDrawable(faqConfig.getNavBarBg()));

        backBtn = (ImageButton) findViewById(R.id.btn_back);
        backBtn.setImageBitmap(getBitmap(faqConfig.getBackBtnSrc()));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) {
                    webView.goBack();
                }
            }
        });

        closeBtn = (ImageButton) findViewById(R.id.btn_close);
        closeBtn.setImageBitmap(getBitmap(faqConfig.getCloseBtnSrc()));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissView();
            }
        });

        titleView = (ImageView) findViewById(R.id.titleImage);
    }

    /**
     * Returns null if the image cannot be decoded; setBackground(null) then leaves the view
     * without a background.
     */
    private BitmapDrawable getBitmapDrawable(String filePath) {
        Bitmap bitmap = getBitmap(filePath);
        if (bitmap != null) {
            return new BitmapDrawable(null, bitmap);
        } else {
            return null;
        }
    }

    private Bitmap getBitmap(String filePath) {
        return getBitmap(filePath, null, null);
    }

    /**
     * Path forms: "/..." is a file on disk; "apk:/x" is asset x; "drawable/name" is resolved as a
     * drawable resource using the whole string; anything else is an asset path. Any failure is
     * logged and returns null. The stream is always closed.
     */
    private Bitmap getBitmap(String filePath, Rect outPadding, BitmapFactory.Options opts) {
        Bitmap ret = null;
        InputStream is = null;
        try {
            if (filePath.startsWith("/")) {
                is = new FileInputStream(filePath);
            } else if (filePath.startsWith(FULL_PATH_PREFIX)) {
                String pathInAssets = filePath.substring(FULL_PATH_PREFIX.length(), filePath.length());
                is = this.mActivity.getAssets().open(pathInAssets);
            } else if (filePath.startsWith(DRAWABLE_PREFIX)) {
                int resId = mActivity.getResources().getIdentifier(filePath, "drawable", mActivity.getPackageName());
                is = mActivity.getResources().openRawResource(resId);
            } else {
                is = this.mActivity.getAssets().open(filePath);
            }
            ret = BitmapFactory.decodeStream(is, outPadding, opts);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()), e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return ret;
    }
}
