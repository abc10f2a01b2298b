/*
 * Forwards each call made on this class to a static method of the same name on
 * com.chinaMobile.MobileAgent_, which is found at call time through reflection. Every method runs
 * the same three steps: Class.forName loads the target class, getDeclaredMethod picks the overload
 * by an exact parameter-type array, and Method.invoke runs it with the caller's arguments in the
 * same order. Only the methods declared to return SharedPreferences, JSONObject or boolean hand
 * back a value, and they cast whatever the target returned. Around invoke, only
 * IllegalAccessException and IllegalArgumentException are caught and printed. Anything else,
 * including InvocationTargetException wrapping an exception thrown inside the target, leaves
 * through the throws Exception clause.
 */
package com.chinaMobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

import org.json.JSONObject;

// Every call is forwarded by reflection to the static methods of com.chinaMobile.MobileAgent_.
public class MobileAgent {
    /**
     * These status strings are compile-time constants, because they are static final with literal
     * initializers. Java copies such values into any class that references them when that class is
     * compiled, so changing one of these strings only takes effect in calling code once that code
     * is recompiled.
     */
    public static final String USER_STATUS_ACTIVATE = "activate";
    public static final String USER_STATUS_CUSTOM = "custom";
    public static final String USER_STATUS_LOGIN = "login";
    public static final String USER_STATUS_REGIST = "regist";
    public static final String USER_STATUS_START = "start";

    //version
    public static final String SDK_VERSION = "3.2.1.5";
    //log prefix
    private static String PREFIX_LX_D = "jfd";
    //log
    private static final String TAGRUN = "MobileAgentRun";
    private static final String TAGAPI = "MobileAgentAPI";
    private static final String TAG = "MobileAgent";
    //debug model
    public static boolean isDebug = true;

    private static final int TIME_SLEEP = 0;
    /**
     * Non-final and starting at 2, so unlike the constants around it this value is not inlined and
     * can change at run time.
     */
    private static int isAllow = 2;
    //log type
    private static final int TYPE_SYSLOG = 1;
    /**
     * Together with TYPE_SYSLOG above, these form the codes 1 to 5 in sequence. Each value is
     * distinct, so any of them can be used as a switch label.
     */
    private static final int TYPE_EVENTLOG = 2;
    private static final int TYPE_ACTLOG = 3;
    private static final int TYPE_ERRLOG = 4;
    private static final int TYPE_EVENTSPLOG = 5;
    //timeout
    private static final int TIMEOUT = 30 * 1000;
    private static final int MAXTASK = 30000;
    private static final int CODE_SUCCESS = 1;
    private static final int MAX_LENGTH = 2000;
    /**
     * Three distinct upload-type codes, 1, 2 and 3. The uploadType field below starts at the first
     * of them.
     */
    private static final int KV_UPTYPE_IMMEDIATE = 1;
    private static final int KV_UPTYPE_BEGIN = 2;
    private static final int KV_UPTYPE_ONCE = 3;
    private static final int MAXSIZE = 10000;
    private static final String KEY_SHARE_UPLOADTYPE = "send_policy";
    private static final String KEY_SHARE_UPLOADPOPCOUNT = "uploadcount";
    private static final String KEY_SHARE_DAY_EVENT = "eventday";
    private static final String KEY_SHARE_DAY_ACTION = "actionday";
    private static final String KEY_SHARE_DAY_SYS = "sysday";
    private static final String KEY_SHARE_MONTH_EVENT = "eventmonth";
    private static final String KEY_SHARE_MONTH_ACTION = "actionmonth";
    private static final String KEY_SHARE_MONTH_SYS = "sysmonth";
    private static final String KEY_SHARE_UPLOADPOPINDEX = "uploadpopindex";
    private static final String KEY_SHARE_EVENTLOGS = "eventlogs";
    private static final String KEY_SHARE_UPLOADLIST = "uploadList";
    private static final String KEY_SHARE_UPDATEDELAY = "updatedelay";
    private static final String KEY_SHARE_UPDATEONLYONWIFI = "updateonlyonwifi";
    private static final String KEY_SHARE_IS_FIRST = "is_first_run";
    private static final String KEY_SHARE_MD5 = "md5";
    /**
     * Mutable, with an initial value of KV_UPTYPE_IMMEDIATE, which is 1. That starting value is
     * settled when the class is initialized.
     */
    private static int uploadType = KV_UPTYPE_IMMEDIATE;
    private static int updateDelay = 0;
    private static final int CODE_NETFAILURE = 2;
    private static final int CODE_IOFAILURE = 3;
    /**
     * PREFIX_LX_D is not final, so these names are not compile-time constants; they are computed
     * by static initialization in textual order. That works only because PREFIX_LX_D is declared
     * above them: "act" + PREFIX_LX_D gives "actjfd". If the declarations were moved below these
     * lines, Java would reject the forward reference to PREFIX_LX_D in these initializers.
     */
    private static final String FILE_ACTION_LOG = "act" + PREFIX_LX_D;
    private static final String FILE_EVENT_LOG = "evn" + PREFIX_LX_D;
    private static final String FILE_EVENTSP_LOG = "esp" + PREFIX_LX_D;
    private static final String FILE_ERR_LOG = "err" + PREFIX_LX_D;
    private static final String FILE_SYS_LOG = "sys" + PREFIX_LX_D;
    /**
     * These start empty or at zero and are non-final statics, so whatever is stored in them lasts
     * for as long as the class stays loaded in the process.
     */
    private static String lastActivity = "";
    private static long lastTime = 0L;
    private static String sid = "";
    /**
     * Three separate Object instances, so a thread synchronized on one of them does not block a
     * thread synchronized on another.
     */
    private static Object lockList = new Object();
    private static Object lockEven = new Object();
    private static Object lockEvenSp = new Object();
    private static boolean isInit = false;
    private static boolean isInitJoin = false;
    private static boolean autoListenCrash = true;

    private static boolean UpdateOnlyWifi = false;
    private static boolean beginning = true;

    /**
     * The string ends with a space, and that space is part of the value.
     */
    private static final String EVENTID_LXAPKMD5 = "#apk_security_check ";
    // LX APK MD5
    private static final boolean IS_LXAPKMD5 = true;
    /**
     * Protected, so this two-character separator can be read from other classes in com.chinaMobile
     * and from subclasses.
     */
    protected static final String SPLITE_CHAR = "@@";

    /**
     * This is the only instance field; the static methods in this class have no instance, so they
     * cannot reach it.
     */
    TelephonyManager Tel;

    /**
     * Forwards to MobileAgent_.onResume(Context). getDeclaredMethod sees only methods declared
     * directly on MobileAgent_, at any access level and none inherited. The target must therefore
     * be declared there with exactly one Context parameter; a parameter of a subtype such as
     * Activity would not match.
     */
    public static void onResume(Context ctx) throws Exception {
        Class<?> cls = null;
        try {
            // Class.forName(String) loads and initializes MobileAgent_ the first time it runs and
            // returns the already-loaded class afterwards. The target's static initializers
            // therefore run once, during whichever forward is called first.
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("onResume",new Class[]{Context.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            if (null == method) {
                // The sec tag plus the method name in the message lets a failed lookup be found in
                // logcat.
                Log.e("sec", "onResume is null");
            }
            // For a static method, invoke ignores its first argument, so passing the Class object
            // acts like passing null. MobileAgent_ is in the same package, so a package-private or
            // protected target passes the access check. A private target would raise
            // IllegalAccessException, which is printed and not rethrown.
            method.invoke(cls,new Object[]{ctx});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of onResume, looking up onPause(Context). Both resolve the target afresh on each
     * call, since the Class and Method objects are locals and nothing is kept between calls.
     */
    public static void onPause(Context ctx) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("onPause",new Class[]{Context.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            if (null == method) {
                Log.e("sec", "onPause is null");
            }
            method.invoke(cls,new Object[]{ctx});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Two-argument overload. The array {Context, String} selects MobileAgent_.onEvent(Context,
     * String) and not the three-argument version, because getDeclaredMethod matches parameter
     * types exactly rather than by overload resolution.
     */
    public static void onEvent(Context ctx, String eventId) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("onEvent", new Class[]{Context.class, String.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            if (null == method) {
                Log.e("sec", "onEvent is null");
            }
            // eventId goes into the array as given; a null eventId is passed on as null, leaving
            // any check to the target.
            method.invoke(cls, new Object[]{ctx, eventId});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Three-argument overload that passes eventId and then label. Both are Strings, so swapping
     * them in the Object array would still pass every reflective check and silently give the
     * target its arguments in the wrong slots.
     */
    public static void onEvent(Context ctx, String eventId, String label) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("onEvent", new Class[]{Context.class, String.class, String.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            if (null == method) {
                Log.e("sec", "onEvent is null");
            }
            method.invoke(cls, new Object[]{ctx, eventId, label});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Protected, so it is reachable from this package and from subclasses. It has the same
     * (Context, String, String) parameters as the public three-argument onEvent but looks up
     * onEventP, so both targets must exist separately on MobileAgent_.
     */
    protected static void onEventP(Context ctx, String eventId, String label) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("onEventP", new Class[]{Context.class, String.class, String.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            if (null == method) {
                Log.e("sec", "onEventP is null");
            }
            method.invoke(cls, new Object[]{ctx, eventId, label});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Differs from onEventP only in the method name passed to getDeclaredMethod. The parameter
     * array and the argument order are identical.
     */
    protected static void onEventSpP(Context ctx, String eventId, String label) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("onEventSpP", new Class[]{Context.class, String.class, String.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            if (null == method) {
                Log.e("sec", "onEventSpP is null");
            }
            method.invoke(cls, new Object[]{ctx, eventId, label});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The third argument is named data here, but reflection matches by type only. The target
     * receives it as its third String parameter whatever that parameter is called.
     */
    public static void onEventRT(Context ctx, String eventId, String data) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("onEventRT", new Class[]{Context.class, String.class, String.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            if (null == method) {
                Log.e("sec", "onEventRT is null");
            }
            method.invoke(cls, new Object[]{ctx, eventId, data});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * userStatus is passed through unchecked. Nothing here compares it with the USER_STATUS_
     * constants above, so any string, null included, reaches MobileAgent_.listenUser.
     */
    public static void listenUser(Context ctx, String userId, String userStatus) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("listenUser", new Class[]{Context.class, String.class, String.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            if (null == method) {
                Log.e("sec", "listenUser is null");
            }
            method.invoke(cls, new Object[]{ctx, userId, userStatus});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes appKey and then channel to joinDu(Context, String, String). The method returns void
     * and does no argument checking, so a caller learns of a failure only through an exception
     * escaping from invoke.
     */
    public static void joinDu(Context ctx, String appKey, String channel) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("joinDu", new Class[]{Context.class, String.class, String.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            if (null == method) {
                Log.e("sec", "joinDu is null");
            }
            method.invoke(cls, new Object[]{ctx, appKey, channel});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * Forwards the context alone to listenCrash(Context), using the same lookup and invoke steps
     * as onResume.
     */
    public static void listenCrash(Context ctx) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("listenCrash", new Class[]{Context.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            if (null == method) {
                Log.e("sec", "listenCrash is null");
            }
            method.invoke(cls, new Object[]{ctx});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The lookup array uses Boolean.class, the wrapper type, so the target must declare a Boolean
     * parameter; getDeclaredMethod would not match a primitive boolean one. A null autoListen is
     * passed on as null.
     */
    public static void setAutoListenCrash(Boolean autoListen) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("setAutoListenCrash", new Class[]{Boolean.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            if (null == method) {
                Log.e("sec", "setAutoListenCrash is null");
            }
            method.invoke(cls, new Object[]{autoListen});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Protected forward of a single error string to onErr(Context, String). err is placed after
     * the context, matching the order of the lookup array.
     */
    protected static void onErr(Context ctx, String err) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("onErr", new Class[]{Context.class, String.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            if (null == method) {
                Log.e("sec", "onErr is null");
            }
            method.invoke(cls, new Object[]{ctx, err});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parameters as onErr, but it looks up onErrP. Only the name string differs between the
     * two lookups.
     */
    protected static void onErrP(Context ctx, String err) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("onErrP", new Class[]{Context.class, String.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            if (null == method) {
                Log.e("sec", "onErrP is null");
            }
            method.invoke(cls, new Object[]{ctx, err});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * start is a primitive boolean, so it is autoboxed into the Object array. The lookup uses
     * boolean.class, and Method.invoke unwraps the Boolean before calling the target. Using
     * Boolean.class here would miss a target declared with a primitive parameter.
     */
    protected static void pageAct(Context ctx, boolean start) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("pageAct", new Class[]{Context.class, boolean.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            if (null == method) {
                Log.e("sec", "pageAct is null");
            }
            method.invoke(cls, new Object[]{ctx, start});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whatever MobileAgent_.getEventSharedPreferences returns. If invoke fails with one of
     * the two caught exceptions, result keeps its initial null and null is returned to the caller.
     */
    protected static SharedPreferences getEventSharedPreferences(Context context) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("getEventSharedPreferences", new Class[]{Context.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        Object result = null;
        try {
            if (null == method) {
                Log.e("sec", "getEventSharedPreferences is null");
            }
            result = method.invoke(cls, new Object[]{context});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // The cast checks the runtime type, so a target that returned some other object would
        // cause a ClassCastException here. A null result casts without error.
        return (SharedPreferences) result;
    }

    /**
     * Same pattern as getEventSharedPreferences, but it looks up getEventSpSharedPreferences and
     * returns that target's SharedPreferences, or null after a caught failure.
     */
    protected static SharedPreferences getEventSpSharedPreferences(Context context) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("getEventSpSharedPreferences", new Class[]{Context.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        Object result = null;
        try {
            if (null == method) {
                Log.e("sec", "getEventSpSharedPreferences is null");
            }
            result = method.invoke(cls, new Object[]{context});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return (SharedPreferences) result;
    }

    /**
     * The looked-up name is spelled getUploadListSharePreferences, and getDeclaredMethod matches
     * names exactly, so the target on MobileAgent_ must carry this exact spelling.
     */
    protected static SharedPreferences getUploadListSharePreferences(Context context) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("getUploadListSharePreferences", new Class[]{Context.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        Object result = null;
        try {
            if (null == method) {
                Log.e("sec", "getUploadListSharePreferences is null");
            }
            result = method.invoke(cls, new Object[]{context});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return (SharedPreferences) result;
    }

    /**
     * Returns the target's object cast to JSONObject. After a caught failure it returns null.
     */
    protected static JSONObject createMessage(Context context) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("createMessage", new Class[]{Context.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        Object result = null;
        try {
            if (null == method) {
                Log.e("sec", "createMessage is null");
            }
            result = method.invoke(cls, new Object[]{context});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return (JSONObject) result;
    }

    /**
     * The target's result is cast to Boolean and then unboxed into the primitive boolean return.
     * Method.invoke boxes a primitive boolean return value into a Boolean, which is why this cast
     * works for a target declared to return boolean.
     */
    protected static boolean sendActionMessage(Context context, String appKey) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("sendActionMessage", new Class[]{Context.class, String.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        Object result = null;
        try {
            if (null == method) {
                Log.e("sec", "sendActionMessage is null");
            }
            result = method.invoke(cls, new Object[]{context, appKey});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return (Boolean) result;
    }

    /**
     * Passes appKey and then eventKey to sendEventMessage(Context, String, String) and returns the
     * target's boolean, unboxed the same way as in sendActionMessage.
     */
    protected static boolean sendEventMessage(Context context, String appKey, String eventKey) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("sendEventMessage", new Class[]{Context.class, String.class, String.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        Object result = null;
        try {
            if (null == method) {
                Log.e("sec", "sendEventMessage is null");
            }
            result = method.invoke(cls, new Object[]{context, appKey, eventKey});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return (Boolean) result;
    }

    /**
     * Same shape as sendEventMessage, with the name sendEventSpMessage. The two targets are looked
     * up independently.
     */
    protected static boolean sendEventSpMessage(Context context, String appKey, String eventKey) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("sendEventSpMessage", new Class[]{Context.class, String.class, String.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        Object result = null;
        try {
            if (null == method) {
                Log.e("sec", "sendEventSpMessage is null");
            }
            result = method.invoke(cls, new Object[]{context, appKey, eventKey});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return (Boolean) result;
    }

    /**
     * Two-argument boolean forward to sendSystemMessage(Context, String), passing the context and
     * then appKey.
     */
    protected static boolean sendSystemMessage(Context context, String appKey) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("sendSystemMessage", new Class[]{Context.class, String.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        Object result = null;
        try {
            if (null == method) {
                Log.e("sec", "sendSystemMessage is null");
            }
            result = method.invoke(cls, new Object[]{context, appKey});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return (Boolean) result;
    }

    /**
     * Void forward to pushSysLog(Context). Any return value of the target is discarded, since
     * invoke's result is not kept.
     */
    protected static void pushSysLog(Context context) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("pushSysLog", new Class[]{Context.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            if (null == method) {
                Log.e("sec", "pushSysLog is null");
            }
            method.invoke(cls, new Object[]{context});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Boolean forward to sendErrorMessage(Context, String). The result is converted the same way
     * as in sendActionMessage.
     */
    protected static boolean sendErrorMessage(Context context, String appKey) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("sendErrorMessage", new Class[]{Context.class, String.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        Object result = null;
        try {
            if (null == method) {
                Log.e("sec", "sendErrorMessage is null");
            }
            result = method.invoke(cls, new Object[]{context, appKey});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return (Boolean) result;
    }

    /**
     * userAge is a String, not a number, so the lookup array lists String.class three times after
     * Context.class. The target must take the age as a String too, and the arguments go in the
     * order age, sex, message.
     */
    protected static void sendFeedbackMessage(Context context, String userAge,
                                              String userSex, String feedbackMessage) throws Exception {

        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("sendFeedbackMessage", new Class[]{Context.class, String.class,String.class,String.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            if (null == method) {
                Log.e("sec", "sendFeedbackMessage is null");
            }
            method.invoke(cls, new Object[]{context, userAge, userSex, feedbackMessage});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Void forward of the context to syncParams(Context).
     */
    protected static void syncParams(Context ctx) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("syncParams", new Class[]{Context.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            if (null == method) {
                Log.e("sec", "syncParams is null");
            }
            method.invoke(cls, new Object[]{ctx});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter beginning shadows the static field beginning declared above. The value
     * forwarded is the caller's argument, never the field, and it is boxed and unwrapped the same
     * way as in pageAct.
     */
    protected static void strategy(Context ctx, boolean beginning) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("strategy", new Class[]{Context.class, boolean.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            if (null == method) {
                Log.e("sec", "strategy is null");
            }
            method.invoke(cls, new Object[]{ctx, beginning});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * static synchronized locks the MobileAgent.class monitor for the whole forward, including the
     * run of the target. Concurrent uploadList calls through this class therefore run one at a
     * time. No other method here takes a lock, so they are not serialized against uploadList. With
     * no access modifier, it is callable only from within com.chinaMobile.
     */
    static synchronized void uploadList(Context ctx) throws Exception {

        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("uploadList", new Class[]{Context.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            if (null == method) {
                Log.e("sec", "uploadList is null");
            }
            method.invoke(cls, new Object[]{ctx});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public forward of the context to openFeedbackDialog(Context). It follows the same three
     * steps as the other void forwards.
     */
    public static void openFeedbackDialog(Context context) throws Exception {

        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("openFeedbackDialog", new Class[]{Context.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            if (null == method) {
                Log.e("sec", "openFeedbackDialog is null");
            }
            method.invoke(cls, new Object[]{context});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * type is autoboxed to Integer in the array and unwrapped by invoke to match int.class. The
     * Boolean result is then turned into the return value with booleanValue().
     */
    protected static boolean isOnce(Context context, int type) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("isOnce", new Class[]{Context.class, int.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        Object result = null;
        try {
            if (null == method) {
                Log.e("sec", "openFeedbackDialog is null");
            }
            result = method.invoke(cls, new Object[]{context,type});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return ((Boolean)result).booleanValue();
    }

    /**
     * Forwards the context and an int type to recordDate(Context, int). The int is boxed and
     * unwrapped the same way as in isOnce.
     */
    protected static void recordDate(Context context, int type) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("recordDate", new Class[]{Context.class, int.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            if (null == method) {
                Log.e("sec", "recordDate is null");
            }
            method.invoke(cls, new Object[]{context,type});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Void forward of eventId to recordEvent(Context, String), passed after the context.
     */
    protected static void recordEvent(Context context, String eventId) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("recordEvent", new Class[]{Context.class, String.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            if (null == method) {
                Log.e("sec", "recordEvent is null");
            }
            method.invoke(cls, new Object[]{context,eventId});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the target's boolean for eventId, taken from the Boolean result with booleanValue()
     * the same way as in isOnce.
     */
    protected static boolean isRecordEvent(Context context, String eventId) throws Exception {
        Class<?> cls = null;
        try {
            cls = Class.forName("com.chinaMobile.MobileAgent_");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("isRecordEvent", new Class[]{Context.class, String.class});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        Object result = null;
        try {
            if (null == method) {
                Log.e("sec", "isRecordEvent is null");
            }
            result = method.invoke(cls, new Object[]{context,eventId});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return ((Boolean)result).booleanValue();
    }
}
