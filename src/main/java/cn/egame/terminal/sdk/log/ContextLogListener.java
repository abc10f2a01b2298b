/*
 * LogListener that passes each log line, together with the captured Context, to BaseLog.handleLog.
 */
package cn.egame.terminal.sdk.log;

import android.content.Context;

final class ContextLogListener implements LogListener {
	final Context context;
	ContextLogListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onLog(String info) {
		BaseLog.handleLog(context, info);
    }

}
