/*
 * Holds one purchasable item's ids, display name and description, price values and several pay
 * codes as mutable fields, each with a plain getter and setter. Nothing is validated or derived,
 * so an unset field keeps its Java default: 0 for the ints, 0.0 for the double and null for the
 * strings.
 */
package com.misarel.android.platform.model;

public class GoodsMeta {
	private int goodsId;
	private String dkGoodsId;

	private String dkMDOPaycode;
	/**
	 * Stored as a double, unlike the two integer price fields below.
	 */
	private double dkMDOPrice;

	private String dkMMPaycode;

	private String dkGBPaycode;

	private String productName;
	private String productDes;
	/**
	 * money and moneyInFen are separate fields; setting one never updates the other, so callers
	 * must keep them consistent.
	 */
	private int money;
	private int moneyInFen;

	private String payCode;


	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int id) {
		goodsId = id;
	}

	public void setDKGoodsId(String id) {
		dkGoodsId = id;
	}

	public String getDKGoodsId() {
		return dkGoodsId;
	}

	public void setDKMDOPaycode(String code) {
		dkMDOPaycode = code;
	}

	public String getDKMDOPaycode() {
		return dkMDOPaycode;
	}

	public void setDKMMPaycode(String code) {
		dkMMPaycode = code;
	}

	public String getDKMMPaycode() {
		return dkMMPaycode;
	}

	public void setDKGBPaycode(String code) {
		dkGBPaycode = code;
	}

	public String getDKGBPaycode() {
		return dkGBPaycode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDes() {
		return productDes;
	}

	public void setProductDes(String productDes) {
		this.productDes = productDes;
	}

	public int getMoneyInFen() {
		return moneyInFen;
	}

	public void setMoneyInFen(int price) {
		moneyInFen = price;
	}

	public double getDKMDOPrice() {
		return dkMDOPrice;
	}

	public void setDKMDOPrice(double money) {
		dkMDOPrice = money;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public String getPayCode() {
		return payCode;
	}

	public void setPayCode(String code) {
		payCode = code;
	}

}
