/*
 * Holds the string keys that every caller of the payment interface must use for its parameters,
 * shared across business modules: amount and quantity, consumer and currency, goods data, and one
 * billing-code key per carrier or store.
 */
package com.misarel.android.operatorpayment;

/*
 * 用户在调用支付接口的时候传递的参数 必须使用这里的常量，供各个业务方使用
 */
public interface PaymentParamConstants {
    public static final String MONEY = "money";
    /**支付金额*/
    public static final String AMOUNT = "amount";
    public static final String QUANTITY = "quantity";

    public static final String CONSUMER = "consumer";
    public static final String CONSUMER_CURRENCY = "consumer_currency";

    /**
     * The key string is meta, not the constant's name.
     */
    public static final String GOODS_META = "meta";

    public static final String EXTRA_DATA = "extraData";
    /** 道具名称 */
    public static final String PROPS_NAME = "props";
    /** 中国移动的计费代码 */
    public static final String CMGAME_PAY_CODE = "cmGamePayCode";
    /** 中国电信的计费代码 */
    public static final String CTEL_PAY_CODE = "ctPayCode";
    /** Mobile Market的计费代码 */
    public static final String MM_PAY_CODE = "mmPayCode";
    /** 小米的计费代码 */
    public static final String MI_PAY_CODE = "miPayCode";
    public static final String UNI_PAY_CODE = "uniPayCode";
    /**
     * Its key string starts with uni, pairing it with the key above.
     */
    public static final String CUSTOM_CODE = "uniCustomCode";
    public static final String GOODS_ID = "id";
}
