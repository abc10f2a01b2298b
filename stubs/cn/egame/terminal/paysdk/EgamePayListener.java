package cn.egame.terminal.paysdk;

/* Stand-in for the China Telecom egame billing SDK's listener (a billing service, not rebuilt). */

import java.util.Map;

public interface EgamePayListener {
    void paySuccess(Map<String, String> params);

    void payFailed(Map<String, String> params, int errorCode);

    void payCancel(Map<String, String> params);
}
