/*
 * Callback for the end of a login flow, passing how the flow ended and the player's token and id.
 */
package com.brarofen.mariosdk.plugin.api.model.callback;

import com.brarofen.mariosdk.plugin.api.model.model.LoginFinishType;
import com.brarofen.mariosdk.plugin.api.model.model.UnverifiedPlayer;

public interface OnLoginFinishedListener {
  /**
   * 登陆流程结束
   *
   * @param type 结束类型
   * @param player 用户信息
   */
  void onLoginFinished(LoginFinishType type, UnverifiedPlayer player);
}
