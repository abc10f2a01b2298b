package com.misarel.AndroidAnimal.PushMaster;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Vendor push: the clients added are kept by name; registerPush lets the selector pick one for
 * the device's brand, registers it, and hands every arrival, click, pass-through message and token
 * it reports to the push intent service (extras EXTRA_TYPE and EXTRA_MESSAGE).
 */
public class PushMaster {
    public static final String EXTRA_TYPE = "push_type";
    public static final String EXTRA_MESSAGE = "push_message";
    public static final String TYPE_ARRIVED = "arrived";
    public static final String TYPE_CLICKED = "clicked";
    public static final String TYPE_PASS_THROUGH = "passthrough";
    public static final String TYPE_TOKEN = "token";

    private static final Map<String, PushClient> pushClients = new LinkedHashMap<String, PushClient>();
    private static ReSelector selector;
    private static Class<?> pushIntentService;

    public interface ReSelector {
        String select(Map<String, PushClient> pushAdapterMap, String brand);
    }

    protected PushMaster() {
    }

    public static void addPushClient(PushClient client) {
        pushClients.put(client.getName(), client);
    }

    public static void setSelector(ReSelector reSelector) {
        selector = reSelector;
    }

    public static void setPushIntentService(Class<?> service) {
        pushIntentService = service;
    }

    public static void registerPush(final Context context) {
        String name = selector == null ? Build.BRAND : selector.select(pushClients, Build.BRAND);
        final PushClient client = pushClients.get(name);
        if (client == null) {
            Logger.e("no push client for " + name);
            return;
        }
        client.setMessageListener(new PushMessageListener() {
            @Override
            public void onNotificationMessageArrived(Context ctx, PushMessage message) {
                handOver(ctx, TYPE_ARRIVED, client, message);
            }

            @Override
            public void onNotificationMessageClicked(Context ctx, PushMessage message) {
                handOver(ctx, TYPE_CLICKED, client, message);
            }

            @Override
            public void onReceivePassThroughMessage(Context ctx, PushMessage message) {
                handOver(ctx, TYPE_PASS_THROUGH, client, message);
            }

            @Override
            public void onToken(Context ctx, PushMessage message) {
                handOver(ctx, TYPE_TOKEN, client, message);
            }
        });
        client.registerPush(context);
    }

    private static void handOver(Context context, String type, PushClient client, PushMessage message) {
        if (pushIntentService == null) {
            Logger.e("no push intent service for " + type);
            return;
        }
        message.setPlatform(client.getName());
        Intent intent = new Intent(context, pushIntentService);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.startService(intent);
    }
}
