/*
 * Copies a bundled asset to a file path using the Context kept by SettingsStore, so
 * SettingsStore.init must run first; any failure is logged and swallowed.
 */
package com.veltevio.sdkf.util;

import java.io.InputStream;

public class AssetCopier {

    /**
     * 将assets里面的文件复制到指定路径
     */
    public static void copyAsset(String destPath, String assetName) {
        try (InputStream in = SettingsStore.context.getAssets().open(assetName)) {
            FileUtils.copy(in, destPath);
        } catch (Exception e) {
            Logger.log("GPApi", "复制assets失败：" + assetName + ", " + e);
        }
    }
}
