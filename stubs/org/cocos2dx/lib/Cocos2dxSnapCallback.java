package org.cocos2dx.lib;

/* Stand-in for the cocos2d-x engine's snapshot callback: the engine calls it once the picture is
 * saved (with the picture's path) or has failed (with null). */
public interface Cocos2dxSnapCallback {
    void onSnapFinished(String path);
}
