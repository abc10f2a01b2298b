/*
 * Resolves, for a PlatformType, which WeChat app ids serve sharing, payment and authorization, and
 * bundles them into a WeChatAccount that has no setters. getWeChatAccountByPlatform picks
 * SnsAppConstants enum entries per platform and passes them to WeChatAccount.create. create turns
 * each non-null entry into its id string and leaves roles passed as null empty. The QQ check runs
 * before the switch. Because PlatformType.isQQPlatform takes no argument, it decides regardless of
 * the type passed in. No state is kept between calls, so they need no particular order.
 */
package com.misarel.android.sns;

import com.misarel.android.platform.PlatformType;

public final class WeChatConfig {
    /**
     * Holds three WeChat app id strings; any getter can return null, so callers check a role
     * before using it.
     */
    public static class WeChatAccount {
        private String shareAppId;
        private String paymentAppId;
        private String authorizeAppId;

        /**
         * Private, so instances come only from the create overloads, which have already resolved
         * enum constants to strings.
         */
        private WeChatAccount(String shareAppId, String paymentAppId, String authorizeAppId) {
            this.shareAppId = shareAppId;
            this.paymentAppId = paymentAppId;
            this.authorizeAppId = authorizeAppId;
        }

        /**
         * Fills the authorize role with WechatAuthorizeAppId.HE rather than null. Example:
         * create(JJ, null) yields share = JJ's id, payment = null, authorize = HE's id. A null
         * authorize id needs the three-argument form with an explicit null, as the MIPAD and
         * LENOVO_PRE cases use.
         */
        public static WeChatAccount create(SnsAppConstants.WechatShareAppId shareAppId, SnsAppConstants.WechatPaymentAppId paymentAppId) {
            return create(shareAppId, paymentAppId, SnsAppConstants.WechatAuthorizeAppId.HE);
        }

        /**
         * Each null argument maps to a null string and each non-null one to its getWxAppId value,
         * so the account keeps no reference to the enums.
         */
        public static WeChatAccount create(SnsAppConstants.WechatShareAppId shareAppId, SnsAppConstants.WechatPaymentAppId paymentAppId, SnsAppConstants.WechatAuthorizeAppId authorizeAppId) {
            String wxShareAppId = null;
            String wxPaymentAppId = null;
            String wxAuthorizeAppId = null;
            if (shareAppId != null) {
                wxShareAppId = shareAppId.getWxAppId();
            }
            if (paymentAppId != null) {
                wxPaymentAppId = paymentAppId.getWxAppId();
            }
            if (authorizeAppId != null) {
                wxAuthorizeAppId = authorizeAppId.getWxAppId();
            }
            return new WeChatAccount(wxShareAppId, wxPaymentAppId, wxAuthorizeAppId);
        }

        public String getShareAppId() {
            return shareAppId;
        }

        public String getPaymentAppId() {
            return paymentAppId;
        }

        public String getAuthorizeAppId() {
            return authorizeAppId;
        }
    }

    /**
     * Never returns null, since every branch, default included, assigns account. A null type gives
     * null share and payment ids but still HE's authorize id. A QQ platform gets YINGYONGBAO share
     * and authorize ids with MSDK payment. Any unlisted type gets HE for all three roles.
     */
    public static WeChatAccount getWeChatAccountByPlatform(PlatformType platformType) {
        WeChatAccount account;

        // Checked first because a switch on a null enum reference throws NullPointerException.
        if (platformType == null) {
            account = WeChatAccount.create(null, null);
        } else if (PlatformType.isQQPlatform()) {
            account = WeChatAccount.create(
                    SnsAppConstants.WechatShareAppId.YINGYONGBAO,
                    SnsAppConstants.WechatPaymentAppId.MSDK,
                    SnsAppConstants.WechatAuthorizeAppId.YINGYONGBAO);
        } else {
            // Cases passing two entries get HE as authorize id through the two-argument overload;
            // cases passing an explicit null leave that role null.
            switch (platformType) {
                case WANDOUJIA:
                    account = WeChatAccount.create(
                            SnsAppConstants.WechatShareAppId.WANDOUJIA,
                            SnsAppConstants.WechatPaymentAppId.WANDOUJIA,
                            SnsAppConstants.WechatAuthorizeAppId.WANDOUJIA);
                    break;
                case QIHOO360:
                    account = WeChatAccount.create(
                            SnsAppConstants.WechatShareAppId.QIHOO,
                            SnsAppConstants.WechatPaymentAppId.QIHOO);
                    break;
                case CT_189STORE:
                    account = WeChatAccount.create(
                            SnsAppConstants.WechatShareAppId.EGAME,
                            SnsAppConstants.WechatPaymentAppId.EGAME,
                            SnsAppConstants.WechatAuthorizeAppId.EGAME);
                    break;
                // Share id only; payment and authorize stay null because the three-argument form
                // receives nulls.
                case MIPAD:
                    account = WeChatAccount.create(
                            SnsAppConstants.WechatShareAppId.MIPAD,
                            null,
                            null);
                    break;
                case JINLI_PRE:
                    account = WeChatAccount.create(
                            SnsAppConstants.WechatShareAppId.JINLI_PRE,
                            SnsAppConstants.WechatPaymentAppId.JINLI_PRE,
                            SnsAppConstants.WechatAuthorizeAppId.JINLI_PRE);
                    break;
                case HUAWEI_PRE:
                    account = WeChatAccount.create(
                            SnsAppConstants.WechatShareAppId.HUAWEI,
                            SnsAppConstants.WechatPaymentAppId.HUAWEI);
                    break;
                case COOLPAD_PRE:
                    account = WeChatAccount.create(
                            SnsAppConstants.WechatShareAppId.COOLPAD_PRE,
                            SnsAppConstants.WechatPaymentAppId.COOLPAD_PRE,
                            SnsAppConstants.WechatAuthorizeAppId.COOLPAD_PRE);
                    break;
                // Uses the three-argument call with a null authorize, so the HE fallback does not
                // apply here.
                case LENOVO_PRE:
                    account = WeChatAccount.create(
                            SnsAppConstants.WechatShareAppId.LENOVO_PRE,
                            SnsAppConstants.WechatPaymentAppId.LENOVO_PRE,
                            null);
                    break;
                case SJ:
                    account = WeChatAccount.create(
                            SnsAppConstants.WechatShareAppId.SJ,
                            SnsAppConstants.WechatPaymentAppId.SJ);
                    break;
                // Payment is null, but authorize is still HE via the two-argument overload.
                case JJ:
                    account = WeChatAccount.create(SnsAppConstants.WechatShareAppId.JJ, null);
                    break;
                case DK:
                    account = WeChatAccount.create(SnsAppConstants.WechatShareAppId.DK, SnsAppConstants.WechatPaymentAppId.DK);
                    break;
                case ZTE_MINI_PRE:
                    account = WeChatAccount.create(
                            SnsAppConstants.WechatShareAppId.ZTE_MINI_PRE,
                            SnsAppConstants.WechatPaymentAppId.ZTE_MINI_PRE,
                            SnsAppConstants.WechatAuthorizeAppId.ZTE_MINI_PRE);
                    break;
                // Result matches the default case: HE share, HE payment, and HE authorize via the
                // two-argument overload.
                case ZTE_PRE:
                    account = WeChatAccount.create(SnsAppConstants.WechatShareAppId.HE, SnsAppConstants.WechatPaymentAppId.HE);
                    break;
                case ASUS_PRE:
                    account = WeChatAccount.create(
                            SnsAppConstants.WechatShareAppId.ASUS_PRE,
                            SnsAppConstants.WechatPaymentAppId.ASUS_PRE);
                    break;
                // Pairs the HE share id with a channel-specific payment id; MI below follows the
                // same pattern.
                case AN_ZHI:
                    account = WeChatAccount.create(
                            SnsAppConstants.WechatShareAppId.HE,
                            SnsAppConstants.WechatPaymentAppId.ANZHI);
                    break;
                case VIVO:
                    account = WeChatAccount.create(
                            SnsAppConstants.WechatShareAppId.VIVO,
                            null);
                    break;
                case DOOV_PRE:
                    account = WeChatAccount.create(
                            SnsAppConstants.WechatShareAppId.DOOV_PRE,
                            SnsAppConstants.WechatPaymentAppId.DOOV_PRE,
                            SnsAppConstants.WechatAuthorizeAppId.DOOV_PRE);
                    break;
                case MI:
                    account = WeChatAccount.create(
                            SnsAppConstants.WechatShareAppId.HE,
                            SnsAppConstants.WechatPaymentAppId.MI);
                    break;
                // LESHOP and JINLI also end up identical to the default case.
                case LESHOP:
                    account = WeChatAccount.create(
                            SnsAppConstants.WechatShareAppId.HE,
                            SnsAppConstants.WechatPaymentAppId.HE);
                    break;
                case JINLI:
                    account = WeChatAccount.create(
                            SnsAppConstants.WechatShareAppId.HE,
                            SnsAppConstants.WechatPaymentAppId.HE);
                    break;
                // Keeps HE for share and payment but picks a channel-specific authorize id.
                case CMGAME:
                    account = WeChatAccount.create(
                            SnsAppConstants.WechatShareAppId.HE,
                            SnsAppConstants.WechatPaymentAppId.HE,
                            SnsAppConstants.WechatAuthorizeAppId.CMGAME);
                    break;
                // Any PlatformType not listed above gets HE for all three roles.
                default:
                    account = WeChatAccount.create(
                            SnsAppConstants.WechatShareAppId.HE,
                            SnsAppConstants.WechatPaymentAppId.HE,
                            SnsAppConstants.WechatAuthorizeAppId.HE);
                    break;
            }
        }
        return account;
    }
}
