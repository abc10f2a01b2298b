/*
 * Lists three platform constants, QQ, Mi and CUCM, carrying no extra data.
 */
package com.misarel.android.sns;

public enum AndroidPlatform {

    QQ, Mi, CUCM
}
