package com.misarel.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.misarel.android.MetaInfo;

import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/** What the device holds: here, a ready China Mobile SIM. */
public final class Device {
    private Device() {
    }

    public static void chinaMobileSim(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf((SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE))
                .setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(1)
                        .setIccId("89860012345678901234").setMcc("460").setMnc("00").buildSubscriptionInfo());
        MetaInfo.refreshMeta(app);
    }
}
