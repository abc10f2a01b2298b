/*
 * Sends error messages to the Android log under the fixed tag "PushMaster".
 */
package com.misarel.AndroidAnimal.PushMaster;

import android.util.Log;

public class Logger {
    public static final String TAG = "PushMaster";

    public static void e(String str){
        Log.e(TAG, str);
    }
}
