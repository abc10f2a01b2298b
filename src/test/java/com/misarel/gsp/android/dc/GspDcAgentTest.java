package com.misarel.gsp.android.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.misarel.android.DcSender;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.config.GspConfigManager;
import com.misarel.testing.GameStart;
import com.misarel.testing.LoopbackServer;
import com.misarel.testing.Waits;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** GSP statistics: events are queued and stored, then posted as a form to the statistics server. */
@RunWith(RobolectricTestRunner.class)
public class GspDcAgentTest {
    @Rule
    public final LoopbackServer server = new LoopbackServer(80);
    @Rule
    public final GameStart game = new GameStart();

    @Test
    public void eventsArePostedWithTheirFormFields() throws Exception {
        android.app.Activity activity = game.start().get();
        Map<String, Object> dc = new HashMap<String, Object>();
        dc.put("unique_key", "animal-dc");
        GspConfigManager.getInstance().setDcConfig(dc);
        GspDcAgent.setInitFinishFlag(false);
        GspMetaHive.getInstance().setGameUserId("u5");
        server.answer("/restapi.php", 200, "ok");

        Map<String, String> params = new HashMap<String, String>();
        params.put("category", "shop");
        GspDcAgent.dc(activity, "42", params);
        DcSender.sendStartIntentInfo("oppo", "caller-NA-NA");
        assertTrue(GspDcAgent.getLocalData().contains("\"_ac_type\":\"42\""));

        GspDcAgent.sendToServer(); // the send timer's tick
        LoopbackServer.Request post = server.take("/restapi.php");
        assertNotNull(post);
        Uri form = Uri.parse("http://x/?" + post.body);
        assertEquals("animal-dc", form.getQueryParameter("_uniq_key"));
        assertEquals("u5", form.getQueryParameter("_user_id"));
        JSONArray batch = new JSONArray(form.getQueryParameter("_batch_value"));
        boolean shop = false, launcher = false;
        for (int i = 0; i < batch.length(); i++) {
            JSONObject event = batch.getJSONObject(i);
            shop |= "42".equals(event.optString("_ac_type")) && "shop".equals(event.optString("category"));
            launcher |= "101".equals(event.optString("_ac_type")) && "oppo".equals(event.optString("sub_category"));
        }
        assertTrue(batch.toString(), shop && launcher);
        Waits.until("the stored copy cleared", () -> GspDcAgent.getLocalData() == null);

        // a post that fails keeps its events, stored, for the next send
        server.answer("/restapi.php", 500, "busy");
        GspDcAgent.dc(activity, "43", params);
        GspDcAgent.sendToServer();
        assertNotNull(server.take("/restapi.php"));
        Waits.until("the batch back in the queue", GspDcAgent.m_queue::hasNext);
        assertTrue(GspDcAgent.getLocalData().contains("\"_ac_type\":\"43\""));
        server.answer("/restapi.php", 200, "ok");
        GspDcAgent.sendToServer();
        form = Uri.parse("http://x/?" + server.take("/restapi.php").body);
        assertTrue(form.getQueryParameter("_batch_value").contains("\"_ac_type\":\"43\""));
    }
}
