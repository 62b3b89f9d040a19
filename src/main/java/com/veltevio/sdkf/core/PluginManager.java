/*
 * Keeps one process-wide instance that opens a plugin package with a DexClassLoader, but only
 * after PluginState finds the path non-empty and readable as a zip; a rejected file is logged
 * under GPApi and nothing is loaded.
 */
package com.veltevio.sdkf.core;

import com.veltevio.sdkf.state.PluginState;
import com.veltevio.sdkf.util.Logger;

import java.io.File;

import dalvik.system.DexClassLoader;

public class PluginManager {

    private static final PluginManager instance = new PluginManager();

    private DexClassLoader classLoader;

    public static PluginManager getInstance() {
        return instance;
    }

    /**
     * 加载插件APK
     */
    public void loadPlugin(File file) {
        if (!PluginState.isValidPlugin(file.getPath())) {
            Logger.log("GPApi", "插件不合法，未加载：" + file.getPath());
            return;
        }
        // The new loader's parent is the class loader that loaded this SDK.
        classLoader = new DexClassLoader(file.getPath(), null, null, PluginManager.class.getClassLoader());
        Logger.log("GPApi", "插件已加载：" + file.getPath());
    }
}
