/*
 * Singleton entry point for data collection. Each dc* method builds a map of event fields, and dc
 * adds the device and session fields. send then turns the map into a JSON string, pushes it into
 * the shared DataQueue and saves the queue to SharedPreferences at once. init, which dc keeps
 * calling until a config has been read, restores saved data into a new queue. It also starts a
 * timer that hands the queue to a DataSender thread whenever the network is up. The queue, timer,
 * context and stored copy are static, and the queue's monitor guards both the queue and the stored
 * copy.
 */
package com.misarel.gsp.android.dc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.GspMetaInfo;
import com.misarel.gsp.android.GspModule;
import com.misarel.gsp.android.base.log.Logger;
import com.misarel.gsp.android.config.GspConfigManager;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.utils.LogUtils;
import com.misarel.gsp.android.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GspDcAgent implements GspModule {

    public static final String LOG_TAG = GspDcAgent.class.getName();
    private static Logger logger = Logger.getLogger(LOG_TAG);
    /**
     * Set by init and used by the storage methods. Until it is set, setLocalData does nothing and
     * getLocalData returns null.
     */
    private static Context context = null;

    //保存数据的临时队列
    protected static DataQueue m_queue;
    /**
     * Non-null once init has created the queue and the timer. It gates that setup, so later init
     * calls made before a config has been read keep the first queue.
     */
    protected static Timer m_timer;  //定时器
    //在SharedPreferences中的存储的“key”
    protected final static String DATA_COUNT = "gsp_data_count";
    /**
     * Preference key that holds the queue's list text, inside the preferences file named by
     * DATA_COUNT.
     */
    protected final static String DATA_ALL_KEY = "data_all_key";
    protected static String m_store;//本地存储数据的变量

    //GPS初始化完毕时,value = true
    private static boolean initFinishFlag = false;
    private static GspDcAgent instance = new GspDcAgent();

    private GspDcAgent() {
    }

    public static GspDcAgent getInstance() {
        return instance;
    }

    public static boolean isInitFinishFlag() {
        return initFinishFlag;
    }

    public static void setInitFinishFlag(boolean initFinishFlag) {
        GspDcAgent.initFinishFlag = initFinishFlag;
    }


    /**
     * A call with true switches the send URL to the test URL. Only setURL
     * changes it back.
     */
    public static void setDebugMode(boolean isDebug) {
        Config.debug_mode = isDebug;
        if (isDebug) {
            setCustomTestURL(Config.testUrl);
        }
    }

    public static void setCustomTestURL(String url) {
        Config.setURL(url);
    }

    @Override
    public void init(Context context) {
        // Once a config has been read, later calls return here, so only that context is kept.
        if (isInitFinishFlag()) {
            LogUtils.d(LOG_TAG, ">>>>>>>>>>>>>>> GspDcAgent already init , exit .>>>>>>>>>>>>>>>");
            return;
        }

        LogUtils.d(LOG_TAG, ">>>>>>>>>>>>>>> GspDcAgent init() begin >>>>>>>>>>>>>>>");
        GspDcAgent.context = context;
        // The config's "unique_key" must be a String or null, otherwise the cast fails. Without a
        // cached config the key is taken when init runs again after the config fetch.
        Map dcConfig = GspConfigManager.getInstance().getDcConfig(context);
        if (dcConfig != null) {
            Config.setUniqueKey((String) dcConfig.get("unique_key"));
        }
        LogUtils.d(LOG_TAG, "init-->unique_key:" + Config.getUniqueKey());
        // Runs once per process. The queue must exist before the saved data is pushed into it and
        // before the timer's first run, which fires with no delay.
        if (m_timer == null) {
            //启动一个定时器，定时去检查是否能连上网，能连接则往服务器发送数据
            m_queue = new DataQueue();
            String str = getLocalData();
            JSONArray ary = new JSONArray();
            LogUtils.d(LOG_TAG, "init-->str data:" + str);
            if (str != null) {
                try {
                    // The stored text is the queue list's toString form, such as [{"a":1},{"b":2},
                    // {"c":3}], which parses as a JSON array of objects. Each object is pushed
                    // again, and push merges them back into batches. Text that fails to parse is
                    // only logged.
                    ary = new JSONArray(str);
                    for (int i = 0; i < ary.length(); i++) {
                        m_queue.push(ary.getString(i));
                    }
                    LogUtils.d(LOG_TAG, "init-->latest data:" + str);
                } catch (Exception e) {
                    logger.e("", e);
                    e.printStackTrace();
                }
            }
            m_timer = new Timer();
            // Repeats every 20000 ms, starting at once. Each run that finds a context and a
            // connection starts a new DataSender thread, so a slow post can overlap with the next
            // run.
            m_timer.schedule(new TimerTask() {
                public void run() {
                    if (context != null && NetworkUtils.isConnect(context)) {
                        LogUtils.d(LOG_TAG, "init-->timer executing!");
                        sendToServer();
                    }
                    LogUtils.d(LOG_TAG, "init-->timer executed!");
                }
            }, 0, Config.POST_INTERVAL);
        }
        if (!isInitFinishFlag()) {
            // The flag turns true only when a config map was found, so dc keeps calling init until
            // then. The timer block is skipped on those later calls.
            setInitFinishFlag(dcConfig != null);
        }
        LogUtils.d(LOG_TAG, "<<<<<<<<<<<<<<<< GspDcAgent init() end <<<<<<<<<<<<<<<<");
    }

    @Override
    public void setGameUserId(String gameUserId) throws GspException {

    }

    @Override
    public Map moduleInfo() throws GspException {
        return null;
    }


    /**
     * 进行数据的发送
     *
     * @param otherParams A Map type for other params.
     */
    public static void dc(Context context, String _ac_type, Map<String, String> otherParams) {
        if (!isInitFinishFlag()) {
            getInstance().init(context);
        }
        LogUtils.d(LOG_TAG, ">>>>>>>>>>>>>>> dc(" + _ac_type + ") begin >>>>>>>>>>>>>>>");

        String networkType = NetworkUtils.getNetworkType();
        // Writes into the caller's map, so that map must be mutable. These fixed keys overwrite
        // any caller entries with the same names.
        otherParams.put("install_key", GspMetaInfo.getInstallKey());
        otherParams.put("equipment", getEquipment());
        otherParams.put("udid", GspMetaInfo.getUdid());
        otherParams.put("location", GspMetaInfo.getCountry());
        otherParams.put("gameversion", String.valueOf(GspMetaInfo.getApkVersionName(context)));
        otherParams.put("clienttype", GspMetaInfo.getDeviceModel());
        otherParams.put("clientversion", GspMetaInfo.getOsVersion());
        otherParams.put("time", GspMetaInfo.getBeijingTimeStr());
        String tmp;
        // Positive offsets get an explicit plus sign: 8 gives "+8", while 0 gives "0" and -5 gives
        // "-5".
        if (GspMetaInfo.getTimeZone() > 0)
            tmp = "+" + GspMetaInfo.getTimeZone();
        else
            tmp = Integer.toString(GspMetaInfo.getTimeZone());
        otherParams.put("time_zone", tmp);
        otherParams.put("lang", GspMetaInfo.getLanguage() + "_" + GspMetaInfo.getCountry());

        otherParams.put("ip", GspMetaInfo.getIpAddress());
        otherParams.put("mac", GspMetaInfo.getMacAddress());
        otherParams.put("networktype", networkType);
        otherParams.put("_ac_type", _ac_type);
        otherParams.put("pf", GspMetaHive.getInstance().getGamePlatform());

        send(otherParams);
        LogUtils.d(LOG_TAG, "<<<<<<<<<<<<<<<< dc(" + _ac_type + ") end <<<<<<<<<<<<<<<<");
    }

    private static String getEquipment() {
        return GspMetaInfo.isJailbreak() ? "crack" : "nocrack";
    }

    /**
     * 统计发生：首次打开游戏（_ac_type=11）
     * 主要参数为：category=first_open
     */
    public static void dcUserActivate_11(Context context) {
        logger.d(">>>>>>>>>>>>>>> dcUserActivate_11() begin >>>>>>>>>>>>>>>");
        Map<String, String> params = new HashMap<String, String>();
        params.put("category", "first_open");
        dc(context, "11", params);
        logger.d("<<<<<<<<<<<<<<<< dcUserActivate_11() end <<<<<<<<<<<<<<<<");
    }



    /**
     * 统计发生：新增用户（新增设备）（_ac_type=1）
     *
     * @param reference 引用
     */
    public static void dcDNU_1(Context context, String reference) {
        logger.d(">>>>>>>>>>>>>>> dcDNU_1() begin >>>>>>>>>>>>>>>");
        Map<String, String> params = new HashMap<String, String>();
        params.put("reference", reference);
        dc(context, "1", params);
        logger.d("<<<<<<<<<<<<<<<< dcDNU_1() end <<<<<<<<<<<<<<<<");
    }

    /**
     * 统计发生：收到通知（_ac_type=88）
     *
     * @param id 通知的id，来自服务端时格式为“type:timestamp”
     */
    public static void dcReceiveNotification_88(Context context, String id, boolean isServer, String textId) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("category", "noti");
        params.put("type", "notification");
        params.put("textId", textId);
        if (isServer) {

            /*
			 * “viral_id”: “userid”+ ”时间点的timestamp” + “type”， ->
			 * 由“-”连接
			 */
            params.put("sub_category", "noti_recieve_new");
            params.put("src", "server");

            // Server ids have the form type:timestamp, and the type is parsed as an int, so
            // "03:1700" gives a viral_id of userId-1700-3. An id with no colon, or with a
            // non-numeric type, throws here and nothing is recorded.
            String[] viral_idArr = id.split(":");
            int type = Integer.parseInt(viral_idArr[0]);
            String timeStamp = viral_idArr[1];
            String userId = GspMetaHive.getInstance().getGameUserId();
            String viral_id = userId + "-" + timeStamp + "-" + type;
            params.put("viral_id", viral_id);
        } else {

            params.put("sub_category", "noti_recieve");
            params.put("src", "gsp_client");
            params.put("viral_id", id);
        }
        dc(context, "88", params);
    }

    /**
     * 统计发生：点击通知（_ac_type=89）
     *
     * @param id 通知的id，来自服务端时格式为“type:timestamp”
     */
    public static void dcOnclickNotification_89(Context context, String id, boolean isServer, String textId) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("category", "noti");
        params.put("type", "notification");
        params.put("textId", textId);
        if (isServer) {

            /*
			 * “viral_id”: “userid”+ ”时间点的timestamp” + “type”， ->
			 * 由“-”连接
			 */
            params.put("sub_category", "noti_click_new");
            params.put("src", "server");

            // Same parsing as in dcReceiveNotification_88; the two methods differ only in the
            // sub_category values.
            String[] viral_idArr = id.split(":");
            int type = Integer.parseInt(viral_idArr[0]);
            String timeStamp = viral_idArr[1];
            String userId = GspMetaHive.getInstance().getGameUserId();
            String viral_id = userId + "-" + timeStamp + "-" + type;
            params.put("viral_id", viral_id);
        } else {

            params.put("sub_category", "noti_click");
            params.put("src", "gsp_client");
            params.put("viral_id", id);
        }
        dc(context, "89", params);
    }

    /**
     * 统计发生： 每五分钟在线统计DC数据  104
     */
    public static void dcUserOnline_104(Context context) {
        logger.d(">>>>>>>>>>>>>>> dcUserOnline_104() begin >>>>>>>>>>>>>>>");
        // Each call starts another task whose loop never exits, recording event 104 every
        // DC_ON_LINE ms (300000, five minutes).
        ThreadTask task =
                new ThreadTask(context, getEquipment(), GspMetaInfo.getCountry(),
                        String.valueOf(GspMetaInfo.getApkVersionCode(context)), Config.DC_ON_LINE);
        // From Honeycomb on, execute() runs tasks one at a time, so the endless loop is placed on
        // the thread pool to avoid blocking other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            task.execute();
        }
        logger.d("<<<<<<<<<<<<<<<< dcUserOnline_104() end <<<<<<<<<<<<<<<<");
    }

    private static void sessionDataCount(Context context, String equipment, String location, String version) {
        Map<String, String> params = new HashMap<String, String>();
        // Sends an empty map, so every field of the 104 record comes from dc.
        dc(context, "104", params);
    }

    private static void send(Map<String, String> params) {
        if (params != null) {
            // Each map entry becomes a string field of one JSON object, and the object's text
            // becomes one record in the queue.
            JSONObject object = new JSONObject();
            for (String temp : params.keySet()) {
                try {
                    object.put(temp, params.get(temp));
                } catch (Exception e) {
                    logger.e("gsp_error", e);
                    e.printStackTrace();
                }
            }
            LogUtils.d(LOG_TAG, ">>>>>>>>>> 加入到待发送DC队列的数据是：" + object);
            // Pushing and saving under the queue's lock keeps the stored copy in step with the
            // queue, because DataSender also saves while holding this lock. push may wait here
            // while the queue is full.
            synchronized (m_queue) {
                m_queue.push(object.toString());
                // 添加数据到本地存储
                setLocalData(m_queue.clone().toString());
            }
        } else {
            LogUtils.d(LOG_TAG, ">>>>>>>>>> GspDcmanager send context is null");
        }
    }

    /**
     * 将数据发送到服务器
     */
    protected static void sendToServer() {
        // The sender runs on a new thread. It updates the local copy after the posts finish.
        Thread server = new Thread(new DataSender(m_queue));
        server.start();
    }


    /**
     * 定时提交在线统计数据
     */
    protected static class ThreadTask extends AsyncTask<Void, Void, Void> {
        private Context context;
        private String equipment;
        private String location;
        private String version;
        private int time;

        /**
         * @param context
         * @param equipment
         * @param location
         * @param version
         * @param time      milliseconds
         */
        public ThreadTask(Context context, String equipment, String location, String version, int time) {
            this.context = context;
            this.equipment = equipment;
            this.location = location;
            this.version = version;
            this.time = time;
        }

        @Override
        protected Void doInBackground(Void... data) {
            // Sends first and then sleeps. An interrupted sleep skips the rest of the wait, so the
            // next 104 record is sent at once.
            while (true) {
                sessionDataCount(context, equipment, location, version);
                try {
                    Thread.sleep(time);
                } catch (Exception e) {
                    continue;
                }
            }
        }
    }

    /**
     * 将数据存储到本地
     *
     * @param data
     */
    protected static void setLocalData(String data) {
        // commit writes synchronously while the caller holds the queue's lock. Passing null as
        // data removes the key, as SharedPreferences defines.
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(DATA_COUNT, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(DATA_ALL_KEY, data);
            editor.commit();
        } else {
            LogUtils.d(LOG_TAG, ">>>>>>>>>> GspDcmanager setLocalData context is null");
        }
    }

    /**
     * Returns null when init has not yet set a context, or when nothing is stored.
     */
    protected static String getLocalData() {
        String data = null;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(DATA_COUNT, Context.MODE_PRIVATE);
            data = sharedPreferences.getString(DATA_ALL_KEY, null);
        } else {
            LogUtils.d(LOG_TAG, ">>>>>>>>>> GspDcmanager setLocalData context is null");
        }
        return data;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
