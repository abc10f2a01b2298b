package org.cocos2dx.lib;

/*
 * Stand-in for the cocos2d-x engine's renderer: the notifications it would hand to the Lua
 * scripts are kept in order, for whoever plays the scripts' part (runs and tests).
 */

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxRenderer {
    static volatile long sGLThreadId;
    private static final List<String[]> sNotifications = new ArrayList<String[]>();

    public static long getGLThreadId() {
        return sGLThreadId;
    }

    public static void postNotification(String name) {
        postNotificationEx(name, null);
    }

    public static void postNotificationEx(String name, String param) {
        synchronized (sNotifications) {
            sNotifications.add(new String[] { name, param });
        }
    }

    /** The notifications posted so far, each {name, param}. */
    public static List<String[]> getNotifications() {
        synchronized (sNotifications) {
            return new ArrayList<String[]>(sNotifications);
        }
    }

    /** top, right, bottom, left: the engine keeps its UI inside them; nothing is drawn here. */
    public static void setSafeEdgeInsets(int top, int right, int bottom, int left) {
    }
}
