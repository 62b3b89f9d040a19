/*
 * Computes the SDK's working directories from a Context; every field stays null until init runs,
 * which the PluginTask constructor does.
 */
package com.veltevio.sdkf.config;

import android.content.Context;

import java.io.File;

public class PathConfig {

    public static String baseDir;
    //SD卡上的备份目录，SD卡不可用时在baseDir下
    public static String backupDir;
    public static String tempDir;
    public static String extractDir;

    public static void init(Context context) {
        // Temp and extract live under baseDir, and so does backup when external storage is
        // missing, so deleting baseDir clears all of them in that case.
        baseDir = new File(context.getFilesDir(), "sdkf_plugin").getPath();
        File backup = context.getExternalFilesDir("sdkf_plugin_backup");
        backupDir = backup != null ? backup.getPath() : baseDir + File.separator + "backup";
        tempDir = baseDir + File.separator + "temp";
        extractDir = baseDir + File.separator + "extract";
    }
}
