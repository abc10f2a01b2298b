package com.misarel.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The Lua bridge: the Java side calls the game's Lua functions through LuaJava. */
@RunWith(RobolectricTestRunner.class)
public class LuaHelperTest {

    private static LuaState gameState() {
        LuaHelper.initLuaEnv();
        return LuaStateFactory.getExistingState(0);
    }

    @Test
    public void aCrashReportIsAnsweredByTheLuaHandler() {
        LuaState lua = gameState();
        lua.LdoString("onAnimalCrashOccurred = nil");
        assertTrue("no handler: exit", LuaHelper.callOnCrashOccurredHandler("report"));
        assertEquals(0, lua.LdoString(
                "function onAnimalCrashOccurred(report, flag) lastReport = report; return not string.find(report, 'harmless') end"));
        assertFalse(LuaHelper.callOnCrashOccurredHandler("a harmless crash"));
        assertTrue(LuaHelper.callOnCrashOccurredHandler("a bad crash"));
        lua.getGlobal("lastReport");
        lua.pop(1);

        // without their Lua functions, the other script callbacks leave the Lua stack as they found it
        lua.LdoString("onVideoPlayFinished = nil refreshFaqRedDot = nil setWXJPLoginState = nil");
        lua.pushBoolean(true);
        LuaHelper.callOnVideoPlayFinished("a.mp4");
        LuaHelper.refreshFaqMessageCount(3);
        LuaHelper.setWXJPLoginState("ok", "bob");
        assertTrue(lua.isBoolean(-1));
        lua.pop(1);

        // the other script callbacks reach their Lua functions with their arguments
        lua.LdoString("function onVideoPlayFinished(p) video = p end "
                + "function refreshFaqRedDot(n) dots = n end "
                + "function setWXJPLoginState(s, n) login = s .. '/' .. n end "
                + "function check() return video == 'a.mp4' and dots == 3 and login == 'ok/bob' end");
        LuaHelper.callOnVideoPlayFinished("a.mp4");
        LuaHelper.refreshFaqMessageCount(3);
        LuaHelper.setWXJPLoginState("ok", "bob");
        lua.getGlobal("check");
        lua.call(0, 1);
        assertTrue(lua.toBoolean(-1));
        lua.pop(1);
    }

    @Test
    public void theBridgeChecksOfLuaJavaTest() {
        assertEquals(3.5, LuaJavaTest.add(1.25, 2.25), 0);
        assertArrayEquals(new double[] { 1.1, 2.2, 3.3 }, LuaJavaTest.arrayTest1(), 0);
        assertEquals("[1.0, 2.5]", LuaJavaTest.arrayTest2(new float[] { 1f, 2.5f }));
        assertEquals(7, new LuaJavaTest.A(7).showValue());
        Map<?, ?> converted = (Map<?, ?>) LuaJavaTest.convertTest();
        assertEquals(33, ((Object[]) converted.get(1))[0]);
        assertEquals(4, LuaHelper.createIntArray(4).length);
        assertEquals(2, LuaHelper.createStringArray(2).length);
    }
}
