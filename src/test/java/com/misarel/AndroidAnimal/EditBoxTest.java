package com.misarel.AndroidAnimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.misarel.hellolua.MainActivity;
import com.misarel.testing.GameStart;
import com.misarel.testing.Waits;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The scripts' edit boxes: native EditTexts over the game, their events back on the GL thread. */
@RunWith(RobolectricTestRunner.class)
public class EditBoxTest {
    @Rule
    public final GameStart game = new GameStart();

    private static AnimalEditText find(FrameLayout frame) {
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof AnimalEditText) return (AnimalEditText) frame.getChildAt(i);
        }
        return null;
    }

    @Test
    public void anEditBoxReportsItsTextAndFocusOnTheGLThread() throws Exception {
        MainActivity activity = game.start().get();
        FrameLayout frame = activity.getFrameLayout();
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        final boolean[] onGL = { true };

        int index = AnimalEditTextHelper.createEditText();
        AnimalEditTextHelper.setEditTextRect(index, 10, 20, 200, 40, 16);
        AnimalEditTextHelper.registerScriptEditBoxHandler(index, new AnimalEditText.TextWatcher() {
            private void record(String e) {
                onGL[0] &= Thread.currentThread().getId() == Cocos2dxRenderer.getGLThreadId();
                events.add(e);
            }

            @Override
            public void beforeTextChanged() {
                record("before");
            }

            @Override
            public void onTextChanged(String text) {
                record("text:" + text);
            }

            @Override
            public void afterTextChanged() {
                record("after");
            }

            @Override
            public void onFocusChange(boolean hasFocus) {
                record("focus:" + hasFocus);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        AnimalEditText edit = find(frame);
        assertNotNull(edit);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) edit.getLayoutParams();
        assertEquals(10, lp.leftMargin);
        assertEquals(20, lp.topMargin);

        edit.requestFocus();
        edit.getText().append("hi");
        Waits.until("text event", () -> events.contains("text:hi") && events.contains("after"));
        assertTrue(events.contains("focus:true"));
        assertTrue(onGL[0]);

        AnimalEditTextHelper.showClearButton(index);
        AnimalEditTextHelper.setVisible(index, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, edit.getVisibility());
        assertNotNull(edit.getClearButton());
        assertTrue(edit.getClearButton().getParent() == frame);

        AnimalEditTextHelper.removeEditText(index);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(frame));
        assertNull(edit.getClearButton().getParent());
        // an unknown index is ignored
        AnimalEditTextHelper.removeEditText(-1);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
