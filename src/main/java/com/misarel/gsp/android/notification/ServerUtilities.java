/*
 * Registers and unregisters the device's GCM token with the GSP REST server. Registration builds a
 * token map and issues a PUT to the user's token URL, retrying with exponential backoff; success
 * is recorded through GCMRegistrar. Unregistration tries a DELETE once and only logs a failure.
 * Each request adds a fresh random number that is also passed to Commucation along with the app
 * secret.
 */
package com.misarel.gsp.android.notification;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.base.backend.Commucation;
import com.misarel.gsp.android.base.log.Logger;
import com.misarel.gsp.android.exception.GspException;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;

/**
 * Helper class used to communicate with the GSP server.
 */
public final class ServerUtilities {

    /**
     * Shared only to jitter the first backoff delay; put and delete draw their request numbers
     * from their own Random instances.
     */
    private static final Random random = new Random();
    private static final String REGISTER_URI = "/token";
    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static Logger logger = Logger.getLogger("com.misarel.gsp.android.notification");


    /**
     * Register this account/device pair within the server.
     *
     * @return whether the registration succeeded or not.
     */
    public static boolean register(final Context context, final String userId, final String registrationId, final String macAddress) {
        String buddle_id = context.getApplicationInfo().packageName;
        // our Parameters
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_token", registrationId);
        params.put("udid", macAddress);
        params.put("bundle_id", buddle_id);

        // Register the GCM registration id on our server, retrying a couple of times.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        // With a starting backoff of, say, 2500 ms, the sleeps after failed attempts 1 to 4 are
        // 2500, 5000, 10000 and 20000 ms. There is no sleep after the fifth failure, so a full run
        // waits 37.5 s at most.
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            logger.d("Attempt #" + i + " to register");
            try {
                put(params, userId, GspMetaHive.getInstance().getGspAppId(), GspMetaHive.getInstance().getGspAppSecret());
                // A successful PUT marks the device as registered on the server, so
                // GCMRegistrar.isRegisteredOnServer reflects it.
                GCMRegistrar.setRegisteredOnServer(context, true);
                return true;
            } catch (Exception e) {
                // Retries on any error.
                logger.e("Failed to register on attempt " + i, e);
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    logger.d("Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // Interrupted - exit.
                    logger.d("Thread interrupted: abort remaining retries!");
                    // The interrupt flag is restored so that callers, such as the cancelled
                    // AsyncTask, can still see it, and the remaining retries are abandoned.
                    Thread.currentThread().interrupt();
                    return false;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }
        // Reached only after all five attempts have failed.
        return false;
    }

    /**
     * Unregister this account/device pair within the server.
     */
    public static void unregister(final Context context, final String userId, final String regId, final String macAddress) {
        logger.i("unregistering device (regId = " + regId + ")");
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_token", regId);
        params.put("udid", macAddress);

        try {
            delete(params, userId, GspMetaHive.getInstance().getGspAppId(), GspMetaHive.getInstance().getGspAppSecret());
            // The device is marked as not registered on the server only after the DELETE succeeds.
            GCMRegistrar.setRegisteredOnServer(context, false);
        } catch (Exception e) {
            logger.e("Failed to register on attempt ", e);
        }
    }

    /**
     * The URL has the form server + "/rest_v2/app_<appId>/user_<userId>/token". The random value
     * is sent both in the params map and as the query string, and is passed again with appKey for
     * the request signing inside Commucation.
     */
    private static void put(Map<String, String> params, String userId, String appId, String appKey) throws GspException, JSONException {
        Random rand = new Random();
        int randNum = Math.abs(rand.nextInt() + 10);
        String randString = String.valueOf(randNum);
        params.put("random", randString);


        String url = GspEnvironment.getInstance().getServerAddress() + "/rest_v" + 2
                + "/" + "app_" + appId + "/user_" + userId + "/token";

        String stringUrl = url + "?" + "random=" + randString;
        Commucation.doPutRequest(stringUrl, params, appKey, randString, false);
    }

    private static void delete(Map<String, String> params, String userId,String appId, String appKey) throws GspException, JSONException {


        Random rand = new Random();
        int randNum = Math.abs(rand.nextInt() + 10);
        String randString = String.valueOf(randNum);
        params.put("random", randString);


        String url = GspEnvironment.getInstance().getServerAddress() + "/rest_v" + 2
                + "/" + "app_" + appId + "/user_" + userId + "/token";

        // Unlike put, the random value goes only in the params map and to Commucation, not into
        // the query string.
        Commucation.doDeleteRequest(url, params, appKey, randString);
    }
}
