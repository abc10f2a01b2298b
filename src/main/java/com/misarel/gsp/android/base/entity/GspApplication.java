package com.misarel.gsp.android.base.entity;

/**
 * gsp应用实体类
 */
public class GspApplication implements Cloneable {
	// gspAppId: 该属性是gsp为该app所分配的id标识, 唯一标识该app.
	private String gspAppId = null;

	// gspAppKey: 该属性是gsp为该app所分配的密钥
	private String gspAppKey = null;

	/**
	 * 构造函数
	 * 
	 * @param gspAppId
	 *            gspAppId: 该属性是gsp为该app所分配的id标识, 唯一标识该app.
	 * @param gspAppKey
	 *            gspAppKey: 该属性是gsp为该app所分配的密钥
	 */
	public GspApplication(String gspAppId, String gspAppKey) {
		// 应用程序的AppId
		this.gspAppId = gspAppId;

		// 应用程序的密钥
		this.gspAppKey = gspAppKey;
	}

	/**
	 * super.clone makes a shallow copy. Both fields are immutable Strings, so the copy shares no
	 * mutable state.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return (GspApplication) super.clone();
	}

	/**
	 * 获得gsp所分配的应用程序标识ID
	 * 
	 * @return ProAppId
	 */
	public String getGspAppId() {
		// This may be null, since the constructor and the setter both accept null.
		return gspAppId;
	}

	/**
	 * 设置gsp所分配的应用程序标识ID
	 * 
	 * @param gspAppId
	 */
	public void setGspAppId(String gspAppId) {
		this.gspAppId = gspAppId;
	}

	/**
	 * 获得和Gsp后台交互的密钥AppKey
	 * 
	 * @return AppKey
	 */
	public String getGspAppKey() {
		// This may be null. SecretUtils derives the DES key and IV from this value's MD5.
		return gspAppKey;
	}

	/**
	 * 设置和Gsp后台交互的密钥AppKey。
	 * 
	 * @param gspAppKey
	 */
	public void setGspAppKey(String gspAppKey) {
		this.gspAppKey = gspAppKey;
	}
}
