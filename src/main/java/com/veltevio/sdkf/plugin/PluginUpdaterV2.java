/*
 * Resolves which plugin file to load from three version and path pairs in SettingsStore: new for a
 * pending update, current, and last. PluginInitThread uses it both to read the bundled version and
 * to pick the path it loads. A valid new pair is promoted to current, and the old current pair
 * moves to last. When there is no valid update, a valid current pair is kept. Otherwise the code
 * tries, in order, the backup-directory copy, the last pair, and the bundled asset. Each branch
 * returns the stored CUR_PATH after updating the pairs.
 */
package com.veltevio.sdkf.plugin;

import com.veltevio.sdkf.config.PathConfig;
import com.veltevio.sdkf.core.PluginConfig;
import com.veltevio.sdkf.files.FileCopier;
import com.veltevio.sdkf.files.FileMover;
import com.veltevio.sdkf.state.PluginState;
import com.veltevio.sdkf.util.AssetCopier;
import com.veltevio.sdkf.util.FileUtils;
import com.veltevio.sdkf.util.Logger;
import com.veltevio.sdkf.util.SettingsStore;
import com.veltevio.sdkf.util.ZipExtractor;

import java.io.File;

import org.json.JSONObject;

public class PluginUpdaterV2 {



    /*
    *
    * 插件更新检测
    * */



    public String resolvePluginPath(){


        /////////////////////////////////////////////////////////////////////////////////////////
        //检测是否更新了APK
        Logger.log("GPSDK_PLUGIN_Update", "检测是否更新了APK" + (PluginState.hasNewInfo()) + ", " + PluginState.isValidPlugin(SettingsStore.getString("PLUGIN_INFO_NEW_PATH")));
        // The update branch needs a recorded new pair whose file passes the plugin check; if
        // either is missing, the new pair stays stored and is tested again on the next call.
        if(PluginState.hasNewInfo() && PluginState.isValidPlugin(SettingsStore.getString("PLUGIN_INFO_NEW_PATH"))){
            //更新的版本已经下载完成, 使用最新的版本,这时候，将当前版本
            Logger.log("GPSDK_PLUGIN_Update", "更新的版本已经下载完成，使用最新的版本，并且将当前版本置放到上次版本，删除上次版本");
            Logger.log("GPSDK_PLUGIN_Update", "" + SettingsStore.getString("PLUGIN_INFO_NEW_VERSION", ""));


            //删除上次版本
            Logger.log("GPSDK_PLUGIN_Update", "删除上次文件");
            // The last slot's file is removed before that slot is overwritten, even when there is
            // no current pair to move into it.
            FileUtils.delete(SettingsStore.getString("PLUGIN_INFO_LAST_PATH", ""));

            //将当前版本置放到上次版本
            Logger.log("GPSDK_PLUGIN_Update", "保存当前到上次");
            // If the current pair is empty, the last slot keeps its earlier values while the new
            // pair still becomes current.
            if(PluginState.hasCurrentInfo()){
                saveLastInfo(SettingsStore.getString("PLUGIN_INFO_CUR_VERSION", ""), SettingsStore.getString("PLUGIN_INFO_CUR_PATH", ""));
            }else{
                Logger.log("GPSDK_PLUGIN_Update", "当前信息不合法，代表不是更新，而是回滚造成的");
            }

            //将新的版本置放到当前版本
            Logger.log("GPSDK_PLUGIN_Update", "保存最新的到当前");
            saveCurrentInfo(
                SettingsStore.getString("PLUGIN_INFO_NEW_VERSION"),
                SettingsStore.getString("PLUGIN_INFO_NEW_PATH")
            );


            // After promotion the new pair is blanked, so a repeated call treats the promoted file
            // as current. For example, new 2.0.0 at path B is returned now and checked as current
            // next time.
            Logger.log("GPSDK_PLUGIN_Update", "");
            //清空新的版本数据
            saveNewInfo("", "");

            //返回新的最新的有效版本
            return SettingsStore.getString("PLUGIN_INFO_CUR_PATH", "");

        }else{
            /////////////////////////////////////////////////////////////////////////////////////
            //没有更新的版本，检测当前的版本是否合法
            Logger.log("GPSDK_PLUGIN_Update", "没有更新的APK, 检测当前版本是否合法，当前版本：" + SettingsStore.getString("PLUGIN_INFO_CUR_VERSION", "") + ", " + SettingsStore.getString("PLUGIN_INFO_CUR_PATH", ""));
            // A recorded pair alone is not enough; the file at CUR_PATH must also pass the plugin
            // check.
            if(PluginState.hasCurrentInfo() && PluginState.isValidPlugin(SettingsStore.getString("PLUGIN_INFO_CUR_PATH", ""))){
                //当前版本是合法的，返回当前版本
                return SettingsStore.getString("PLUGIN_INFO_CUR_PATH", "");
            }else{
                //当前版本不合法

                //删除当前版本文件
                FileUtils.delete(SettingsStore.getString("PLUGIN_INFO_CUR_PATH", ""));

                Logger.log("GPSDK_PLUGIN_Update", "当前版本不合法，尝试从SD卡恢复版本");
                //尝试从SD卡恢复版本
                String restorePath = restoreFromSdCard();
                // Null signals that the step failed, and the next fallback is tried in order.
                if(restorePath != null){
                    return restorePath;
                }


                //当前版本不合法,sdcard里面也不合法，尝试到上一个版本
                Logger.log("GPSDK_PLUGIN_Update", "从SD卡备份恢复失败，回滚到上个版本");
                // A successful rollback leaves last empty, so the same last file is never promoted
                // twice.
                restorePath = rollbackToLast();
                if(restorePath != null){
                    return restorePath;
                }



                //当前版本不合法,上一个版本也不合法，则进入Assets里面复制
                Logger.log("GPSDK_PLUGIN_Update", "上一版本不合法，回滚到assets里面的版本");
                // Reached only when every earlier source failed; the result is returned even if
                // the asset copy fails the check.
                return loadFromAssets();


            }
        }
    }




    /**
     * 从SD卡恢复
     */
    private String restoreFromSdCard(){

        String newPath = null;

        // The copy source is the backup path built from CUR_VERSION, and its target is CUR_PATH.
        // Any exception, including one from the copy, ends in a null return.
        try {
            //尝试从SD卡恢复
            FileUtils.copy(buildBackupPath(SettingsStore.getString("PLUGIN_INFO_CUR_VERSION", "")), SettingsStore.getString("PLUGIN_INFO_CUR_PATH", ""));

            if(PluginState.hasCurrentInfo() && PluginState.isValidPlugin(SettingsStore.getString("PLUGIN_INFO_CUR_PATH", ""))){
                //恢复成功，直接返回当前路径
                newPath = SettingsStore.getString("PLUGIN_INFO_CUR_PATH", "");
                return newPath;
            }

            //恢复失败，删除已经copy的内容
            FileUtils.delete(SettingsStore.getString("PLUGIN_INFO_CUR_PATH", ""));
            // A copy that fails the check is removed from both its target and its backup source.
            FileUtils.delete(buildBackupPath(SettingsStore.getString("PLUGIN_INFO_CUR_VERSION", "")));

        }
        catch (Exception e){

        }

        return newPath;

    }


    /**
     * 回滚到上一个版本
     */
    private String rollbackToLast(){
        String newPath = null;
        // The last pair replaces current only when it is recorded and its file passes the check;
        // otherwise null is returned and nothing is written.
        if(PluginState.hasLastInfo() && PluginState.isValidPlugin(SettingsStore.getString("PLUGIN_INFO_LAST_PATH", ""))){
            //上一个版本，先置入当前版本
            saveCurrentInfo(
                    SettingsStore.getString("PLUGIN_INFO_LAST_VERSION", ""),
                    SettingsStore.getString("PLUGIN_INFO_LAST_PATH", "")
            );
            //清空上次版本的内容
            saveLastInfo("", "");

            return SettingsStore.getString("PLUGIN_INFO_CUR_PATH", "");
        }
        return newPath;
    }




    /**
     * 加载Assets里面的内容
     */
    private String loadFromAssets(){

        String newPath = null;



        // 加载完成后，写入到当前配置里
        // 加载完成后，重新读取一下版本;
        // 加载完成后，删除上一个版本信息



        AssetCopier.copyAsset(PathConfig.baseDir + File.separator + PluginConfig.pluginFileName, PluginConfig.pluginFileName);
        // Each readPluginVersion call repeats the asset copy and info extraction; the first call
        // sets the versioned destination, for example filePrefix_1_0_3 plus fileSuffix for version
        // 1.0.3.
        FileCopier.copy(
            new File(PathConfig.baseDir + File.separator + PluginConfig.pluginFileName),
            new File(buildPluginPath(readPluginVersion()))
        );



        //写入当前配置返回路径新的当前配置
        saveCurrentInfo(readPluginVersion(), buildPluginPath(readPluginVersion()));

        //清空上次配置
        saveLastInfo("", "");



        //判断当前的版本不合法，则打印出信息。
        if(!PluginState.hasCurrentInfo() || !PluginState.isValidPlugin(SettingsStore.getString("PLUGIN_INFO_CUR_PATH", ""))){
            // A toast is the only signal of failure; the stored path is still returned to the
            // caller.
            SettingsStore.showToast("加载失败，SDK无法正常启动");
        }

        newPath = SettingsStore.getString("PLUGIN_INFO_CUR_PATH", "");

        return newPath;

    }




    /*
    *
    *           工具组件
    * */

    /**
     * 获取插件版本号
     */
    public static String readPluginVersion() {

        String version = "";
        String temp_path = PathConfig.baseDir + File.separator + PluginConfig.pluginFileName + ".temp";
        // The info file is extracted into this shared directory, which later calls reuse.
        String extract_path = PathConfig.extractDir;

        //将插件包复制到临时文件
        AssetCopier.copyAsset(temp_path, PluginConfig.pluginFileName);
        //将ZIP包解压到指定目录下面
        if (ZipExtractor.extract(
                new File(temp_path),
                extract_path + File.separator,
                PluginConfig.infoFileName, false).success) {
            // The info file is read as UTF-8 and must hold a JSON object with a string version
            // field.
            String txt = FileUtils.read(extract_path + File.separator + PluginConfig.infoFileName,
                    "utf-8").toString();
            try {

                JSONObject obj = new JSONObject(txt);
                version = obj.getString("version");

            } catch (Exception e) {
                // Parse errors are only printed, so the caller receives an empty version.
                e.printStackTrace();
            }

        }
        // The temp package is removed on both success and failure.
        FileUtils.delete(temp_path);

        return version;
    }




    /**
     * Callers pass two empty strings to clear a slot; both keys are always written together.
     */
    public static void saveCurrentInfo(String version, String path){
        SettingsStore.putString("PLUGIN_INFO_CUR_VERSION", version);
        SettingsStore.putString("PLUGIN_INFO_CUR_PATH", path);
    }

    public static void saveNewInfo(String version, String path){
        SettingsStore.putString("PLUGIN_INFO_NEW_VERSION", version);
        SettingsStore.putString("PLUGIN_INFO_NEW_PATH", path);
    }

    public static void saveLastInfo(String version, String path){
        SettingsStore.putString("PLUGIN_INFO_LAST_VERSION", version);
        SettingsStore.putString("PLUGIN_INFO_LAST_PATH", path);
    }


    /**
     * 构造插件路径
     */
    public static String buildPluginPath(String version) {
        String version_new = version.replace(".", "_");
        // For example, version 3.1 gives baseDir/filePrefix_3_1 followed by fileSuffix.
        return PathConfig.baseDir + File.separator + PluginConfig.filePrefix + "_" + version_new + PluginConfig.fileSuffix;
    }


    public static String buildBackupPath(String version) {
        String version_new = version.replace(".", "_");
        // Backup names have no fileSuffix: version 3.1 gives backupDir/filePrefix_3_1.
        return PathConfig.backupDir + File.separator + PluginConfig.filePrefix + "_" + version_new.replace(".", "_");
    }




    /**
     * 简单替换文件
     */
    public static void replaceFile(String path){

        // A file that passes the zip check is left untouched. Otherwise it is moved to path_temp,
        // copied back to path, and the _temp file is deleted.
        if(!ZipExtractor.isValidZip(path)){
            //不合法的文件，重新copy
            FileMover.move(path, path + "_temp");
            FileCopier.copy(new File(path + "_temp"), new File(path));

            //删除备份文件
            FileUtils.delete(path + "_temp");
        }
    }





}
