// Stand-in for the Cocos2d-x engine's Cocos2dxLuaJavaBridge: the engine hands each call to Lua; here the values
// sent to each Lua function id and its release are recorded, for the caller that plays the Lua side to read.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Cocos2dxLuaJavaBridge {
    private static final Map<Integer, List<String>> sReceived = new HashMap<Integer, List<String>>();
    private static final Set<Integer> sReleased = new HashSet<Integer>();

    public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
        List<String> values = sReceived.get(luaFunctionId);
        if (values == null) {
            values = new ArrayList<String>();
            sReceived.put(luaFunctionId, values);
        }
        values.add(value);
        return 0;
    }

    public static synchronized int releaseLuaFunction(int luaFunctionId) {
        sReleased.add(luaFunctionId);
        return 0;
    }

    public static synchronized List<String> getReceived(int luaFunctionId) {
        List<String> values = sReceived.get(luaFunctionId);
        return values == null ? new ArrayList<String>() : new ArrayList<String>(values);
    }

    public static synchronized boolean isReleased(int luaFunctionId) {
        return sReleased.contains(luaFunctionId);
    }
}
