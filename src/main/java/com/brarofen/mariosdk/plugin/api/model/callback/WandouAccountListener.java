/*
 * Account callback for login success, login failure with an error code and message, and logout.
 */
package com.brarofen.mariosdk.plugin.api.model.callback;

public interface WandouAccountListener {

  void onLoginSuccess();
  void onLoginFailed(int errorCode, String errorMessage);
  void onLogoutSuccess();
}
