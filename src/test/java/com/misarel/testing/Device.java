package com.misarel.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.misarel.android.MetaInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/** What the device holds: a ready China Mobile SIM, contacts and SMS, and the activities an app's answer opens. */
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

    /** The device's contacts and SMS providers, empty. */
    public static void contactsAndSms() {
        Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Provider.class, "sms");
    }

    /** A system provider as the device keeps it: a SQLite table a path (contacts, phones, inbox), changes notified. */
    public static final class Provider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number INTEGER)");
            db.execSQL("CREATE TABLE phones (contact_id INTEGER, data1 TEXT)");
            db.execSQL("CREATE TABLE inbox (_id INTEGER PRIMARY KEY, address TEXT, person TEXT, body TEXT, date INTEGER, type INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert(uri.getLastPathSegment(), null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** Opens the activity the last started intent names (an outside app answering), as Android would. */
    public static Activity runNextStarted(Application app) throws ClassNotFoundException {
        return runNextStarted(app, null);
    }

    /** As above, while {@code open} is on screen: an open activity of a single* launch mode gets the intent in onNewIntent. */
    public static Activity runNextStarted(Application app, ActivityController<? extends Activity> open) throws ClassNotFoundException {
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        if (open != null && open.get().getClass().getName().equals(name) && info.launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
            return open.newIntent(intent).get();
        }
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }
}
