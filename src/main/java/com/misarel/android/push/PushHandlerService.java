package com.misarel.android.push;

import android.app.IntentService;
import android.content.Intent;

import com.misarel.AndroidAnimal.PushMaster.PushMaster;
import com.misarel.AndroidAnimal.PushMaster.PushMessage;
import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives what the vendor push client reported (PushMaster) and hands it to the scripts'
 * callback (PushManager.sCbk) on the GL thread, as a map: type, platform, and the token or the
 * message's id, title, content and extra fields.
 */
public class PushHandlerService extends IntentService {

    public PushHandlerService() {
        super("PushHandlerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final InvokeCallback callback = PushManager.sCbk;
        PushMessage message = (PushMessage) intent.getSerializableExtra(PushMaster.EXTRA_MESSAGE);
        if (callback == null || message == null || MainActivityHolder.ACTIVITY == null) {
            return;
        }
        final Map<String, String> result = new HashMap<String, String>(message.getExtra());
        result.put("type", intent.getStringExtra(PushMaster.EXTRA_TYPE));
        result.put("platform", message.getPlatform());
        if (message.getToken() != null) result.put("token", message.getToken());
        if (message.getMessageId() != null) result.put("messageId", message.getMessageId());
        if (message.getTitle() != null) result.put("title", message.getTitle());
        if (message.getContent() != null) result.put("content", message.getContent());
        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }
}
