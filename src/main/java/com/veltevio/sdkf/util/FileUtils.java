/*
 * File helpers for the SDK: recursive delete, copying that creates parent directories and
 * overwrites the target, and reading a whole file into a StringBuilder. The public methods log IO
 * failures under the GPApi tag instead of throwing.
 */
package com.veltevio.sdkf.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {

    /**
     * 删除文件或者目录
     */
    public static void delete(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        delete(new File(path));
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or a missing path, so those skip the loop;
        // directories are emptied first because File.delete fails on a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static void copy(String from, String to) {
        try (InputStream in = new FileInputStream(from)) {
            copy(in, to);
        } catch (IOException e) {
            Logger.log("GPApi", "复制文件失败：" + from + ", " + e);
        }
    }

    static void copy(InputStream in, String to) throws IOException {
        File target = new File(to);
        target.getParentFile().mkdirs();
        // REPLACE_EXISTING lets a copy overwrite an older file at the same path instead of
        // failing.
        Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static StringBuilder read(String path, String charset) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(new String(Files.readAllBytes(new File(path).toPath()), Charset.forName(charset)));
        } catch (IOException e) {
            Logger.log("GPApi", "读取文件失败：" + path + ", " + e);
        }
        // When reading fails, the caller gets an empty builder, not null.
        return sb;
    }
}
