package org.keplerproject.luajava;

/*
 * Stand-in for LuaJava's Lua state (the engine's Lua VM is native and not rebuilt): the same
 * stack API, handing on to luaj, so that the game's Java side runs real Lua. LdoString loads a
 * chunk the way the engine loads the game's scripts.
 */

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.util.ArrayList;
import java.util.List;

public class LuaState {
    public static final int LUA_MULTRET = -1;

    private Globals globals = new Globals();
    private final List<LuaValue> stack = new ArrayList<LuaValue>();
    private boolean closed;

    LuaState() {
    }

    public void openLibs() {
        globals = JsePlatform.standardGlobals();
    }

    /** Runs a chunk of Lua; 0 when it ran, else 1 with the error message pushed. */
    public int LdoString(String chunk) {
        try {
            globals.load(chunk).call();
            return 0;
        } catch (LuaError e) {
            stack.add(LuaValue.valueOf(e.getMessage()));
            return 1;
        }
    }

    public void getGlobal(String name) {
        stack.add(globals.get(name));
    }

    public void pushString(String s) {
        stack.add(s == null ? LuaValue.NIL : LuaValue.valueOf(s));
    }

    public void pushBoolean(boolean b) {
        stack.add(LuaValue.valueOf(b));
    }

    public void pushInteger(int i) {
        stack.add(LuaValue.valueOf(i));
    }

    public boolean isFunction(int index) {
        return value(index).isfunction();
    }

    public boolean isBoolean(int index) {
        return value(index).isboolean();
    }

    public boolean toBoolean(int index) {
        return value(index).toboolean();
    }

    /** Calls the function below the nArgs arguments on top and leaves nResults results there. */
    public void call(int nArgs, int nResults) {
        int base = stack.size() - nArgs - 1;
        LuaValue function = stack.get(base);
        LuaValue[] args = stack.subList(base + 1, stack.size()).toArray(new LuaValue[0]);
        stack.subList(base, stack.size()).clear();
        Varargs results = function.invoke(LuaValue.varargsOf(args));
        int n = nResults == LUA_MULTRET ? results.narg() : nResults;
        for (int i = 1; i <= n; i++) {
            stack.add(results.arg(i));
        }
    }

    public void pop(int n) {
        stack.subList(stack.size() - n, stack.size()).clear();
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
        stack.clear();
    }

    private LuaValue value(int index) {
        int i = index < 0 ? stack.size() + index : index - 1;
        return i >= 0 && i < stack.size() ? stack.get(i) : LuaValue.NONE;
    }
}
