package com.misarel.android.gsp;

import android.util.Log;

import com.misarel.android.MainActivityHolder;
import com.misarel.android.utils.LogUtils;
import com.misarel.gsp.android.CallbackModuleInit;
import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.base.GspErrorCode;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.hellolua.StartupConfig;

/**
 * Starts the GSP SDK (remote config, then statistics, push and customer support) for the game,
 * from the GSP settings in StartupConfig. A failure is logged and the game goes on without GSP.
 */
public class GspProxy {
    private static final String LOG_TAG = "GspProxy";
    private static final GspProxy instance = new GspProxy();

    public static GspProxy getInstance() {
        return instance;
    }

    /**
     * Called from MainActivity.onCreate. The local development build talks to the QA server node
     * with debug logs; a release build to the CN node.
     */
    public void onCreate(String platformName, boolean localDevelopMode) {
        GspEnvironment.setDebug(localDevelopMode);
        GspMetaHive.getInstance().setContext(MainActivityHolder.ACTIVITY);
        GspMetaHive.getInstance().setGamePlatform(platformName);
        GspMetaHive.getInstance().setDynamicHost(StartupConfig.getDynamicHost());
        GspEnvironment.ServerNode node = localDevelopMode ? GspEnvironment.ServerNode.QA : GspEnvironment.ServerNode.CN;
        try {
            GspEnvironment.getInstance().init(MainActivityHolder.ACTIVITY, StartupConfig.getGspAppId(),
                    StartupConfig.getGspSecretKey(), node, new CallbackModuleInit() {
                        @Override
                        public void onMoudleComplete(GspEnvironment.GspModuleId gspModuleId, GspErrorCode errCode, String addInfo) {
                            LogUtils.i(LOG_TAG, "GSP module " + gspModuleId + ": " + errCode + " " + addInfo);
                        }

                        @Override
                        public void onAllMoudleComplete(GspErrorCode errCode, String addInfo) {
                            LogUtils.i(LOG_TAG, "GSP modules: " + errCode + " " + addInfo);
                        }
                    });
        } catch (GspException e) {
            Log.e(LOG_TAG, "GSP init failed", e);
        }
    }
}
