/*
 * Posts queued data-collection batches to the configured URL on a worker thread. run reads the
 * game user id and drains the shared DataQueue. It then sends each batch as a form POST carrying
 * the unique key, the user id and the batch wrapped as a JSON array. Finally it stores whatever is
 * left in the queue through GspDcAgent.setLocalData, so unsent data is reloaded by a later init.
 */
package com.misarel.gsp.android.dc;

import android.util.Log;

import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.base.log.Logger;
import com.misarel.gsp.android.utils.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.StatusLine;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

/**
 * Empties the whole queue while holding its lock, then posts each batch outside the lock, so
 * producers are held up only while the queue is drained. A batch that fails goes back into the
 * queue, and the stored copy is then updated to what the queue holds.
 */
public class DataSender implements Runnable {
    protected DataQueue m_queue;

    /**
     * @param q DataQueue
     */
    DataSender(DataQueue q) {
        m_queue = q;
    }

    public void run() {
        logger.d("Threads ====>" + Thread.activeCount());
        String userid = GspEnvironment.getInstance().getGspMetaHive().getGameUserId();
        // Falls back to a fixed id when the game user id is not set yet, so the _user_id field is
        // never null.
        if (userid == null) {
            userid = "12345";
        }

        List<String> data = new ArrayList<String>();
        synchronized (m_queue) {
            while (m_queue.hasNext()) {
                logger.d("DataSender->length:" + m_queue.length());
                // shift cannot block here, because hasNext was checked under the same lock and no
                // other thread can take the item in between.
                String temp = m_queue.shift();
                if (temp != null) {
                    data.add(temp);
                }
            }
        }
        for (String temp : data) {
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("_uniq_key", Config.getUniqueKey());
                params.put("_user_id", userid);
                // Each item is a comma-joined list of JSON objects, so the brackets turn it into a
                // JSON array: {"a":1},{"b":2} becomes [{"a":1},{"b":2}].
                params.put("_batch_value", "[" + temp + "]");
                logger.d(">>>>>>> DataSender->params:" + params.toString());
                Log.d("DataSender", "url=" + Config.getURL() + ",params=" + params.toString());
                respFromPost(Config.getURL(), params);
            } catch (Exception e) {
                logger.e("", e);
                e.printStackTrace();
                // kept for the next send
                m_queue.push(temp);
            }
        }
        synchronized (m_queue) {
            // If items are left, the list's toString form is stored for init to reload. If the
            // queue is empty, null is stored, so nothing is restored.
            GspDcAgent.setLocalData(m_queue.hasNext() ? m_queue.clone().toString() : null);
        }
    }

    private static void respFromPost(String url, Map<String, String> postParams) throws IOException {
        DefaultHttpClient httpClient = HttpUtils.getHttpClient();
        HttpPost postMethod = new HttpPost(url);

        final List<NameValuePair> params = new ArrayList<NameValuePair>(postParams.size());
        for (final Map.Entry<String, String> entry : postParams.entrySet()) {
            params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        postMethod.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        HttpResponse resp = httpClient.execute(postMethod);
        StatusLine status = resp.getStatusLine();
        int code = status.getStatusCode();
        // Any status outside 2xx becomes an IOException, so run puts the batch back in the queue.
        // A network failure thrown by execute is handled the same way.
        if (code < 200 || code >= 300) {
            throw new IOException("Response status is " + code + ", not correct");
        }
        Log.d("DataSender", "respFromPost" + " code:" + code);
    }

    private Logger logger = Logger.getLogger(DataSender.class.getName());

}
