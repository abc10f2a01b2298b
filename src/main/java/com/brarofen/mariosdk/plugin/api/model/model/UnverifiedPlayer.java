/*
 * Player identity handed over at login, made of a token and an id.
 */
package com.brarofen.mariosdk.plugin.api.model.model;

public interface UnverifiedPlayer {
  String getToken();
  String getId();
}
