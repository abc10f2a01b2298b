/*
 * Forwards each authorization call (login, logout, profile, friends, leaderboard, score) to the
 * AuthorizeDelegate that APSManager returns for the type chosen through setAuthorizeType. Callers
 * keep one fixed object while the backing platform can be switched underneath it. Until a type is
 * set, or when the lookup yields null, each callback-taking call reports an error on the GL thread
 * instead. In that state isLogin answers false, getAccountInfo answers null and showLeaderBoard
 * does nothing.
 */
package com.misarel.hellolua.aps.proxy;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.platform.AuthorizeDelegate;
import com.misarel.hellolua.aps.APSManager;

import java.util.Map;

public class APSAuthorizeProxy implements AuthorizeDelegate {
    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static APSAuthorizeProxy instance;

    private AuthorizeDelegate authorDelegate;

    private int authorType;

    public static APSAuthorizeProxy getInstance() {
        if (instance == null) {
            instance = new APSAuthorizeProxy();
        }
        return instance;
    }

    /**
     * Stores the type and resolves the delegate at once, so later calls go to the new platform;
     * calling this again replaces the previous delegate.
     */
    public void setAuthorizeType(int authorType) {
        this.authorType = authorType;
        authorDelegate = APSManager.getInstance().getAuthorizeDelegate(authorType);
    }

    public int getAuthorizeType() {
        return authorType;
    }

    /**
     * The failure is posted to the GL thread with code 0, so the callback runs later and never on
     * the caller's own stack.
     */
    private void callOnError(final InvokeCallback callback) {
        MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(0, "authorize delegate is null");
            }
        });
    }

    public AuthorizeDelegate getAuthorizeDelegate() {
        return authorDelegate;
    }

    @Override
    public void login(InvokeCallback callback) {
        if (authorDelegate != null) {
            authorDelegate.login(callback);
        } else {
            callOnError(callback);
        }
    }

    @Override
    public void logout(InvokeCallback callback) {
        if (authorDelegate != null) {
            authorDelegate.logout(callback);
        } else {
            callOnError(callback);
        }
    }

    @Override
    public boolean isLogin() {
        // Without a delegate the user is reported as logged out rather than raising an error.
        return authorDelegate != null ? authorDelegate.isLogin() : false;
    }

    @Override
    public void getUserProfile(InvokeCallback callback) {
        if (authorDelegate != null) {
            authorDelegate.getUserProfile(callback);
        } else {
            callOnError(callback);
        }
    }

    @Override
    public Map<String, String> getAccountInfo() {
        // Null means no delegate is set, so callers must check for it before reading the map.
        return authorDelegate != null ? authorDelegate.getAccountInfo() : null;
    }

    @Override
    public void inviteFriends(InvokeCallback callback) {
        if (authorDelegate != null) {
            authorDelegate.inviteFriends(callback);
        } else {
            callOnError(callback);
        }
    }

    @Override
    public void getFriends(long cursor, long count, InvokeCallback callback) {
        if (authorDelegate != null) {
            authorDelegate.getFriends(cursor, count, callback);
        } else {
            callOnError(callback);
        }
    }

    /**
     * This call has no callback, so when the delegate is missing nothing is reported at all.
     */
    @Override
    public void showLeaderBoard() {
        if (authorDelegate != null) {
            authorDelegate.showLeaderBoard();
        }
    }

    @Override
    public void submitUserScore(long type, double score, InvokeCallback callback) {
        if (authorDelegate != null) {
            authorDelegate.submitUserScore(type, score, callback);
        } else {
            callOnError(callback);
        }
    }
}
