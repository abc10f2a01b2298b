/*
 * Keeps one process-wide environment that validates the app id and secret, records them through
 * GspMetaHive, and assembles the modules the host app declares. init builds a map from GspModuleId
 * to GspModule out of the meta-data on the GspModuleLoader service entry, creating each module
 * through its static getInstance by reflection. It then starts GspConfigManager, whose per-module
 * callbacks initialise the matching module and report the outcome to the caller. The server
 * address comes from a static ServerNode set by init, and setGameUserId forwards the user id to
 * every loaded module. init must run before setGameUserId, getServerAddress and getAndroidApp,
 * which depend on the state it sets up.
 */
package com.misarel.gsp.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Log;

import com.misarel.gsp.android.base.GspErrorCode;
import com.misarel.gsp.android.config.GspConfigManager;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.gsp.android.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Gsp Environment Singleton pool
 * it has the gspAppId and gspAppSecret that is the game identification ID
 * it has the module hive
 * it has the user id(if the game login )
 */
public class GspEnvironment {

    private static final String LOG_TAG = GspEnvironment.class.getName();

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static GspEnvironment instance = new GspEnvironment();
    /**
     * Public and static, so it can be written directly as well as through setDebug.
     */
    public static boolean DEBUG = false;

    /**
     * if isReadRemoteJsonConfigInfo == true then get module info from remote service
     */
    private static boolean isReadRemoteJsonConfigInfo = true;
    /**
     * Static, and selects the host in getServerAddress; it stays QA until init replaces it.
     */
    private static ServerNode configServerNode = ServerNode.QA;

    private ApplicationInfo androidApp = null;
    private Context androidContext = null;

    /**
     * Null until init runs loadModules. It then holds only the modules whose class was found and
     * created.
     */
    private Map<GspModuleId, GspModule> moduleHive;

    private boolean isDevEnv = false;

    /**
     * Default endpoint returned by getPushUrl until setPushUrl replaces it.
     */
    private String pushUrl = "http://10.130.137.97/action/notification1";

    public static enum ServerNode {
        QA,US,CN
    }

    private GspEnvironment() {
    }

    /**
     * Turns each meta-data entry into a module. A missing GspModuleLoader service entry yields an
     * empty map, and a failing entry is logged and skipped so the rest still load.
     */
    private Map<GspModuleId, GspModule> loadModules() {

        Map<String, String> modulesConfig = null;
        try {
            modulesConfig = getModuleConfig();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG,"GspModuleLoader not be config at AndroidManifest.xml");
            return new HashMap<GspModuleId, GspModule>();
        }

        Map<GspModuleId,GspModule> moduleHive = new HashMap<GspModuleId, GspModule>();

        for(String m : modulesConfig.keySet()){
            try{
                // The meta-data key must equal an enum constant name exactly. "PAYMENT" maps to
                // GspModuleId.PAYMENT, while "payment" makes valueOf throw, so that entry is
                // logged and skipped.
                moduleHive.put(GspModuleId.valueOf(m),loadModuleInstance(modulesConfig.get(m)));
                LogUtils.i(LOG_TAG,m + " module load success!");
            }catch (Exception ex){
                Log.e(LOG_TAG,ex.toString());
            }
        }
        return moduleHive;
    }

    /**
     * Reads the meta-data bundle declared on the GspModuleLoader service. Each key is a module id
     * and each value becomes a class name string through toString, with a null value stored as the
     * empty string.
     */
    private Map<String, String> getModuleConfig() throws PackageManager.NameNotFoundException {
        Map<String, String> modulesConfig = new HashMap<String, String>();

        ComponentName cn = new ComponentName(androidContext,GspModuleLoader.class);
        // Throws NameNotFoundException when the service is not declared, which loadModules turns
        // into an empty map.
        ServiceInfo info = androidContext.getPackageManager().getServiceInfo(cn,PackageManager.GET_META_DATA);
        if (info.metaData == null) {
            return modulesConfig;
        }
        for (String key : info.metaData.keySet()) {
            Object cname = info.metaData.get(key);
            if (cname == null)
                cname = "";
            modulesConfig.put(key, cname.toString());
            Log.i("GSP_LOADER","find module config: " + key);
        }

        return modulesConfig;
    }

    /**
     * The named class must expose a public static no-argument getInstance, because invoke(null)
     * only works on a static method. Both an exception thrown inside getInstance and a missing
     * getInstance become GspException. A result that is not a GspModule fails the cast.
     * loadModules catches all of these.
     */
    private GspModule loadModuleInstance(String clazz) throws GspException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        Class<?> c = Class.forName(clazz);
        if (c == null) {
            throw new GspException("clazz NOT FOUND: " + clazz);
        }

        Object o;
        try {
            o = c.getMethod("getInstance").invoke(null);
        } catch (InvocationTargetException e) {
            throw new GspException("clazz NOT FOUND: " + clazz);
        } catch (NoSuchMethodException e) {
            throw new GspException("clazz NOT HAVE getInstance Method: " + clazz);
        }

        return (GspModule) o;
    }

    /**
     * Each constant's value equals its name, and loadModules matches meta-data keys against these
     * names.
     */
    public enum GspModuleId {
        /**
         * 02.广告模块GSP接入（ID:AD）
         */
        AD("AD"),
        /**
         * 05.HBDC模块GSP接入（ID:DC）
         */
        DC("DC"),
        /**
         * 07.支付模块GSP接入（ID:PAYMENT）
         */
        PAYMENT("PAYMENT"),
        /**
         * 08.消息推送模块GSP接入（ID:NOTIFICATION）
         */
        NOTIFICATION("NOTIFICATION"),
        /**
         * 09.客服模块GSP接入（ID:CUSTOMERSUPPORT）
         */
        CUSTOMERSUPPORT("CUSTOMERSUPPORT");

        private final String value;

        GspModuleId(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public void setDevEnv(boolean isDev){
        this.isDevEnv = isDev;
    }

    public boolean isDevEnv(){
        return this.isDevEnv;
    }

    public void setPushUrl(String pushUrl){
        this.pushUrl = pushUrl;
    }

    public String getPushUrl(){
        return pushUrl;
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    /**
     * whether the module config info is read from the remote service
     */
    public static boolean isReadRemoteJsonConfigInfo() {
        return isReadRemoteJsonConfigInfo;
    }

    public static void setReadRemoteJsonConfigInfo(boolean flag) {
        isReadRemoteJsonConfigInfo = flag;
    }

    /**
     * get the app name
     *
     * @param context
     * @return
     */
    public String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String title = packageManager.getApplicationLabel(packInfo.applicationInfo).toString();
        return title;
    }

    /**
     * get the app icon
     *
     * @param context
     * @return
     */
    public int getIcon(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        // The icon resource id as recorded in ApplicationInfo for the manifest's application
        // entry.
        int iconResId = appInfo.icon;
        return iconResId;
    }

    /**
     * set the game specific userId
     */

    public void setGameUserId(String gameUserId) throws GspException {
        // Rejects a null or empty id before anything is stored. Otherwise it saves the id in
        // GspMetaHive and passes it to each loaded module, logging a module's GspException and
        // continuing with the next. This needs init first, since moduleHive is null until then.
        if (gameUserId == null || "".equals(gameUserId)) {
            throw new GspException("the input param gameUserId is null");
        } else {
            GspMetaHive.getInstance().setGameUserId(gameUserId);
        }
        for(GspModuleId mKey:moduleHive.keySet()){
            GspModule m = moduleHive.get(mKey);
            try{
                m.setGameUserId(gameUserId);
            }catch(GspException ex){
                Log.e(LOG_TAG,ex.getMessage());
            }
        }
    }

    public GspMetaHive getGspMetaHive() {
        return GspMetaHive.getInstance();
    }

    public static GspEnvironment getInstance() {
        return instance;
    }

    /**
     * the GSP service init method
     *
     * @param context
     * @param gspAppId GspAppId
     * @param gspAppSecret GspAppSecret
     */
    public <T> void init(final Context context, final String gspAppId,
                         final String gspAppSecret, ServerNode configServerNode,final CallbackModuleInit callback) throws GspException {

        LogUtils.d(LOG_TAG, ">>>>> Begin init Gsp Service >>>>>");
        // The context is checked and GspMetaInfo initialised before the id and secret are
        // validated, and the server node assignment below also comes before that validation. A
        // call that later throws therefore still leaves those changes in place.
        if (context == null) {
            throw new GspException("the context is null");
        }else{
            GspMetaInfo.init(context);
        }

        GspEnvironment.configServerNode = configServerNode;

        if (gspAppId == null || "".equals(gspAppId)) {
            throw new GspException("the gsp app id is null");
        }

        if (gspAppSecret == null || "".equals(gspAppSecret)) {
            throw new GspException("the gsp app secret is null");
        }

        androidContext = context;
        this.androidApp = context.getApplicationInfo();
        // Must come before the log below, because getServerAddress throws until an app id is
        // recorded. It also persists the id and secret through GspLocalSetting.
        GspMetaHive.getInstance().init(context,gspAppId,gspAppSecret);

        LogUtils.d(LOG_TAG, ">>>>> init appid is:"
                + GspEnvironment.getInstance().getGspMetaHive()
                .getGspAppId());
        LogUtils.d(LOG_TAG, ">>>>> init server address is:"
                + GspEnvironment.getInstance().getServerAddress());

        // Modules must be loaded before GspConfigManager starts, since its callbacks look them up
        // in moduleHive.
        moduleHive = loadModules();
        GspConfigManager.getInstance().init(context, new CallbackGetConfigInfo() {
            @Override
            public void onSuccessModuleConfig(GspModuleId module) {
                // A module named by the config but absent from moduleHive is reported as
                // MODULE_ERROR. Otherwise a successful init reports SUCCESS with an empty message,
                // and any exception reports MODULE_ERROR with the exception text.
                GspModule m = moduleHive.get(module);

                if(m == null){
                    callback.onMoudleComplete(module,GspErrorCode.MODULE_ERROR,"module " + module +" not load at this app, please check module settings");
                }else{
                    try{
                        m.init(context);
                        callback.onMoudleComplete(module, GspErrorCode.SUCCESS, "");
                    }catch(Exception ex){
                        Log.e(LOG_TAG,ex.toString());
                        callback.onMoudleComplete(module, GspErrorCode.MODULE_ERROR, "module " + module + " init failed: " + ex.toString());
                    }
                }

            }

            @Override
            public void onFailureModuleConfig(GspModuleId m, GspErrorCode errorCode, String message) {
                // Config failures reach the caller unchanged, carrying the config manager's own
                // code and message.
                callback.onMoudleComplete(m,errorCode,message);
            }
        });
    }

    /**
     * get the server address from configServerNode
     */
    public String getServerAddress() throws GspException {
        // Reads the app id through GspMetaHive, so a value persisted by an earlier init also
        // counts once GspMetaHive has a context. Throws while no app id exists.
        String gspAppId = GspMetaHive.getInstance().getGspAppId();
        if ( gspAppId == null ||
             gspAppId.equals("")) {
            throw new GspException(
                    "the gsp appid is null, please first use GspEnvironment.init() to initialize .");
        }

        String s = "";
        // QA and the default branch give the same host. Each other node picks its own host; for
        // example, ServerNode.CN returns the cn host.
        switch(configServerNode){
            case QA:
                s = "http://qa.m.gsp.example";
                break;
            case US:
                s = "http://m.gsp.example";
                break;
            case CN:
                s = "http://m.cn.gsp.example";
                break;
            default:
                s = "http://qa.m.gsp.example";
                break;
        }
        return s;
    }

    /**
     * get the debug mode property
     */
    public static boolean isDebugMode(){
        boolean isDebugMode = false;
        try{
            // Before init, getAndroidApp throws and the swallowed exception leaves false. After
            // init the result is the manifest's debuggable flag bit.
            isDebugMode = (getInstance().getAndroidApp().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }catch(GspException ex){

        }
        return isDebugMode;
    }
    /**
     * get the android Context
     */
    public Context getAndroidContext(){
        return androidContext;
    }
    /**
     * get the AndroidApplication
     */

    public ApplicationInfo getAndroidApp() throws GspException {
        // Reads through getInstance, which is this same object, and throws rather than returning
        // null before init.
        if (getInstance().androidApp == null) {
            throw new GspException(
                    "androidApp is null,please use GspEnvironment.initGSP() to initialize .");
        }
        return getInstance().androidApp;
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi  = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty version name and any lookup failure both give the empty string.
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

}
