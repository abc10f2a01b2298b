package com.baidu.location;

/* Stand-in for the Baidu location SDK's listener (the SDK and its location servers are outside
 * services). */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
