package com.misarel.hellolua.aps;

import com.misarel.android.platform.AuthorizeDelegate;
import com.misarel.android.utils.LogUtils;

/**
 * The login channels the scripts pick by number (APSManager.registerAuthor), each with its
 * delegate. The delegate is created on first use and then kept; a channel whose delegate class is
 * not in this build has none.
 */
public enum AuthorizeType {
    WEIBO(1, "com.misarel.android.platform.weibo.WeiboAuthorizeDelegate"),
    QQ(2, "com.misarel.android.platform.tencent.TencentAuthorizeDelegate"),
    WECHAT(3, "com.misarel.android.wechat.WechatAuthDelegate");

    private final int type;
    private final String delegateClass;
    private AuthorizeDelegate delegate;

    AuthorizeType(int type, String delegateClass) {
        this.type = type;
        this.delegateClass = delegateClass;
    }

    /** Null for a number that names no channel. */
    public static AuthorizeType typeOf(int type) {
        for (AuthorizeType t : values()) {
            if (t.type == type) return t;
        }
        return null;
    }

    public int getType() {
        return type;
    }

    public synchronized AuthorizeDelegate getDelegate() {
        if (delegate == null) {
            try {
                delegate = (AuthorizeDelegate) Class.forName(delegateClass).newInstance();
            } catch (Exception e) {
                LogUtils.e("AuthorizeType", "no delegate " + delegateClass + ": " + e);
            }
        }
        return delegate;
    }
}
