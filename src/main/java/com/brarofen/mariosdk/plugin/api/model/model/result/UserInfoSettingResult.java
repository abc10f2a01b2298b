/*
 * Result telling whether the user name and the avatar were changed.
 */
package com.brarofen.mariosdk.plugin.api.model.model.result;

public interface UserInfoSettingResult {
  boolean isUserNameChanged();
  boolean isUserAvatarChanged();
}
