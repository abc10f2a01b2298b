/*
 * Callback pair reporting, per module identifier, whether fetching its configuration succeeded or
 * failed, with an error code and extra text on failure.
 */
package com.misarel.gsp.android;

import com.misarel.gsp.android.base.GspErrorCode;

public interface CallbackGetConfigInfo {
    public void onSuccessModuleConfig(final GspEnvironment.GspModuleId gspModule);
    public void onFailureModuleConfig(final GspEnvironment.GspModuleId gspModule, final GspErrorCode errorCode,String addinfo);
}
