/*
 * Callback reporting whether a login check found that a login is needed.
 */
package com.brarofen.mariosdk.plugin.api.model.callback;

public interface OnCheckLoginCompletedListener {
  void onCheckCompleted(boolean needLogin);
}
