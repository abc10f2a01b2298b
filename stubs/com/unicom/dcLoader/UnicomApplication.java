package com.unicom.dcLoader;

/* Stand-in for the China Unicom billing SDK's application hook (a billing service, not rebuilt). */
public class UnicomApplication extends android.app.Application {
}
