/*
 * Fixed names for the built-in plugin asset, the version info entry inside a plugin package, and
 * plugin file naming.
 */
package com.veltevio.sdkf.core;

public class PluginConfig {

    //assets里面内置插件的文件名
    public static final String pluginFileName = "sdkf_plugin.apk";
    //插件包里面记录版本号的文件
    public static final String infoFileName = "plugin_info.json";
    public static final String filePrefix = "sdkf_plugin";
    public static final String fileSuffix = ".apk";
}
