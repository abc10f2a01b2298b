/*
 * Reads the "referrer" extra from an incoming broadcast, logs it, and forwards it to
 * DcSender.sendInstallInfo tagged with the source "market".
 */
package com.misarel.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

// Receives the market install referrer
public class ReferrerReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrerString = null;
        if (intent !=null){
            Bundle extras = intent.getExtras();
          // If the intent has no extras, nothing is logged or sent.
          if (extras != null) {
            // This is null when the "referrer" key is absent, and is still logged and sent.
            referrerString = extras.getString("referrer");
            Log.i("android market install", "referrerString = " + referrerString);
            DcSender.sendInstallInfo("market",referrerString);
          } 
        }  
    }
}
