package com.misarel.hellolua.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.misarel.android.AndroidIdUtils;
import com.misarel.android.MetaInfo;
import com.misarel.hellolua.MainActivity;
import com.misarel.testing.Calls;
import com.misarel.testing.GameStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The scripts' dialogs and toast, and what they ask of the device. */
@RunWith(RobolectricTestRunner.class)
public class DialogsAndDeviceTest {
    @Rule
    public final GameStart game = new GameStart();

    private static AlertDialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void dialogsHandTheChoiceAndTheTextToTheCallback() throws Exception {
        game.start();
        Calls one = new Calls();
        DisplayUtil.build1ButtonDialog("Notice", "Saved", "OK", one);
        AlertDialog d = shown();
        assertEquals("Saved", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("button1", one.first());

        Calls two = new Calls();
        DisplayUtil.build2ButtonDialog("Sell?", "Sell the cow?", "Yes", "No", two);
        shown().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("button2", two.first());

        Calls cancelled = new Calls();
        DisplayUtil.build1ButtonDialog("Notice", "Back", "OK", cancelled);
        shown().cancel();
        assertEquals("cancel", cancelled.first());

        Calls input = new Calls();
        DisplayUtil.buildInputDialog("Name", "Name your farm", "Farm", "OK", "Cancel", input);
        AlertDialog inputDialog = shown();
        EditText field = (EditText) shadowOf(inputDialog).getView();
        field.setText("Sunny Farm");
        inputDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("input:Sunny Farm", input.first());
        assertTrue(input.allOnGLThread);

        DisplayUtil.toast("Harvest done");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Harvest done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkAlertsRememberTheirCheckBox() throws Exception {
        game.start();
        Calls traffic = new Calls();
        TrafficAlertDialog.buildNetStatusDialog("Data", "Use mobile data?", "Don't ask again", "Yes", "No", true, traffic);
        AlertDialog d = shown();
        ((CheckBox) shadowOf(d).getView()).setChecked(false);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("button1:false", traffic.first());

        // CommonAlertDialog: once "don't remind" stays checked, the next call answers without a dialog
        Calls common = new Calls();
        CommonAlertDialog.buildNetStatusDialog("Data", "Use mobile data?", "Don't ask again", "net_remind", "Yes", "No",
                common, "", "he");
        shown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("button1:true", common.first());
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Calls again = new Calls();
        CommonAlertDialog.buildNetStatusDialog("Data", "Use mobile data?", "Don't ask again", "net_remind", "Yes", "No",
                again, "", "he");
        assertEquals("button1:true", again.first());
        assertTrue(before == shown());
    }

    @Test
    public void deviceInformationAndTheSignatureCheck() throws Exception {
        MainActivity activity = game.start().get();
        // the tests' own certificate is not one of the game's: the warning shows
        AlertDialog warning = null;
        for (android.app.Dialog dlg : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dlg instanceof AlertDialog && "Warnning".equals(shadowOf((AlertDialog) dlg).getTitle().toString())) {
                warning = (AlertDialog) dlg;
            }
        }
        assertNotNull(warning);
        assertEquals(32, activity.getSignature().length());
        assertEquals(6, activity.getLatestModify());
        android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
        memory.totalMem = 2L << 30;
        memory.availMem = 1L << 30;
        memory.threshold = 1L << 27;
        shadowOf((android.app.ActivityManager) activity.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setMemoryInfo(memory);
        assertEquals(2L << 30, DisplayUtil.getSysMemory());
        assertEquals("F:" + (1L << 30) + " A:" + (2L << 30) + " T:/" + (1L << 27), MainActivity.getMemoryInfo());
        assertTrue(DisplayUtil.getStatusBarHeight() >= 0);
        DisplayUtil.verifySignature(activity.getPackageName());
        DisplayUtil.notifySystemToScanPicFolder("/sdcard/animal_pic/a.png");
        List<android.content.Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("file:///sdcard/animal_pic/a.png", sent.get(sent.size() - 1).getDataString());

        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), MetaInfo.getPackageName());
        assertEquals("1.0", MetaInfo.getApkVersion());
        String id = AndroidIdUtils.getAndroidId(activity, "animal");
        assertEquals(id, AndroidIdUtils.getAndroidId(activity, "animal"));
    }
}
