package push.standin;

/*
 * Stand-in for a vendor push service (the vendors' push servers are outside services): it
 * registers the device with a new token, and push() plays the vendor's delivery of a message
 * intent to this device.
 */

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.misarel.AndroidAnimal.PushMaster.PushClient;
import com.misarel.AndroidAnimal.PushMaster.PushMessage;
import com.misarel.AndroidAnimal.PushMaster.PushMessageListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StandInPushClient implements PushClient {
    private static StandInPushClient registered;
    private PushMessageListener listener;
    private boolean enabled = true;

    @Override
    public String getName() {
        return "standin_push";
    }

    @Override
    public void registerPush(Context context) {
        registered = this;
        PushMessage token = new PushMessage();
        token.setToken("standin-" + UUID.randomUUID());
        if (listener != null) listener.onToken(context, token);
    }

    @Override
    public void setMessageListener(PushMessageListener pushMessageListener) {
        listener = pushMessageListener;
    }

    @Override
    public void unRegisterPush(Context context) {
        if (registered == this) registered = null;
    }

    @Override
    public void enable(Context context) {
        enabled = true;
    }

    @Override
    public void disable(Context context) {
        enabled = false;
    }

    @Override
    public void setTags(Context context, String... tags) {
    }

    @Override
    public void unsetTags(Context context, String... tags) {
    }

    @Override
    public void setAccount(Context context, String account) {
    }

    @Override
    public void setAlias(Context context, String alias) {
    }

    @Override
    public void unsetAlias(Context context, String alias) {
    }

    @Override
    public Map<String, String> translate(Intent intent) {
        Map<String, String> map = new HashMap<String, String>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                map.put(key, String.valueOf(extras.get(key)));
            }
        }
        return map;
    }

    /** Delivers a pass-through message (its intent's extras) to the registered client; false when none is registered or it is disabled. */
    public static boolean push(Context context, Intent intent) {
        StandInPushClient client = registered;
        if (client == null || !client.enabled || client.listener == null) return false;
        Map<String, String> fields = client.translate(intent);
        PushMessage message = new PushMessage();
        message.setMessageId(fields.remove("id"));
        message.setTitle(fields.remove("title"));
        message.setContent(fields.remove("content"));
        message.setExtra(fields);
        client.listener.onReceivePassThroughMessage(context, message);
        return true;
    }
}
