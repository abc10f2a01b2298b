package com.misarel.gsp.android;

import com.misarel.gsp.android.exception.GspException;

/**
 * A GSP module (DC, NOTIFICATION, CUSTOMERSUPPORT, ...), named by GspModuleLoader's meta-data and
 * reached through its static getInstance().
 */
public interface GspModule {
    void init(android.content.Context context) throws GspException;

    java.util.Map moduleInfo() throws GspException;

    void setGameUserId(String gameUserId) throws GspException;
}
