/*
 * Payment channel for WeChat Pay, holding an IWXAPI registered with the payment app id from
 * MainActivityHolder. WXbuy clears the public static order fields and callback, then switches to
 * the UI thread. There doPayment checks the WeChat app, fills those statics and sends a PayReq
 * built from the server-prepared prepay fields. reInitWeChat swaps the app id and rebuilds the API
 * on the UI thread, and openWebview asks WeChat to open a URL.
 */
package com.misarel.android.wechat;

import android.content.Context;
import android.widget.Toast;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.operatorpayment.OPPayment;
import com.misarel.android.operatorpayment.OrderIdGenerator;
import com.tencent.mm.sdk.modelbiz.OpenWebview;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

public class WechatPaymentDelegate implements OPPayment 
{
	private static final String TAG = "misarel.android.wechat.WechatPaymentDelegate";
	private IWXAPI api;
	private Context mContext;
	/**
	 * These statics are shared by all instances and are filled only when a pay request is actually
	 * sent.
	 */
	public static InvokeCallback	mPayCallback		= null;				public static String  		wxTradeId 								;
	public static String  		wxOrderId 							;
	public static String  		wxConsumerName						;    
    
    private String notInstall = "未安装微信或微信版本过低";
    

	
	public WechatPaymentDelegate(Context context) {
		mContext = context;
		// The no-argument constructor passes MainActivityHolder.ACTIVITY as the context.
		api = createWXApi();
	}

	public WechatPaymentDelegate() {	
		this( MainActivityHolder.ACTIVITY );
	}
	
    private IWXAPI createWXApi() {
    	IWXAPI api = WXAPIFactory.createWXAPI(mContext, MainActivityHolder.getWXPaymentAppId(), false);
    	api.registerApp( MainActivityHolder.getWXPaymentAppId());
		return api;
    }
	
	public void reInitWeChat(final String StrWechatPayAppId)
	{
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {		
			@Override
			public void run() {
				// The class lock keeps reinit tasks from interleaving. The old API is unregistered
				// and detached before the new id is stored.
				synchronized (WechatPaymentDelegate.class) {	
					if ( api != null ) {
				    	api.unregisterApp();
				    	api.detach();
					}
					
					// The id must be stored first, because createWXApi reads it from
					// MainActivityHolder.
					MainActivityHolder.setWXPaymentAppId( StrWechatPayAppId );
			    	api = createWXApi();
				}
			}
		});		
	}	
	
	@Override
	public String generateOrderId()
	{
		return OrderIdGenerator.genOrderId();
	}
	
	
	@Override
	public String getConsumerName()
	{
		return "wechat";
	}

	
	
	@Override
	public void buy(String tradeId, Map<String, Object> params,
			InvokeCallback callback) {
		
	}

    
    
    
	public void WXbuy(String  		wx_TradeId, 
					  String 		wx_partnerId,
					  String  		wx_prepayId,
					  String   		wx_nonceStr ,
					  String   		wx_timeStamp,
					  String 		wx_sign  ,
					  InvokeCallback	payCallback
					 ){
		
		// Cleared before posting, so a payment that fails the install check leaves no data from an
		// earlier order.
		wxTradeId = null;
		wxOrderId = null;
		wxConsumerName = null;
		this.mPayCallback = null;
			  
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
        	
        	@Override
        	public void run() { 
        		doPayment(wx_TradeId,wx_partnerId,wx_prepayId,wx_nonceStr,wx_timeStamp,wx_sign,payCallback);
        	}
        });        
	}
	
	
	
	
	private void doPayment( String 			wx_TradeId, 
			   			    String  		wx_partnerId,
			   			    String   		wx_prepayId ,
			   			    String   		wx_nonceStr ,
			   			    String  		wx_timeStamp,
			   			    String 			wx_sign  ,
			   			    final InvokeCallback	callback) {
		// Requires WeChat to be installed and its supported-API value to be at least this
		// constant. Otherwise the user sees only a toast and onCancel, with the statics left
		// cleared.
		if(api.isWXAppInstalled() && api.getWXAppSupportAPI()>=0x22000001){
            
			wxTradeId = wx_TradeId;
			wxOrderId = wx_TradeId;			
			wxConsumerName = getConsumerName();
			// The callback and ids are stored before sendReq so they are already in place when a
			// result comes back.
			mPayCallback = callback;
			
	        PayReq req = new PayReq();
	        req.appId = MainActivityHolder.getWXPaymentAppId();
	        req.partnerId = wx_partnerId;
	        req.prepayId = wx_prepayId;
	        req.nonceStr = wx_nonceStr;
	        req.timeStamp=wx_timeStamp;
	        // The package value is the fixed string the pay request uses, not a per-order value.
	        req.packageValue = "Sign=WXPay";
	       
	        req.sign = wx_sign;
	        
	        api.sendReq(req);
            
        }else{
			MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
				public void run(){		
					// callback is called without a null check here, so WXbuy callers must pass a
					// non-null one.
					Toast.makeText(MainActivityHolder.ACTIVITY,notInstall, Toast.LENGTH_LONG).show();
					callback.onCancel();
				}
			});
            
        }
    }
 	
	public int openWebview(String webViewUrl) {
		// Returns -1 when there is no API, -2 when WeChat is not installed, -3 for a null or empty
		// URL, and 0 once the request is posted. The outcome of sendReq is not reported.
		int result = 0;
		if(api == null) {
			return -1;
		} else if(!api.isWXAppInstalled()) {
			return -2;
		} else if(webViewUrl == null || webViewUrl.length() == 0 ){
			return -3;
		}else {
			 final OpenWebview.Req req = new OpenWebview.Req();
			 req.url = webViewUrl;
			
			 MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {		
				@Override
				public void run() {		
					 api.sendReq(req);
				}
			});				
		}
		return result;
	}	
}
