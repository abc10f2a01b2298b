package com.misarel.gsp.android.base.net.http;

/**
 * 网络请求异步调用的回调接口
 * 
 */
public interface HttpCallback {
    /**
     * 失败的回调方法
     * 
     * @param rcode
     *            错误码
     * @param msg
     *            错误信息
     * @param orgData
     *            源返回数据
     */
	public void onError(int rcode, String msg, String orgData);

    /**
     * 成功的回调方法
     * 
     * @param data
     *            源返回数据
     */
	public void onSuccess(String data);
}
