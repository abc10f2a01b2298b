/*
 * A no-op base; subclasses override onInitFinished to receive the init result.
 */
package com.misarel.promotion.sdk;

public class PromotionCallBack {

	public void onInitFinished(Boolean success) {};

}
