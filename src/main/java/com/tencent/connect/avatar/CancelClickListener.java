/*
 * Handles a tap on the cancel control: reports the time elapsed since the activity's start time
 * under a stat key, sets result 0 and closes the page.
 */
package com.tencent.connect.avatar;

import android.view.View;

class CancelClickListener
  implements View.OnClickListener
{
  final ImageActivity activity;

  CancelClickListener(ImageActivity paramImageActivity)
  {
    this.activity = paramImageActivity;
  }

  public void onClick(View paramView)
  {
    long ts = System.currentTimeMillis() - this.activity.startTime;
    this.activity.reportStat("10656", ts);
    this.activity.setResult(0);
    this.activity.closePage();
  }
}
