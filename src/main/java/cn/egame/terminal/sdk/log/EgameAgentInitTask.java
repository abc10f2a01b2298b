/*
 * Runnable that calls EgameAgent.init with the captured Context on whichever thread runs it.
 */
package cn.egame.terminal.sdk.log;

import android.content.Context;

final class EgameAgentInitTask implements Runnable {
    final Context context;
    EgameAgentInitTask(Context context) {
        this.context = context;
    }
    
    @Override
    public void run() {
        EgameAgent.init(context);
    }
    
}
