/*
 * Constructing sets up settings and paths from the Context, and start then launches a
 * PluginInitThread and returns it so the caller can join.
 */
package com.veltevio.sdkf.plugin;

import android.content.Context;

import com.veltevio.sdkf.config.PathConfig;
import com.veltevio.sdkf.util.SettingsStore;

/**
 * SDK的启动入口，由宿主App调用
 */
public class PluginTask {

    public PluginTask(Context context) {
        SettingsStore.init(context);
        PathConfig.init(context);
    }

    public Thread start() {
        PluginInitThread thread = new PluginInitThread(this);
        thread.start();
        return thread;
    }
}
