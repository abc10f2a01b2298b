/*
 * Holds one purchase request built from a raw parameter map. The constructor reads uid, amount,
 * the "meta" map and "extraData" from that map, and turns the meta map into a GoodsMeta through
 * parseGoodsMeta. Subclasses supply only the meta key that holds their pay code. Because
 * getKeyOfPayCode runs inside the superclass constructor, an override must not depend on subclass
 * fields, which are not yet initialized at that point.
 */
package com.misarel.android.platform;

import com.misarel.android.platform.model.GoodsMeta;
import com.misarel.android.utils.MapHelper;

import java.util.Map;

public abstract class AnimalOrder {

    private String tradeId;
    private Map<String, Object> rawParams;
    private GoodsMeta goodsMeta; // 传入的meta中的计费信息
    private int amount; // 购买数量
    private long uid;
    private Map<String, Object> extendInfo;

    public AnimalOrder(String tradeId, Map<String, Object> param) {
        this.tradeId = tradeId;
        this.rawParams = param;

        MapHelper mapHelper = new MapHelper(rawParams);
        uid = mapHelper.optLong("uid", 0L);
        // A missing amount means one item, and a missing uid becomes 0.
        amount = mapHelper.optInt("amount", 1);
        Map<String, Object> goodsMeta = mapHelper.getValue("meta", null);

        // parseGoodsMeta is overridable and runs during construction, so an override sees a partly
        // built subclass.
        this.goodsMeta = parseGoodsMeta(goodsMeta);
        this.extendInfo = mapHelper.getValue("extraData", null);
    }

    /**
     * Returns the meta key holding this platform's pay code; null or blank skips the pay-code
     * lookup entirely.
     */
    protected abstract String getKeyOfPayCode();

    public GoodsMeta parseGoodsMeta(Map<String, Object> goodsMeta) {
        // With no meta map the result is an empty GoodsMeta rather than null, so getGoodsMeta
        // returns an object after construction.
        if (goodsMeta == null) {
            return new GoodsMeta();
        }

        MapHelper mapHelper = new MapHelper(goodsMeta);
        GoodsMeta meta = new GoodsMeta();
        meta.setGoodsId(mapHelper.optInt("id", 0));
        // Baidu-family codes are read only when the current channel passes isBaiduPlatform;
        // missing string codes become "-1".
        if (PlatformType.isBaiduPlatform()) {
            meta.setDKMDOPaycode(mapHelper.optString("MDOPayCode", "-1"));
            meta.setDKGoodsId(mapHelper.optString("otherPayCode_DK", "-1"));
            meta.setDKMMPaycode(mapHelper.optString("mmPayCode_DK", "-1"));
            meta.setDKGBPaycode(mapHelper.optString("cmGamePayCode", "-1"));
            meta.setDKMDOPrice(mapHelper.optDouble("MDOprice", 0d));
        }
        String keyOfPayCode = getKeyOfPayCode();
        if (keyOfPayCode != null && keyOfPayCode.trim().length() > 0) {
            String payCode = mapHelper.optString(keyOfPayCode, null);
            // A missing key leaves the pay code unset, and a found one is stored trimmed.
            if (payCode != null) {
                meta.setPayCode(payCode.trim());
            }
        }
        // Price is scaled by 100 into fen and cast to int, e.g. price 2.5 gives 250.0 and then
        // 250.
        double moneyInFen = mapHelper.optDouble("price", 0d) * 100;
        meta.setMoneyInFen((int) moneyInFen);
        // The same "price" key is read again, this time as an int.
        meta.setMoney(mapHelper.optInt("price",0));
        meta.setProductName(mapHelper.optString("props", null));
        meta.setProductDes(mapHelper.optString("MDOText", null));

        return meta;
    }

    public GoodsMeta getGoodsMeta() {
        return goodsMeta;
    }
    
    public void setGoodsMeta(GoodsMeta goodsMeta){
        this.goodsMeta = goodsMeta;
    }

    public Map<String, Object> getRawParams() {
        return rawParams;
    }

    public void setRawParams(Map<String, Object> rawParams) {
        this.rawParams = rawParams;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public int getAmount() {
        return this.amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public Map<String, Object> getExtendInfo() {
        return extendInfo;
    }

    /**
     * Builds a new helper around extendInfo on every call.
     */
    public MapHelper getExtendInfoHelper() {
        return new MapHelper(extendInfo);
    }

    public void setExtendInfo(Map<String, Object> extendInfo) {
        this.extendInfo = extendInfo;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
