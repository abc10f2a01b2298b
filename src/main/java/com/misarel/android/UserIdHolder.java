/*
 * Keeps one process-wide user id in a static field, null until setUserId is called.
 */
package com.misarel.android;

public class UserIdHolder {
    private static String userId;

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        UserIdHolder.userId = userId;
    }
}
