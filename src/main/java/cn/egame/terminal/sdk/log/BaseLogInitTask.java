/*
 * Runnable that calls BaseLog.init with the stored Context on whichever thread runs it.
 */
package cn.egame.terminal.sdk.log;

import android.content.Context;

class BaseLogInitTask implements Runnable {
	final BaseLog log;
	final Context context;

	BaseLogInitTask(BaseLog log, Context context) {
		this.log = log;
		this.context = context;
	}

	@Override
	public void run() {
		BaseLog.init(context);
	}

}
