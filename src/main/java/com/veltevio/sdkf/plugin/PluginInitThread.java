/*
 * Runs the plugin start-up on its own thread. It reads the version of the plugin package bundled
 * in assets and compares it with the version stored in SettingsStore. When the stored version
 * orders below the bundled one, it deletes the backup and temp directories and the current and
 * last plugin files. It then asks PluginUpdaterV2 to choose a plugin path and passes that file to
 * PluginManager.
 */
package com.veltevio.sdkf.plugin;

import android.text.TextUtils;
import android.util.Log;

import com.veltevio.sdkf.core.PluginManager;
import com.veltevio.sdkf.util.FileUtils;
import com.veltevio.sdkf.util.Logger;
import com.veltevio.sdkf.util.SettingsStore;
import com.veltevio.sdkf.util.ZipExtractor;
import com.veltevio.sdkf.config.PathConfig;

import java.io.File;

class PluginInitThread extends Thread {
    final PluginTask owner;

    PluginInitThread(PluginTask pluginTask) {
        this.owner = pluginTask;
    }

    @Override
    public void run() {

        // Extracts the info file from the bundled package to get its version; this is an empty
        // string if extraction or JSON parsing fails.
        String version = PluginUpdaterV2.readPluginVersion();
        Log.i("GPApi", SettingsStore.getString("PLUGIN_INFO_CUR_VERSION") + ", " + version);
        //内置插件版本较新时，清理旧的插件文件
        if (ZipExtractor.compareVersion(SettingsStore.getString("PLUGIN_INFO_CUR_VERSION", "0.0.0"), version) < 0) {
            Logger.log("GPApi","");
            // A missing CUR_VERSION counts as 0.0.0, so a first run with any higher bundled
            // version also takes this cleanup branch.
            FileUtils.delete(PathConfig.backupDir);
            FileUtils.delete(PathConfig.tempDir);
            if (!TextUtils.isEmpty(SettingsStore.getString("PLUGIN_INFO_CUR_PATH", ""))) {
                FileUtils.delete(SettingsStore.getString("PLUGIN_INFO_CUR_PATH", ""));
            }
            FileUtils.delete(SettingsStore.getString("PLUGIN_INFO_LAST_PATH", ""));
        }

        // The path is resolved only after the cleanup, so the resolver checks the recorded paths
        // against the files as they are after the deletions.
        PluginManager.getInstance().loadPlugin(new File(new PluginUpdaterV2().resolvePluginPath()));


    }
}
