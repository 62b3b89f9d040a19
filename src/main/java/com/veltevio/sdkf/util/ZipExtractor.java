/*
 * Zip helpers for plugin packages: a dotted version comparison, extraction of one named entry into
 * a directory, and a check that a file opens as a zip.
 */
package com.veltevio.sdkf.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {

    public static class Result {
        public boolean success;
    }

    /**
     * 比较版本号，按点分隔逐段比较数字，缺少或者不是数字的段按0计算
     */
    public static int compareVersion(String a, String b) {
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        // Looping to the longer length makes a missing segment count as 0: "1.0.9" against
        // "1.0.10" compares 9 with 10 and returns -1, and "1.2" equals "1.2.0".
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int c = Long.compare(part(as, i), part(bs, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        try {
            // trim lets a segment such as " 3" still parse as 3.
            return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 将ZIP包里面的一个文件解压到指定目录，覆盖旧的文件；reserved未使用
     */
    public static Result extract(File zip, String dir, String entryName, boolean reserved) {
        Result result = new Result();
        try (ZipFile zipFile = new ZipFile(zip)) {
            ZipEntry entry = zipFile.getEntry(entryName);
            // A missing entry leaves success false with no exception, so callers must check the
            // flag.
            if (entry != null) {
                try (InputStream in = zipFile.getInputStream(entry)) {
                    FileUtils.copy(in, new File(dir, entryName).getPath());
                }
                result.success = true;
            }
        } catch (IOException e) {
            Logger.log("GPApi", "解压失败：" + zip + ", " + e);
        }
        return result;
    }

    public static boolean isValidZip(String path) {
        // Only whether the file opens as a zip is checked; no entry is inspected.
        try (ZipFile zipFile = new ZipFile(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
