package com.tencent.smtt.sdk;

/* Stand-in for the X5 browser SDK's WebChromeClient: the page's file chooser request. */

import android.net.Uri;

public class WebChromeClient {
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        uploadMsg.onReceiveValue(null);
    }
}
