package com.misarel.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.misarel.testing.Calls;
import com.misarel.testing.GameStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import push.standin.StandInPushClient;

/** Vendor push as the scripts start it: the token and each message reach their callback. */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    @Rule
    public final GameStart game = new GameStart();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The push intent service runs what the vendor client handed over. */
    private void runPushService() {
        Intent handed = shadowOf(app).getNextStartedService();
        assertNotNull(handed);
        assertEquals(PushHandlerService.class.getName(), handed.getComponent().getClassName());
        Robolectric.buildIntentService(PushHandlerService.class, handed).create().handleIntent();
    }

    @Test
    public void theTokenAndAMessageReachTheCallback() throws Exception {
        game.start();
        Calls cb = new Calls();
        PushManager.initSDK(StandInPushClient.class.getName(), cb);
        assertTrue(PushManager.isEnabled());
        runPushService();
        cb.first();
        @SuppressWarnings("unchecked")
        Map<String, String> token = (Map<String, String>) cb.result;
        assertEquals("token", token.get("type"));
        assertEquals("standin_push", token.get("platform"));
        assertTrue(token.get("token").startsWith("standin-"));
        assertTrue(cb.allOnGLThread);

        Calls messages = new Calls();
        PushManager.sCbk = messages;
        assertTrue(StandInPushClient.push(app, new Intent().putExtra("id", "m7").putExtra("title", "Farm")
                .putExtra("content", "Your cows miss you").putExtra("level", "3")));
        runPushService();
        messages.first();
        @SuppressWarnings("unchecked")
        Map<String, String> message = (Map<String, String>) messages.result;
        assertEquals("passthrough", message.get("type"));
        assertEquals("m7", message.get("messageId"));
        assertEquals("Your cows miss you", message.get("content"));
        assertEquals("3", message.get("level"));
    }

    @Test
    public void anUnknownClientClassHasNoDelegate() throws Exception {
        game.start();
        Calls cb = new Calls();
        PushManager.initSDK("com.example.NoSuchPushClient", cb);
        assertEquals("error:0:no delegate", cb.list().get(0));
    }
}
