/*
 * Receives a location fix as longitude first, then latitude.
 */
package com.misarel.hellolua.baidu.location;

public interface BDLocationInterface {
    void onReceiveLocation(double longitude, double latitude);
}
