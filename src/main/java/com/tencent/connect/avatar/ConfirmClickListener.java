/*
 * Handles a tap on the confirm control: shows the loading view, then disables and recolors both
 * buttons, then runs the activity's confirm processing on a new background thread while stats are
 * reported on the calling thread.
 */
package com.tencent.connect.avatar;

import android.graphics.Color;
import android.view.View;

class ConfirmClickListener
  implements View.OnClickListener
{
  final ImageActivity activity;

  ConfirmClickListener(ImageActivity paramImageActivity)
  {
    this.activity = paramImageActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.loadingView.setVisibility(0);
    this.activity.cancelButton.setEnabled(false);
    this.activity.cancelButton.setTextColor(Color.rgb(21, 21, 21));
    this.activity.confirmButton.setEnabled(false);
    this.activity.confirmButton.setTextColor(Color.rgb(36, 94, 134));
    Runnable r = new Runnable()
    {
      public void run()
      {
        ConfirmClickListener.this.activity.processConfirm();
      }
    };
    new Thread(r).start();
    // When timing reports are skipped, only a zero-valued stat is sent; otherwise the elapsed time
    // is sent, plus a second stat if the image view was touched.
    if (this.activity.skipTimingReport) {
      this.activity.reportStat("10657", 0L);
    } else {
      long ts = System.currentTimeMillis() - this.activity.startTime;
      this.activity.reportStat("10655", ts);
      if (this.activity.imageView.hasTouched) {
        this.activity.reportStat("10654", 0L);
        return;
      }
    }
  }
}
