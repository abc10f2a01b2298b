package com.misarel.gsp.android.base.data;

/**
 * 抽象数据返回类
 *
 */
public class DataResult<T> {
	/**
	 * 返回码
	 */
	private int rcode = -1;
	/**
	 * 错误消息
	 */
	private String message = null;
	/**
	 * 返回数据主体
	 */
	private T data = null;
	/**
	 * 原始数据
	 */
	private Object orgData = null;

	/**
	 * 构造函数
	 */
	public DataResult() {
	}

	/**
	 * 返回数据
	 * 
	 * @param rcode
	 *            错误码
	 * @param message
	 *            错误消息
	 * @param data
	 *            主返回数据
	 */
	public DataResult(int rcode, String message, T data) {
		// Only rcode, message and data are set here; orgData stays null until setOrgData is
		// called.
		this.rcode = rcode;
		this.message = message;
		this.data = data;
	}

	/**
	 * 获取错误码
	 * 
	 * @return rcode
	 */
	public int getRcode() {
		// Returns -1 when the object was built with the no-argument constructor and no code was
		// ever set.
		return rcode;
	}

	/**
	 * 设置返回码
	 * 
	 * @param rcode
	 *            返回码
	 */
	public void setRcode(int rcode) {
		this.rcode = rcode;
	}

	/**
	 * 获取消息
	 * 
	 * @return 返回错误消息
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * 设置返回消息
	 * 
	 * @param message
	 *            返回消息
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * 获取主返回数据
	 * 
	 * @return 主返回数据
	 */
	public T getData() {
		return data;
	}

	/**
	 * 设置主返回数据
	 * 
	 * @param data
	 *            主返回数据
	 */
	public void setData(T data) {
		this.data = data;
	}

	/**
	 * 获取源返回数据
	 * 
	 * @return 源返回数据
	 */
	public Object getOrgData() {
		return orgData;
	}

	/**
	 * 设置源返回数据
	 * 
	 * @param orgData
	 *            源返回数据
	 */
	public void setOrgData(Object orgData) {
		this.orgData = orgData;
	}

}
