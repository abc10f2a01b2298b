package com.misarel.hellolua.aps;

import com.misarel.android.SocialPlatformHelper;
import com.misarel.android.platform.AuthorizeDelegate;
import com.misarel.android.platform.PaymentDelegate;
import com.misarel.android.platform.ShareDelegate;
import com.misarel.android.utils.LogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Singleton holding delegates keyed by integer type, and platform helpers keyed by full class
 * name.
 */
public class APSManager {

    private static String TAG = APSManager.class.getSimpleName();

    private static APSManager instance;

    private DelegateKeeper<Integer, AuthorizeDelegate> authorKeeper;
    private DelegateKeeper<Integer, PaymentDelegate> paymentKeeper;
    private DelegateKeeper<Integer, ShareDelegate> shareKeeper;
    //平台帮助类存储，key为帮助类的完整类名，value为对应的SocialPlatformHelper
    private DelegateKeeper<String, SocialPlatformHelper> pfHeKeeper;

    private APSManager() {
        authorKeeper = new DelegateKeeper<Integer, AuthorizeDelegate>();
        paymentKeeper = new DelegateKeeper<Integer, PaymentDelegate>();
        shareKeeper = new DelegateKeeper<Integer, ShareDelegate>();
        pfHeKeeper = new DelegateKeeper<String, SocialPlatformHelper>();
    }

    /**
     * 获取APSManager的实例。
     */
    public static APSManager getInstance() {
        // Lazy creation under the class lock. The second null check stops two threads that both
        // passed the first one from building two instances.
        if (instance == null) {
            synchronized (APSManager.class) {
                if (instance == null) {
                    instance = new APSManager();
                }
            }
        }
        return instance;
    }

    /**
     * 注册授权委托者。
     */
    public boolean registerAuthor(int type) {
        boolean result = true;
        AuthorizeType authorizeType = AuthorizeType.typeOf(type);
        LogUtils.d(TAG, "authorizeType=" + authorizeType);
        // Unknown types and types without a delegate are rejected. Registering the same type again
        // replaces the earlier delegate.
        if (authorizeType == null || authorizeType.getDelegate() == null) {
            LogUtils.e(TAG,
                    "authorize delegate register failed! type=" + type);
            result = false;
        } else {
            authorKeeper.registerDelegate(type, authorizeType.getDelegate());
        }
        return result;
    }

    /**
     * 注册支付委托者。
     * 
     * @param type 支付类型
     * @param delegateClazz 完整类名
     */
    public boolean registerPayment(int type, String delegateClazz) {
        boolean result = true;
        // An already registered type returns true without creating anything, even if delegateClazz
        // names a different class.
        if (getPaymentDelegate(type) != null) {
            LogUtils.i(TAG, "register payment [" + delegateClazz
                    + "] again!");
        } else if (type == 1 && isX86Arch()) {
            result = false;
        } else {
            PaymentDelegate delegate = null;
            synchronized (this) {
                try {
                    // Needs a public no-arg constructor. Any failure, including a class that is
                    // not a PaymentDelegate, leaves delegate null and makes the call return false.
                    delegate = (PaymentDelegate) (Class.forName(delegateClazz)
                            .newInstance());
                } catch (Exception e) {
                    LogUtils.e(TAG, "create " + delegateClazz
                            + " payment delegate exception: " + e.toString());
                }
            }

            if (delegate == null) {
                LogUtils.e(TAG, "payment delegate register failed! type = " + type + "class name : " + delegateClazz);
                result = false;
            } else {
                paymentKeeper.registerDelegate(type, delegate);
            }
        }

        return result;
    }

    public static boolean isArtInUse()
    {
        String vmVersion = System.getProperty("java.vm.version");
        // ART reports a 2.x VM version, while Dalvik reports 1.x.
        boolean isArt = vmVersion != null && vmVersion.startsWith("2");

        return isArt;
    }

    public static boolean isX86Arch() {
        java.lang.Process p ;
        BufferedReader reader = null;
        InputStream in = null;
        boolean isX86 = false;
        try {
            // Starts a getprop process on every call. Any ABI beginning with "x86", x86_64
            // included, counts. If the command fails, the result is false.
            p = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
            in = p.getInputStream();
            InputStreamReader isr = new InputStreamReader(in);
            reader = new BufferedReader(isr);
            String str;
            while ((str = reader.readLine()) != null) {
                if(str.length()>=3 && str.substring(0, 3).equals("x86")) {
                    isX86 = true;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "pas manager getprop ro.product.cpu.abi fail!");
        } finally {
            // Errors while closing are ignored, and the result already computed is still returned.
            try {
                if (in != null) {
                    in.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
            }
        }
        return isX86;
    }

    /**
     * 注册分享委托者。
     */
    public boolean registerShare(int type) {
        boolean result = true;
        ShareType shareType = ShareType.typeOf(type);
        if (shareType == null || shareType.getDelegate() == null) {
            LogUtils.e(TAG,
                    "share delegate register failed!" + " type=" + type);
            result = false;
        } else {
            shareKeeper.registerDelegate(type, shareType.getDelegate());
        }
        return result;
    }

    /**
     * 注册平台帮助类
     */
    public boolean registerPlatformHelper(String helperClazz) {
        boolean result = true;
        // Null or blank names are rejected. An already registered name returns true and keeps its
        // existing instance. The key is the untrimmed name.
        if (helperClazz == null || helperClazz.trim().length() == 0) {
            result = false;
        } else {
            SocialPlatformHelper pfHelper = pfHeKeeper.getDelegate(helperClazz);
            if (pfHelper != null) {
                result = true;
            } else {
                try {
                    pfHelper = (SocialPlatformHelper) (Class.forName(helperClazz)
                            .newInstance());
                    pfHeKeeper.registerDelegate(helperClazz, pfHelper);
                    result = true;
                } catch (Exception e) {
                    result = false;
                    LogUtils.e(TAG, "registerPlatformHelper failed!" + " helper=" + helperClazz);
                }
            }
        }
        return result;
    }

    public List<SocialPlatformHelper> getPlatformHelpers() {
        // Returns a copy, or an immutable empty list when none are registered. The order follows
        // HashMap iteration and is unspecified.
        List<SocialPlatformHelper> result = Collections.<SocialPlatformHelper>emptyList();
        if (!pfHeKeeper.getMapper().isEmpty()) {
            Collection<SocialPlatformHelper> values = pfHeKeeper.getMapper().values();
            result = new ArrayList<SocialPlatformHelper>(values);
        }
        return result;
    }

    /**
     * 按类型获取AuthorizeDelegate。
     */
    public AuthorizeDelegate getAuthorizeDelegate(int type) {
        return authorKeeper.getDelegate(type);
    }

    /**
     * 按类型获取PaymentDelegate。
     */
    public PaymentDelegate getPaymentDelegate(int type) {
        return paymentKeeper.getDelegate(type);
    }

    /**
     * 按类型获取ShareDelegate。
     */
    public ShareDelegate getShareDelegate(int type) {
        return shareKeeper.getDelegate(type);
    }

    /**
     * 获取第一个已注册的AuthorizeDelegate作为默认。
     */
    public AuthorizeDelegate getDefaultAuthorizeDelegate() {
        // "First" means first in HashMap iteration order, not registration order. Returns null
        // when nothing is registered.
        AuthorizeDelegate result = null;
        Collection<AuthorizeDelegate> values = authorKeeper.getMapper()
                .values();
        if (values != null && values.size() > 0) {
            AuthorizeDelegate[] delegates = new AuthorizeDelegate[values.size()];
            values.toArray(delegates);
            result = delegates[0];
        }
        return result;
    }

}
