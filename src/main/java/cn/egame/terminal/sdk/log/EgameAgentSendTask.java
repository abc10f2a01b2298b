/*
 * Runnable that captures the arguments of one event and passes them unchanged to
 * EgameAgent.sendEvent when run, so the send can happen on another thread.
 */
package cn.egame.terminal.sdk.log;

import android.content.Context;

import java.util.Map;

final class EgameAgentSendTask implements Runnable {
    final Context context;
    final String eventName;
    final Map properties;
    final String appId;
    final String userId;
    final String sessionId;
    
    EgameAgentSendTask(Context context, String eventName, Map properties, String appId, String userId, String sessionId) {
        this.context = context;
        this.eventName = eventName;
        // The map is kept by reference, so changes made to it before run are seen by the send.
        this.properties = properties;
        this.appId = appId;
        this.userId = userId;
        this.sessionId = sessionId;
    }
    
    @Override
    public void run() {
        EgameAgent.sendEvent(context, eventName, properties, appId, userId, sessionId);
    }
    
}
