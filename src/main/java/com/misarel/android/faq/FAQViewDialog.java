package com.misarel.android.faq;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.android.MainActivityHolder;
import com.misarel.android.R;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.json.JSONObject;

public class FAQViewDialog extends DialogFragment {

	private static final String TAG = FAQViewDialog.class.getSimpleName();
	private static final int FAQ_TAG_KEFU = 3;
	private static final String FULL_PATH_PREFIX = "apk:/";
	private static final String DRAWABLE_PREFIX = "drawable/";
	private static final String FCBRIDGE_PREFIX = "fcbridge://";

	private WebView webView = null;
	private ImageButton backBtn = null;
	private ImageButton closeBtn = null;
	private ImageView titleView = null;
	private TabHost tabBar = null;
	private boolean isInit = false;
	private FAQConfig faqConfig;
	private int defaultSelectedTag;
	private ProgressBar loadingAnime;
	private FAQViewDelegate viewDelegate;
	private ValueCallback<Uri> mUploadMessage;
	private static final int FILECHOOSER_RESULTCODE = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{	
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
		initConfig();
		if(faqConfig == null || faqConfig.getTabConfig() == null) {
			Toast.makeText(getActivity(), "配置错误！", Toast.LENGTH_LONG).show();
			 dismiss(); 
		}	
	}
	
	@Override
    public void onViewCreated(View view,  Bundle savedInstanceState)
	{
		initNavBar();
		initTabBar();
		loadingAnime = (ProgressBar)view.findViewById(R.id.loading_animation);
		isInit = true;
		tabBar.setCurrentTabByTag(String.valueOf(defaultSelectedTag));
		isInit = false;

        if(tabBar.getTabWidget().getChildCount()<=1){
            tabBar.getTabWidget().setVisibility(View.GONE);
        }
		
		MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	if(viewDelegate != null){
            		viewDelegate.onViewDidAppear();
            	}
            }
        });
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{	
		View view = null;
		if (faqConfig == null || faqConfig.getTabConfig() == null) {
			return null; // dismissed in onCreate
		}
		//平板根据屏幕尺寸判断使用不同layout
		WindowManager wm = MainActivityHolder.ACTIVITY.getWindowManager();
		int height = wm.getDefaultDisplay().getHeight();
	    int width = wm.getDefaultDisplay().getWidth();
	    if(height * 1.0 / width <= 1.6) { //高宽比<=1.6为平板
	        view = inflater.inflate(R.layout.activity_faq_main_pad, container, false);
	    } else {
	        view = inflater.inflate(R.layout.activity_faq_main, container, false);
	    }
        return view;
    }
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {  
					onBackPressed(dialog);  //返回键处理 
					result = true;
                }
				return result;
			}
		});
        return dialog;
	}

	@Override    
	public void onDestroy(){
		super.onDestroy();
		MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	if(viewDelegate != null){
            		viewDelegate.onViewDidDisappear();
            	}
            }
        });
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)    
    {   
        super.onActivityResult(requestCode, resultCode, intent);   
          
        switch (requestCode)     
        {   
        case FILECHOOSER_RESULTCODE: {
            if (null == mUploadMessage){
            	break;
            }
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();  
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;    
            break;
        }   
        default:   
            break;   
        }   
    }   
	
	public void onBackPressed(DialogInterface dialog) {
		if (webView != null && webView.canGoBack()) {  //返回WebView的上一页面  
			webView.goBack();
		} else {
			dismiss();
		}
	}
	
	private WebView createNewWebView(int tag){
		WebView webView = new WebView(getActivity());
	    webView.setTag(tag);
		webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		//支持javascript  
		webView.getSettings().setJavaScriptEnabled(true);  
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAppCacheMaxSize(1024*1024*8);
		String appCachePath = getActivity().getCacheDir().getAbsolutePath();
		webView.getSettings().setAppCachePath(appCachePath);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.setWebViewClient(
	    	new WebViewClient() {
	    		@Override
	    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    			boolean result = false;
	    			if (url.startsWith("happyanimal3://")) {
	    				String openbrowser = "happyanimal3://webview?openbrowser=";
	    				if (url.startsWith(openbrowser)){
	    					url = url.substring(openbrowser.length()); 
	    				} 
	    				if (url!= null && !url.isEmpty()) {
	    					Intent intent = new Intent(Intent.ACTION_VIEW);
	    				 	intent.setData(Uri.parse(url));
	    				 	startActivity(intent);
	    				}
	    				result = true;
	    			} else if (url.endsWith(".apk") || url.contains(".apk?")){
	    				Intent intent = new Intent(Intent.ACTION_VIEW);
	    				intent.setData(Uri.parse(url));
	    				//指定系统自带浏览器下载
	    				intent.setClassName( "com.android.browser", "com.android.browser.BrowserActivity" );
	    				startActivity(intent);
	    				result = true;
	    			} else if (url.startsWith(FCBRIDGE_PREFIX)) {
	    				handleFcBridge(url);
	    				result = true;
	    			} else {
	    				view.loadUrl(url);
	    				result = true;
	    			}
	    			return result;
	    		}
	    			
				@Override  
	            public void onPageFinished(WebView view, String url) { 
					super.onPageFinished(view, url);
					if(loadingAnime != null && loadingAnime.getTag() != null && loadingAnime.getTag().equals(view.getTag()))
					{
						loadingAnime.setVisibility(View.INVISIBLE);
					}
				}

				@Override 
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					if(loadingAnime != null && loadingAnime.getTag() != null && loadingAnime.getTag().equals(view.getTag()))
					{
						Log.d(TAG, ">>>> onReceivedError");
						loadingAnime.setVisibility(View.INVISIBLE);
					}
				} 
			}
		);
		webView.setWebChromeClient(
			new WebChromeClient(){
	             @Override
	             public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,String capture){    
	                 mUploadMessage = uploadMsg;    
	                 Intent i = new Intent(Intent.ACTION_GET_CONTENT);    
	                 i.addCategory(Intent.CATEGORY_OPENABLE);    
	                 i.setType("image/*");    
	                 startActivityForResult( Intent.createChooser( i, "完成操作需要使用"), FILECHOOSER_RESULTCODE );    
	             }    
	         
	             public void openFileChooser( ValueCallback<Uri> uploadMsg ) {    
	                 mUploadMessage = uploadMsg;    
	                 Intent i = new Intent(Intent.ACTION_GET_CONTENT);    
	                 i.addCategory(Intent.CATEGORY_OPENABLE);    
	                 i.setType("image/*");    
	                 startActivityForResult( Intent.createChooser( i, "完成操作需要使用" ), FILECHOOSER_RESULTCODE );    
	             }   
	         
	             public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {    
	                 mUploadMessage = uploadMsg;  
	                 Intent i = new Intent(Intent.ACTION_GET_CONTENT);    
	                 i.addCategory(Intent.CATEGORY_OPENABLE);    
	                 i.setType("image/*");    
	                 startActivityForResult( Intent.createChooser( i, "完成操作需要使用"), FILECHOOSER_RESULTCODE );    
			     }
		     }
		);
		return webView;
	}
	
	private void resetWebView(int tag) {
		LinearLayout webViewContainer = ((LinearLayout)getView().findViewById(R.id.webViewContainer));
		if (webViewContainer != null) {
			if (webView != null) {
				webView.stopLoading();
				webView = null;
			}
			webViewContainer.removeAllViews();
		    webView = createNewWebView(tag);
			webViewContainer.addView(webView);
		}
	}

	private void handleFcBridge(String url) {
		final String dataStr = url.substring(FCBRIDGE_PREFIX.length());
		try {
			JSONObject jsonObj = new JSONObject(dataStr);
			if ("updateUnread".equals(jsonObj.getString("name"))) {
				JSONObject params = jsonObj.getJSONObject("param");
				if (params != null) {
					int unread = params.getInt("unread");
					String badgeValue = String.valueOf(unread);
					if (unread > 99) {
						badgeValue = "99+";
					} else if (unread < 1) {
						badgeValue = null;
					}
					FAQTabData kefuTab = getTabConfigByTag(FAQ_TAG_KEFU);
					kefuTab.setBadgeValue(badgeValue);
					updateTabBarItemBadgeValue();
				}
			}
			MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					if(viewDelegate != null && dataStr != null){
						viewDelegate.onOpenFcBridge(dataStr);
					}
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "handleFcBridge exception:" + e.getMessage());
		}
	}

	private void updateTabBarItemBadgeValue() {
		for (int i = 0; i < tabBar.getTabWidget().getTabCount(); i++) {
			View tabView = tabBar.getTabWidget().getChildTabViewAt(i);
			TextView badgeView = (TextView) tabView.findViewById(R.id.faq_tab_item_badge);
			FAQTabData tabData = getTabConfigByTag(Integer.parseInt(tabView.getTag().toString()));
			if (i == tabBar.getCurrentTab()) {
				//选中的非客服tab清空unread标识，客服tab保留
				if (!String.valueOf(FAQ_TAG_KEFU).equals(tabBar.getCurrentTabTag())) {
					tabData.setBadgeValue(null);
				}
				badgeView.setVisibility(View.INVISIBLE);
			} else {
				if (tabData != null && tabData.getBadgeValue() != null && tabData.getBadgeValue().trim().length() > 0) {
					badgeView.setVisibility(View.VISIBLE);
					badgeView.setText(tabData.getBadgeValue());
				} else {
					badgeView.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	private void initConfig() {
		faqConfig = FAQManager.getInstance().getFaqConfig();
		if (faqConfig != null) {
			FAQTabData tabData = faqConfig.getDefaultTab();
			if (tabData != null) {
				defaultSelectedTag = tabData.getTag();
			}
		}
		viewDelegate = FAQManager.getInstance().getViewDelegate();
	}
	
	private FAQTabData getTabConfigByTag(int tag) {
		return faqConfig.getTabConfigByTag(tag);
	}
	
	private void initTabBar() {
		tabBar = ((TabHost) this.getView().findViewById(R.id.tabBar));
		tabBar.setup();
		setDefaultTab(tabBar, 0);
		for (FAQTabData cfgData : faqConfig.getTabConfig()) {
			TabHost.TabSpec tab = tabBar.newTabSpec(String.valueOf(cfgData.getTag()));
			tab.setContent(R.id.webViewContainer);
			View tabBarItem = LayoutInflater.from(getActivity()).inflate(R.layout.faq_tab_button, null);
			ImageView img = (ImageView)tabBarItem.findViewById(R.id.faq_tab_item_image);
			img.setImageBitmap(getBitmap(cfgData.getBtnImage()));
			tabBarItem.setBackground(getBitmapDrawable(faqConfig.getTabNormalBg()));
			tabBarItem.setTag(cfgData.getTag());
			if (cfgData.getBadgeValue() != null && cfgData.getBadgeValue().trim().length() > 0) {
				TextView badgeView = (TextView)tabBarItem.findViewById(R.id.faq_tab_item_badge);
				badgeView.setText(cfgData.getBadgeValue());
			}
			tab.setIndicator(tabBarItem);
			tabBar.addTab(tab);
		}

		tabBar.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				selectTabByTag(Integer.parseInt(tabId));
			}}
		);
		setDefaultTab(tabBar, -1);
	}
	
	private void setDefaultTab(TabHost host, int tab) {
		try {
			Field field = TabHost.class.getDeclaredField("mCurrentTab");
			field.setAccessible(true);
			field.setInt(host, tab);
		} catch (Exception e) {
			Log.e(TAG, "clearDefaultTab exception:" + e.getMessage());
		}
	}

	private void showContentByTag(int tag, boolean isInit) {
		FAQTabData tabData = getTabConfigByTag(tag);
		if (tabData != null) {
			Bitmap bitmap = null;
			if (tabData.getTileImage() != null) {
				bitmap = getBitmap(tabData.getTileImage());
			}
			if (bitmap != null) {
				titleView.setImageBitmap(bitmap);
				titleView.setVisibility(View.VISIBLE);
			} else {
				titleView.setVisibility(View.INVISIBLE);
			}
			resetWebView(tag);
			if(loadingAnime != null)
			{
				loadingAnime.setTag(webView.getTag());
				loadingAnime.setVisibility(View.VISIBLE);
			}
			if (isInit && tabData.getOpenUrl() != null) {
				webView.loadUrl(tabData.getOpenUrl());
			} else {
				webView.loadUrl(tabData.getUrl());
			}
		}
	}

 	private void selectTabByTag(final int tabTag) {
 		for (int i = 0; i < tabBar.getTabWidget().getTabCount(); i++) {
 			tabBar.getTabWidget().getChildTabViewAt(i).setBackground(getBitmapDrawable(faqConfig.getTabNormalBg()));
 		}
 		tabBar.getCurrentTabView().setBackground(getBitmapDrawable(faqConfig.getTabSelectBg()));
 		updateTabBarItemBadgeValue();
 		showContentByTag(tabTag, isInit);
		MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	if(viewDelegate != null){
            		viewDelegate.onOpenTab(tabTag);
            	}
            }
        });
	}
	
	private void initNavBar() {
		RelativeLayout navBar = (RelativeLayout)getView().findViewById(R.id.navBar);
		navBar.setBackground(getBitmapDrawable(faqConfig.getNavBarBg()));
		
		backBtn = ((ImageButton)getView().findViewById(R.id.btn_back));
		backBtn.setImageBitmap(getBitmap(faqConfig.getBackBtnSrc()));
		backBtn.setOnClickListener ( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
  				 if (webView != null) {
	  				webView.goBack();
	  		     }
			}
		});

		closeBtn = ((ImageButton)getView().findViewById(R.id.btn_close));
		closeBtn.setImageBitmap(getBitmap(faqConfig.getCloseBtnSrc()));
		closeBtn.setOnClickListener ( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
  				 dismiss(); 
			}
		});
		titleView = ((ImageView)getView().findViewById(R.id.titleImage));
	}
	
	private BitmapDrawable getBitmapDrawable(String filePath) {
		Bitmap bitmap = getBitmap(filePath);
		BitmapDrawable drawable = null;
		if (bitmap != null)
		{
			drawable = new BitmapDrawable(null, bitmap);
		}
		return drawable;
	}

	private Bitmap getBitmap(String filePath) {
		return getBitmap(filePath, null, null);
	}
	
	private Bitmap getBitmap(String filePath, Rect outPadding, BitmapFactory.Options opts) {
		Bitmap ret = null;
		InputStream is = null;
		try {
			if(filePath.startsWith("/")) { //absolute path
				is = new FileInputStream(filePath);
			} else if (filePath.startsWith(FULL_PATH_PREFIX)) { //apk assets
				String pathInAssets = filePath.substring(FULL_PATH_PREFIX.length(),
						filePath.length());
				is = getActivity().getAssets().open(pathInAssets);
			} else if (filePath.startsWith(DRAWABLE_PREFIX)) { // drawable
				int resId = getActivity().getResources().getIdentifier(filePath,
						"drawable", getActivity().getPackageName());
				is = getActivity().getResources().openRawResource(resId);
			} else {
				is = getActivity().getAssets().open(filePath);
			}
			ret = BitmapFactory.decodeStream(is, outPadding, opts);
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()), e);
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
				}
				is = null;
			}
		}
		return ret;
	}
}
