package org.keplerproject.luajava;

/* Stand-in for LuaJava's state registry: states are numbered in the order they are made. */

import java.util.ArrayList;
import java.util.List;

public final class LuaStateFactory {
    private static final List<LuaState> states = new ArrayList<LuaState>();

    private LuaStateFactory() {
    }

    public static synchronized LuaState newLuaState() {
        LuaState state = new LuaState();
        states.add(state);
        return state;
    }

    public static synchronized LuaState getExistingState(int index) {
        return index >= 0 && index < states.size() ? states.get(index) : null;
    }
}
