/*
 * Answers state questions from stored settings and files: whether a new, current or last plugin
 * record exists, and whether a path opens as a zip.
 */
package com.veltevio.sdkf.state;

import android.text.TextUtils;

import com.veltevio.sdkf.util.SettingsStore;
import com.veltevio.sdkf.util.ZipExtractor;

public class PluginState {

    public static boolean hasNewInfo() {
        return hasInfo("PLUGIN_INFO_NEW");
    }

    public static boolean hasCurrentInfo() {
        return hasInfo("PLUGIN_INFO_CUR");
    }

    public static boolean hasLastInfo() {
        return hasInfo("PLUGIN_INFO_LAST");
    }

    /**
     * A record counts only when both prefix_VERSION and prefix_PATH are non-empty, so a stored
     * version with no path gives false.
     */
    private static boolean hasInfo(String prefix) {
        return !TextUtils.isEmpty(SettingsStore.getString(prefix + "_VERSION", ""))
                && !TextUtils.isEmpty(SettingsStore.getString(prefix + "_PATH", ""));
    }

    /**
     * 插件文件存在并且是合法的ZIP包
     */
    public static boolean isValidPlugin(String path) {
        return !TextUtils.isEmpty(path) && ZipExtractor.isValidZip(path);
    }
}
