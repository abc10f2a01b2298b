/*
 * Implements OPPayment by paying through a text message. buy wraps the trade id and params in an
 * AnimalOrder whose pay code is read under the key "MDOPayCode", then moves to the UI thread to
 * run doPayment. doPayment appends a platform-dependent channel id to the pay code and builds the
 * prompt labels and message text with getSendMessageLocals. It passes both to
 * SmsUtil.sendAnimalTextMessage with SMS_DEST. Each outcome that reaches the caller's callback is
 * posted to the GL thread with runOnGLThread.
 */
package com.misarel.android.operatorpayment.chinamobile;

import android.content.Context;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.operatorpayment.OPPayment;
import com.misarel.android.operatorpayment.OrderIdGenerator;
import com.misarel.android.platform.AnimalOrder;
import com.misarel.android.platform.PaymentResult;
import com.misarel.android.platform.model.GoodsMeta;
import com.misarel.android.utils.LogUtils;
import com.misarel.android.utils.MapHelper;
import com.misarel.android.utils.SmsUtil;
import com.misarel.android.utils.StringUtil;

import java.util.Map;

public class MdoPaymentDelegate implements OPPayment {

	private static final String SMS_DEST = "10658077016622";

	private Context mContext;

	public MdoPaymentDelegate() {
		this(MainActivityHolder.ACTIVITY);
	}

	public MdoPaymentDelegate(Context context) {
		this.mContext = context;
	}

	@Override
	public String getConsumerName() {
		return "mdo";
	}

	@Override
	public String generateOrderId() {
		return OrderIdGenerator.genOrderId();
	}

	@Override
	public void buy(String tradeId, Map<String, Object> params,
			final InvokeCallback callback) {
		// The anonymous subclass sets which params key holds the pay code, and
		// goodsMeta.getPayCode() in doPayment depends on that key.
		final AnimalOrder order = new AnimalOrder(tradeId, params) {

			@Override
			protected String getKeyOfPayCode() {
				return "MDOPayCode";
			}
		};
		// doPayment is queued on the UI thread, so buy returns before any payment work starts.
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				doPayment(order, callback);
			}
		});

	}

	/**
	 * 获取支付渠道号
	 * 
	 * @return
	 */
	private String getChannelId() {
		// Any PLATFORM value not listed in the switch leaves this null, and doPayment treats null
		// as an error.
		String channelId = null;
		switch (MainActivityHolder.PLATFORM) {
		case BAIDUAPP:
			channelId = "622001";
			break;
		case BAIDU_91:
			channelId = "622006";
			break;
		case DUOKU:
			channelId = "622009";
			break;
		case HAO_123:
			channelId = "622010";
			break;
		case BAIDU_TIEBA:
			channelId = "622007";
			break;
		}
		return channelId;
	}

	/**
	 * 开始支付操作
	 * 
	 * @param callback
	 */
	private void doPayment(final AnimalOrder order, final InvokeCallback callback) {

		String channelId = getChannelId();
		final GoodsMeta goodsMeta = order.getGoodsMeta();

		// A blank pay code or an unmapped platform ends the payment here: no message is sent, and
		// the callback gets error code 0.
		if (StringUtil.isBlank(goodsMeta.getPayCode()) || channelId == null) {
			MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

				@Override
				public void run() {

					callback.onError(0, "channelId or payCode is null");
				}
			});
		} else {

			SmsUtil.SendMessageLocals locals = getSendMessageLocals(order);
			// The channel id is appended with no separator. For example, pay code "X" on BAIDU_91
			// becomes "X622006".
			String realPayCode = goodsMeta.getPayCode() + channelId;

			LogUtils.d("MdoPaymentDelegate", "payCode=" + realPayCode
					+ ",text=" + locals.getText());

			InvokeCallback sendCallback = new InvokeCallback() {

				@Override
				public void onSuccess(Object result) {
					// getChannelId() is evaluated again when the send succeeds, so the result
					// records the channel id as its third argument, and the trade id fills both id
					// fields.
					final PaymentResult paymentResult = PaymentResult
							.createResult(order.getTradeId(),
									order.getTradeId(), getChannelId(), null);
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

						@Override
						public void run() {

							callback.onSuccess(paymentResult.asMap());
						}
					});
				}

				@Override
				public void onError(final int errorCode, final String errExtra) {
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

						@Override
						public void run() {
							// A send error with code 0 reaches the caller as onCancel; any other
							// code is passed on as an error with its extra text.
							if (errorCode == 0) {
								callback.onCancel();
							} else {
								callback.onError(errorCode, errExtra);
							}
						}
					});
				}

				@Override
				public void onCancel() {
					MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

						@Override
						public void run() {

							callback.onCancel();
						}
					});
				}
			};

			// 发送短信
			SmsUtil.sendAnimalTextMessage(SMS_DEST, realPayCode, locals,
					sendCallback);
		}
	}

	private SmsUtil.SendMessageLocals getSendMessageLocals(AnimalOrder order) {

		SmsUtil.SendMessageLocals locals = new SmsUtil.SendMessageLocals();

		// Fixed strings for the prompt title, the confirm and cancel buttons, and the success and
		// failure messages handed to SmsUtil.
		locals.setTitle("提示");
		locals.setConfirmLabel("确认购买");
		locals.setCancelLabel("取消购买");
		locals.setSendSuccessMsg("购买成功！");
		locals.setSendFailMsg("购买失败！");

		// 自定义短信内容
		// RawParam中的meta里，有一个key为MDOText的数据，值为短信内容
		MapHelper rawParamsHelper = new MapHelper(order.getRawParams());
		Map<String, Object> metaIns = rawParamsHelper.getValue("meta", null);
		String mdoText = new MapHelper(metaIns).optString("MDOText", null);
		locals.setText(mdoText);

		return locals;
	}
}
