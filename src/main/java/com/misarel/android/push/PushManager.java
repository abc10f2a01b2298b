/*
 * Sets up push delivery through the PushMaster base class, using a client class that is named at
 * runtime. initSDK records the callback and the enabled flag, loads and instantiates the client by
 * reflection, registers it, installs a selector that picks the client's key, sets the intent
 * service and then registers push with the activity context. isEnabled reports the static flag set
 * by initSDK.
 */
package com.misarel.android.push;

import android.app.ActivityManager;
import android.content.Context;

import com.misarel.AndroidAnimal.PushMaster.PushClient;
import com.misarel.AndroidAnimal.PushMaster.PushMaster;
import com.misarel.android.BaseActivity;
import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class PushManager extends PushMaster {
    private static String TAG = PushManager.class.getSimpleName();
    private static Pattern pattern = Pattern.compile("[0-9]*");
    private static Boolean sEnabled = false;

    private PushManager() {
    }

    /**
     * Returns true when some running process has this process's pid and a name equal to the
     * package name, i.e. the code runs in the app's main process; returns false otherwise.
     */
    private boolean shouldInit() {
        Context ctx = BaseActivity.getContext();
        ActivityManager am = ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = ctx.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static InvokeCallback sCbk;

    public static void initSDK(String clientClassName, InvokeCallback cbk) {
        // The flag is set before any step that can fail.
        sEnabled = true;
        sCbk = cbk;
        try {
            Class<?> clientClass = Class.forName(clientClassName);
            PushClient delegate = (PushClient) clientClass.newInstance();
            addPushClient(delegate);
            setSelector(new ReSelector() {
                @Override
                public String select(Map<String, PushClient> pushAdapterMap, String brand) {
                    String name = "xiaomi_push";
                    for (String key : pushAdapterMap.keySet()) {
                        name = key;
                    }
                    return name;
                }
            });
            setPushIntentService(PushHandlerService.class);
            Context ctx = BaseActivity.getContext();
            registerPush(ctx);
        } catch (Exception e) {
            sEnabled = true;
            sCbk.onError(0, "no delegate");
        }
    }

    public static Boolean isEnabled() {
        return sEnabled;
    }
}
