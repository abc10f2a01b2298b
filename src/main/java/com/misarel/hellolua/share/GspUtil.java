/*
 * Enum implementing ShareUtil whose two send methods both return false without touching their
 * arguments or invoking the callback.
 */
package com.misarel.hellolua.share;

import com.misarel.android.InvokeCallback;
import com.misarel.android.share.ShareUtil;

public enum GspUtil implements ShareUtil {

    /**
     * The lone semicolon declares zero enum constants.
     */
    ;

    @Override
    public boolean sendAnimalTextMessage(String text, InvokeCallback callback){
        return false;
    }

    @Override
    public boolean sendImageMessage(String text, String fileName, String url, int imageId, InvokeCallback callback){
        return false;
    }
}
