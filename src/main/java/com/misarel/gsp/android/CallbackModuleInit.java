/*
 * Callback reporting each module's initialization result, plus one combined result, each carrying
 * an error code and extra text.
 */
package com.misarel.gsp.android;

import com.misarel.gsp.android.base.GspErrorCode;

public interface CallbackModuleInit {
    public void onMoudleComplete(final GspEnvironment.GspModuleId gspModuleId,final GspErrorCode errCode,String addInfo);
    //当多个模块初始化时
    public void onAllMoudleComplete(final GspErrorCode errCode,String addInfo);
}
