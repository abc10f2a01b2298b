/*
 * Callback that receives, after user info setting, whether the user name and avatar were changed.
 */
package com.brarofen.mariosdk.plugin.api.model.callback;

import com.brarofen.mariosdk.plugin.api.model.model.result.UserInfoSettingResult;

/** 用户信息设置回调 */
public interface OnUserInfoSettingFinishedListener {
  void onUserInfoSettingFinishedListener(UserInfoSettingResult result);
}
