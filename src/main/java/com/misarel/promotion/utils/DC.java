/*
 * Builds a tracking URL for one download event and sends it as a GET request on a background
 * thread, retrying on failure. setPlatform fills the static platform, udid and resolution fields
 * from the package name and MetaInfo. sendToDC reads those fields each time it builds a URL, so if
 * setPlatform has not run they keep their defaults. All state here is static and shared by every
 * caller.
 */
package com.misarel.promotion.utils;

import android.util.Log;

import com.misarel.android.utils.HttpUtil.URLBuilder;

public class DC {

    public static String DCHOST = "http://logdc.example/restapi.php";
    private static String platfrom = "cnsa";
    public static String udid = "";
    public static String resolution = "";
    public static String userId = "0";

    public static void sendToDC(String event, Boolean useDefaultDB) {
        URLBuilder builder;
        String serverUrl = DCHOST;
        if (!serverUrl.startsWith("http://"))
            builder = new URLBuilder("http://" + serverUrl);
        else builder = new URLBuilder(serverUrl);
        builder.put("_ac_type", "101");
        builder.put("category", "promotion_animal");
        builder.put("sub_category", "download");
        builder.put("_uniq_key", "androidfish_cn_prod");

        // The flag only picks the parameter name, t1 or t2; the same event string is also always
        // sent under "event" below.
        if (useDefaultDB)
            builder.put("t1", event);
        else
            builder.put("t2", event);

        builder.put("event", event);
        builder.put("_user_id", userId);
        builder.put("platform", platfrom);
        builder.put("udid", udid);
        builder.put("location", MetaInfo.getCountry());
        builder.put("clienttype", MetaInfo.getDeviceModel());
        builder.put("clientversion", MetaInfo.getOsVersion());
        builder.put("time", MetaInfo.getBeijingTimeStr());
        builder.put("ip", MetaInfo.getIpAddress());
        builder.put("mac", MetaInfo.getMacAddress());
        builder.put("package", MetaInfo.getPackageName());
        builder.put("resolution", resolution);
        // Held in a final local so the anonymous Runnable below can read it after this method
        // returns.
        final String url = builder.toString();
        Log.d("DC", "send to Dc" + url);
        // Retry up to 10 times, waiting 5 seconds between attempts
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                int retryTime = 0;
                // Any exception ends an attempt, including the IOException that HttpUtils raises
                // for a non-2xx status; the response body is discarded on success.
                while (retryTime < 10) {
                    try {
                        HttpUtils.bytesFromUrl(url, 60 * 1000);
                        Log.d("dc", "Success to post client notification to " + url);
                        break;
                    } catch (Exception ex) {
                        try {
                            Thread.sleep(5 * 1000);
                        } catch (InterruptedException e) {
                        }
                        retryTime++;
                    }
                }
            }
        });
        // A daemon thread does not keep the VM alive, so pending retries are dropped when the
        // process exits.
        t.setDaemon(true);
        t.start();
    }

    public static void setPlatform(String packageName) {
        // A package name that matches none of these branches leaves platfrom at its current value
        // (initially "cnsa"), while udid and resolution are refreshed in every case.
        if (packageName.equals("com.misarel.happyfishandroidcn")) {
            platfrom = "cnsa";
        } else if (packageName.equals("com.misarel.happyfishandroidcns")) {
            platfrom = "cns";
        } else if (packageName.equals("com.misarel.happyfishandroid360")) {
            platfrom = "cn360";
        } else if (packageName.equals("com.misarel.happyfishandroidmi")) {
            platfrom = "cnmi";
        } else if (packageName.equals("com.tencent.tmgp.happyfishs")) {
            platfrom = "cnjingping";
        }
        udid = MetaInfo.getUdid();
        resolution = MetaInfo.getResolution();
    }
}
