/*
 * Account contract for a platform: login and logout, profile and friend queries, score submission,
 * leaderboard and invites, with most results reported through an InvokeCallback.
 */
package com.misarel.android.platform;

import com.misarel.android.InvokeCallback;

import java.util.Map;

public interface AuthorizeDelegate {

    void login(InvokeCallback callback);

    void logout(InvokeCallback callback);

    boolean isLogin();

    void getUserProfile(InvokeCallback callback);

    void getFriends(long uid, long condition, InvokeCallback callback);

    void submitUserScore(long uid, double score, InvokeCallback callback);

    void showLeaderBoard();

    void inviteFriends(InvokeCallback callback);

    Map<String, String> getAccountInfo();

}
