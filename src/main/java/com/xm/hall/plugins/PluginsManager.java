package com.xm.hall.plugins;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plugins keyed by their class. ThirdSDKUtils.init fills it on the UI thread; Lua reads it from
 * the GL thread. A class that was never added gives null.
 */
public class PluginsManager {

    private static final PluginsManager mInstance = new PluginsManager();

    private final Map<Class<?>, Object> mPlugins = new ConcurrentHashMap<>();

    public static PluginsManager getInstance() {
        return mInstance;
    }

    public void addPlugin(Object plugin) {
        mPlugins.put(plugin.getClass(), plugin);
    }

    public Object getPlugin(Class<?> cls) {
        return mPlugins.get(cls);
    }
}
