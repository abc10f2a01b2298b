/*
 * Holds one payment's order, trade and channel identifiers plus an optional detail map.
 * createResult fills all four in one step, and asMap flattens them into a new HashMap keyed by
 * PlatformConstants names.
 */
package com.misarel.android.platform;

import java.util.HashMap;
import java.util.Map;

public class PaymentResult {

    private String orderId ;

    private String tradeId ;

    private String channelId ;

    /**
     * Stays null unless set, and asMap then leaves the detail key out.
     */
    private Map<String, Object> detail = null;

    /**
     * Passes every argument through the setters unchecked, so nulls are stored as given.
     */
    public static PaymentResult createResult(String orderId,String tradeId,String channelId,Map<String, Object> detail){
        PaymentResult ret = new PaymentResult();
        ret.setOrderId(orderId);
        ret.setTradeId(tradeId);
        ret.setChannelId(channelId);
        ret.setDetail(detail);
        return ret;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Map<String, Object> getDetail() {
        return detail;
    }

    public void setDetail(Map<String, Object> detail) {
        this.detail = detail;
    }

    /**
     * Builds a fresh map on each call. The three id keys are always present, even with null
     * values.
     */
    public Map<String, Object> asMap(){
        Map<String, Object> ret = new HashMap<String, Object>();
        ret.put(PlatformConstants.PAYMENT_ORDER_ID,orderId);
        ret.put(PlatformConstants.PAYMENT_TRADE_ID,tradeId);
        ret.put(PlatformConstants.PAYMENT_CHANNEL_ID,channelId);
        if(detail != null){
            // Nests the same map object as the value, so later changes to it show through.
            ret.put(PlatformConstants.PAYMENT_DETAIL,detail);
        }
        return ret;
    }

}
