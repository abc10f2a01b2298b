/*
 * Callback for the end of a logout flow, reporting which finish type was reached.
 */
package com.brarofen.mariosdk.plugin.api.model.callback;

import com.brarofen.mariosdk.plugin.api.model.model.LogoutFinishType;

public interface OnLogoutFinishedListener {
  /**
   * 登出流程结束
   *
   * @param type 完成状态
   */
  void onLoginFinished(LogoutFinishType type);
}
