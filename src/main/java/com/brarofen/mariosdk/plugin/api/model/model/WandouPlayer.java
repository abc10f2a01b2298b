/*
 * Player profile exposing id, nickname and avatar as strings.
 */
package com.brarofen.mariosdk.plugin.api.model.model;

public interface WandouPlayer {
  String getId();
  String getNick();
  String getAvatar();
}
