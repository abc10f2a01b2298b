/*
 * Sharing contract for text, links and images, each with a toTimeline flag, plus friend invites by
 * union id; parameter maps use the PARAM_ keys below.
 */
package com.misarel.android.platform;

import com.misarel.android.InvokeCallback;

import java.util.List;
import java.util.Map;

public interface ShareDelegate {
    String PARAM_IMAGE = "image";
    String PARAM_TEXT = "text";
    String PARAM_TITLE = "title";
    String PARAM_LINK = "link";
    String PARAM_THUMB = "thumb";

    /**
     * Error codes are all negative, so they stay apart from zero and positive values.
     */
    int ERR_UNDEFINED = -1;
    int ERR_NOTINSTALL = -2;
    int ERR_FILE = -3;
    int ERR_NOTSUPPORT = -4;

    void shareText(boolean toTimeline, Map<String, String> param, InvokeCallback callback);

    void shareLink(boolean toTimeline, Map<String, String> param, InvokeCallback callback);

    void shareImage(boolean toTimeline, Map<String, String> param, InvokeCallback callback);

    void sendInviteMessage(List<String> friendUnionIds, Map<String, String> param, InvokeCallback callback);
}
