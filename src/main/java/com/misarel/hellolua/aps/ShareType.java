package com.misarel.hellolua.aps;

import com.misarel.android.platform.ShareDelegate;
import com.misarel.android.utils.LogUtils;

/**
 * The share channels the scripts pick by number (APSManager.registerShare), each with its
 * delegate. The delegate is created on first use and then kept; QIHOO shares through the 360 SDK,
 * which WXEntryActivityBase reaches by name, so it has no delegate here.
 */
public enum ShareType {
    WEIBO(1, "com.misarel.android.platform.weibo.WeiboShareAdapter"),
    WECHAT(2, "com.misarel.android.platform.tencent.WeChatShareDelegate"),
    QQ_DIRECTLY(3, "com.misarel.android.share.QQDirectlyShareDelegate"),
    WECHAT_DIRECTLY(4, "com.misarel.android.share.WechatDirectlyShareDelegate"),
    QIHOO(5, null);

    private final int type;
    private final String delegateClass;
    private ShareDelegate delegate;

    ShareType(int type, String delegateClass) {
        this.type = type;
        this.delegateClass = delegateClass;
    }

    /** Null for a number that names no channel. */
    public static ShareType typeOf(int type) {
        for (ShareType t : values()) {
            if (t.type == type) return t;
        }
        return null;
    }

    public int getType() {
        return type;
    }

    public synchronized ShareDelegate getDelegate() {
        if (delegate == null && delegateClass != null) {
            try {
                delegate = (ShareDelegate) Class.forName(delegateClass).newInstance();
            } catch (Exception e) {
                LogUtils.e("ShareType", "no delegate " + delegateClass + ": " + e);
            }
        }
        return delegate;
    }
}
