/*
 * Callback that receives the payment result on success or on failure.
 */
package com.brarofen.mariosdk.plugin.api.model.callback;

import com.brarofen.mariosdk.plugin.api.model.model.PayResult;

public interface OnPayFinishedListener {
  void onPaySuccess(PayResult result);
  void onPayFail(PayResult result);
}
