/*
 * Decides whether HttpClient resends a request after an IOException: it gives up on timeouts,
 * unknown hosts, refused connections and SSL errors, and otherwise retries only requests that
 * carry no entity.
 */
package com.misarel.gsp.android.base.net.http;

import cz.msebera.android.httpclient.HttpEntityEnclosingRequest;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.client.HttpRequestRetryHandler;
import cz.msebera.android.httpclient.protocol.ExecutionContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * HTTP请求重试Handler
 */

public class RequestRetryHandler implements HttpRequestRetryHandler {

  /**
   * 重试规则
   */
  @Override
  public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
    // executionCount counts the attempts made so far, so at most five executions happen in all.
    if (executionCount >= 5) {
      // 如果超过最大重试次数, 那么就不要继续了
      return false;
    }
    if (exception instanceof InterruptedIOException) {
      // Timeout
      return false;
    }
    if (exception instanceof UnknownHostException) {
      // Unknown host
      return false;
    }
    if (exception instanceof ConnectException) {
      // Connection refused
      return false;
    }
    if (exception instanceof SSLException) {
      // SSL handshake exception
      return false;
    }
    HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
    // Entity-enclosing requests, such as a POST with a body, are never resent; a missing request
    // attribute counts as idempotent.
    boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
    if (idempotent) {
      // Retry if the request is considered idempotent
      return true;
    }
    return false;
  }
}
