package com.misarel.gsp.android.base;

/**
 * Callback for a remote request; T is the result type passed to onSuccess.
 */
public interface CallbackBase<T> {
	/**
	 * 此回調代表了远程的請求成功
	 * 
	 * @param result
	 *            远程请求的结果
	 */
	public void onSuccess(T result);

	/**
	 * 远程請求失败的回調，需要用戶自行處理.
	 * 
	 * @param gspErrorCode
	 *            错误代码
	 * @param gspErrorMessage
	 *            错误信息
	 */
	public void onError(GspErrorCode gspErrorCode, String gspErrorMessage);
}
