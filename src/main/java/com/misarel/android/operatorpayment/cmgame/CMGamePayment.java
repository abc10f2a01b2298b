/*
 * Connects OPPayment to a billing SDK that is reached only by reflection on
 * cn.cmgame.billing.api.GameInterface, loaded through the activity's class loader. Constructing
 * the first instance calls initializeApp, which runs on the UI thread: it loads a native library
 * unless the platform is CMGAME, calls the SDK's initializeApp, and reports start and outcome
 * through DcSender. The map-based buy enforces a one-second lock through startTimestamp, builds an
 * AnimalOrder keyed on "cmGamePayCode" and forwards it to the order-based buy. That method checks
 * airplane mode and the SIM, then calls doBilling with a dynamic proxy that relays SDK results to
 * the callback on the GL thread.
 */
package com.misarel.android.operatorpayment.cmgame;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.misarel.android.DcSender;
import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.operatorpayment.OPPayment;
import com.misarel.android.operatorpayment.OrderIdGenerator;
import com.misarel.android.platform.AnimalOrder;
import com.misarel.android.platform.PaymentResult;
import com.misarel.android.platform.PlatformType;
import com.misarel.android.platform.model.GoodsMeta;
import com.misarel.android.utils.DeviceStateChecker;
import com.misarel.android.utils.SoLoader;
import com.misarel.android.utils.StringUtil;
import com.misarel.android.utils.SubscriptionsInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

public class CMGamePayment implements OPPayment {
	private static String TAG = CMGamePayment.class.getSimpleName();
	/**
	 * Minimum gap, in milliseconds, between the starts of two purchases accepted by the map-based
	 * buy.
	 */
	private static long PAY_LOCK_TIME = 1000L;

	/**
	 * Every constructor call overwrites this, so it holds the most recently constructed object.
	 */
	private static CMGamePayment instance;

	public static CMGamePayment getInstance() {
		if (instance == null) {
			instance = new CMGamePayment();
		}
		return instance;
	}

	/**
	 * Only construction while instance is still null triggers initializeApp; later constructions
	 * just replace instance.
	 */
	public CMGamePayment() {
		if (instance == null) {
			initializeApp();
		}
		instance = this;
	}

	private static final String SDK_VERSION = "26009";// 可公用，打点数据而已

	public static void initializeApp() {
		MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DcSender.sendSdkInitStart(MainActivityHolder.ACTIVITY,
						DcSender.DcSdkTypeId.CMGAME, SDK_VERSION);
				// 中国移动控制类SDK
				if (MainActivityHolder.PLATFORM != PlatformType.CMGAME) {
					// This runs for every platform except CMGAME, and always before the SDK's
					// initializeApp is invoked.
					SoLoader soLoader = new SoLoader(
							MainActivityHolder.ACTIVITY, "megjb");
					soLoader.load();
				}

				// 初始化联网通道
				String appName = MainActivityHolder.ACTIVITY.getTitle()
						.toString();
				String fcTel = MainActivityHolder.getFCTel();
				String companyName = MainActivityHolder.getProviderName();
				String loginNo = "abcdef0123456789";
				boolean initSuc = false;
				try {
					// Passing true initialises the class on load, and the activity's class loader
					// is used so the SDK classes resolve at runtime.
					Class<?> gameInterfaceCls = Class.forName(
							"cn.cmgame.billing.api.GameInterface",
							true,
							MainActivityHolder.ACTIVITY
									.getClassLoader());

					Class<?> iLoginCallbackCls = Class
							.forName(
									"cn.cmgame.billing.api.GameInterface$ILoginCallback",
									true,
									MainActivityHolder.ACTIVITY
											.getClassLoader());
					Method method = gameInterfaceCls.getMethod("initializeApp",
							Activity.class, String.class, String.class,
							String.class, String.class, iLoginCallbackCls);
					// A null login callback is passed. Any exception from the lookups or the call
					// leaves initSuc false, so DcSender records a failure.
					method.invoke(null, MainActivityHolder.ACTIVITY, appName,
							companyName, fcTel, loginNo, null);
					initSuc = true;
				} catch (Exception e) {
					Log.e(TAG, "initializeApp:", e);
				}

				if (initSuc) { // 初始化成功
					DcSender.sendSdkInitSuccess(MainActivityHolder.ACTIVITY,
							DcSender.DcSdkTypeId.CMGAME);
				} else {
					DcSender.sendSdkInitFailed(MainActivityHolder.ACTIVITY,
							DcSender.DcSdkTypeId.CMGAME);
				}

			}
		});

	}

	/**
	 * 中国移动控制类SDK
	 * 
	 * @return
	 */
	public boolean isMusicEnabled() {
		// Defaults to true, so music stays enabled if the SDK class or method is absent or the
		// call throws.
		boolean isMusicEnabled = true;
		try {
			Class<?> gameInterfaceCls = Class.forName(
					"cn.cmgame.billing.api.GameInterface", 
					true, MainActivityHolder.ACTIVITY.getClassLoader());
			Method isMusicEnabledM = gameInterfaceCls
					.getMethod("isMusicEnabled");
			isMusicEnabled = (Boolean) isMusicEnabledM.invoke(null);
		} catch (Exception e) {
			Log.e(TAG, "isMusicEnabled:", e);
		}

		return isMusicEnabled;
	}

	/**
	 * 退出游戏
	 * 
	 * @param callback
	 */
	public static void exitGame(final InvokeCallback callback) {
		try {
			// This handler backs a dynamic proxy for GameExitCallback. It branches on the invoked
			// method's name, ignores any other method and always returns null.
			final InvocationHandler gameExitCallback = new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method m, Object[] args)
						throws Throwable {
					if ("onConfirmExit".equals(m.getName())) {
						// On confirm, the success callback is queued to the GL thread, and then
						// the UI thread finishes the activity and kills the process.
						MainActivityHolder.ACTIVITY
								.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										MainActivityHolder.ACTIVITY
												.runOnGLThread(new Runnable() {
													@Override
													public void run() {
														callback.onSuccess(null);
													}
												});
										MainActivityHolder.ACTIVITY.finish();
										android.os.Process
												.killProcess(android.os.Process
														.myPid());
									}
								});

					} else if ("onCancelExit".equals(m.getName())) {
						MainActivityHolder.ACTIVITY
								.runOnGLThread(new Runnable() {

									@Override
									public void run() {
										callback.onCancel();
									}
								});
					}
					return null;
				}
			};
			final Class<?> gameExitCallbackCls = Class
					.forName(
							"cn.cmgame.billing.api.GameInterface$GameExitCallback",
							true, MainActivityHolder.ACTIVITY.getClassLoader());
			// The proxy is created with the callback interface's own class loader, so it
			// implements the SDK type that exit expects.
			final Object gameExitCallbackProxy = Proxy.newProxyInstance(
					gameExitCallbackCls.getClassLoader(),
					new Class[] { gameExitCallbackCls }, gameExitCallback);
			MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {

						Class<?> gameInterfaceCls = Class.forName(
								"cn.cmgame.billing.api.GameInterface", true,
								MainActivityHolder.ACTIVITY.getClassLoader());
						Method method = gameInterfaceCls.getMethod("exit",
								Context.class, gameExitCallbackCls);
						method.invoke(null, MainActivityHolder.ACTIVITY,
								gameExitCallbackProxy);
					} catch (Exception e) {
						Log.e(TAG, "exitGame:", e);
					}
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "exitGame:", e);
		}
	}

	@Override
	public String getConsumerName() {
		return "cmgame";
	}

	/**
	 * Start time, in milliseconds, of the last purchase accepted by the map-based buy; 0 means
	 * unlocked. It is reset to 0 when the SDK reports a result or the pay code is blank, which
	 * lifts the lock before the full second has passed.
	 */
	private long startTimestamp;

	public void resetStartTimestamp() {
		startTimestamp = 0L;
	}

	/**
	 * 购买道具
	 * 
	 * @param order
	 * @param callback
	 */
	public void buy(final AnimalOrder order, final InvokeCallback callback) {
		// Airplane mode takes precedence: with it on, -9002 is reported even if no SIM is present;
		// otherwise a missing SIM gives -9001. startTimestamp is not reset on this path.
		final boolean isAirPlaneModeOn = DeviceStateChecker.getInstance()
				.isAirPlaneModeOn();
		boolean hasMobileSim = DeviceStateChecker.getInstance().isSimCardAlready(
				SubscriptionsInfo.NetOperatorType.CHINA_MOBILE);
		if (isAirPlaneModeOn || !hasMobileSim) {
			MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					if (isAirPlaneModeOn) {
						callback.onError(-9002, "");
					} else {
						callback.onError(-9001, "");
					}
				}
			});
			return;
		}
		final GoodsMeta goodsMeta = order.getGoodsMeta();

		if (StringUtil.isBlank(goodsMeta.getPayCode())) {
			resetStartTimestamp();
			MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					callback.onError(0, "paycode cannot be null");
				}
			});
		} else {
			try {
				final InvocationHandler payCall = new InvocationHandler() {
					@Override
					public Object invoke(Object p, Method m, Object[] args)
							throws Throwable {
						// The proxy treats a call to any callback method other than onResult as
						// error 0.
						if (!"onResult".equals(m.getName())) {
							MainActivityHolder.ACTIVITY
									.runOnGLThread(new Runnable() {

										@Override
										public void run() {
											// 其他错误
											callback.onError(0, "result error");
										}
									});
							return null;
						}
						// args[0] is the result code and args[2] the extra data. Code 1 means
						// success, 2 is a failure reported with obj's text, 3 is a cancel, and any
						// other code sends nothing to the callback.
						int result = (Integer) args[0];
						final Object obj = args[2];
						resetStartTimestamp();
						switch (result) {
						case 1:
							MainActivityHolder.ACTIVITY
									.runOnGLThread(new Runnable() {

										@Override
										public void run() {
											// The success result records the consumer name as its
											// third argument and reuses the trade id for both id
											// fields.
											final PaymentResult paymentResult = PaymentResult
													.createResult(
															order.getTradeId(),
															order.getTradeId(),
															getConsumerName(),
															null);
											callback.onSuccess(paymentResult
													.asMap());
										}
									});
							break;
						case 2:
							MainActivityHolder.ACTIVITY
									.runOnGLThread(new Runnable() {

										@Override
										public void run() {
											final int errorCode = 2;// 购买道具失败.
											final String errorData = obj.toString(); // 发生错误时的提示信息
											callback.onError(errorCode,
													errorData);
										}
									});
							break;
						case 3:
							MainActivityHolder.ACTIVITY
									.runOnGLThread(new Runnable() {

										@Override
										public void run() {
											// 取消购买
											callback.onCancel();
										}
									});
							break;
						}
						return null;
					}
				};

				Class<?> gameInterfaceCls = Class.forName(
						"cn.cmgame.billing.api.GameInterface", true,
						MainActivityHolder.ACTIVITY.getClassLoader());

				Class<?> iPayCallbackCls = Class
						.forName(
								"cn.cmgame.billing.api.GameInterface$IPayCallback",
								true,
								MainActivityHolder.ACTIVITY
										.getClassLoader());
				final Object payCallProxy = Proxy.newProxyInstance(
						iPayCallbackCls.getClassLoader(),
						new Class[] { iPayCallbackCls }, payCall);

				Method method = gameInterfaceCls.getMethod("doBilling",
						Context.class, boolean.class, boolean.class,
						String.class, String.class, iPayCallbackCls);

				// Both boolean flags are passed as true, and the order's trade id is sent along
				// with the pay code.
				method.invoke(null, MainActivityHolder.ACTIVITY, true, true,
						goodsMeta.getPayCode(), order.getTradeId(),
						payCallProxy);
			} catch (Exception e) {
				// A missing class or method or a failed invocation is reported as error 0
				// "Exception"; startTimestamp stays set until the lock time passes.
				Log.e(TAG, "exitGame:", e);
				MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

					@Override
					public void run() {
						callback.onError(0, "Exception");
					}
				});
			}

		}
	}

	/**
	 * 退出游戏
	 */
	public static void exitGame() {
		// Makes the same SDK exit call as the callback variant but passes no callback, so the
		// user's choice is not reported back.
		try {
			MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Class<?> gameInterfaceCls = Class.forName(
								"cn.cmgame.billing.api.GameInterface", true,
								MainActivityHolder.ACTIVITY
										.getClassLoader());
						Method method = gameInterfaceCls.getMethod("exit",
								Context.class);
						method.invoke(null, MainActivityHolder.ACTIVITY);
					} catch (Exception e) {
						Log.e(TAG, "exitGame:", e);
					}
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "exitGame:", e);
		}
	}

	@Override
	public String generateOrderId() {
		return OrderIdGenerator.genOrderId();
	}

	@Override
	public void buy(String tradeId, Map<String, Object> params,
			final InvokeCallback callback) {
		long curTime = System.currentTimeMillis();
		// Example: after a purchase accepted at t=10000, a call at t=10600 gives 600 < 1000 and is
		// rejected with a toast and -9003. A call at t=11000 gives 1000, which passes.
		if (curTime - startTimestamp < PAY_LOCK_TIME) {
			// 上次购买开始后1秒内的再次购买直接拒绝
			MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(MainActivityHolder.ACTIVITY,
							R.string.animal_tip_pay_in_process,
							Toast.LENGTH_LONG).show();
				}
			});
			MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					if (callback != null) {
						callback.onError(-9003, "");
					}
				}
			});
		} else {
			// The timestamp is set before the order is built, so the lock applies from here even
			// while the order-based buy waits in the UI queue.
			startTimestamp = curTime;
			final AnimalOrder order = new AnimalOrder(tradeId, params) {

				@Override
				protected String getKeyOfPayCode() {
					return "cmGamePayCode";
				}
			};
			// The order-based buy runs later on the UI thread, and its outcome arrives through the
			// proxy callback, so this method returns without a result.
			MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					buy(order, callback);
				}
			});
		}

	}
}
