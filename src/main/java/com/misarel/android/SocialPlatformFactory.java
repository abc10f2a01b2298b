/*
 * Holds one lazily created shared factory. Its helper field carries the SocialPlatformHelper that
 * callers use. getInstance installs a MiniSocialPlatformHelper on first use, and setHelper can
 * replace it afterwards.
 */
package com.misarel.android;

public class SocialPlatformFactory {
    private static SocialPlatformFactory instance = null;

    public SocialPlatformHelper helper;

    public SocialPlatformHelper getHelper() {
        return helper;
    }

    public void setHelper(SocialPlatformHelper helper) {
        this.helper = helper;
    }

    private SocialPlatformFactory() {

    }


    public static SocialPlatformFactory getInstance() {
        if (instance == null) {
            synchronized (SocialPlatformFactory.class) {
                instance = new SocialPlatformFactory();
                instance.helper = new MiniSocialPlatformHelper();
            }
        }
        return instance;
    }

}
