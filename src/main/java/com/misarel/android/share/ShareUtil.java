/*
 * Contract for sending a text message or an image message, each reporting its outcome through an
 * InvokeCallback.
 */
package com.misarel.android.share;

import com.misarel.android.InvokeCallback;

public abstract interface ShareUtil
{
  public abstract boolean sendAnimalTextMessage(String msg, InvokeCallback cb);
  
  public abstract boolean sendImageMessage(String msg, String imgUrl, String imgData, int isTimeLine, InvokeCallback cb);
}
