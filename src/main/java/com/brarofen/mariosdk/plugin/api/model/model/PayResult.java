/*
 * Read-only view of one payment outcome: status, order and trade identifiers, amount, user,
 * message and success flag. The boxed return types allow null.
 */
package com.brarofen.mariosdk.plugin.api.model.model;

/**
 * 支付结果
 */
public interface PayResult {

  String getStatus();
  Boolean getIsMobilePay();
  String getOutTradeNo();
  String getToken();
  String getOrderId();
  String getData();
  Long getUid();
  String getType();
  Long getMoney();
  String getOrderName();
  String getOrderDesc();
  String getNick();
  String getMessage();
  Boolean getSuccess();

}
