package com.misarel.android.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 5.1以上双卡信息
 */
public class SubscriptionsInfo {
    // 卡类型
    public enum NetOperatorType {
        /**
         * NO_SIM and UNKNOWN have null lists, so the lookups below can never return them by
         * matching.
         */
        NO_SIM(-1, null),
        //未识别
        UNKNOWN(0, null),

        //中国移动
        CHINA_MOBILE(1, "46000,46002,46004,46007,46020", "898600,898602"),
        //中国联通
        CHINA_UNICOM(2, "46001,46006,46009", "898601,898609"),
        //中国电信
        CHINA_TELCOM(3, "46003,46005,46011", "898603,898606");


        private int value;
        private String mccMncs;
        private String iccidPrefixs;

        NetOperatorType(int value, String moccMncs) {
            this(value, moccMncs, null);
        }

        NetOperatorType(int value, String mccMncs, String prefix) {
            this.value = value;
            this.mccMncs = mccMncs;
            this.iccidPrefixs = prefix;
        }

        public int getValue() {
            return value;
        }

        /**
         * indexOf on the comma-joined list matches only whole entries, because every entry is
         * exactly this many digits. Any fragment spanning a comma contains a comma, which a digit
         * key cannot.
         */
        private static final int MCC_MNC_SIZE = 5;

        /**
         * The first five characters are the MCC+MNC, e.g. "460021234567890" gives "46002", which
         * is CHINA_MOBILE. Strings shorter than five after trimming, and null, give NO_SIM; an
         * unlisted code gives UNKNOWN.
         */
        public static NetOperatorType valueOfIMSI(String imsi) {
            NetOperatorType operatorType;
            if (imsi == null || imsi.trim().length() < MCC_MNC_SIZE) {
                operatorType = NO_SIM;
            } else {
                String mccMnc = imsi.substring(0, MCC_MNC_SIZE);
                operatorType = UNKNOWN;
                for (NetOperatorType type : NetOperatorType.values()) {
                    if (type.mccMncs != null && type.mccMncs.indexOf(mccMnc) >= 0) {
                        operatorType = type;
                        break;
                    }
                }
            }
            return operatorType;
        }

        private static final int ICCPID_PREFIX_SIZE = 6;

        /**
         * Same scheme, using the six-character ICCID prefix, e.g. "898600…" gives CHINA_MOBILE.
         */
        public static NetOperatorType valueOfIccid(String iccid) {
            NetOperatorType operatorType;
            if (iccid == null || iccid.trim().length() < ICCPID_PREFIX_SIZE) {
                operatorType = NO_SIM;
            } else {
                String iccidPre = iccid.substring(0, ICCPID_PREFIX_SIZE);
                operatorType = UNKNOWN;
                for (NetOperatorType type : NetOperatorType.values()) {
                    if (type.iccidPrefixs != null && type.iccidPrefixs.indexOf(iccidPre) >= 0) {
                        operatorType = type;
                        break;
                    }
                }
            }
            return operatorType;
        }

        /**
         * An unmatched value gives UNKNOWN; -1 gives NO_SIM.
         */
        public static NetOperatorType valueOfType(int value) {
            NetOperatorType operatorType = UNKNOWN;
            for (NetOperatorType type : NetOperatorType.values()) {
                if (type.getValue() == value) {
                    operatorType = type;
                    break;
                }
            }
            return operatorType;
        }
    }

    private int activeCount = 0;
    private int maxCount = 1;
    private List<NetOperatorType> operators = new ArrayList<NetOperatorType>();

    /**
     * When canGetSim is false the list holds one UNKNOWN and activeCount stays 0. maxCount stays 1
     * unless the API 22+ path completes.
     */
    public SubscriptionsInfo(Context context,boolean canGetSim) {
        if (canGetSim) {
            if (Build.VERSION.SDK_INT >= 22) {
                try {
                    SubscriptionManager ssMgr = SubscriptionManager.from(context);
                    // A null list, or any other failure, throws and falls back to initWithDefault,
                    // which clears any partly filled list.
                    for (SubscriptionInfo info : ssMgr.getActiveSubscriptionInfoList()) {
                        Log.d("SubscriptionsInfo", info.toString());
                        NetOperatorType type = NetOperatorType.valueOfIccid(info.getIccId());
                        // Values of 0 or below are NO_SIM and UNKNOWN, so an unrecognised ICCID
                        // falls back to MCC and MNC.
                        if (type.getValue() <= 0) {
                            // MCC and MNC are padded to 3+2 digits, e.g. 460 and 2 give "46002",
                            // the same form valueOfIMSI expects.
                            type = NetOperatorType.valueOfIMSI(String.format("%03d%02d", info.getMcc(), info.getMnc()));
                        }
                        operators.add(type);
                    }
                    activeCount = ssMgr.getActiveSubscriptionInfoCount();
                    maxCount = ssMgr.getActiveSubscriptionInfoCountMax();
                } catch (Exception e) {
                    initWithDefault(context);
                }
            } else
                initWithDefault(context);
        } else
            operators.add(NetOperatorType.UNKNOWN);

        Log.d("SubscriptionsInfo", toString());
    }

    private void initWithDefault(Context context) {
        operators.clear();
        activeCount = 0;

        NetOperatorType nType = getDefaultOperatorType(context);
        // With no SIM the list stays empty and activeCount stays 0.
        if (nType != NetOperatorType.NO_SIM) {
            activeCount = 1;
            operators.add(nType);
        }
    }

    /**
     * Both the subscriber ID and the SIM operator string start with MCC+MNC, so both go through
     * valueOfIMSI. Any exception, such as a missing phone permission, gives NO_SIM.
     */
    public NetOperatorType getDefaultOperatorType(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getSubscriberId() != null && tm.getSubscriberId().length() > 0)
                return NetOperatorType.valueOfIMSI(tm.getSubscriberId());
            if (tm.getSimOperator() != null && tm.getSimOperator().length() > 0)
                return NetOperatorType.valueOfIMSI(tm.getSimOperator());
        } catch (Exception e) {
            Log.e("SubscriptionsInfo", e.toString());
        }
        return NetOperatorType.NO_SIM;
    }

    public boolean isOperatorActive(NetOperatorType operatorType) {
        for (NetOperatorType type : operators) {
            if (operatorType == type)
                return true;
        }
        return false;
    }

    public NetOperatorType getOperatorOne() {
        return operators.size() > 0 ? operators.get(0) : NetOperatorType.NO_SIM;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<NetOperatorType> getOperators() {
        return operators;
    }

    public int getActiveCount() {
        return activeCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public String toString() {
        return String.format("[activeCount=%d,maxCount=%d,operators=(%s)]", activeCount, maxCount, operators.toString());
    }
}
